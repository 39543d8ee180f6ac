/*
 * Swing editor for the odd/even filter, with a spinner limited to 0 through the ticket count and a
 * read-only field showing the ticket count minus the spinner value. The spinner value is never
 * stored as is. fillParameters, buildTicketFilter and useParameters all convert through the ticket
 * count minus the value, so the even target in the parameters is the complement of the spinner.
 * createControls must run before any other method that reads countModel, because the model is
 * created there.
 */
package com.cyleno.filter.oddeven;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OddEvenFilterPanel extends AbstractFilterPanel
{
    JSpinner countSpinner = new JSpinner();

    JTextField oddCountField = new JTextField();

    /**
     * Null until createControls runs, and every other method that uses it dereferences it without
     * a check.
     */
    SpinnerNumberModel countModel;

    public String getTitle()
    {
        return Messages.getString(OddEvenFilterPanel.keys[1]);
    }

    protected void createControls(JPanel root)
    {
        JLabel evenCountLabel = new JLabel(Messages.getString(OddEvenFilterPanel.keys[3]));
        JLabel infoLabel = new JLabel(Messages.getString(OddEvenFilterPanel.keys[2]));
        // Labels sit in column 0, right-aligned; the spinner and the field sit in column 1, rows 0
        // and 1.
        root.add(evenCountLabel,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory
                        .get(10, 10, 1, 1), 0, 0));
        root.add(infoLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                InsetsFactory.get(1, 10, 10, 1), 0, 0));
        root.add(this.countSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 1, 10), 0, 0));

        this.oddCountField.setColumns(3);
        this.oddCountField.setEditable(false);

        root.add(this.oddCountField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 1, 10, 10), 0, 0));

        // The start value is half the ticket count, rounded down by integer division: 7 numbers
        // give 3, with a range of 0 to 7 in steps of 1.
        this.countModel = new SpinnerNumberModel(Lottery.get().getTicketNumberCount() / 2, 0, Lottery.get().getTicketNumberCount(), 1);

        this.countSpinner.setModel(this.countModel);
        // Listening on the model rather than the spinner keeps the field in step with user edits
        // and with setValue calls from useParameters.
        this.countModel.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent changeEvent)
            {
                refreshOddCount();
            }
        });

        remember(this.countSpinner);
        remember(this.oddCountField);

        // Run once here so the field holds a value before the first spinner change.
        refreshOddCount();

    }

    void refreshOddCount()
    {
        // With a ticket count of 6 and the spinner at 4, the field shows "2".
        int v = this.countModel.getNumber().intValue();
        this.oddCountField.setText(String.valueOf(Lottery.get().getTicketNumberCount() - v));
    }

    public TicketFilter buildTicketFilter(boolean doSpecial)
    {
        // This uses the same conversion as fillParameters: the filter's even target is the ticket
        // count minus the spinner value.
        return new EvenCountFilter(Lottery.get().getTicketNumberCount() - this.countModel.getNumber().intValue());
    }

    protected boolean validateControls()
    {
        int v = this.countModel.getNumber().intValue();
        // This accepts 0 through the ticket count inclusive. Since the stored even count is the
        // ticket count minus v, this range matches the one OddEvenFilterParameters.validate
        // checks.
        if (v >= 0 && v <= Lottery.get().getTicketNumberCount())
        {
            return true;
        }

        // On failure, a message box shows the text for keys[0] and validation returns false.
        MessageBox.message(Messages.getString(OddEvenFilterPanel.keys[0]));
        return false;
    }

    /**
     * Five message keys filled by decode when the class loads: indices 0 to 3 are passed to
     * Messages and index 4 is returned as the help id.
     */
    private static String keys[] = new String[5];
    static
    {
        OddEvenFilterPanel.keys[0] = decode(""); //$NON-NLS-1$
        OddEvenFilterPanel.keys[1] = decode(""); //$NON-NLS-1$
        OddEvenFilterPanel.keys[2] = decode(""); //$NON-NLS-1$
        OddEvenFilterPanel.keys[3] = decode(""); //$NON-NLS-1$
        OddEvenFilterPanel.keys[4] = decode(""); //$NON-NLS-1$
    }

    // XOR-decodes an encoded string literal with a repeating five-char key
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 80;
                    break;
                case 1:
                    key = 56;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() returns the pooled instance, so equal decoded strings share one object.
        return new String(chars).intern();
    }

    public String getHelpId()
    {
        return OddEvenFilterPanel.keys[4];
    }

    public void useParameters(FilterParameters parameters)
    {
        OddEvenFilterParameters p = (OddEvenFilterParameters) parameters;
        // This is the inverse of fillParameters: a stored even count of 2 with 6 numbers puts 4 in
        // the spinner, and the listener then sets the field to 2. Any other parameters type makes
        // the cast throw ClassCastException.
        this.countModel.setValue(new Integer(Lottery.get().getTicketNumberCount() - p.getEvenCount()));

    }

    public void fillParameters(FilterParameters parameters)
    {
        OddEvenFilterParameters p = (OddEvenFilterParameters) parameters;

        // With 6 numbers and the spinner at 4, the stored even count is 2.
        p.setEvenCount(Lottery.get().getTicketNumberCount() - this.countModel.getNumber().intValue());

    }
}
