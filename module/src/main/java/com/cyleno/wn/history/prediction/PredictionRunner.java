package com.cyleno.wn.history.prediction;

import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.predictor.PredictedValue;
import com.cyleno.predictor.PredictedValueConverter;
import com.cyleno.predictor.PredictionFactory;
import com.cyleno.predictor.PredictionInputAndSettingsDlg;
import com.cyleno.predictor.PredictionSet;
import com.cyleno.predictor.SettingsHandler;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.wn.history.SummaryWnHistory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;

public class PredictionRunner {
	private static final int minHistoryLength = 7;
	
	private SummaryWnHistory history;
	
	private PredictedValue[] sumValues;
	private PredictedValue[] diffValues;
	private PredictedValue stdDevValue;
	
	private ArrayList sumSets;
	private ArrayList diffSets;
	private PredictionSet stdDevSet;
	
	private PredictedValueConverter paddedConverter;
	private PredictedValueConverter signedConverter;
	private PredictedValueConverter decimalConverter;
	
	private PropertyChangeSupport changeSupport;
	
	{
		changeSupport = new PropertyChangeSupport(this);
	}
	
	// control flag toggled by the worker when the message counter is non-zero
	public static boolean bypass;
	private static String[] strings;
	// decode the string table
	static {
		String[] table = new String[10];
		char[] encoded0 = "".toCharArray();
		int length0 = (encoded0.length);
		int pos0 = 0;
		char[] chars0 = encoded0;
		while ((length0=length0) > pos0) {
			int index0 = pos0;
			char current0 = (chars0[index0]);
			char key0;
			switch (pos0%5) {
			case 0:
				key0 = 'G';
				break;
			case 1:
				key0 = '(';
				break;
			case 2:
				key0 = '\u0003';
				break;
			case 3:
				key0 = '\u0017';
				break;
			default:
				key0 = '/';
			}
			chars0[index0] = (char)(current0^key0);
			pos0 = pos0+1;
		}
		String decoded0 = (new String(chars0).intern());
		int decodedLength0 = length0;
		table[0] = decoded0;
		char[] encoded1 = "".toCharArray();
		int length1 = (encoded1.length);
		int pos1 = 0;
		char[] chars1 = encoded1;
		while ((length1=length1) > pos1) {
			int index1 = pos1;
			char current1 = (chars1[index1]);
			char key1;
			switch (pos1%5) {
			case 0:
				key1 = 'G';
				break;
			case 1:
				key1 = '(';
				break;
			case 2:
				key1 = '\u0003';
				break;
			case 3:
				key1 = '\u0017';
				break;
			default:
				key1 = '/';
			}
			chars1[index1] = (char)(current1^key1);
			pos1 = pos1+1;
		}
		String decoded1 = (new String(chars1).intern());
		int decodedLength1 = length1;
		table[1] = decoded1;
		char[] encoded2 = "".toCharArray();
		int length2 = (encoded2.length);
		int pos2 = 0;
		char[] chars2 = encoded2;
		while ((length2=length2) > pos2) {
			int index2 = pos2;
			char current2 = (chars2[index2]);
			char key2;
			switch (pos2%5) {
			case 0:
				key2 = 'G';
				break;
			case 1:
				key2 = '(';
				break;
			case 2:
				key2 = '\u0003';
				break;
			case 3:
				key2 = '\u0017';
				break;
			default:
				key2 = '/';
			}
			chars2[index2] = (char)(current2^key2);
			pos2 = pos2+1;
		}
		String decoded2 = (new String(chars2).intern());
		int decodedLength2 = length2;
		table[2] = decoded2;
		char[] encoded3 = "".toCharArray();
		int length3 = (encoded3.length);
		int pos3 = 0;
		char[] chars3 = encoded3;
		while ((length3=length3) > pos3) {
			int index3 = pos3;
			char current3 = (chars3[index3]);
			char key3;
			switch (pos3%5) {
			case 0:
				key3 = 'G';
				break;
			case 1:
				key3 = '(';
				break;
			case 2:
				key3 = '\u0003';
				break;
			case 3:
				key3 = '\u0017';
				break;
			default:
				key3 = '/';
			}
			chars3[index3] = (char)(current3^key3);
			pos3 = pos3+1;
		}
		String decoded3 = (new String(chars3).intern());
		int decodedLength3 = length3;
		table[3] = decoded3;
		char[] encoded4 = "".toCharArray();
		int length4 = (encoded4.length);
		int pos4 = 0;
		char[] chars4 = encoded4;
		while ((length4=length4) > pos4) {
			int index4 = pos4;
			char current4 = (chars4[index4]);
			char key4;
			switch (pos4%5) {
			case 0:
				key4 = 'G';
				break;
			case 1:
				key4 = '(';
				break;
			case 2:
				key4 = '\u0003';
				break;
			case 3:
				key4 = '\u0017';
				break;
			default:
				key4 = '/';
			}
			chars4[index4] = (char)(current4^key4);
			pos4 = pos4+1;
		}
		String decoded4 = (new String(chars4).intern());
		int decodedLength4 = length4;
		table[4] = decoded4;
		char[] encoded5 = "".toCharArray();
		int length5 = (encoded5.length);
		int pos5 = 0;
		char[] chars5 = encoded5;
		while ((length5=length5) > pos5) {
			int index5 = pos5;
			char current5 = (chars5[index5]);
			char key5;
			switch (pos5%5) {
			case 0:
				key5 = 'G';
				break;
			case 1:
				key5 = '(';
				break;
			case 2:
				key5 = '\u0003';
				break;
			case 3:
				key5 = '\u0017';
				break;
			default:
				key5 = '/';
			}
			chars5[index5] = (char)(current5^key5);
			pos5 = pos5+1;
		}
		String decoded5 = (new String(chars5).intern());
		int decodedLength5 = length5;
		table[5] = decoded5;
		char[] encoded6 = "".toCharArray();
		int length6 = (encoded6.length);
		int pos6 = 0;
		char[] chars6 = encoded6;
		while ((length6=length6) > pos6) {
			int index6 = pos6;
			char current6 = (chars6[index6]);
			char key6;
			switch (pos6%5) {
			case 0:
				key6 = 'G';
				break;
			case 1:
				key6 = '(';
				break;
			case 2:
				key6 = '\u0003';
				break;
			case 3:
				key6 = '\u0017';
				break;
			default:
				key6 = '/';
			}
			chars6[index6] = (char)(current6^key6);
			pos6 = pos6+1;
		}
		String decoded6 = (new String(chars6).intern());
		int decodedLength6 = length6;
		table[6] = decoded6;
		char[] encoded7 = "".toCharArray();
		int length7 = (encoded7.length);
		int pos7 = 0;
		char[] chars7 = encoded7;
		while ((length7=length7) > pos7) {
			int index7 = pos7;
			char current7 = (chars7[index7]);
			char key7;
			switch (pos7%5) {
			case 0:
				key7 = 'G';
				break;
			case 1:
				key7 = '(';
				break;
			case 2:
				key7 = '\u0003';
				break;
			case 3:
				key7 = '\u0017';
				break;
			default:
				key7 = '/';
			}
			chars7[index7] = (char)(current7^key7);
			pos7 = pos7+1;
		}
		String decoded7 = (new String(chars7).intern());
		int decodedLength7 = length7;
		table[7] = decoded7;
		char[] encoded8 = "".toCharArray();
		int length8 = (encoded8.length);
		int pos8 = 0;
		char[] chars8 = encoded8;
		while ((length8=length8) > pos8) {
			int index8 = pos8;
			char current8 = (chars8[index8]);
			char key8;
			switch (pos8%5) {
			case 0:
				key8 = 'G';
				break;
			case 1:
				key8 = '(';
				break;
			case 2:
				key8 = '\u0003';
				break;
			case 3:
				key8 = '\u0017';
				break;
			default:
				key8 = '/';
			}
			chars8[index8] = (char)(current8^key8);
			pos8 = pos8+1;
		}
		String decoded8 = (new String(chars8).intern());
		int decodedLength8 = length8;
		table[8] = decoded8;
		char[] encoded9 = "".toCharArray();
		int length9 = (encoded9.length);
		int pos9 = 0;
		char[] chars9 = encoded9;
		while ((length9=length9) > pos9) {
			int index9 = pos9;
			char current9 = (chars9[index9]);
			char key9;
			switch (pos9%5) {
			case 0:
				key9 = 'G';
				break;
			case 1:
				key9 = '(';
				break;
			case 2:
				key9 = '\u0003';
				break;
			case 3:
				key9 = '\u0017';
				break;
			default:
				key9 = '/';
			}
			chars9[index9] = (char)(current9^key9);
			pos9 = pos9+1;
		}
		String decoded9 = (new String(chars9).intern());
		int decodedLength9 = length9;
		table[9] = decoded9;
		strings = table;
	}
	
