/*
 * Builds the Swing panel for a statistical filter: the user picks an index analyzer factory, one
 * of its indexes when it has several, a minimum and maximum count per ticket, and a list of
 * conditions. applyChanges writes those choices into the StatsFilterSettings, and createFilters
 * turns them directly into StatsTicketFilter instances. The constructor lays out the controls,
 * registers listeners so that edits notify the framework, and then restores the saved settings.
 * switchFactory, switchIndex, applyChanges and createFilters each create a short-lived analyzer
 * only to read index counts, labels and values per ticket, and dispose it before returning.
 */
package com.cyleno.stats.impl.filter;

import com.cyleno.core.api.wn.Draw;
import com.cyleno.filtering.api.FilterValidationResult;
import com.cyleno.filtering.api.WnFilterCustomizer;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.analyzer.AnalyzerRepository;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

import org.openide.util.NbBundle;

/**
 * The customizer for a <code>StatsFilterSettings</code> that allows the user
 * to customize the input of the filter.
 */
class StatsFilterCustomizer extends WnFilterCustomizer<StatsFilterSettings, StatsTicketFilter> {

    /**
     * Holds the display names in the same order as factories, so the selected position indexes
     * straight into that array.
     */
    private final JComboBox comboFactory;
    /**
     * Shown only when the selected factory's analyzer reports more than one index; switchFactory
     * replaces its model with that analyzer's index labels.
     */
    private final JComboBox comboIndex;
    private final JSpinner spinMinToPass;
    private final JSpinner spinMaxToPass;
    /**
     * Both spinner models start with a maximum of 1; adjustMinMaxToPass(IndexAnalyzer, int) widens
     * them to the values per ticket of the chosen index.
     */
    private final SpinnerNumberModel modelMinToPass;
    private final SpinnerNumberModel modelMaxToPass;
    private final ConditionListPanel panelConditions;
    private final JPanel panelMinMaxPass;
    /**
     * Fetched once for the ticket config at construction; getSelectedFactory and getFactoryIndex
     * both read from it.
     */
    private final IndexAnalyzerFactory[] factories;

