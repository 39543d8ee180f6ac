package com.cyleno.coverage.minimizer3;

/**
 * Iterates in order through the combinations that can be
 * composed of a fixed number of elements of a given set.
 * The returned combinations are NOT copies. Create copies
 * if you need to keep the iterated values.
 */
public class ComboIterator
{
	private static String printSeparator = "";

	private int[] indices; // these indices indicate the location of the elements of the combination
	private int[] values; // contains natural template for permutation, i.e., set to iterate through in given order
	private int[] output;  // holding output array so as to not realloc every time

	/**
	 * Creates an iterator over combinations of the given length.
	 * @param combLen number of elements to choose from values[]
	 */
	public ComboIterator(int combLen)
	{
		this.indices = new int[combLen];
		this.output = new int[combLen];
	}

	/**
	 * values[] contains the set to contain an initial order, i.e., iterate on the
	 * permutation of the ordered values[]
	 */
	public void reset(byte[] values)
	{
		if (!MinimizerFilterModule.debugFlag)
		{
			if (this.values == null || this.values.length != values.length)
			{
				this.values = new int[values.length];
				this.output = new int[this.indices.length];
			}
		}
		else
		{this.output = new int[this.indices.length];}

		for (int i = 0; i < this.indices.length; i++)
		{this.indices[i] = i;}
		this.indices[this.indices.length-1]--;

		for (int i = 0; i < values.length; i++)
		{
			this.values[i] = (0xFF & (int) values[i]);
		}
	}

	/**
	 * values[] contains the set to contain an initial order, i.e., iterate on the
	 * permutation of the ordered values[]
	 * @param values values to permute
	 */
	public void reset(int[] values)
	{
		if (!MinimizerFilterModule.debugFlag)
		{
			if (this.values == null || this.values.length != values.length)
			{
				this.values = new int[values.length];
				this.output = new int[this.indices.length];
			}
		}
		else
		{this.output = new int[this.indices.length];}

		for (int i = 0; i < this.indices.length; i++)
		{this.indices[i] = i;}
		this.indices[this.indices.length-1]--;
		System.arraycopy(values, 0, this.values, 0, values.length);
	}

	public static void main(String[] args)
	{
		ComboIterator iterator = new ComboIterator(3);
		int[] elements = new int[6];
		for (int i = 0; i < elements.length; i++)
		{elements[i] = i + 201;}
		iterator.reset(elements);

		while (iterator.hasNext())
		{
			int[] next = iterator.next();
			for (int i = 0; i < next.length; i++, System.out.print(printSeparator))
			{System.out.print(next[i]);}
			System.out.println();
		}
	}

	public boolean hasNext()
	{
		if (values == null) return true;

		return advance(this.indices.length-1);
	}

	/**
	 * Currently, each next() call returns the same permutation instance, so
	 * the user must make a cache copy if he needs to retain it after next call.
	 * @return array of same length as number of combination elements,
	 * each element i is the element of values[] selected by the
	 * current combination at position i.
	 */
	public int[] next()
	{
		for (int i = 0; i < this.indices.length; i++)
		{
			this.output[i] = values[this.indices[i]];
		}

		return this.output;
	}

	/**
	 * Always goes backwards advancing at how much
	 * it can and still be able to efficiently make
	 * progress.
	 * @param pivot position of the index to advance
	 * @return false if no further combination exists
	 */
	private boolean advance(int pivot)
	{
		if (!MinimizerFilterModule.debugFlag && this.indices[pivot] == this.values.length - (this.indices.length-pivot-1) - 1)
		{
			// Can't advance here or below, try upper position
			if (pivot <= 0) return false;
			if (!advance(pivot - 1)) return false;

			this.indices[pivot] = this.indices[pivot-1] + 1;
		}
		else
		{
			this.indices[pivot]++;
		}

		return true;
	}
}
