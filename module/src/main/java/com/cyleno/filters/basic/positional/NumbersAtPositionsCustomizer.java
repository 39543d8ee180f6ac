/*
 * Lets the user give each main-number position its own list of allowed numbers. Each position has
 * a text field holding comma-separated numbers and a button that opens a modal number selector.
 * Parsed field contents feed validation and preview filters, and are written to the settings on
 * apply. Any edit in any field fires a filter change, including edits made by the selector. The
 * constructor fills both arrays by position index, and every other method indexes into them.
 */
package com.cyleno.filters.basic.positional;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.PositionalFilterCustomizer;
import com.cyleno.filtering.api.PositionalTicketFilter;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSelector;
import com.cyleno.ui.api.PreferencesMapper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Customizer for numbers-at-positions filter.
 *
 */
class NumbersAtPositionsCustomizer extends PositionalFilterCustomizer<NumbersAtPositionsSettings> {
    /**
     * Indexed by position. This array and btnSelect have the main-number count as their length,
     * fixed in the constructor.
     */
    private final JTextField[] txtNumbers;
    private final JButton[] btnSelect;

    /** Creates a new instance of NumbersAtPositionsCustomizer */
    public NumbersAtPositionsCustomizer(NumbersAtPositionsSettings settings) {
        super(settings);

        // One editor row per main number in the current ticket configuration.
        int count = getTicketConfig().getMainNumberCount();

        this.txtNumbers = new JTextField[count];
        this.btnSelect = new JButton[count];

        // The saved list may be shorter than count; positions past its end start with an empty
        // field.
        List<List<Integer>> data = settings.getData();

        // One listener is shared by all fields. Inserts, removals and attribute changes all count
        // as a filter change, so previews follow every keystroke.
        DocumentListener dl = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                fireFilterChanged();
            }
            public void removeUpdate(DocumentEvent e) {
                fireFilterChanged();
            }
            public void changedUpdate(DocumentEvent e) {
                fireFilterChanged();
            }
        };

        for (int pos=0; pos<count; pos++) {
            JTextField txt = new JTextField(20);

            if (pos<data.size()) {
                txt.setText(toString(data.get(pos)));
                // Keeps the start of a long list in view instead of its end.
                txt.setCaretPosition(0);
            }

            txtNumbers[pos] = txt;

            btnSelect[pos] = new JButton(NbBundle.getMessage(NumbersAtPositionsCustomizer.class, "BtnSelect"));
            // A final copy of the loop index, captured by the button's listener so each button
            // opens the selector for its own position.
            final int position = pos;
            btnSelect[pos].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    selectNumbers(position);
                }
            });

            txtNumbers[pos].getDocument().addDocumentListener(dl);

            // Positions disabled in the base settings get inactive controls, but their text is
            // still loaded.
            txtNumbers[pos].setEnabled(isPositionEnabled(pos));
            btnSelect[pos].setEnabled(isPositionEnabled(pos));
        }
    }


    protected void onApplyChanges() {
        // Stores whatever the fields parse to now. A field that fails to parse is stored as a null
        // entry.
        getFilterSettings().setData(getData());
    }


    protected void validatePosition(int position, FilterValidationResult fvr) {
        TicketConfig config = getTicketConfig();
        // Null means the text did not parse or held a number out of range, for example "" or
        // "3,x". "," parses to an empty list, which the shared check then reports.
        List<Integer> numbers = fromString(txtNumbers[position].getText(), config.getMinNumber(), config.getMaxNumber());

        if (null==numbers) {
            fvr.addError(NbBundle.getMessage(NumbersAtPositionsCustomizer.class, "Err_EnterNumberFor", position+1));
            return;
        }

        NumbersAtPositionsSettings.validatePosition(position, fvr, numbers);
    }

    protected PositionalTicketFilter[] doCreateFilters(int filterCount) {
        // Builds preview filters from the current field text, not from the saved settings.
        return NumbersAtPositionsSettings.createFilters(filterCount, getData());
    }


    protected Component createCustomizer(int position) {
        // 5-pixel horizontal gap between the field and its button.
        JPanel panel = new JPanel(new BorderLayout(5, 0));
        panel.add(this.txtNumbers[position], BorderLayout.CENTER);
        panel.add(this.btnSelect[position], BorderLayout.EAST);

        return panel;
    }

    /**
     * Re-syncs the enabled state of one row after the base class changes which positions are
     * active.
     */
    protected void onPositionsChanged(int position) {
        this.txtNumbers[position].setEnabled(isPositionEnabled(position));
        this.btnSelect[position].setEnabled(isPositionEnabled(position));
    }

    /**
     * Returns one entry per field in position order; invalid fields yield null.
     */
    private List<List<Integer>> getData() {
        ArrayList<List<Integer>> res = new ArrayList<List<Integer>>(txtNumbers.length);
        TicketConfig config = getTicketConfig();

        for (int i=0; i<txtNumbers.length; i++) {
            res.add(fromString(txtNumbers[i].getText(), config.getMinNumber(), config.getMaxNumber()));
        }

        return res;
    }

    /**
     * Opens a modal selector preset with the field's numbers and writes the chosen numbers back as
     * text on OK. Invalid text starts with an empty selection.
     */
    private void selectNumbers(int position) {
        final NumberSelector ns = ControlsFactory.createPanelNumberSelector(getTicketConfig(), true);

        TicketConfig config = getTicketConfig();
        // Each position has its own number pool in the selector, so reads and writes use this id.
        final String poolId = config.getMainNumberPoolId(position);

        List<Integer> numbers = fromString(txtNumbers[position].getText(), config.getMinNumber(), config.getMaxNumber());
        if (null==numbers) {
            numbers = new ArrayList<Integer>(50);
        }

        int[] numbersToSelect = new int[numbers.size()];

        for (int i=0; i<numbersToSelect.length; i++) {
            numbersToSelect[i] = numbers.get(i);
        }

        // Preselects the current numbers before the dialog is shown.
        ns.setSelectedNumbers(poolId, numbersToSelect);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        panel.add(ns.getComponent(), BorderLayout.CENTER);

        final DialogDescriptor dd = new DialogDescriptor(
                    panel,
                    NbBundle.getMessage(NumbersAtPositionsCustomizer.class, "Title_SelectNumbers"),
                    true,
                    null
                    );

        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        PreferencesMapper prefsMapper = PreferencesMapper.forClass(NumbersAtPositionsCustomizer.class, Lottery.getCurrent().getPreferences());
        // Binds the dialog to preferences under the key "window"; store() after closing saves it
        // for the next time.
        prefsMapper.map("window", dlg);

        ns.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                int[] numbers = ns.getSelectedNumbers(poolId);
                // Enables OK only while at least one number is selected in this position's pool.
                dd.setValid(numbers.length>0);
            }
        });

        // The dialog is modal, so this call returns only after it has closed.
        dlg.setVisible(true);

        prefsMapper.store();

        if (DialogDescriptor.OK_OPTION == dd.getValue()) {
            int[] newNumbers = ns.getSelectedNumbers(poolId);

            numbers.clear();
            for (int num: newNumbers) {
                numbers.add(num);
            }

            // Setting the text fires the document listener, so a filter change follows an OK.
            txtNumbers[position].setText(toString(numbers));
        }
    }

    /**
     * Joins with ", ", for example [3, 7, 12] gives "3, 7, 12"; null gives "". fromString reads
     * this format back.
     */
    static String toString(Collection<Integer> numbers) {
        if (null==numbers) {
            return "";
        }

        StringBuilder res = new StringBuilder();
        boolean commaNeeded = false;

        for (Integer num: numbers) {
            if (commaNeeded) {
                res.append(", ");
            }

            res.append(num);
            commaNeeded = true;
        }

        return res.toString();
    }

    static List<Integer> fromString(String strNumbers, int minNumber, int maxNumber) {
        // Only spaces are removed, so "3, 7,12" parses as [3, 7, 12]. Duplicates are kept. A
        // trailing comma is ignored, because split drops trailing empty strings, but a leading one
        // gives an empty token and null.
        strNumbers = strNumbers.replaceAll(" ", "");

        String[] split = strNumbers.split(",");

        ArrayList<Integer> res = new ArrayList<Integer>(split.length);

        for (int i=0; i<split.length; i++) {
            try {
                int num = Integer.parseInt(split[i]);

                // Any number outside [minNumber, maxNumber] rejects the whole list, not just that
                // number.
                if (num<minNumber || num>maxNumber) {
                    return null;
                }

                res.add(num);
            } catch (NumberFormatException nfE) {
                return null;
            }
        }

        return res;
    }
}
