/*
 * Supplies the sum-based evaluators for a ticket configuration. Each nested evaluator reduces a
 * ticket's unmasked main numbers (or, in one case, its bonus numbers) to one integer index, and
 * toValue turns that index back into the value shown. createEvaluators chooses which evaluators
 * apply to a config. The size each evaluator passes to the IndexEvaluator constructor bounds the
 * indexes its toIndex can return. Plain sums use the index itself as the value, while the sum-root
 * evaluators store the root minus one in nine slots and add the one back in toValue.
 */
package com.cyleno.stats.basic;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.Utilities;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.EvaluatorAnalyzerFactory;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.stats.api.IndexEvaluator;

import java.util.ArrayList;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class SumFactory extends EvaluatorFactory<IndexEvaluator>{
	/**
	 * Private, so instances are only made through createEvaluatorFactory or createAnalyzerFactory;
	 * the name, description and help id come from resource bundle keys.
	 */
	private SumFactory() {
		super(NbBundle.getMessage(SumFactory.class, "Evaluator_SUM"), 
			NbBundle.getMessage(SumFactory.class, "Evaluator_Descr_SUM"),
			new HelpCtx("com.cyleno.stats.basic.SumFactory"));
	}
	public static EvaluatorFactory createEvaluatorFactory() {
		return new SumFactory();
	}
	/**
	 * Wraps a fresh factory so the same evaluators can be offered as an analyzer; the cast relies
	 * on EvaluatorAnalyzerFactory.create returning an AnalyzerFactory.
	 */
	public static AnalyzerFactory createAnalyzerFactory() {
		return (AnalyzerFactory)EvaluatorAnalyzerFactory.create(new SumFactory());
	}
	@Override
	public IndexEvaluator[] createEvaluators(TicketConfig config) {
		// The capacity of 9 is only a starting size: the list holds 11 evaluators without the
		// optional groups and up to 18 with both of them.
		ArrayList<IndexEvaluator> res = new ArrayList<IndexEvaluator>(9);
		res.add(new SumEvaluator(this, config));
		res.add(new SumRootEvaluator(this, config));
		
		res.add(new SumOddNumbersEvaluator(this, config));
		res.add(new SumEvenNumbersEvaluator(this, config));
		
		res.add(new SumLowNumbersEvaluator(this, config));
		res.add(new SumHighNumbersEvaluator(this, config));
		
		res.add(new SumLastDigitEvaluator(this, config));
		
		// Digit sums are added only when numbers above 10 exist; for a maximum of 49, tens digits
		// run from 0 to 4.
		if(config.getMaxNumber() > 10) {
			res.add(new FirstDigitsSumEvaluator(this, config));
			res.add(new LastDigitsSumEvaluator(this, config));
			res.add(new AllDigitsSumEvaluator(this, config));
			
			res.add(new FirstDigitsSumRootEvaluator(this, config));
			res.add(new LastDigitsSumRootEvaluator(this, config));
			res.add(new AllDigitsSumRootEvaluator(this, config));
		}

		// The flag picks odd (true) or even (false) numbers, and the returned array keeps the
		// order of these add calls.
		res.add(new OddEvenNumbersSumRootEvaluator(this, config, true));
		res.add(new OddEvenNumbersSumRootEvaluator(this, config, false));
		res.add(new HighLowNumbersSumRootEvaluator(this, config, false));
		res.add(new HighLowNumbersSumRootEvaluator(this, config, true));
		
		// Added only with two or more bonus numbers. The size is the sum of each bonus pool's
		// maximum plus one, so every possible total is a valid index: maxima of 10 and 12 give 22
		// and a size of 23.
		if(config.getBonusNumberCount() > 1) {
			int maxValue = 0;
			for (int i = 0; i < config.getBonusNumberCount(); i++) {
				maxValue += config.getMaxBonus(i);
			}
			res.add(new BonusesSumEvaluator(this, config, maxValue + 1));
		}
		return res.toArray(new IndexEvaluator[res.size()]);
	}

	@Override
	public boolean isSupported(TicketConfig config) {
		// Every configuration is accepted, because createEvaluators leaves out the groups whose
		// conditions fail.
		return true;
	}
	
	/**
	 * Indexes a ticket by the plain total of its unmasked main numbers. A size of
	 * getMaxPossibleSum plus one lets every total from 0 up to that maximum be an index, and
	 * toValue returns the index unchanged.
	 */
	static class SumEvaluator extends IndexEvaluator{
		public SumEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Lbl_TICKET_SUM"), config, Utilities.getMaxPossibleSum(config) + 1);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i))
					sum += tn.getNumberAt(i);
			}
			return sum;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	/**
	 * Buckets the total into nine slots via Utilities.sumRoot: subtracting one maps a root of 1..9
	 * to index 0..8, and toValue adds it back for display.
	 */
	static class SumRootEvaluator extends IndexEvaluator{
		public SumRootEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Evaluator_SUM_ROOT"), config, 9);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i))
					sum += tn.getNumberAt(i);
			}
			return Utilities.sumRoot(sum) - 1;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index + 1);
		}		
	}
	/**
	 * Adds only the odd unmasked numbers; masked positions are skipped entirely, so a fully masked
	 * ticket yields index 0.
	 */
	static class SumOddNumbersEvaluator extends IndexEvaluator{
		public SumOddNumbersEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Evaluator_SUM_Odd"), config, Utilities.getMaxPossibleSum(config) + 1);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i)) {
					int num = tn.getNumberAt(i);
					if(num % 2 != 0)
						sum += tn.getNumberAt(i);
				}
			}
			return sum;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	/**
	 * Counterpart of the odd sum, and together the two split every unmasked number: for 3, 8 and
	 * 11 the odd sum is 14 and the even sum is 8.
	 */
	static class SumEvenNumbersEvaluator extends IndexEvaluator{
		public SumEvenNumbersEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Evaluator_SUM_Even"), config, Utilities.getMaxPossibleSum(config) + 1);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i)) {
					int num = tn.getNumberAt(i);
					if(num % 2 == 0)
						sum += tn.getNumberAt(i);
				}
			}
			return sum;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	/**
	 * maxLow splits the range at half the highest number: with a maximum of 49 it is 24, so 1..24
	 * count as low here and 25..49 as high in SumHighNumbersEvaluator.
	 */
	static class SumLowNumbersEvaluator extends IndexEvaluator{
		private final int maxLow;
		public SumLowNumbersEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Evaluator_SUM_Low"), config, Utilities.getMaxPossibleSum(config) + 1);
			this.maxLow = config.getMaxNumber() / 2;
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i)) {
					int num = tn.getNumberAt(i);
					if(num <= maxLow)
						sum += tn.getNumberAt(i);
				}
			}
			return sum;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	static class SumHighNumbersEvaluator extends IndexEvaluator{
		private final int maxLow;
		public SumHighNumbersEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Evaluator_SUM_High"), config, Utilities.getMaxPossibleSum(config) + 1);
			this.maxLow = config.getMaxNumber() / 2;
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i)) {
					int num = tn.getNumberAt(i);
					if(num > maxLow)
						sum += tn.getNumberAt(i);
				}
			}
			return sum;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	/**
	 * Keeps only the last digit of the total, giving ten slots; a total of 137 lands in index 7.
	 */
	static class SumLastDigitEvaluator extends IndexEvaluator{
		public SumLastDigitEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Lbl_SumsLastDigit"), config, 10);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i))
					sum += tn.getNumberAt(i);
			}
			return sum % 10;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	/**
	 * Sums each number's last digit. Each digit is at most 9, so the size is the count times 9
	 * plus one, e.g. 55 for six numbers.
	 */
	static class LastDigitsSumEvaluator extends IndexEvaluator{
		public LastDigitsSumEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Lbl_LastDigitsSum"), config, config.getMainNumberCount() * 9 + 1);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i))
					sum += tn.getNumberAt(i) % 10;
			}
			return sum;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	/**
	 * Sums the tens digits (number / 10). The size uses getMaxFirstDigit, so six numbers up to 49
	 * give sums of 0..24 in 25 slots.
	 */
	static class FirstDigitsSumEvaluator extends IndexEvaluator{
		public FirstDigitsSumEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Lbl_FirstDigitsSum"), config, getMaxFirstDigit(config) * config.getMainNumberCount() + 1);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i))
					sum += tn.getNumberAt(i) / 10;
			}
			return sum;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	/**
	 * Applies the same minus-one and plus-one mapping onto nine slots as the other root
	 * evaluators, here to the sum of last digits.
	 */
	static class LastDigitsSumRootEvaluator extends IndexEvaluator{
		public LastDigitsSumRootEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Lbl_LastDigitsSumRoot"), config, 9);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i))
					sum += tn.getNumberAt(i) % 10;
			}
			return Utilities.sumRoot(sum) - 1;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index + 1);
		}		
	}
	/**
	 * Adds both digits of every unmasked number before taking the root, so 47 contributes 11.
	 */
	static class AllDigitsSumRootEvaluator extends IndexEvaluator{
		public AllDigitsSumRootEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Lbl_AllDigitsSumRoot"), config, 9);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i)) {
					sum += tn.getNumberAt(i) % 10;
					sum += tn.getNumberAt(i) / 10;
				}
			}
			return Utilities.sumRoot(sum) - 1;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index + 1);
		}		
	}
	/**
	 * Takes the root of the tens-digit sum, mapped onto the nine root slots.
	 */
	static class FirstDigitsSumRootEvaluator extends IndexEvaluator{
		public FirstDigitsSumRootEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Lbl_FirstDigitsSumRoot"), config, 9);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i))
					sum += tn.getNumberAt(i) / 10;
			}
			return Utilities.sumRoot(sum) - 1;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index + 1);
		}		
	}
	/**
	 * Each number adds at most 9 plus the largest first digit, so six numbers up to 49 need (9 +
	 * 4) * 6 + 1 = 79 slots.
	 */
	static class AllDigitsSumEvaluator extends IndexEvaluator{
		public AllDigitsSumEvaluator(EvaluatorFactory factory, TicketConfig config) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Lbl_AllDigitsSum"), config, (9 + getMaxFirstDigit(config)) * config.getMainNumberCount() + 1);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i)) {
					sum += tn.getNumberAt(i) / 10;
					sum += tn.getNumberAt(i) % 10;
				}
			}
			return sum;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	/**
	 * One class serves both parities; useOddNumbers decides which numbers enter the sum before the
	 * root is taken.
	 */
	static class OddEvenNumbersSumRootEvaluator extends IndexEvaluator{
		private final boolean useOddNumbers;
		public OddEvenNumbersSumRootEvaluator(EvaluatorFactory factory, TicketConfig config, boolean oddNumbers) {
			super(factory, NbBundle.getMessage(SumFactory.class, oddNumbers ? "Lbl_OddNumbersSumRoot" : "Lbl_EvenNumbersSumRoot"), config, 9);
			this.useOddNumbers = oddNumbers;
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i)) {
					boolean isEven = tn.getNumberAt(i) % 2 == 0;
					if((useOddNumbers && !isEven) || (!useOddNumbers && isEven))
						sum += tn.getNumberAt(i);
				}
			}
			return Utilities.sumRoot(sum) - 1;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index + 1);
		}		
	}
	/**
	 * Uses the same half-of-maximum split as the low and high sums; with useHighNumbers true, only
	 * numbers above maxLow are summed.
	 */
	static class HighLowNumbersSumRootEvaluator extends IndexEvaluator{
		private final boolean useHighNumbers;
		private final int maxLow;
		public HighLowNumbersSumRootEvaluator(EvaluatorFactory factory, TicketConfig config, boolean highNumbers) {
			super(factory, NbBundle.getMessage(SumFactory.class, highNumbers ? "Lbl_HighNumbersSumRoot" : "Lbl_LowNumbersSumRoot"), config, 9);
			this.useHighNumbers = highNumbers;
			this.maxLow = config.getMaxNumber() / 2;
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getMainNumberCount(); i++) {
				if(!tn.isMaskedAt(i)) {
					boolean isLow = tn.getNumberAt(i) <= maxLow;
					if((useHighNumbers && !isLow) || (!useHighNumbers && isLow))
						sum += tn.getNumberAt(i);
				}
			}
			return Utilities.sumRoot(sum) - 1;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index + 1);
		}		
	}
	/**
	 * Sums the bonus numbers instead of the main numbers; its size is computed in createEvaluators
	 * from the bonus pool maxima.
	 */
	static class BonusesSumEvaluator extends IndexEvaluator{
		public BonusesSumEvaluator(EvaluatorFactory factory, TicketConfig config, int size) {
			super(factory, NbBundle.getMessage(SumFactory.class, "Lbl_BonusesSum"), config, size);
		}
		protected int toIndex(TicketNumbers tn) {
			int sum = 0;
			for (int i = 0; i < tn.getBonusNumberCount(); i++) {
				sum += tn.getBonusAt(i);
			}
			return sum;
		}
		@Override
		protected Comparable toValue(int index) {
			return Integer.valueOf(index);
		}		
	}
	/**
	 * Gives the highest tens digit a main number can have, e.g. 4 for a maximum of 49.
	 */
	private static int getMaxFirstDigit(TicketConfig config) {
		return config.getMaxNumber() / 10;
	}
}
