/*
 * Builds a titled panel for one segment of the draw history table, with a spinner for the
 * segment's last row and a pair of min/max spinners bounded by the ticket number count. Panels
 * form a chain through parentPanel, and each parent's segment must start one row after its child's
 * value; propagateMinimum pushes that floor up the chain whenever a value changes. updateRowRange
 * must run before validateFilter or getFilter, because it supplies the table model whose rows they
 * read. Changes to any spinner reach the single ValuesListener, tagged with this panel's segment
 * index.
 */
package com.cyleno.wn.history.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ui.grid.GridTableModel;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TransparentPanel;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.history.DrawWnHistory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for the Winning Numbers range selection
 */
class SegmentRangePanel extends TransparentPanel
{
    /**
     * Set only by updateRowRange and null until then, so validateFilter and getFilter need that
     * call first.
     */
    private GridTableModel tableModel;
    private SpinnerNumberModel segmentModel, minModel, maxModel;
    /**
     * panelCount is used to reserve one row for each later panel when bounding the segment
     * spinner.
     */
    private int segmentIndex, panelCount;
    private JSpinner segmentSpinner, minSpinner, maxSpinner;
    /**
     * Next panel up the chain; null marks the last panel, which takes every table row and shows no
     * segment spinner.
     */
    private SegmentRangePanel parentPanel;
    private boolean useWinningNumbers;
    private ValuesListener listener;

    /**
     * Message keys: 0 max label, 1 min/max spinners label, 2 min label,
     * 3 segment label, 4 panel title, 5 range error message
     */
    private static final String[] TEXT_KEYS = {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("")
    };

    interface ValuesListener
    {
        void valuesChanged(int idx);
    }

