/*
 * Builds the Swing panel that configures the statistical filter: an analyzer factory, an index
 * when that analyzer has several, bounds on how many of a ticket's values must match, and a list
 * of conditions. The constructor restores saved settings and re-finds the index by its saved label
 * when positions have moved. applyChanges writes the selection back, validate checks it, and
 * createFilters turns it into filters sharing one FilterImpl. Each query of index count or values
 * per ticket creates a short-lived analyzer from the selected factory and disposes it afterwards.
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
 * Customizer for the statistical filter.
 */
class StatsFilterCustomizer extends WnFilterCustomizer<StatsFilterSettings, StatsTicketFilter> {
    private final JComboBox comboFactory;
    private final JComboBox comboIndex;
    private final JSpinner spinMinToPass;
    private final JSpinner spinMaxToPass;
    private final SpinnerNumberModel modelMinToPass;
    private final SpinnerNumberModel modelMaxToPass;
    private final ConditionListPanel panelConditions;
    private final JPanel panelMinMaxPass;
    /**
     * Positions in comboFactory map one-to-one onto this array, which getSelectedFactory relies
     * on.
     */
    private final IndexAnalyzerFactory[] factories;

    /**
     * Creates a new instance of StatsFilterCustomizer.
     *
     * @param settings
     *            the filter settings to customize.
     */
    public StatsFilterCustomizer(StatsFilterSettings settings) {
        super(settings);
        setLayout(new GridBagLayout());
        factories = AnalyzerRepository.getDefault().getIndexFactories(getTicketConfig());

        String[] factoryNames = new String[factories.length];

        for (int i = 0; i < factories.length; i++) {
            factoryNames[i] = factories[i].getDisplayName();
        }

        comboFactory = new JComboBox(factoryNames);
        comboIndex = new JComboBox();
        // Hidden until switchFactory finds an analyzer with more than one index; validate checks
        // its selection only while it is visible.
        comboIndex.setVisible(false);

        // Placeholder ranges with a ceiling of 1; adjustMinMaxToPass raises both maxima to the
        // analyzer's values per ticket. The min spinner may go down to 0, the max spinner only to
        // 1.
        modelMinToPass = new SpinnerNumberModel(1, 0, 1, 1);
        modelMaxToPass = new SpinnerNumberModel(1, 1, 1, 1);
        spinMinToPass = ControlsFactory.createSpinner(modelMinToPass);
        spinMaxToPass = ControlsFactory.createSpinner(modelMaxToPass);
        NumberSpinnerPair.integerPair(modelMinToPass, modelMaxToPass);
        panelConditions = new ConditionListPanel(settings);

        comboFactory.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    switchFactory();
                }
            });

        comboIndex.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    switchIndex();
                }
            });

        add(new JLabel(NbBundle.getMessage(StatsFilterCustomizer.class, "Lbl_ANALYZE")),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(0, 0, 0, 3), 0, 0));
        add(comboFactory,
            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 3), 0, 0));
        add(comboIndex,
            new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(0, 0, 0, 0), 0, 0));
        add(panelConditions,
            new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                                   new Insets(6, 0, 0, 0), 0, 0));

        panelMinMaxPass = new JPanel(new GridBagLayout());
        panelMinMaxPass.add(new JLabel(NbBundle.getMessage(StatsFilterCustomizer.class, "Lbl_APPLIES_TO")),
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
        panelMinMaxPass.add(spinMinToPass,
                            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
        panelMinMaxPass.add(new JLabel(NbBundle.getMessage(StatsFilterCustomizer.class, "Lbl_TO")),
                            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
        panelMinMaxPass.add(spinMaxToPass,
                            new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
        panelMinMaxPass.add(new JLabel(NbBundle.getMessage(StatsFilterCustomizer.class, "Lbl_IN_EACH_TICKET")),
                            new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                                   GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        add(panelMinMaxPass,
            new GridBagConstraints(0, 2, 4, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                                   new Insets(6, 0, 0, 0), 0, 0));

        // Edits in the condition list are reported as a filter change, like the tracked combos and
        // spinners.
        panelConditions.addPropertyChangeListener("filterSettings", new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    fireFilterChanged();
                }
            });

        trackChangesIn(comboIndex);
        trackChangesIn(comboFactory);
        trackChangesIn(modelMinToPass);
        trackChangesIn(modelMaxToPass);

        // A missing or unknown saved factory falls back to the first entry, and the change is
        // reported because the settings no longer match what is shown.
        int selFactory = getFactoryIndex(settings.getAnalyzerFactory());
        boolean fireChange = false;

        if (selFactory < 0) {
            selFactory = 0;
            fireChange = true;
        }

        // switchFactory is also called directly because selecting the item that is already
        // selected raises no item event, and comboIndex and the spinner panel must still be set
        // up.
        comboFactory.setSelectedIndex(selFactory);
        switchFactory();

        int counterIndex = settings.getCounterIndex();

        // Index 0 is already selected by switchFactory, so only a higher saved index needs
        // restoring.
        if (counterIndex > 0) {
            String propertyName = settings.getPropertyName();

            if (null != propertyName && !propertyName.isEmpty()) {
                // The saved label wins over the saved position: with labels A, X, B, saved index 2
                // and name X, the label at 2 is B, the search finds X at 1, and index 1 is
                // selected with a change reported. A name not found, or a saved index past the
                // end, yields -1.
                if (counterIndex < comboIndex.getItemCount()) {
                    String newPropertyName = comboIndex.getItemAt(counterIndex).toString();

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
                    counterIndex = -1;
                }
            }

            // An index of -1 clears the selection, which validate then reports as missing while
            // the combo is visible.
            comboIndex.setSelectedIndex(counterIndex < comboIndex.getItemCount() ? counterIndex : -1);
            switchIndex();
        }

        // Runs after switchFactory and switchIndex have reset both spinners to the values per
        // ticket, so the clamped saved bounds replace those defaults.
        adjustMinMaxToPass(settings.getMinToPass(), settings.getMaxToPass());

        if (fireChange) {
            // Deferred to the event queue so the change is announced after the constructor has
            // returned.
            SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        fireFilterChanged();
                    }
                });
        }
    }

    /**
     * Writes the current selection into the settings. A single-index analyzer stores index 0, and
     * when a ticket yields one value both bounds are stored as 1 whatever the spinners show. The
     * factory must be non-null here; validate reports the null case.
     */
    public void applyChanges() {
        StatsFilterSettings settings = getFilterSettings();

        IndexAnalyzerFactory factory = getSelectedFactory();
        int counterIndex = 0;
        int minToPass = 1;
        int maxToPass = 1;

        IndexAnalyzer analyzer = factory.createAnalyzer(getTicketConfig());

        if (ApiAccessor.DEFAULT.getIndexCount(analyzer) > 1) {
            counterIndex = comboIndex.getSelectedIndex();
        }

        if (ApiAccessor.DEFAULT.getValuesPerTicket(analyzer, counterIndex) > 1) {
            minToPass = modelMinToPass.getNumber().intValue();
            maxToPass = modelMaxToPass.getNumber().intValue();
        }

        analyzer.dispose();

        settings.setCounterIndex(counterIndex);

        // The label is saved next to the position so the constructor can find the index again if
        // the labels are reordered.
        Object selItem = comboIndex.getSelectedItem();
        settings.setPropertyName(selItem == null ? null : selItem.toString());
        settings.setMinToPass(minToPass);
        settings.setMaxToPass(maxToPass);
        settings.setAnalyzerFactory(factory);
        settings.setConditions(panelConditions.getConditions());
        settings.setMatchAll(panelConditions.isMatchAll());
    }

    public void validate(FilterValidationResult fvr) {
        IndexAnalyzerFactory factory = getSelectedFactory();

        // Conditions are checked only once an analyzer, and an index when the analyzer has
        // several, is chosen.
        if ((null == factory) || (comboIndex.isVisible() && (comboIndex.getSelectedIndex() < 0))) {
            fvr.addError(NbBundle.getMessage(StatsFilterCustomizer.class, "Err_NoAnalyzer"));
            return;
        }

        panelConditions.validate(fvr);
    }

    @Override
    protected void onDrawSelectionChange(List<? extends Draw> selectedDraws) {
    }

    /**
     * Derives index and bounds the same way as applyChanges, but straight from the controls rather
     * than from the stored settings.
     */
    public StatsTicketFilter[] createFilters(int filterCount) {
        IndexAnalyzerFactory analyzerFactory = getSelectedFactory();
        int counterIndex = 0;
        int minToPass = 1;
        int maxToPass = 1;

        IndexAnalyzer analyzer = analyzerFactory.createAnalyzer(getTicketConfig());

        if (ApiAccessor.DEFAULT.getIndexCount(analyzer) > 1) {
            counterIndex = comboIndex.getSelectedIndex();
        }

        if (ApiAccessor.DEFAULT.getValuesPerTicket(analyzer, counterIndex) > 1) {
            minToPass = modelMinToPass.getNumber().intValue();
            maxToPass = modelMaxToPass.getNumber().intValue();
        }

        analyzer.dispose();

        // One FilterImpl is built and the same object goes to each of the filterCount filters,
        // each paired with the customizer's draw filter; a filterCount of 0 yields an empty array.
        FilterImpl impl = new FilterImpl(analyzerFactory, counterIndex, panelConditions.getConditions(),
                                         panelConditions.isMatchAll(), minToPass, maxToPass);
        StatsTicketFilter[] res = new StatsTicketFilter[filterCount];

        for (int i = 0; i < res.length; i++) {
            res[i] = new StatsTicketFilter(getDrawFilter(), impl);
        }

        return res;
    }

    /**
     * With more than one index the combo lists the analyzer's labels, selects the first and
     * updates the spinners for it; otherwise the combo is hidden. The spinners are then reset for
     * index 0. With no factory both the combo and the spinner panel are hidden.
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

            comboIndex.setSelectedIndex(0);
            comboIndex.setVisible(true);

            switchIndex();
        } else {
            comboIndex.setVisible(false);
        }

        adjustMinMaxToPass(analyzer, 0);
        analyzer.dispose();
    }

    /**
     * Called from the index combo's item events and from switchFactory, so it reads whatever is
     * selected at that moment, which may be -1.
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
     * Null when the factory combo has no selection, for example when the repository offered no
     * factories.
     */
    private IndexAnalyzerFactory getSelectedFactory() {
        int selIndex = comboFactory.getSelectedIndex();

        if (selIndex < 0) {
            return null;
        }

        return factories[selIndex];
    }

    /**
     * With one value per ticket the panel is hidden and the spinners keep their values; otherwise
     * both spinners get that count as maximum and as value, so 6 values per ticket shows 6 to 6.
     */
    private void adjustMinMaxToPass(IndexAnalyzer analyzer, int selIndex) {
        int perTicketCount = ApiAccessor.DEFAULT.getValuesPerTicket(analyzer, selIndex);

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
     * Clamps saved bounds into each model's current range before setting them: with a maximum of
     * 6, a saved 8 to 10 becomes 6 to 6, and a saved minimum of -2 becomes 0. A value the model
     * still rejects is logged at FINE and that spinner keeps its previous value.
     */
    private void adjustMinMaxToPass(int minToPass, int maxToPass) {
        minToPass = Math.max(minToPass, ((Number) modelMinToPass.getMinimum()).intValue());
        minToPass = Math.min(minToPass, ((Number) modelMinToPass.getMaximum()).intValue());

        maxToPass = Math.max(maxToPass, ((Number) modelMaxToPass.getMinimum()).intValue());
        maxToPass = Math.min(maxToPass, ((Number) modelMaxToPass.getMaximum()).intValue());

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
     * Matches by display name and description rather than by identity, so a factory held in the
     * settings is found even when it is a different object from the repository's; -1 when null or
     * unmatched.
     */
    private int getFactoryIndex(IndexAnalyzerFactory factory) {
        if (null == factory) {
            return -1;
        }

        for (int i = 0; i < factories.length; i++) {
            if (factories[i].getDisplayName().equals(factory.getDisplayName()) &&
                    factories[i].getDescription().equals(factory.getDescription())) {
                return i;
            }
        }

        return -1;
    }
}
