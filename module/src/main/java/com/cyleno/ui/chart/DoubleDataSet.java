/*
 * Holds a chart series as a double array, with min, max and average computed when the values are
 * set, plus optional per-value tooltip and annotation arrays. Every value and statistic getter
 * subtracts the inherited minimum shift, so the stored numbers stay unshifted. Serialization
 * writes the values, total count, annotations, annotation offset and tooltips in a fixed order,
 * and readObject reads them back in that order, rebuilding the statistics through setValues.
 */
package com.cyleno.ui.chart;

import com.cyleno.Messages;
import com.cyleno.util.UtilFactory;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class DoubleDataSet extends AbstractDataSet
{
	static final long serialVersionUID = -1L;

	protected double[] values;
	protected String[] tooltips;
	protected double minValue;
	protected double maxValue;
	protected long totalCount;
	protected double avgValue;
	protected String[] annotations;
	/**
	 * Added to an index to form the default annotation when no explicit annotations are set.
	 */
	int annotationOffset = 0;

	private static String messageKey;
	// the key is stored XOR-encoded and decoded at class load
	static
	{
		// Decoded at class load by XORing each character with the five-value key in turn; the
		// result is the message key used when a class is missing during deserialization.
		char[] chars = "".toCharArray();
		int[] key = { 41, 120, 41, 12, 59 };
		for (int i = 0; i < chars.length; i++)
		{
			chars[i] = (char) (chars[i] ^ key[i % 5]);
		}
		messageKey
			= new String(chars)
			.intern();
	}

	public DoubleDataSet(String name)
	{
		super(name);
		tooltips = new String[0];
	}

	public int getValueCount()
	{
		return (values == null ? 0 : values.length);
	}

	public double getMaxValue()
	{
		// With a stored maxValue of 9 and a shift of 2, callers see 7.
		return maxValue - getShiftMinimumBy();
	}

	public double getMinValue()
	{
		return minValue - getShiftMinimumBy();
	}

	public double getValueAt(int index)
	{
		return values[index] - getShiftMinimumBy();
	}

	public double getAvgValue()
	{
		return avgValue - getShiftMinimumBy();
	}

	public void setValues(double[] values, long totalCount)
	{
		// values must not be null, and the array is kept rather than copied.
		this.values = values;
		this.totalCount = totalCount;
		// Statistics come from one pass: [2, 4, 9] gives max 9, min 2 and avg 15 / 3 = 5. An empty
		// array leaves the previous min, max and average in place.
		if (values.length > 0) {
			maxValue = this.values[0];
			minValue = maxValue;
			avgValue = maxValue;
			for(int i = 1; i < values.length; ++i)
			{
				if (maxValue < this.values[i]) maxValue = this.values[i];
				if (minValue > this.values[i]) minValue = this.values[i];
				avgValue += this.values[i];
			}
			avgValue /= values.length;
		}
		// Tooltips are always replaced by a fresh array of matching length, which discards any
		// earlier ones.
		tooltips = new String[values.length];
	}

	public double[] getValues() {
		return UtilFactory.copyArray(values);
	}

	public String[] getTooltips(){
		return UtilFactory.copyArray(tooltips);
	}

	public double getTotalCount()
	{
		return totalCount;
	}

	public void useDefaultAnnotations(int offset)
	{
		this.annotationOffset = offset;
		// Clearing the array makes getAnnotationAt return index + offset whenever the default
		// symbol is requested.
		annotations = null;
	}

	public void setAnnotationCount(int count)
	{
		// Replaces any earlier annotations with count empty slots; setAnnotationAt needs these
		// slots to exist and an index below count.
		annotations = new String[count];
	}

	public void setAnnotationAt(int index, String annotation)
	{
		annotations[index] = annotation;
	}

	public String getAnnotationAt(int index, boolean useDefaultSymbol)
	{
		if(annotations == null)
		{
			if(!useDefaultSymbol)
			{
				return null;
			}
			// Index 3 with offset 1 yields "4".
			return String.valueOf(index + annotationOffset);
		}
		if(index < 0 || index >= annotations.length)
		{
			return null;
		}
		return annotations[index];
	}

	private void readObject(ObjectInputStream ois)
		throws IOException, ClassNotFoundException
	{
		// Java serialization restores AbstractDataSet's fields first; this method then reads this
		// class's fields in the order writeObject writes them. setValues recomputes the statistics
		// and allocates tooltips, which are replaced further down.
		int n = ois.readInt();
		double[] d = new double[n];
		for(int i = 0; i < d.length; i++)
		{
			d[i] = ois.readDouble();
		}

		setValues(d, ois.readLong());

		n = ois.readInt();
		// A count of zero stands for no annotations, so an empty annotation array comes back as
		// null and generated annotations take over.
		if(n <= 0)
		{
			annotations = null;
		}
		else
		{
			annotations = new String[n];
			for(int i = 0; i < annotations.length; i++)
			{
				try
				{
					annotations[i] = (String) ois.readObject();
				}
				catch(ClassNotFoundException cnfe)
				{
					throw new IOException(Messages.getString(
						messageKey));
				}
			}
		}

		annotationOffset = ois.readInt();

		tooltips = new String[ois.readInt()];
		for(int i = 0; i < tooltips.length; i++)
		{
			tooltips[i] = (String) ois.readObject();
		}
	}

	private void writeObject(ObjectOutputStream oos)
		throws IOException
	{
		oos.writeInt(values.length);
		for(int i = 0; i < values.length; i++)
		{
			oos.writeDouble(values[i]);
		}

		oos.writeLong(totalCount);

		if(annotations == null)
		{
			oos.writeInt(0);
		}
		else
		{
			oos.writeInt(annotations.length);
			for(int i = 0; i < annotations.length; i++)
			{
				oos.writeObject(annotations[i]);
			}
		}

		oos.writeInt(annotationOffset);

		oos.writeInt(tooltips.length);
		for(int i = 0; i < tooltips.length; i++)
		{
			oos.writeObject(tooltips[i]);
		}
	}

	public String getTooltipTextAt(int index)
	{
		// A missing or null tooltip falls back to the inherited method, which returns null.
		if((tooltips != null) && (index < tooltips.length))
		{
			if(tooltips[index] != null)
			{
				return tooltips[index];
			}
		}
		return super.getTooltipTextAt(index);
	}

	public void setTooltipTextAt(int index,  String tooltip)
	{
		// index must be below the length set by the last setValues call or by deserialization.
		tooltips[index] = tooltip;
	}
}