    /**
     * Decodes an encoded text key
     */
    private static String decode(String encoded)
    {
        // Each char is XORed with a key picked by its position modulo 5, so passing the result
        // through again restores the input.
        char[] chars = encoded.toCharArray();
        for (int n = 0; n < chars.length; n++)
        {
            int key;
            switch (n % 5)
            {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[n] = (char) (chars[n] ^ key);
        }
        return new String(chars).intern();
    }

    /** 
     * Constructor
     * @param segmentIdx
     * @param panelCount
     * @param parent
     * @param useWinningNumbers
     */
	public SegmentRangePanel(int segmentIdx, int panelCount, SegmentRangePanel parent, boolean useWinningNumbers)
	{
        parentPanel = parent;
        segmentIndex = segmentIdx;
        this.panelCount = panelCount;
        this.useWinningNumbers = useWinningNumbers;
        buildLayout(segmentIdx);
    }

    /** 
     * Updates segment limits and value from the table model
     * @param tableModel
     * @param minimum
     * @param step
     */
    void updateRowRange(GridTableModel tableModel, int minimum, int step)
    {
        this.tableModel = tableModel;

        // The upper bound leaves one row for each later panel, e.g. 100 rows, 4 panels and index 2
        // give 98.
        segmentModel.setMaximum(new Integer(tableModel.getRowCount() - 
                (panelCount - segmentIndex)));
        segmentModel.setMinimum(new Integer(minimum)); 
        // Lower panels default to evenly spaced ends at index * step; the last panel instead ends
        // at the row count.
        int segmentValue = segmentIndex * step;
        if (parentPanel == null)
            segmentValue = tableModel.getRowCount(); 
        else
        {
            // The parent is updated before this panel's value is set, with a floor one row past
            // this panel's default end, e.g. index 2 and step 10 give 21.
            parentPanel.updateRowRange(tableModel, segmentIndex * step + 1, step);
        } 
        // Setting the value fires the segment listener, which raises the parent's minimum to value
        // + 1.
        segmentModel.setValue(new Integer(segmentValue)); 
    }

	/**
	 * Sets the segment minimum and propagates it to the parent segments
	 * @param minimum
	 */
	void propagateMinimum(int minimum)
    {
		// Read before the floor changes so it can be compared with the new minimum.
		int segmentValue = segmentModel.getNumber().intValue(); 
        segmentModel.setMinimum(new Integer(minimum)); 
        // A value below the new floor is lifted to it, e.g. value 25 with minimum 31 becomes 31.
        if (segmentValue < minimum)
            segmentModel.setValue(new Integer(minimum)); 
        if (parentPanel != null)
        {
            // Uses the possibly lifted value, so every segment up the chain stays strictly above
            // the one below it.
            parentPanel.propagateMinimum(segmentModel.getNumber().intValue() + 1);
        }
    }

	/**
	 * Sets and segment value and propagates it among the parents
	 * @param value
	 */
	void setValueAndPropagate(int value)
    {
		// The parent's floor is then moved to the row after this value.
		segmentModel.setValue(new Integer(value));
		if (parentPanel != null)
			parentPanel.propagateMinimum(value + 1);
	}

	/**
	 * Returns segment spinner value
	 */
	int getSegmentValue()
    {
		return segmentModel.getNumber().intValue();
	}

	/**
	 * Returns segment spinner minimum value
	 */
	int getSegmentMinimum()
    {
		return ((Number)segmentModel.getMinimum()).intValue();
	}

	/**
	 * Validates range
	 * @return true if the range holds at least the minimum count of numbers
	 */
	public boolean validateFilter()
    {
		int drawCount = 0;
		// The segment covers 1-based rows from its floor to its value; row i is read at model
		// index i - 1.
		int minValue = ((Number)segmentModel.getMinimum()).intValue();
		int maxValue = segmentModel.getNumber().intValue();

		// The loop also stops at the row count, so a value past the table's end is cut off.
		for (int i = minValue; i <= maxValue && i <= tableModel.getRowCount(); i++)
        {
			for (int j = 0; j < tableModel.getColumnCount(); j++) 
            {
				// Each non-null cell counts once, e.g. rows 11 to 20 with 6 filled columns give
				// 60.
				if (((Integer)tableModel.getValueAt(i - 1, j)) != null)
					drawCount += 1;
        	}
		}

		// The count is checked against the min spinner, not against the segment bounds.
		int minDraws = minModel.getNumber().intValue();
		if (drawCount < minDraws)
        {
			// On failure the segment index, the count found and the index again are formatted into
			// the error text before false is returned.
			MessageBox.error(Messages.format(TEXT_KEYS[5], 
					String.valueOf(segmentIndex), String.valueOf(drawCount), String.valueOf(segmentIndex)));
			return false;
		}

		return true;
    }

	/**
	 * Returns a segment-specific filter 
	 */
	public WnFilter getFilter()
    {
        // The filter gets the number range, then the segment's first and last row, read live from
        // the models at call time.
        return new TableNumberFilter(
			minModel.getNumber().intValue(),
			maxModel.getNumber().intValue(),
			((Number)segmentModel.getMinimum()).intValue(),
			segmentModel.getNumber().intValue(),
			tableModel
		);
	}

    /**
     * Panel layout
     * @param segmentIdx
     */
	private void buildLayout(int segmentIdx)
    {
        setLayout(new GridBagLayout());

        segmentSpinner = new JSpinner();
        minSpinner = new JSpinner();
        maxSpinner = new JSpinner();

        setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), 
        			Messages.format(TEXT_KEYS[4], new Integer(segmentIdx))));

        // rIdx is -1 without a segment row and 0 with one, so the min/max rows start at grid row 0
        // or 1.
        int rIdx = -1;
        if (parentPanel != null)
        {
            add(new JLabel(Messages.getString(TEXT_KEYS[3])),
				new GridBagConstraints(0, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
				InsetsFactory.get(1, 1, 1, 1), 0, 0));
            add(segmentSpinner,
				new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
				InsetsFactory.get(1, 1, 1, 1), 0, 0));
            rIdx++;
        }

		add(new JLabel(Messages.getString(TEXT_KEYS[1])),
			new GridBagConstraints(0, rIdx + 1, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			InsetsFactory.get(1, 1, 1, 1), 0, 0));
        add(new JLabel(Messages.getString(TEXT_KEYS[2])),
			new GridBagConstraints(0, rIdx + 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			InsetsFactory.get(1, 1, 1, 1), 0, 0));
        add(minSpinner, 
			new GridBagConstraints(1, rIdx + 2, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
			InsetsFactory.get(1, 1, 1, 1), 0, 0));
        add(new JLabel(Messages.getString(TEXT_KEYS[0])),
			new GridBagConstraints(0, rIdx + 3, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
			InsetsFactory.get(1, 1, 1, 1), 0, 0));
        add(maxSpinner, 
			new GridBagConstraints(1, rIdx + 3, 3, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
			InsetsFactory.get(1, 1, 1, 1), 0, 0));

        // Only the last panel gets an empty label with weightx 1 in column 3, which takes up the
        // spare width.
        if (parentPanel == null)
		    add(new JLabel(),
				new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
				InsetsFactory.emptyInsets(), 0, 0));

        // The min/max spinners range from 0 to this count; max starts at the top and min at 0.
        int number = useWinningNumbers ? Lottery.get().getWinningNumbers().getTicketNumberCount() : 
				Lottery.get().getTicketNumberCount();

        minModel = new SpinnerNumberModel(0, 0, number, 1);
        maxModel = new SpinnerNumberModel(number, 0, number, 1);

        // The segment whose index equals the segment count starts at index + 1; any other starts
        // at the end stored for index - 1.
        int segmentValue = segmentIdx == DrawWnHistory.getSegmentCount() ? segmentIdx + 1 : 
        		    		                            DrawWnHistory.getSegmentEnd(segmentIdx - 1); 

        // The start is clamped into the spinner's range of index + 1 to 200, e.g. index 3 with a
        // stored end of 2 becomes 4.
        if (segmentValue < (segmentIdx + 1)) segmentValue = (segmentIdx + 1);
        if (segmentValue > 200) segmentValue = 200;

        segmentModel = new SpinnerNumberModel(segmentValue, segmentIdx + 1, 200, 1);

        minSpinner.setModel(minModel);     
        maxSpinner.setModel(maxModel); 
        segmentSpinner.setModel(segmentModel);
        
        NumberSpinnerPair.integerPair(minModel, maxModel); 

        // Propagation runs before notifying, so the listener sees the parents' updated floors.
        segmentModel.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                propagateSegmentValue(); 
                fireValuesChanged();
            }             
        });

        // Min/max changes only notify; they do not affect other panels.
        ChangeListener valueListener = new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                fireValuesChanged();
            }             
        };

        maxModel.addChangeListener(valueListener);
        minModel.addChangeListener(valueListener);
    }

    /**
     * Updates segment range
     */
    void propagateSegmentValue()
    {
        if (parentPanel != null)
            parentPanel.propagateMinimum(segmentModel.getNumber().intValue() + 1);
    }

    /**
     * Sets panel active or inactive
     * @param flag
     */
	public void setEnabled(boolean flag)
    {
        super.setEnabled(flag);

        maxSpinner.setEnabled(flag);
        minSpinner.setEnabled(flag);
        // The min and max spinners are toggled without a null check; only the segment spinner is
        // checked.
        if (segmentSpinner != null)
            segmentSpinner.setEnabled(flag);

    }

    /**
     * Sets max value for the max-spinner
     * @param value
     */
    void setMaxValue(int value)
    {
        maxModel.setValue(new Integer(value));
    }

    /**
     * Sets the minumum range value
     * @param value
     */
    void setMinValue(int value)
    {
        minModel.setValue(new Integer(value));
    }

    /**
     * Returns maximum range value.
     */
    int getMaxValue()
    {
        return maxModel.getNumber().intValue();

    }

    /**
     * Returns minimum range value.
     */
    int getMinValue()
    {
        return minModel.getNumber().intValue();
    }

    /**
     * Returns segment index
     */
    int getSegmentIndex()
    {
        return segmentIndex;
    }

    /**
     * Sets notifier for range changing.
     * @param listener
     */
    public void setListener(ValuesListener listener)
    {
        // Holds a single listener; a later call replaces the earlier one.
        this.listener = listener;
    }

    /**
     * Notifies listener about range changing
     */
    private void fireValuesChanged()
    {
        // Without a listener, changes are dropped silently.
        if (listener != null)
            listener.valuesChanged(segmentIndex);
    }
}