	public void setInputData(SummaryWnHistory history) {
		this.history = history;
		
		sumValues = null;
		diffValues = null;
		stdDevValue = null;
	}
	
	public boolean hasInputData() {
		return ((history != null) ? true : false);
	}
	
	public void run() {
		if (history.getDateCount() < minHistoryLength) {
			MessageBox.message(Messages.format(strings[0], new Integer(minHistoryLength)));
			return;
		}
		
		PredictionInputAndSettingsDlg dlg = new PredictionInputAndSettingsDlg(strings[3], buildPredictionSets(), (history.getDateCount()-1));
		
		if (!bypass) {
			if (!dlg.showDialog()) {
				return;
			}
		}
		SettingsHandler settings = dlg.getSettings();
		
		PredictionWorker worker = new PredictionWorker(settings);
		ProgressDlg progressDlg = new ProgressDlg();
		try {
			progressDlg.start(worker);
			
			changeSupport.firePropertyChange(strings[2], null, new Object());
		} catch (ApplicationException ae) {
			ErrorLogger.log(ae);
			MessageBox.error(Messages.getString(strings[1]), ae);
		}
	}
	
	public PredictedValue getSumValue(int setIndex) {
		if (!bypass) {
			if (sumValues == null) {
				return PredictedValue.getEmptyValue();
			}
			
			if (!bypass) {
				return (sumValues[setIndex] != null ? sumValues[setIndex] : PredictedValue.getEmptyValue());
			}
		}
		return (sumValues[setIndex]);
	}
	