    /**
     * Standard constructor.
     *
     * @param settings the settings customized by this customizer
     */
    public StatsFilterCustomizer(StatsFilterSettings settings) {
        super(settings);
        setLayout(new GridBagLayout());
        factories = AnalyzerRepository.getDefault().
                getIndexFactories(getTicketConfig());
        String[] factoryNames = new String[factories.length];
        for (int i = 0; i < factories.length; i++) {
            factoryNames[i] = factories[i].getDisplayName();
        }
        comboFactory = new JComboBox(factoryNames);
        comboIndex = new JComboBox();
        comboIndex.setVisible(false);
        // The minimum spinner allows 0, but the maximum spinner starts at 1.
        modelMinToPass = new SpinnerNumberModel(1, 0, 1, 1);
        modelMaxToPass = new SpinnerNumberModel(1, 1, 1, 1);
        spinMinToPass = ControlsFactory.createSpinner(modelMinToPass);
        spinMaxToPass = ControlsFactory.createSpinner(modelMaxToPass);
        NumberSpinnerPair.integerPair(modelMinToPass, modelMaxToPass);
        panelConditions = new ConditionListPanel(settings);
        // Swing fires an item event for both the deselected and the newly selected entry, so
        // switchFactory can run twice for a single user change.
        comboFactory.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                switchFactory();
            }
        });
        comboIndex.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                switchIndex();
            }
        });
        add(new JLabel(NbBundle.getMessage(StatsFilterCustomizer.class, "Lbl_ANALYZE")),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 3), 0, 0));
        add(comboFactory,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 3), 0, 0));
        add(comboIndex,
            new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        // Spans all four columns and is the only row with vertical weight, so it takes the extra
        // height of the panel.
        add(panelConditions,
            new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0,
                                   GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.BOTH,
                                   new Insets(6, 0, 0, 0), 0, 0));
        panelMinMaxPass = new JPanel(new GridBagLayout());
        panelMinMaxPass.add(new JLabel(NbBundle.getMessage(StatsFilterCustomizer.class, "Lbl_APPLIES_TO")),
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 3), 0, 0));
        panelMinMaxPass.add(spinMinToPass,
                            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 3), 0, 0));
        panelMinMaxPass.add(new JLabel(NbBundle.getMessage(StatsFilterCustomizer.class, "Lbl_TO")),
                            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 3), 0, 0));
        panelMinMaxPass.add(spinMaxToPass,
                            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 3), 0, 0));
        panelMinMaxPass.add(new JLabel(NbBundle.getMessage(StatsFilterCustomizer.class, "Lbl_IN_EACH_TICKET")),
                            new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0,
                                                   GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE,
                                                   new Insets(0, 0, 0, 0), 0, 0));
        add(panelMinMaxPass,
            new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0,
                                   GridBagConstraints.WEST,
                                   GridBagConstraints.NONE,
                                   new Insets(6, 0, 0, 0), 0, 0));
        // Edits inside the condition list are relayed as a filter change of this customizer.
        panelConditions.addPropertyChangeListener("filterSettings",
                                                  new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        fireFilterChanged();
                    }
        });
        trackChangesIn(comboIndex);
        trackChangesIn(comboFactory);
        trackChangesIn(modelMinToPass);
        trackChangesIn(modelMaxToPass);
        // The saved factory is matched by display name and description; when none matches, the
        // first factory is used and a change is flagged, because the shown state then differs from
        // the settings.
        int selFactory = getFactoryIndex(settings.getAnalyzerFactory());
        boolean fireChange = false;
        if (selFactory < 0) {
            selFactory = 0;
            fireChange = true;
        }
        comboFactory.setSelectedIndex(selFactory);
        // Called explicitly because a combo box built from an array already selects its first
        // entry, so selecting index 0 fires no item event and the index combo and spinners would
        // stay unset.
        switchFactory();
        int counterIndex = settings.getCounterIndex();
        // Index 0 is what switchFactory selects anyway, so only a positive saved index needs
        // restoring.
        if (counterIndex > 0) {
            String propertyName = settings.getPropertyName();
            if (null != propertyName && !propertyName.isEmpty()) {
                // the stored index may point to another property now, so look it up by name
                if (counterIndex < comboIndex.getItemCount()) {
                    // Example: saved index 2 with name "Sum", but entry 2 now reads "Odd"; the
                    // loop finds "Sum" at entry 4, selects 4 and flags a change. If no entry has
                    // that name, the index stays -1.
                    String newPropertyName =
                            comboIndex.getItemAt(counterIndex).toString();
                    if (!propertyName.equals(newPropertyName)) {
                        counterIndex = -1;
                        for (int i = 0; i < comboIndex.getItemCount(); i++) {
                            if (propertyName.equals(comboIndex.getItemAt(i).toString())) {
                                counterIndex = i;
                                fireChange = true;
                                break;
                            }
                        }
                    }
                } else {
                    // The saved index lies past the end of the current list, so nothing is
                    // selected.
                    counterIndex = -1;
                }
            }
            // An index of -1 clears the selection; validate then reports Err_NoAnalyzer while the
            // index combo is visible.
            comboIndex.setSelectedIndex(counterIndex < comboIndex.getItemCount() ? counterIndex : -1);
            switchIndex();
        }
        // Runs after the spinner ranges are set for the chosen index, so the saved bounds are
        // clamped into those ranges rather than the starting ones.
        adjustMinMaxToPass(settings.getMinToPass(), settings.getMaxToPass());
        if (fireChange) {
            // The change notification is posted to the event queue instead of being fired while
            // the constructor is still running.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    fireFilterChanged();
                }
            });
        }
    }

    /**
     * Applies the changes wrought in this customizer to the filter settings
     * customized by this customizer.
     */
    public void applyChanges() {
        StatsFilterSettings settings = (StatsFilterSettings) getFilterSettings();
        IndexAnalyzerFactory factory = getSelectedFactory();
        // These defaults are kept when the analyzer has a single index or a single value per
        // ticket, in which case the related controls are hidden.
        int counterIndex = 0;
        int minToPass = 1;
        int maxToPass = 1;
        // The analyzer is needed only to read counts and is disposed before any setting is
        // written.
        IndexAnalyzer analyzer = factory.createAnalyzer(getTicketConfig());
        if (ApiAccessor.DEFAULT.getIndexCount(analyzer) > 1)
            counterIndex = comboIndex.getSelectedIndex();
        if (ApiAccessor.DEFAULT.getValuesPerTicket(analyzer, counterIndex) > 1) {
            minToPass = modelMinToPass.getNumber().intValue();
            maxToPass = modelMaxToPass.getNumber().intValue();
        }
        analyzer.dispose();
        settings.setCounterIndex(counterIndex);
        // The index label is saved next to the position so that the constructor can find the same
        // property by name if positions move.
        Object selItem = comboIndex.getSelectedItem();
        settings.setPropertyName(selItem == null ? null : selItem.toString());
        settings.setMinToPass(minToPass);
        settings.setMaxToPass(maxToPass);
        settings.setAnalyzerFactory(factory);
        settings.setConditions(panelConditions.getConditions());
        settings.setMatchAll(panelConditions.isMatchAll());
    }

    /**
     * Validates the customized data.
     *
     * @param fvr the result to which this customizer passes its validation
     *            problems
     */
    public void validate(FilterValidationResult fvr) {
        IndexAnalyzerFactory factory = getSelectedFactory();
        // With no factory, or a visible index combo without a selection, the conditions are not
        // checked at all.
        if (null == factory || comboIndex.isVisible()
            && comboIndex.getSelectedIndex() < 0) {
            fvr.addError(NbBundle.getMessage(StatsFilterCustomizer.class, "Err_NoAnalyzer"));
            return;
        }
        panelConditions.validate(fvr);
    }

    /**
     * Creates the requested number of filters, all sharing one filter
     * implementation built from the current customizer state.
     *
     * @param filterCount the number of instances requested
     * @return the ticket filters used in the run to determine whether a ticket
     *         is to be passed
     */
    @Override
    public StatsTicketFilter[] createFilters(int filterCount) {
        // Reads the same values as applyChanges, but from the live controls, and leaves the
        // settings untouched.
        IndexAnalyzerFactory analyzerFactory = getSelectedFactory();
        int counterIndex = 0;
        int minToPass = 1;
        int maxToPass = 1;
        IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(getTicketConfig());
        if (ApiAccessor.DEFAULT.getIndexCount(analyzer) > 1)
            counterIndex = comboIndex.getSelectedIndex();
        if (ApiAccessor.DEFAULT.getValuesPerTicket(analyzer, counterIndex) > 1) {
            minToPass = modelMinToPass.getNumber().intValue();
            maxToPass = modelMaxToPass.getNumber().intValue();
        }
        analyzer.dispose();
        // One FilterImpl is shared by every returned filter; each StatsTicketFilter pairs it with
        // the current draw filter.
        FilterImpl impl = new FilterImpl(analyzerFactory,
                                         counterIndex,
                                         panelConditions.getConditions(),
                                         panelConditions.isMatchAll(),
                                         minToPass, maxToPass);
        StatsTicketFilter[] res = new StatsTicketFilter[filterCount];
        for (int i = 0; i < res.length; i++) {
            res[i] = new StatsTicketFilter(getDrawFilter(), impl);
        }
        return res;
    }

    /**
     * Rebuilds the index combo and the spinner ranges for the selected factory; with no factory
     * both the index combo and the min/max row are hidden.
     */
    private void switchFactory() {
        IndexAnalyzerFactory factory = getSelectedFactory();
        if (null == factory) {
            comboIndex.setVisible(false);
            panelMinMaxPass.setVisible(false);
            return;
        }
        IndexAnalyzer analyzer = factory.createAnalyzer(getTicketConfig());
        int indexCount = ApiAccessor.DEFAULT.getIndexCount(analyzer);
        if (indexCount > 1) {
            String[] indexNames = new String[indexCount];
            for (int i = 0; i < indexCount; i++) {
                indexNames[i] = ApiAccessor.DEFAULT.getIndexLabel(analyzer, i);
                comboIndex.setModel(new DefaultComboBoxModel(indexNames));
            }
            // switchIndex is called directly because selecting index 0 in a combo box whose model
            // already selected it fires no event.
            comboIndex.setSelectedIndex(0);
            comboIndex.setVisible(true);
            switchIndex();
        } else {
            comboIndex.setVisible(false);
        }
        // Sizes the spinners for the first index, matching the selection made just above.
        adjustMinMaxToPass(analyzer, 0);
        analyzer.dispose();
    }

    /**
     * Resizes the spinners for the selected index of the current factory; a missing factory hides
     * the min/max row.
     */
    private void switchIndex() {
        int selIndex = comboIndex.getSelectedIndex();
        IndexAnalyzerFactory factory = getSelectedFactory();
        if (null == factory) {
            panelMinMaxPass.setVisible(false);
            return;
        }
        IndexAnalyzer analyzer = factory.createAnalyzer(getTicketConfig());
        adjustMinMaxToPass(analyzer, selIndex);
        analyzer.dispose();
    }

    /**
     * Returns null when no entry is selected, which callers treat as having no analyzer.
     */
    private IndexAnalyzerFactory getSelectedFactory() {
        int selIndex = comboFactory.getSelectedIndex();
        if (selIndex < 0)
            return null;
        return factories[selIndex];
    }

    /**
     * Example: 6 values per ticket sets both maximums to 6 and both values to 6, so by default a
     * ticket must hit all 6; with 1 value the row is hidden and callers fall back to 1 to 1.
     */
    private void adjustMinMaxToPass(IndexAnalyzer analyzer, int selIndex) {
        int perTicketCount = ApiAccessor.DEFAULT.getValuesPerTicket(analyzer,
                                                                    selIndex);
        if (perTicketCount == 1) {
            panelMinMaxPass.setVisible(false);
        } else {
            panelMinMaxPass.setVisible(true);
            modelMinToPass.setMaximum(perTicketCount);
            modelMinToPass.setValue(perTicketCount);
            modelMaxToPass.setMaximum(perTicketCount);
            modelMaxToPass.setValue(perTicketCount);
        }
    }

    /**
     * Clamps the saved bounds into the current model ranges. Example: ranges 0 to 6 and 1 to 6
     * with saved 8 and 0 give 6 and 1. A rejected value is logged at FINE and the model keeps its
     * previous value.
     */
    private void adjustMinMaxToPass(int minToPass, int maxToPass) {
        minToPass = Math.max(minToPass,
                             ((Number) modelMinToPass.getMinimum()).intValue());
        minToPass = Math.min(minToPass,
                             ((Number) modelMinToPass.getMaximum()).intValue());
        maxToPass = Math.max(maxToPass,
                             ((Number) modelMaxToPass.getMinimum()).intValue());
        maxToPass = Math.min(maxToPass,
                             ((Number) modelMaxToPass.getMaximum()).intValue());
        try {
            modelMinToPass.setValue(minToPass);
        } catch (IllegalArgumentException iaE) {
            Logger.getLogger(StatsFilterCustomizer.class.getName()).log(Level.FINE, null, iaE);
        }
        try {
            modelMaxToPass.setValue(maxToPass);
        } catch (IllegalArgumentException iaE) {
            Logger.getLogger(StatsFilterCustomizer.class.getName()).log(Level.FINE, null, iaE);
        }
    }

    /**
     * Compares display name and description rather than identity, so a different instance with the
     * same name and description still matches; null or no match gives -1.
     */
    private int getFactoryIndex(IndexAnalyzerFactory factory) {
        if (null == factory)
            return -1;
        for (int i = 0; i < factories.length; i++) {
            if (factories[i].getDisplayName().equals(factory.getDisplayName())
                && factories[i].getDescription().equals(factory.getDescription()))
                return i;
        }
        return -1;
    }

    /**
     * Draw selection changes do not alter any control of this customizer.
     */
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
        // NOOP
    }
}
