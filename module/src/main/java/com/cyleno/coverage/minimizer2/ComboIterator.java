/*
 * Walks every comboSize-element combination of a copied value array in lexicographic order of
 * positions, keeping positions in indices and writing the chosen values into one reused combo
 * array. reset must come first: it copies the values (bytes as unsigned 0 to 255) and sets
 * positions one step before the first combination. Each hasNext call advances, so call it once
 * before each next.
 */
package com.cyleno.coverage.minimizer2;

public class ComboIterator {
    public ComboIterator(int comboSize) {
        indices = new int[comboSize];
        combo = new int[indices.length];        
    }
    
	public void reset(byte[] values) {
        if (this.values == null || this.values.length != values.length) {
        	this.values = new int[values.length];
	        combo = new int[indices.length];
        }
        
		for (int i = 0; i < indices.length; ++i) {
			indices[i] = i;
        }
		// Lowering the last position lets the first hasNext step it back, so positions 0 to k-1
		// form the first combination returned.
		indices[indices.length - 1]--;
		for (int i = 0; i < values.length; ++i)
			this.values[i] = values[i] & 0xFF;
    }

    public void reset(int[] values) {
        if (this.values == null || this.values.length != values.length) {
        	this.values = new int[values.length];
	        combo = new int[indices.length];
        }
        
		for (int i = 0; i < indices.length; ++i) {
			indices[i] = i;
        }
		indices[indices.length - 1]--;
		System.arraycopy(values, 0, this.values, 0, values.length);
    }

    public boolean hasNext() {
        return this.values == null || this.advance(indices.length - 1);
    }

    /**
     * The same array comes back each time and is overwritten by the following call.
     */
    public int[] next() {
        for (int i = 0; i < indices.length; ++i) {
            combo[i] = values[indices[i]];
        }
        return combo;
    }

    private boolean advance(int pos) {
        // At its highest position the index carries into pos-1 and restarts just after it; with
        // six values and three picks, {0,1,5} becomes {0,2,3}. A carry out of pos 0 returns false
        // and ends the walk.
        if (indices[pos] == values.length - (indices.length - pos - 1) - 1) {
            return pos > 0 && (advance(pos - 1) && (indices[pos] = indices[pos - 1] + 1) > 0);
        } else {
            ++indices[pos];
            return true;
        }
    }

    public static void main(String args[]) {
        ComboIterator iterator = new ComboIterator(3);
        int values[] = new int[6];
		for (int i = 0; i < values.length; ++i)
			values[i] = 201 + i;
        iterator.reset(values);
        while (iterator.hasNext()) {
            int iteratorCur[] = iterator.next();
			for (int i = 0; i < iteratorCur.length; ++i) {
                System.out.print(iteratorCur[i]);
                System.out.print(ComboIterator.separator);
            }
            System.out.println();
        }
    }

    private static final String separator;

    private int[] indices, values, combo;

	// Decodes the separator string printed between values.
	static {
		String s = "";
		char[] cc = s.toCharArray();
		for (int i = 0, xor = 0; i < cc.length; ++i)
		{
			switch (i % 5)
			{
				case 0: xor = 43; break;
				case 1: xor = 90; break;
				case 2: xor = 97; break;
				case 3: xor = 22; break;
				default: xor = 95;
			}
			cc[i] ^= xor;
		}
		separator = new String(cc).intern();
	}
}