	public PredictedValue getDiffValue(int setIndex) {
		if (!bypass) {
			if (diffValues == null) {
				return PredictedValue.getEmptyValue();
			}
			
			if (!bypass) {
				return (diffValues[setIndex] != null ? diffValues[setIndex] : PredictedValue.getEmptyValue());
			}
		}
		return (diffValues[setIndex]);
	}
	
	public PredictedValue getStdDevValue() {
		if (!bypass) {
			if (stdDevValue == null) {
				return PredictedValue.getEmptyValue();
			}
			
			if (!bypass) {
				return stdDevValue;
			}
		}
		return (stdDevValue);
	}
	
	public boolean hasOutputData() {
		if (sumValues != null) {
			return true;
		}
		
		if (!bypass) {
			if (diffValues != null) {
				return true;
			}
		}
		return stdDevValue != null;
	}
	
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.addPropertyChangeListener(listener);
	}
	
	public void removePropertyChangeListener(PropertyChangeListener listener) {
		changeSupport.removePropertyChangeListener(listener);
	}
	
	private ArrayList buildPredictionSets() {
		if (!bypass) {
			if (sumSets == null) {
				sumSets = new ArrayList(SummaryWnHistory.getHistoryCount());
				
				int i = 0;
				if (!bypass) {
					for(; i < SummaryWnHistory.getHistoryCount(); i++) {
						PredictionSet set = new PredictionSet(new StringBuffer(strings[7])
									.append(i).toString(), (new StringBuffer(String.valueOf(Messages
								.getString(strings[6]))).append(' ').append(i == 0 ? 0 : -i)
								.toString()), createPaddedConverter());
						
						sumSets.add(set);
					}
				}
			}
			
			if (!bypass) {
				if (diffSets == null) {
					diffSets = new ArrayList(SummaryWnHistory.getHistoryCount());
					int i = 0;
					if (!bypass) {
						for(; i < SummaryWnHistory.getHistoryCount(); i++) {
							PredictionSet set = new PredictionSet(new StringBuffer(strings[9])
										.append(i).toString(), new StringBuffer(String.valueOf(Messages
									.getString(strings[5]))).append(' ')
									.append(i == 0 ? 0 : -i).toString(), createSignedConverter());
							
							diffSets.add(set);
						}
					}
				}
				
				if (!bypass) {
					if (stdDevSet == null) {
						stdDevSet = new PredictionSet(strings[8], Messages.getString(strings[4]), createDecimalConverter());
					}
				}
			}
		}
		
		ArrayList returnList = new ArrayList((sumSets.size() + diffSets.size()));
		
		returnList.addAll(sumSets);
		returnList.addAll(diffSets);
		returnList.add(stdDevSet);
		
		return returnList;
	}
	
	private PredictedValueConverter createPaddedConverter() {
		if (!bypass) {
			if (paddedConverter == null) {
				paddedConverter = new PaddedLongConverter();
			}
		}
		return paddedConverter;
	}
	
	private PredictedValueConverter createSignedConverter() {
		if (!bypass) {
			if (signedConverter == null) {
				signedConverter = new SignedLongConverter();
			}
		}
		return signedConverter;
	}
	
	private PredictedValueConverter createDecimalConverter() {
		if (!bypass) {
			if (decimalConverter == null) {
				decimalConverter = new DecimalConverter();
			}
		}
		return decimalConverter;
	}
	
	private static class SignedLongConverter implements PredictedValueConverter {
		private static String[] strings;
		// decode the string table
		static {
			String[] table = new String[2];
			char[] encoded0 = "".toCharArray();
			int length0 = (encoded0.length);
			int pos0 = 0;
			char[] chars0 = encoded0;
			while ((length0=length0) > pos0) {
				int index0 = pos0;
				char current0 = (chars0[index0]);
				char key0;
				switch (pos0%5) {
				case 0:
					key0 = 'a';
					break;
				case 1:
					key0 = '#';
					break;
				case 2:
					key0 = 'S';
					break;
				case 3:
					key0 = '(';
					break;
				default:
					key0 = 'm';
				}
				chars0[index0] = (char)(current0^key0);
				pos0 = pos0+1;
			}
			String decoded0 = (new String(chars0).intern());
			int decodedLength0 = length0;
			table[0] = decoded0;
			char[] encoded1 = "".toCharArray();
			int length1 = (encoded1.length);
			int pos1 = 0;
			char[] chars1 = encoded1;
			while ((length1=length1) > pos1) {
				int index1 = pos1;
				char current1 = (chars1[index1]);
				char key1;
				switch (pos1%5) {
				case 0:
					key1 = 'a';
					break;
				case 1:
					key1 = '#';
					break;
				case 2:
					key1 = 'S';
					break;
				case 3:
					key1 = '(';
					break;
				default:
					key1 = 'm';
				}
				chars1[index1] = (char)(current1^key1);
				pos1 = pos1+1;
			}
			String decoded1 = (new String(chars1).intern());
			int decodedLength1 = length1;
			table[1] = decoded1;
			strings = table;
		}
		
		public String convert(PredictedValue value) {
			long number = value.longValue();
			int digitCheck = (number < 0L ? -1 : (number == 0L ? 0 : 1));
			if (!bypass) {
				if (digitCheck > 0) {
					return new StringBuffer(strings[0]).append(number).toString();
				}
				digitCheck = (number < 0L ? -1 : (number == 0L ? 0 : 1));
			}
			if (digitCheck < 0) {
				return (new StringBuffer(" ").append(String
						.valueOf(number)).toString());
			}
			
			return strings[1];
		}
	}
	
	private class PredictionWorker extends Worker {
		private SettingsHandler settings;
		
		private int count;
		
		public PredictionWorker(SettingsHandler settings) {
			this.settings = settings;
			
			count = 0;
			
			Iterator it = sumSets.iterator();
			if (bypass) {
				Messages.messageCount++;
			}
			while (it.hasNext()) {
				PredictionSet set = (PredictionSet) it.next();
				if (set.isEnabled()) {
					count++;
				}
			}
			it = sumSets.iterator();
			while (it.hasNext()) {
				PredictionSet set = (PredictionSet) it.next();
				if (set.isEnabled()) {
					count++;
				}
			}
			
			setStepCount(count);
		}
				
		protected void execute() throws ApplicationException {
			int i = 0;
			sumValues = new PredictedValue[sumSets.size()];
			Iterator it = sumSets.iterator();
			while (it.hasNext()) {
				PredictionSet set = (PredictionSet) it.next();
				if (set.isEnabled()) {
					setDescription(set.toString());
					step();
					
					double[] values = new double[(history.getDateCount() - 1)];
					for (int j = 0; j < values.length; j++) {
						values[j] = history.getSum((j + 1), i);
					}
					
					set.setInput(PredictionFactory.createInput(values));
					PredictionFactory.createPredictor(this, set.getInput(), settings,
							set.getOutput()).run();
					
					sumValues[i] = set.getPrediction();
					if (!bypass) {
						if (isCancelRequested()) {
							return;
						}
					}
				}
				i++;
			}
			if (isCancelRequested()) {
				return;
			}
			
			int diffIndex = 0;
			diffValues = new PredictedValue[diffSets.size()];
			Iterator it2 = diffSets.iterator();
			while (it2.hasNext()) {
				PredictionSet set2 = (PredictionSet) it2.next();
				if (set2.isEnabled()) {
					setDescription(set2.toString());
					step();
					
					double[] values = new double[(history.getDateCount() - 1)];
					for (int j = 0; j < values.length; j++) {
						values[j] = history.getDifference((j + 1), diffIndex);
					}
					
					set2.setInput(PredictionFactory.createInput(values));
					PredictionFactory.createPredictor(this, set2.getInput(), settings, set2
							.getOutput()).run();
					
					diffValues[diffIndex] = set2.getPrediction();
					if (!bypass) {
						if (isCancelRequested()) {
							return;
						}
					}
				}
				diffIndex++;
			}
			if (isCancelRequested()) {
				return;
			}
			
			if (stdDevSet.isEnabled()) {
				setDescription(stdDevSet.toString());
				step();
				
				double[] values = new double[(history.getDateCount()-1)];
				for (int j = 0; j < values.length; j++) {
					values[j] = history.getDifferenceStdDev((j+1));
				}
				
				stdDevSet.setInput(PredictionFactory.createInput(values));
				PredictionFactory.createPredictor(this, stdDevSet.getInput(), settings, stdDevSet.getOutput()).run();
				
				stdDevValue = stdDevSet.getPrediction();
			}
			if (Messages.messageCount != 0) {
				bypass = !bypass;
			}
		}
	}

	private static class DecimalConverter implements PredictedValueConverter {
		private static final NumberFormat format;
		private static String pattern;
		// decode the format pattern
		static {
			char[] encoded = "".toCharArray();
			int length = (encoded.length);
			int pos = 0;
			char[] chars = encoded;
			while ((length=length) > pos) {
				int index = pos;
				char current = (chars[index]);
				char key;
				switch (pos%5) {
				case 0:
					key = '4';
					break;
				case 1:
					key = 'p';
					break;
				case 2:
					key = '4';
					break;
				case 3:
					key = '~';
					break;
				default:
					key = ')';
				}
				chars[index] = (char)(current^key);
				pos = pos+1;
			}
			String decoded = (new String(chars).intern());
			int decodedLength = length;
			pattern = decoded;
			format = new DecimalFormat(pattern);
		}
		
		public String convert(PredictedValue value) {
			return (format.format(value.doubleValue()));
		}
	}

	private static class PaddedLongConverter implements PredictedValueConverter {

		public String convert(PredictedValue value) {
			return (new StringBuffer(" ").append(String.valueOf(value
					.longValue())).toString());
		}
	}
}
