package com.cyleno.predictor;

import com.cyleno.Messages;

/**
 * A trend in sliding window of values, a trend section of a 
 * input sequence
 */
class TrendWindow {
	public static final int INCREASE = 1;
	public static final int DECREASE = -1;
	public static final int SAME = 0;
	
	// number of values in sliding window
	private int size = 2;
	
	// marker for the start of prediction
	private int marker = 2;
	/**
	 * The input sequence
	 */
	private InputHandler history;

	/**
	 * Weight to the term (value) matches
	 */
	private double weight;

	/**
	 * Specifies how much weights decrease with the distance from current marker
	 */
	private double decay;

	// message texts and message keys, stored encoded
	private static String[] strings;

	static {
		strings = new String[] {
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode(""),
			decode("")
		};
	}

	/**
	 * Decode a stored text by xor-ing each character with a repeating 5 value pattern
	 * @param encoded the encoded text
	 * @return the decoded, interned text
	 */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0: mask = 63; break;
				case 1: mask = 67; break;
				case 2: mask = 42; break;
				case 3: mask = 13; break;
				default: mask = 20; break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	
	/**
	 * Constructor
	 * @param history the inputhandler
	 * @param weight weight of matching criteria
	 * @param decay how fast weight of the term decays
	 */	
	public TrendWindow(InputHandler history, double weight, double decay) {
		this.history = history;
		this.weight = weight;
		this.decay = decay;
	}

	/**
	 * @return a copy of this window with the same size and marker
	 */
	public TrendWindow getCopy() {
		TrendWindow copy = new TrendWindow(history, weight, decay);
		copy.setSize(getSize());
		copy.setMarker(getMarker());
		return copy;
	}

	/**
	 * Get position in history of the item that is predicted. Given that marker = k, the
	 * items from position (k - size + 1) to position (k) are recent values and item k + 1
	 * is the one that is predicted.
	 */
	public int getMarker() {
		return marker;
	}

	/**
	 * Set position in history of the last recent value
	 * @param marker
	 */
	public void setMarker(int marker) {
		this.marker = marker;
	}

	/**
	 * @return number of items in the window
	 */
	public int getSize() {
		return size;
	}	

	/**
	 * @return weight to the predictor
	 */
	public double getWeight() {
		return weight;
	}

	/**
	 * Set window size as number of items in the sequence
	 * @param size
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * Get delta for pair of items between [p, p + 1], where p = marker - size + i
	 * @param i Item position
	 */
	public double getDelta(final int i) {
	  if (i < 0 || i >= size) {
  	  throw new IllegalArgumentException(strings[4] + i);
	  }
	  else {
  		int p = marker - size + i;
  
  		return history.get(p + 1) - history.get(p);
    }
	}
	
	/**
	 * @return the trend of the item following the marker
	 */
	public int getNextTrend() {
		if (marker >= history.getSize() - 1) {
			throw new IllegalStateException();
		} else {
			if (history.get(marker + 1) > history.get(marker))
				return INCREASE;
			else if (history.get(marker + 1) < history.get(marker))
				return DECREASE;
			else
				return SAME;
		}
	}
	
	/**
	 * @return the value of next item in sorted input
	 */
	public double getNextValue() {
		if (marker >= history.getSize() - 1) {
			throw new IllegalStateException();
		} else
			return history.get(marker + 1);
	}	
	
	/**
	 * @return the difference between the next item and the item at the marker
	 */
	public double getNextDelta() {
		if (marker >= history.getSize() - 1) {
			throw new IllegalStateException();
		} else
			return history.get(marker + 1) - history.get(marker);
	}	
	
	
	/**
	 * @param window
	 * @return measure of similarity between this window with another window 
	 * specified as parameter.<br>
	 * The measure is the weighted euclidian distance between delta 
	 * values:
	 *  <p> error = sqrt( Sigma w(i) * [ f(T(A), i)  -  f(T(B), i) ] ^ 2 ),<br>
	 *  
	 *  where f() returns the i'th component of the delta vector for each window
	 *  respectively and w(i) = max(0, weight - decay * (size - i - 1)).
	 *	         							<p/>
	 */
  public double getMatchError(TrendWindow window) {
    if (window.getSize() != size) {
      throw new IllegalArgumentException(strings[5] + window.getSize());
    }

    double error = 0;

    for (int i = 0; i < size; i++) {
      double d1 = getDelta(i);
      double d2 = window.getDelta(i);
      
      // sum weighted error
      error += Math.max(0, weight - decay * (size - i - 1)) * (d1 - d2) * (d1 - d2); 
    }
    
  	return Math.sqrt(error);
  }

	/**
	 * Predict value for consecutive position in sequence. Use the deltas as
	 * predictor to give the predicted value
	 * @param window the sample window of items to be used for comparison
	 */
	public double getPredictedValue(TrendWindow window) {
		if (window.getSize() != size)
			throw new IllegalArgumentException(strings[5]
					+ window.getSize());

		// start from the last value of the window
		double predicted = history.get(marker);

		// calculate the mean ratio of deltas, zero deltas count as 1
		double meanRatio = 0;
		int size = 0;

		for (int i = 0; i < this.size; i++) {
			double d1 = getDelta(i);
			double d2 = window.getDelta(i);

			// avoid divide by zero error
			if (d1 == 0)
				d1 = 1;

			if (d2 == 0)
				d2 = 1;

			if (d1 != 0 && d2 != 0) {
				meanRatio += Math.abs(d1 / d2);
				size++;
			}
		}

		// calculate mean ratio
		meanRatio /= size;

		// the sample window tells the direction of the next step
		int trend = window.getNextTrend();

		if (trend == INCREASE)
			predicted += Math.abs(meanRatio * window.getNextDelta());

		else if (trend == DECREASE)
			predicted -= Math.abs(meanRatio * window.getNextDelta());

		return predicted;
	}

	/**
  	 * @see java.lang.Object#toString()
  	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(size * 3 + 5);

		buffer.append("");

		for (int i = 0; i < size; i++) {

			buffer.append(history.get(marker - size + i + 1));

			if (i < size - 1)
				buffer.append(' ');
		}

		buffer.append(strings[6]);

		// is marker beyond the limits of sequence
		
		if (marker >= history.getSize() - 1)
			buffer.append("");
		else
			buffer.append(getNextValue());

		return buffer.toString();
	}


	/**
	 * Get string label for trend constant
	 * @param trend a trend constant
	 */
	static String trendLabel(final int trend) {
  	switch (trend) {
    	case DECREASE : return Messages.getString(strings[2]);
    	case SAME: return Messages.getString(strings[0]);
    	case INCREASE : return Messages.getString(strings[3]);
    	default: return Messages.getString(strings[1]);  
  	}
	}
	
	
}
