/*
 * Collects the settings for generating lottery tickets in a Swing dialog and turns them into a
 * ticket stream and an optional filter. getMainPanel builds the controls and creates the spinner
 * models. onInit then registers the controls for saved settings, loads them and recomputes the
 * derived values. onOk and getTicketStream act on the accepted values. updateSummary is the
 * central recalculation that keeps enabled states, the fixed-numbers limit, the combination count,
 * the ticket count and the size estimate consistent. Much of the behaviour depends on the static
 * mode field of GeneratorTicketStreamProviderDlg, and the listeners are attached only when it is
 * 0.
 */
package com.cyleno.generator.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.FileManager;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.filter.TicketFilterSelector;
import com.cyleno.generator.TicketGeneratorFactory;
import ver4.com.cyleno.help.Help;
import com.cyleno.maskednumbers.MaskedNumbersList;
import com.cyleno.stream.ModifierTicketStream;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.SwapTicketNumbersModifier;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.ui.TicketChangeListener;
import com.cyleno.ui.InsertTicketStreamDlg;
import com.cyleno.ui.panel.PanelHolder;
import com.cyleno.ui.panel.SwapNumbersPanel;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.NumberTextField;
import com.cyleno.util.UpgradeDlg;
import com.cyleno.util.UserProperties;
import com.cyleno.util.UtilFactory;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class GeneratorParametersDlg extends InsertTicketStreamDlg
{
    /**
     * Blank ticket created in onInit; updateSummary uses only its byte size, for the size
     * estimate.
     */
    Ticket ticket;
    JLabel numbersLabel = new JLabel();
    JLabel samplesLabel = new JLabel();
    JLabel ticketSizeLabel = new JLabel();
    JCheckBox randomCheckBox = new JCheckBox();
    JCheckBox customRangeCheckBox = new JCheckBox();
    JLabel rangeLabel = new JLabel();
    /**
     * Created in getMainPanel; updateSummary toggles its enabled state together with the
     * fixed-numbers spinner.
     */
    JLabel bonusLabel;
    JSpinner fixedNumbersSpinner = new JSpinner();
    JLabel maskedNumbersLabel = new JLabel();
    MaskedNumbersList maskedNumbersList = new MaskedNumbersList();
    NumberTextField ticketsCountField = new NumberTextField();
    NumberTextField combinationsField = new NumberTextField();
    JLabel sizeLabel = new JLabel();
    JPanel rangePanel = new JPanel();
    JSpinner ticketMinSpinner = new JSpinner();
    JLabel ticketRangeLabel = new JLabel();
    JSpinner ticketMaxSpinner = new JSpinner();
    SwapNumbersPanel swapPanel = new SwapNumbersPanel(true, true);
    JSpinner bonusMinSpinner = new JSpinner();
    JSpinner bonusMaxSpinner = new JSpinner();
    /**
     * These five models are null until getMainPanel runs, and onInit and updateSummary dereference
     * them, so the panel must be built first.
     */
    SpinnerNumberModel ticketMinModel;
    SpinnerNumberModel ticketMaxModel;
    SpinnerNumberModel fixedNumbersModel;
    SpinnerNumberModel bonusMinModel;
    SpinnerNumberModel bonusMaxModel;
    JToggleButton filterToggle;
    JPanel filterContainer;
    TicketFilterSelector filterSelector;
    /**
     * Created in getMainPanel rather than here, but onInit registers it with settingsManager,
     * which again requires getMainPanel to run before onInit.
     */
    JSpinner successiveSpinner;
    SpinnerNumberModel successiveModel;
    JLabel successiveLabel;
    /**
     * Re-entrancy guard for updateSummary: its setValue and setMaximum calls fire model listeners
     * that call updateSummary again.
     */
    private boolean updating = false;
    /**
     * Runs during instance initialisation, after the static block has already filled strings at
     * class load, so strings[1] is available here.
     */
    DialogSettingsManager settingsManager = new DialogSettingsManager(strings[1]);
    private static String[] strings;

    static {
        // Each entry is passed through decode once, so later code reads the text by index; indexes
        // 0 to 19 are all used somewhere in this class.
        String[] encoded = new String[] {
                "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "" };
        strings = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            strings[i] = decode(encoded[i]);
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(String text) {
        // XOR is its own inverse, so running the same keys over the output would restore the
        // input. Character 5 reuses the key of character 0 because the key is chosen by i % 5.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 23;
                    break;
                case 2:
                    key = 11;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal results share one String instance.
        return new String(chars).intern();
    }

    /**
     * Passes the dialog title to the superclass, looked up through Messages with the key at
     * strings[0].
     */
    public GeneratorParametersDlg()
    {
        super(Messages.getString(strings[0]));
    }

    /**
     * Must run after getMainPanel, because it uses the models and the successive spinner created
     * there. After the saved values are restored, it reapplies the mutual range bounds and the
     * summary, because restored values may not fit the bounds set up when the models were built.
     */
    public boolean onInit() {


        ticket = Lottery.get().createTicket();


        // Only components added here are persisted, so a new control needs its own add call before
        // load.
        settingsManager.add(customRangeCheckBox);
        settingsManager.add(randomCheckBox);
        settingsManager.add(ticketsCountField);
        settingsManager.add(ticketMinSpinner);
        settingsManager.add(ticketMaxSpinner);
        settingsManager.add(bonusMinSpinner);
        settingsManager.add(bonusMaxSpinner);
        settingsManager.add(fixedNumbersSpinner);
        settingsManager.add(maskedNumbersList);
        settingsManager.add(successiveSpinner);


        // load has to come after every add; components registered later would not be restored.
        settingsManager.load();


        // Each call tightens one spinner's bound against the other spinner's current value, so the
        // min/max pair is consistent before updateSummary reads it.
        updateTicketMinMaximum();
        updateTicketMaxMinimum();
        updateSummary();


        btnOk.requestFocus();


        // Uses the same help id that getHelpId returns.
        Help.enableHelpKey(getRootPane(),strings[18]);

        return true;
    }




    /**
     * Keeps the dialog open in mode 0 when the swap settings fail validation. Otherwise it
     * persists the settings and invalidates the file manager's last package file before accepting.
     * Outside mode 0 it returns the validation result and saves nothing.
     */
    public boolean onOk() {

        boolean success = swapPanel.validateSwap();

        if (GeneratorTicketStreamProviderDlg.mode == 0) {

            if (!success) {
                return false;
            }

            // Settings are saved only on a successful OK, so cancelling leaves the previously
            // stored values in place.
            settingsManager.save();

            FileManager.get().invalidateLastPackageFile();

            success = true;
        }

        return success;
    }




    /**
     * Reads the current count, number range and bonus range from the models, plus the masked
     * positions from the mask ticket. In mode 0 it builds a random or a successive generator and
     * may wrap it with the swap modifier; in any other mode it returns null.
     */
    public TicketStream getTicketStream() throws ApplicationException {

        int mode = GeneratorTicketStreamProviderDlg.mode;

        long n = ticketsCountField.getLongValue();
        int min = ticketMinModel.getNumber().intValue();
        int max = ticketMaxModel.getNumber().intValue();
        int bonusMin = bonusMinModel.getNumber().intValue();
        int bonusMax = bonusMaxModel.getNumber().intValue();


        Ticket mask = maskedNumbersList.getTicket();

        // One flag per ticket number of the mask ticket; Java initialises them all to false.
        boolean masks[] = new boolean[mask.getTicketNumberCount()];



        // The loop condition only tests mode, so the break at masks.length is what ends it. For
        // example, with a 6-number ticket it copies positions 0 to 5, then breaks when i is 6.
        // Outside mode 0 the body never runs and every flag stays false.
        for (int i=0; mode == 0; i++) {

            if (i<masks.length) {

                masks[i] = mask.isMaskedAt(i);

            } else {

                break;
            }
        }


        if (mode == 0) {
            TicketGeneratorFactory factory = TicketGeneratorFactory.get();
            int fixedNumbers = fixedNumbersModel.getNumber().intValue();
            TicketStream stream;

            // The random generator takes no step value; only the successive generator receives the
            // successive spinner's value.
            if (randomCheckBox.isSelected()) {

                stream = factory.newRandomGenerator(n, masks, min, max, fixedNumbers, bonusMin, bonusMax);

                if (mode != 0) {

                    stream = factory.newSuccessiveGenerator(n, masks, min, max, fixedNumbers, bonusMin, bonusMax, successiveModel.getNumber().intValue());
                }
            } else {
                stream = factory.newSuccessiveGenerator(n, masks, min, max, fixedNumbers, bonusMin, bonusMax, successiveModel.getNumber().intValue());
            }

            // The generator is wrapped in a ModifierTicketStream with a SwapTicketNumbersModifier
            // built from swapPanel's three matrices (ticket, masked and bonus numbers), only when
            // swaps were entered.
            if (swapPanel.hasNumbersToSwap()) {

                stream = new ModifierTicketStream(stream,
                        new SwapTicketNumbersModifier(swapPanel.getTicketNumbersSwapMatrix(),
                                swapPanel.getMaskedNumbersSwapMatrix(),
                                swapPanel.getBonusNumbersSwapMatrix()));

            }

            return stream;
        }

        return null;
    }




    /**
     * In mode 0 this returns null when the filter toggle is off or the selector yields no
     * parameters; otherwise it returns the filter from the selected parameters.
     */
    public TicketFilter getTicketFilter() {

        int mode = GeneratorTicketStreamProviderDlg.mode;

        if (mode == 0) {

            if (!filterToggle.isSelected()) {
                return null;
            }
        }

        FilterParameters parameters = filterSelector.getFilterParameters();

        if (mode == 0) {

            if (parameters == null) {
                return null;
            }
        }

        return parameters.getFilter();
    }




    /**
     * Builds the whole dialog body with nested GridBagLayout panels. It creates the spinner models
     * with bounds taken from Lottery, and in mode 0 it wires the listeners that feed
     * updateSummary. The result has three rows: counts on top, settings on the left with the swap
     * panel on the right, and the filter container at the bottom.
     */
    public JPanel getMainPanel() {

        int mode = GeneratorTicketStreamProviderDlg.mode;
        JPanel result = new JPanel();

        numbersLabel.setText(Messages.getString(strings[10]));
        result.setLayout(new GridBagLayout());
        samplesLabel.setText(Messages.getString(strings[7]));
        ticketSizeLabel.setText(Messages.getString(strings[13]));
        randomCheckBox.setText(Messages.getString(strings[9]));
        customRangeCheckBox.setText(Messages.getString(strings[14]));
        rangeLabel.setText(Messages.getString(strings[5]));
        maskedNumbersLabel.setText(Messages.getString(strings[4]));
        // Unlike the other labels, this text is set directly instead of through Messages;
        // updateSummary later replaces it with the size estimate.
        sizeLabel.setText(strings[8]);
        ticketsCountField.setText("");
        ticketsCountField.setColumns(10);
        combinationsField.setText("");
        combinationsField.setColumns(10);
        ticketRangeLabel.setText(Messages.getString(strings[16]));
        rangePanel.setLayout(new GridBagLayout());

        filterToggle = new JToggleButton(Messages.getString(strings[6]));
        // Every toggle goes through switchFilter, which can undo the selection when the license
        // check fails.
        filterToggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switchFilter();
            }
        });

        JPanel upperPanel = new JPanel(new GridBagLayout());

        // Top row: ticket count, size estimate, samples label and combinations field. The fields
        // carry weightx 1.0 so they absorb extra width; the combinations field sits at gridx 6,
        // leaving columns 4 and 5 empty.
        upperPanel.add(numbersLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0
                , GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 1), 0, 0));
        upperPanel.add(ticketsCountField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 5, 1), 0, 0));
        upperPanel.add(sizeLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 5, 5), 0, 0));
        upperPanel.add(samplesLabel, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(10, 5, 5, 1), 0, 0));
        upperPanel.add(combinationsField, new GridBagConstraints(6, 0, 1, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 1, 5, 10), 0, 0));



        result.add(upperPanel, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));

        JPanel ticketSizePanel = new JPanel(new GridBagLayout());
        ticketSizePanel.add(ticketSizeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 1), 0, 0));


        // getPreferredSize returns a Dimension that is modified and set back. The same object then
        // goes to the max spinner, so both spinners get the doubled width.
        Dimension d = ticketMinSpinner.getPreferredSize();
        d.width *= 2;
        ticketMinSpinner.setPreferredSize(d);
        ticketSizePanel.add(ticketMinSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));
        ticketSizePanel.add(ticketRangeLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 5), 0, 0));
        ticketMaxSpinner.setPreferredSize(d);
        ticketSizePanel.add(ticketMaxSpinner, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));

        JPanel leftPanel = ticketSizePanel;

        // In mode 0, a weighted filler label pushes the spinners left, and the bonus row is added
        // only when Lottery reports isPowerBallLottery. leftPanel then becomes a separate
        // container whose first row is ticketSizePanel.
        if (mode == 0) {

            ticketSizePanel.add(new JLabel(), new GridBagConstraints(4, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));

            if (Lottery.get().isPowerBallLottery()) {
                ticketSizePanel.add(new JLabel(Messages.getString(strings[15])), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 1), 0, 0));
                ticketSizePanel.add(bonusMinSpinner, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));
                ticketSizePanel.add(new JLabel(Messages.getString(strings[16])), new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 5), 0, 0));
                ticketSizePanel.add(bonusMaxSpinner, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));
            }

            leftPanel = new JPanel(new GridBagLayout());
        }

        int row = 0;
        // Every block below takes the next grid row through row++, so inserting a block keeps the
        // later rows in order.
        leftPanel.add(ticketSizePanel, new GridBagConstraints(0, row++, 1, 1, 1.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));



        JPanel fixPanel = new JPanel(new GridBagLayout());
        fixPanel.add(rangeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 1), 0, 0));
        d = fixedNumbersSpinner.getPreferredSize();
        // The compound assignment narrows the double result back to int, truncating it; a
        // preferred width of 45 becomes 67.
        d.width *= 1.5;
        fixedNumbersSpinner.setPreferredSize(d);
        fixPanel.add(fixedNumbersSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 1), 0, 0));

        // Placed beside the fixed-numbers spinner; updateSummary disables it together with that
        // spinner.
        bonusLabel = new JLabel(Messages.getString(strings[11]));
        fixPanel.add(bonusLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 5), 0, 0));



        leftPanel.add(fixPanel, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));



        leftPanel.add(customRangeCheckBox, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 1, 5), 0, 0));


        JPanel successivePanel = new JPanel(new GridBagLayout());
        // Starts at 1 with range 1 to 1,000,000 and step 1. Its listener is attached in every
        // mode, unlike the ones added later under mode 0.
        successiveModel = new SpinnerNumberModel(1, 1, 1000000, 1);
        successiveModel.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                updateSummary();
            }
        });
        successiveSpinner = new JSpinner(successiveModel);
        JSpinner.DefaultEditor editor = new JSpinner.NumberEditor(successiveSpinner);
        editor.getTextField().setColumns(6);
        successiveSpinner.setEditor(editor);


        successiveLabel = new JLabel(Messages.getString(strings[12]));
        // Links the label to the spinner so the label's mnemonic and accessibility information
        // refer to it.
        successiveLabel.setLabelFor(successiveSpinner);
        successivePanel.add(successiveLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(1, 40, 5, 1), 0, 0));
        successivePanel.add(successiveSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 1, 5, 5), 0, 0));
        successivePanel.add(new JLabel(), new GridBagConstraints(2, 0, 1, 1, 1.0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
        leftPanel.add(successivePanel, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));


        leftPanel.add(randomCheckBox, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 5), 0, 0));


        JPanel maskedNumbersPanel = new JPanel(new GridBagLayout());
        maskedNumbersPanel.add(maskedNumbersLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 1, 5), 0, 0));

        JScrollPane scrollPane = new JScrollPane(maskedNumbersList);
        UtilFactory.setScrollPreferredSize(scrollPane, maskedNumbersList, true, 20);

        maskedNumbersPanel.add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, InsetsFactory.get(1, 10, 5, 5), 0, 0));

        leftPanel.add(maskedNumbersPanel, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));


        // Only leftPanel has weights of 1.0, so it takes all spare space while the swap panel
        // keeps its preferred size on the right.
        result.add(leftPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));
        result.add(new PanelHolder(swapPanel), new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 10), 0, 0));


        // Default request of 1000 tickets, before saved settings are loaded in onInit.
        ticketsCountField.setLongValue(1000);


        // Read-only, because updateSummary always computes this value.
        combinationsField.setEditable(false);

        // The min spinner runs from the lowest number up to highest minus ticket size, and the max
        // spinner from lowest plus ticket size minus 1 up to the highest. With numbers 1 to 49 and
        // 6 per ticket, that gives min 1 to 43 and max 6 to 49, starting at 1 and 49.
        ticketMinModel = new SpinnerNumberModel(Lottery.get().getMinNumber(), Lottery.get().getMinNumber(), Lottery.get().getMaxNumber() - Lottery.get().getTicketNumberCount(), 1);
        ticketMaxModel = new SpinnerNumberModel(Lottery.get().getMaxNumber(), Lottery.get().getMinNumber() + Lottery.get().getTicketNumberCount() - 1, Lottery.get().getMaxNumber(), 1);
        ticketMinSpinner.setModel(ticketMinModel);
        ticketMaxSpinner.setModel(ticketMaxModel);

        // Same scheme for the bonus range, using the bonus limits and the bonus number count.
        bonusMinModel = new SpinnerNumberModel(Lottery.get().getMinBonus(), Lottery.get().getMinBonus(), Lottery.get().getMaxBonus() - Lottery.get().getBonusNumberCount(), 1);
        bonusMaxModel = new SpinnerNumberModel(Lottery.get().getMaxBonus(), Lottery.get().getMinBonus() + Lottery.get().getBonusNumberCount() - 1, Lottery.get().getMaxBonus(), 1);
        bonusMinSpinner.setModel(bonusMinModel);
        bonusMaxSpinner.setModel(bonusMaxModel);


        // Starts at and is capped by the ticket size, with 0 allowed. updateSummary later lowers
        // the cap to match the free, unmasked positions.
        fixedNumbersModel = new SpinnerNumberModel(Lottery.get().getTicketNumberCount(), 0, Lottery.get().getTicketNumberCount(), 1);
        fixedNumbersSpinner.setModel(fixedNumbersModel);

        // The selector stays hidden until switchFilter shows it.
        filterSelector = TicketFilterSelector.createDefault(new GeneratorFilterPerformer(this));
        filterSelector.setButtonText(Messages.getString(strings[3]));

        filterContainer = new JPanel(new GridBagLayout());
        filterContainer.add(filterSelector, new GridBagConstraints(0, 0, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 10, 1, 10), 0, 0));
        filterSelector.setVisible(false);


        // A weighted filler in column 1 takes the leftover space, keeping the rows packed at the
        // top left and the filter toggle at the bottom.
        leftPanel.add(new JLabel()
                , new GridBagConstraints(1, row++, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));

        if (mode == 0) {


            // Subclasses can override isFilterSelectionAllowed to leave out both the toggle and
            // the filter area.
            if (isFilterSelectionAllowed()) {
                leftPanel.add(filterToggle, new GridBagConstraints(0, row++, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 1, 1), 0, 0));
                result.add(filterContainer, new GridBagConstraints(0, 2, 2, 1, 1.0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
            }


            // listeners
            ticketsCountField.addFocusListener(new FocusListener() {
                // The summary is recomputed when the count field loses focus, not on every
                // keystroke.
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    updateSummary();
                }
            });

            // Min and max listeners each adjust the other spinner's bound, so the range always
            // holds at least one ticket's worth of numbers.
            ticketMinModel.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    updateTicketMaxMinimum();
                    updateSummary();
                }
            });

            ticketMaxModel.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    updateTicketMinMaximum();
                    updateSummary();
                }
            });

            bonusMinModel.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    updateBonusMaxMinimum();
                    updateSummary();
                }
            });

            bonusMaxModel.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    updateBonusMinMaximum();
                    updateSummary();
                }
            });

            fixedNumbersModel.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    updateSummary();
                }
            });

            customRangeCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateSummary();
                }
            });

            // updateSummary runs first so the fixed-numbers maximum reflects the new random state
            // before the value is set to it.
            randomCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    updateSummary();
                    fixedNumbersModel.setValue(fixedNumbersModel.getMaximum());
                }
            });

            maskedNumbersList.addTicketChangeListener(new TicketChangeListener() {
                public void ticketChanged(Ticket ticket) {
                    updateSummary();
                }
            });
        }

        // The masked-numbers swap range is set once from the initial range; updateSummary updates
        // only the ticket and bonus ranges.
        swapPanel.setMaskedNumbersRange(ticketMinModel.getNumber().intValue(), ticketMaxModel.getNumber().intValue());


        // the OK button depends on the tickets count field
        ComponentDependencyManager.get().addDependency(btnOk, ticketsCountField);


        if (mode != 0) {
            Messages.messageCount++;
        }

        return result;
    }

    /**
     * Without a license, it shows the upgrade dialog and clears the toggle so it does not stay
     * selected. Otherwise it shows or hides the selector to match the toggle and packs the dialog
     * to fit.
     */
    protected void switchFilter() {

        if (!LicenseChecker.isLicensed(null, strings[17])) {
            new UpgradeDlg(false).create();
            filterToggle.setSelected(false);
            return;
        }

        filterSelector.setVisible(filterToggle.isSelected());

        pack();
    }


    /**
     * Raises the max spinner's lower bound so the range holds a full ticket: min 10 with 6 numbers
     * gives a minimum of 15, and 10 to 15 is exactly 6 numbers.
     */
    void updateTicketMaxMinimum() {
        int n = ticketMinModel.getNumber().intValue();
        ticketMaxModel.setMinimum(new Integer(n + Lottery.get().getTicketNumberCount() - 1));
    }


    /**
     * Mirror of updateTicketMaxMinimum: max 40 with 6 numbers caps the min spinner at 35.
     */
    void updateTicketMinMaximum() {
        int n = ticketMaxModel.getNumber().intValue();
        ticketMinModel.setMaximum(new Integer(n - Lottery.get().getTicketNumberCount() + 1));
    }


    /**
     * Same rule for bonus numbers; with a bonus count of 1, the max bound equals the current min.
     */
    void updateBonusMaxMinimum() {
        int n = bonusMinModel.getNumber().intValue();
        bonusMaxModel.setMinimum(new Integer(n + Lottery.get().getBonusNumberCount() - 1));
    }


    /**
     * With a bonus count of 1, the min spinner's cap equals the current max.
     */
    void updateBonusMinMaximum() {
        int n = bonusMaxModel.getNumber().intValue();
        bonusMinModel.setMaximum(new Integer(n - Lottery.get().getBonusNumberCount() + 1));
    }


    /**
     * Recomputes every derived value from the current controls. Because the models it changes fire
     * listeners that call back here, mode 0 relies on the updating flag to stop nested runs.
     */
    void updateSummary() {

        int mode = GeneratorTicketStreamProviderDlg.mode;

        if (mode == 0) {

            if (updating) {

                return;
            }

            updating = true;
        }

        int min = ticketMinModel.getNumber().intValue();
        int max = ticketMaxModel.getNumber().intValue();
        int bonusMin = bonusMinModel.getNumber().intValue();
        int bonusMax = bonusMaxModel.getNumber().intValue();

        // In mode 0, the count is typed only while custom range is off; with custom range on, it
        // is computed further down.
        this.ticketsCountField.setEditable(mode == 0 ? !this.customRangeCheckBox.isSelected() : this.customRangeCheckBox.isSelected());

        // Custom range and random generation are exclusive in mode 0, so choosing custom range
        // clears random.
        if (this.customRangeCheckBox.isSelected() && mode == 0) {

            randomCheckBox.setSelected(false);
        }

        (mode == 0 ? randomCheckBox : customRangeCheckBox).setEnabled(mode == 0 ? !this.customRangeCheckBox.isSelected() : this.customRangeCheckBox.isSelected());

        successiveSpinner.setEnabled(this.customRangeCheckBox.isSelected());


        if (!this.customRangeCheckBox.isSelected() && mode == 0) {

            // Resets the step to 1 when custom range is off, so the later division of the ticket
            // count does not apply.
            successiveModel.setValue(successiveModel.getMinimum());
        }


        if (mode == 0) {

            successiveLabel.setEnabled(this.customRangeCheckBox.isSelected());

            // The swap panel's ranges follow the current spinners so swaps stay inside the numbers
            // being generated.
            swapPanel.setTicketNumbersRange(min, max);
            swapPanel.setBonusNumbersRange(bonusMin, bonusMax);
        }


        int ticketSize = (mode == 0 ? Lottery.get().getTicketNumberCount() : (this.customRangeCheckBox.isSelected() ? 1 : 0));
        // Positions left after masking; a 6-number ticket with 2 masked gives 4.
        int freeCount = ticketSize - maskedNumbersList.getTicket().countMaskedNumbers();



        if (mode == 0) {

            // Random generation may fix all free positions, but other generation must leave one
            // free: with 4 free, the cap is 4 for random and 3 otherwise. A value above the new
            // cap is pulled down to it.
            int maxFixedNumbers = randomCheckBox.isSelected() ? freeCount : freeCount - 1;
            fixedNumbersModel.setMaximum(new Integer(maxFixedNumbers));


            if (fixedNumbersModel.getNumber().intValue() > maxFixedNumbers) {

                fixedNumbersModel.setValue(fixedNumbersModel.getMaximum());
            }
        }


        // Custom range always fixes as many numbers as allowed.
        if (this.customRangeCheckBox.isSelected() && mode == 0) {

            fixedNumbersModel.setValue(fixedNumbersModel.getMaximum());
        }



        // With no fixed numbers in mode 0, the count is the range size divided by free positions
        // using integer division: 49 numbers and 4 free give 12. Otherwise it uses the bonus-aware
        // combination count when isPowerBallLottery holds, and plain combinations if not.
        if (mode == 0 && fixedNumbersModel.getNumber().intValue() == 0) {

            combinationsField.setLongValue((max - min + 1) / freeCount);

        } else if (mode == 0 ? Lottery.get().isPowerBallLottery() : randomCheckBox.isSelected()) {

            combinationsField.setLongValue(UtilFactory.calculatePowerballCombinations(max - min + 1, freeCount, bonusMax - bonusMin + 1));

            if (mode != 0) {

                combinationsField.setLongValue(UtilFactory.calculateCombinations(max - min + 1, freeCount));
            }
        } else {
            combinationsField.setLongValue(UtilFactory.calculateCombinations(max - min + 1, freeCount));
        }



        // In mode 0, custom range sets the count to the combination total, and a larger typed
        // count is cut down to it. A step above 1 then divides it: 13,983,816 with step 3 gives
        // 4,661,272.
        if (mode == 0 && (this.customRangeCheckBox.isSelected() || ticketsCountField.getLongValue() > combinationsField.getLongValue())) {

            ticketsCountField.setLongValue(combinationsField.getLongValue());

            if (successiveModel.getNumber().intValue() > 1) {

                ticketsCountField.setLongValue(combinationsField.getLongValue() / successiveModel.getNumber().intValue());
            }
        }



        // Fixed-numbers controls are disabled in mode 0 while custom range forces their value.
        this.fixedNumbersSpinner.setEnabled(mode == 0 ? !this.customRangeCheckBox.isSelected() : this.customRangeCheckBox.isSelected());
        rangeLabel.setEnabled(mode == 0 ? !this.customRangeCheckBox.isSelected() : this.customRangeCheckBox.isSelected());

        this.bonusLabel.setEnabled(mode == 0 ? !this.customRangeCheckBox.isSelected() : this.customRangeCheckBox.isSelected());


        // Size estimate is the ticket count times one ticket's byte size, formatted by MBs2String;
        // 1000 tickets of 8 bytes pass 8000.
        sizeLabel.setText(UtilFactory.MBs2String(ticketsCountField.getLongValue() * ticket.getByteSize()));

        updating = false;

        // Label texts and enabled states changed, so the layout is marked for revalidation.
        invalidate();
    }


    /**
     * Same help id that onInit binds to the help key.
     */
    protected String getHelpId() {
        return strings[18];
    }


    /**
     * Always true here; it is the hook getMainPanel consults before adding the filter controls.
     */
    protected boolean isFilterSelectionAllowed() {
        return true;
    }


    /**
     * Live value of the count field, which updateSummary may have capped or computed.
     */
    protected long getTicketsToGenerateCount() {
        return ticketsCountField.getLongValue();
    }


    protected boolean isRandomGeneratorSelected() {
        return randomCheckBox.isSelected();
    }


    /**
     * Current spinner value, not the lottery's lowest number.
     */
    protected int getMinNumber() {
        return ticketMinModel.getNumber().intValue();
    }


    protected int getMaxNumber() {
        return ticketMaxModel.getNumber().intValue();
    }


    /**
     * Disposes this dialog and stores a true user property. It then opens TicketGenerationDlg
     * through invokeLater, so the new dialog is created after the current event finishes.
     */
    protected void switchMode() {
        dispose();
        UserProperties.get().set(strings[2], true);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                new TicketGenerationDlg().create();
            }
        });
    }


    /**
     * Extra bottom-bar button whose only action is switchMode.
     */
    protected Component getExtraBottomComponent() {

        JButton button = new JButton(Messages.getString(strings[19]));

        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                switchMode();
            }
        });

        return button;
    }

}
