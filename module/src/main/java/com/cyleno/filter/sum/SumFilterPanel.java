/*
 * Builds and runs the settings panel for a filter on the sum of a ticket's numbers: a min/max sum
 * range, an optional odd-or-even rule and an optional set of allowed sum roots. createControls
 * must run first, because it creates the check boxes, toggle buttons and spinner models that every
 * other method reads. It derives the reachable sum bounds from the Lottery settings and keeps the
 * two spinners consistent through change listeners. Panel state moves out to SumFilterParameters
 * in fillParameters and back in through useParameters. buildTicketFilter turns the current control
 * state into a SumTicketFilter, and the range tracker may override the spinner values each time
 * the panel is shown.
 */
package com.cyleno.filter.sum;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.FilterRangeTracker;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SumFilterPanel extends AbstractFilterPanel 
{

	public String getTitle() 
	{
		return Messages.getString(strings[10]);
	}
	
	/**
	 * Besides laying out the controls, this computes minSum and maxSum, which bound both spinner
	 * models and are later rechecked in validateControls.
	 */
	public void createControls(JPanel headerPanel) 
	{
		minLabel.setText(Messages.getString(strings[2]));
		maxLabel.setText(Messages.getString(strings[7]));
		averageLabel.setText(Messages.getString(strings[0]));
		
		JPanel spinnersPanel = new JPanel(new GridBagLayout());
		spinnersPanel.add(minLabel, 
			new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				InsetsFactory.get(10, 10, 1, 1), 0, 0
			)
		);
		spinnersPanel.add(maxLabel, 
			new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE,
				InsetsFactory.get(1, 10, 5, 1), 0, 0
			)
		);
		spinnersPanel.add(minSpinner, 
			new GridBagConstraints(
				1, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				InsetsFactory.get(10, 1, 1, 10), 0, 0
			)
		);
		spinnersPanel.add(maxSpinner, 
			new GridBagConstraints(
				1, 1, 1, 1, 0.0, 0.0, 
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				InsetsFactory.get(1, 1, 5, 10), 0, 0
			)
		);
		spinnersPanel.add(averageLabel, 
			new GridBagConstraints(
				0, 2, 2, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.get(5, 10, 10, 10), 0, 0
			)
		);
		
		headerPanel.add(spinnersPanel, 
			new GridBagConstraints(
				0, 0, 2, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.get(5, 10, 10, 10), 0, 0
			)
		);
		
		// Создаем флажок проверки чётности сумм и кнопки для выбора
		// нечётных или чётных сумм.
		oddEvenCheck = new JCheckBox(
			Messages.getString(strings[6]));
		oddSumsButton = new JToggleButton(
			Messages.getString(strings[9]));
		evenSumsButton = new JToggleButton(
			Messages.getString(strings[5]));
		
		JPanel oddSumsPanel = new JPanel(new GridBagLayout());
		oddSumsPanel.add(oddEvenCheck,
			new GridBagConstraints(
				0, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.get(5, 10, 10, 1), 0, 0
			)
		);
		oddSumsPanel.add(oddSumsButton,
			new GridBagConstraints(
				1, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.get(5, 1, 10, 1), 0, 0
			)
		);
		oddSumsPanel.add(evenSumsButton,
			new GridBagConstraints(
				2, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.get(5, 1, 10, 1), 0, 0
			)
		);
		oddSumsPanel.add(new JLabel(Messages.getString(strings[4])),
			new GridBagConstraints(
				3, 0, 1, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.get(5, 1, 10, 10), 0, 0
			)
		);
		
		headerPanel.add(oddSumsPanel, 
			new GridBagConstraints(
				0, 3, 2, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.get(5, 10, 10, 10), 0, 0
			)
		);
		
		// Создаем флажок и список чекбоксов для задания правил для "корня суммы"
		JPanel rootPanel = new JPanel(new GridBagLayout());
		sumRootCheck = new JCheckBox(
			Messages.getString(strings[3]));
		// Nine boxes, labelled 1 to 9; box i stands for root i + 1, and the same index is used in
		// the boolean arrays passed to the filter and the parameters.
		rootCheckBoxes = new JCheckBox[9];

		rootPanel.add(sumRootCheck,
			new GridBagConstraints(
				0, 0, 9, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				InsetsFactory.get(5, 0, 1, 1), 0, 0
			)
		);
		for (int i = 0; i < rootCheckBoxes.length; ++i)
		{
			rootCheckBoxes[i] = new JCheckBox(String.valueOf(i + 1));
			rootPanel.add(rootCheckBoxes[i],
				new GridBagConstraints(
					i, 1, 1, 1, 0.0, 0.0, 
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					InsetsFactory.get(1, 1, 5, 1), 0, 0
				)
			);
		}
		headerPanel.add(rootPanel,
			new GridBagConstraints(
				0, 4, 2, 1, 0.0, 0.0, 
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				InsetsFactory.get(5, 10, 10, 10), 0, 0
			)
		);
		
		// Делаем так, чтобы только одна из кнопок нечётных и чётных сумм
		// могла быть нажата, и чтобы обе были недоступны, пока не отмечен
		// флажок проверки чётности.
		ButtonGroup oddEvenGroup = new ButtonGroup();
		oddEvenGroup.add(oddSumsButton);
		oddEvenGroup.add(evenSumsButton);
		
		// One button of the group starts selected, so the odd/even choice is never empty, even
		// before the check box is ticked.
		oddSumsButton.setSelected(true);
		
		ComponentDependencyManager dependencyManager = 
			ComponentDependencyManager.get();
		dependencyManager.addDependency(oddSumsButton, oddEvenCheck);
		dependencyManager.addDependency(evenSumsButton, oddEvenCheck);
		
		// Теперь заставляем чекбоксы с цифрами-корнями для суммы быть доступным
		// только тогда, когда отмечен общий чекбокс.
		for (int i = 0; i < rootCheckBoxes.length; ++i)
			dependencyManager.addDependency(rootCheckBoxes[i], sumRootCheck);
		
		// Теперь надо узнать, какая минимальная и максимальная возможная сумма
		// у нас бывают, и задать соответствующие границы.
		for (int i = 0; i < Lottery.get().getTicketNumberCount(); ++i)
		{
			minSum += Lottery.get().getMinNumber() + i;
			maxSum += Lottery.get().getMaxNumber() - i;
		}
		
		NumberFormat formatter = new DecimalFormat(strings[1]);
		averageLabel.setText(Messages.format(
			strings[8], formatter.format((minSum + maxSum) / 2.0)));
		
		// The minimum spinner stops one below maxSum and the maximum starts one above minSum, so
		// each spinner always leaves room for the other.
		minModel = new SpinnerNumberModel(minSum, minSum, maxSum - 1, 1);
		maxModel = new SpinnerNumberModel(maxSum, minSum + 1, maxSum, 1);
		
		minSpinner.setModel(minModel);
		maxSpinner.setModel(maxModel);
		

		minSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e) { onMinChanged(); }
		});
		maxSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e) { onMaxChanged(); }
		});

		remember(maxSpinner);
		remember(minSpinner);
		
		// Runs once by hand to reconcile the starting values, since the listeners fire only on
		// later changes.
		onMaxChanged();
	}
	
	/**
	 * The odd/even flag is passed as the odd button's state, so false means even sums only. That
	 * value is used only when the parity check box is ticked.
	 */
	public TicketFilter buildTicketFilter(boolean addCheckers)
	{
		boolean[] sumRoot = new boolean[rootCheckBoxes.length];
		for (int i = 0; i < sumRoot.length; ++i)
			sumRoot[i] = rootCheckBoxes[i].isSelected();
		
		return new SumTicketFilter(
			minModel.getNumber().intValue(),
			maxModel.getNumber().intValue(),
			oddEvenCheck.isSelected(),
			oddSumsButton.isSelected(),
			sumRootCheck.isSelected(),
			sumRoot
		);
	}

	/**
	 * Raises the maximum to meet a minimum moved above it. The listener on the maximum spinner
	 * then fires, but it finds nothing to change.
	 */
	void onMinChanged()
	{
		int minValue = minModel.getNumber().intValue();
		if (maxModel.getNumber().intValue() < minValue)
			maxModel.setValue(new Integer(minValue));
	}
	
	/**
	 * Mirror of onMinChanged: lowers the minimum when the maximum drops below it, keeping min <=
	 * max.
	 */
	void onMaxChanged()
	{
		int maxValue = maxModel.getNumber().intValue();
		if (maxValue < minModel.getNumber().intValue())
			minModel.setValue(new Integer(maxValue));
	}
	
	/**
	 * Guards against values that bypassed the spinner bounds, for example ones set through
	 * useParameters or the tracked ranges. It shows a message and returns false for an empty or
	 * out-of-range interval.
	 */
	protected boolean validateControls()
	{
		int min = minModel.getNumber().intValue();
		int max = maxModel.getNumber().intValue();
		
		if (min < minSum || min > max || max > maxSum)
		{
			MessageBox.message(Messages.getString(SumFilterPanel.strings[13]));
			return false;
		}
		
		return true;
	}
	
	public String getHelpId() { return strings[12]; }
	
	public void useParameters(FilterParameters parameters)
	{
		// Высаживаем диапазон сумм	
		currentParameters = (SumFilterParameters)parameters;
		minModel.setValue(new Integer(currentParameters.getMin()));
		maxModel.setValue(new Integer(currentParameters.getMax()));
		
		oddEvenCheck.setSelected(currentParameters.isCheckOddEven());
		// In a ButtonGroup, setSelected(false) on the chosen button is ignored, so the call with
		// true is the one that actually switches the pair.
		evenSumsButton.setSelected(!currentParameters.isOddSumsOnly());
		oddSumsButton.setSelected(currentParameters.isOddSumsOnly());
		
		sumRootCheck.setSelected(currentParameters.isCheckSumRoot());
		
		boolean[] sumRoot = currentParameters.getSumRoot();
		// A null root array leaves all nine boxes unchanged; a shorter array updates only its
		// leading boxes.
		for (int i = 0; sumRoot != null && i < sumRoot.length; ++i)
			rootCheckBoxes[i].setSelected(sumRoot[i]);
	}
	
	public void fillParameters(FilterParameters parameters)
	{
		SumFilterParameters sumParameters = (SumFilterParameters)parameters;
		
		sumParameters.setMin(minModel.getNumber().intValue());
		sumParameters.setMax(maxModel.getNumber().intValue());
		
		sumParameters.setCheckOddEven(oddEvenCheck.isSelected());
		sumParameters.setOddSumsOnly(oddSumsButton.isSelected());
		
		sumParameters.setCheckSumRoot(sumRootCheck.isSelected());
		
		// A fresh array is filled on each call, so the parameters object never shares state with
		// the check boxes.
		boolean[] sumRoot = new boolean[rootCheckBoxes.length];
		for (int i = 0; i < rootCheckBoxes.length; ++i)
			sumRoot[i] = rootCheckBoxes[i].isSelected();
		sumParameters.setSumRoot(sumRoot);
	}

	/**
	 * Once settings are applied, the tracked range for this panel's key is dropped, so a later
	 * show starts from the applied values.
	 */
	public void afterApply()
	{
		super.afterApply();
		this.rangeTracker.clear(this.trackerKey);
	}
	
	public void afterOk()
	{
		super.afterOk();
		this.rangeTracker.clear(this.trackerKey);
	}
	
	/**
	 * Tracked ranges are applied to the spinner models only when the base class allows the panel
	 * to be shown.
	 */
	public boolean beforeShow()
	{
		boolean result = super.beforeShow();
		
		if (result)
			useTrackedRanges(this.trackerKey, this.minModel, this.maxModel);
		
		return result;
	}
	
	JLabel minLabel = new JLabel();
	JLabel maxLabel = new JLabel();
	
	JSpinner minSpinner = new JSpinner();
	JSpinner maxSpinner = new JSpinner();
	
	JLabel averageLabel = new JLabel();
	
	SpinnerNumberModel minModel;
	SpinnerNumberModel maxModel;
	
	/**
	 * Bounds of any possible sum. They are accumulated from zero inside createControls, which sets
	 * them.
	 */
	int minSum;
	int maxSum;
	
	/**
	 * Holds the parameters last passed to useParameters.
	 */
	SumFilterParameters currentParameters;
	
	JCheckBox oddEvenCheck;
	JToggleButton oddSumsButton;
	JToggleButton evenSumsButton;
	
	JCheckBox sumRootCheck;
	JCheckBox[] rootCheckBoxes;
	
	private FilterRangeTracker rangeTracker = FilterRangeTracker.getDefault();
	
	/**
	 * Key under which this panel's range is stored in, and cleared from, the shared tracker.
	 */
	private String trackerKey = SumFilterPanel.strings[11];
	
	/**
	 * Lookup keys and format patterns used for messages, help and the tracker, filled once when
	 * the class loads.
	 */
	private static String[] strings;
	static
	{
		// Строки хранятся зашифрованными (XOR с циклическим ключом).
		String[] s = new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "", ""
		};

		String[] r = new String[14];
		for (int k = 0; k < r.length; ++k)
		{
			char[] t = s[k].toCharArray();
			for (int i = 0; i < t.length; ++i)
			{
				t[i] ^= ((char[])(new char[]{'}', '\r', 'E', '8', '\003'}))[i % 5];
			}
			// Interning lets identical decoded entries share one String instance.
			r[k] = new String(t).intern();
		}
		strings = r;
	}

}
