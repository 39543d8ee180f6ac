/*
 * Options panel for the statistics settings. It lets the user pick which evaluator factories are
 * enabled for the lottery's own ticket configuration and for its winning-numbers configuration,
 * choose a draw filter, set the number of decimal places and turn table row numbers on or off. The
 * constructor builds the Swing layout, creates the two factory selection panels and the draw
 * selector, and sends every edit in them to changed(). load() copies the stored Settings into the
 * controls and store() writes the controls back, so load() has to run before the panel shows
 * current values. Instances are created only through the controller that createController()
 * returns.
 */
package com.cyleno.stats.impl;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.stats.api.EvaluatorFactory;
import com.cyleno.ui.api.AbstractOptionsPanel;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.DrawSelector;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public final class StatsSettingsPanel extends AbstractOptionsPanel {
  private final DrawSelector drawSelector;
  /**
   * Evaluator selection for the lottery's own ticket configuration; store() writes its unselected
   * factories to the pkgProperties flags.
   */
  private final FactorySelectionPanel<EvaluatorFactory> pkgEvals;
  /**
   * Evaluator selection for the winning-numbers ticket configuration; store() writes its
   * unselected factories to the wnProperties flags.
   */
  private final FactorySelectionPanel<EvaluatorFactory> wnEvals;
  private JCheckBox checkShowTableRowNumbers;
  private JLabel lblDecimalPlaces;
  private JLabel lblDraws;
  private JLabel lblPkgProperties;
  private JLabel lblWnProperties;
  private JPanel panelBottom;
  private JPanel panelDrawSelector;
  private JPanel panelPkg;
  private JPanel panelWn;
  private JSpinner spinDecimalPlaces;

  /**
   * Private, so a panel is only created by the factory in createController(). initComponents() has
   * to run first because it creates the containers that receive the draw selector and the two
   * selection panels.
   */
  private StatsSettingsPanel() {
    initComponents();
    // Both selection panels share this listener, so a change to either evaluator selection marks
    // the panel as modified.
    ChangeListener cl = new ChangeListener() {
      @Override
            public void stateChanged(ChangeEvent e) {
        changed();
      }
    };
    // Both panels list the factories registered under the same folder, but each is bound to a
    // different ticket configuration.
    pkgEvals = FactorySelectionPanel.create(Lottery.getCurrent().getTicketConfig(), "Statistics/Evaluators", EvaluatorFactory.class);
    wnEvals = FactorySelectionPanel.create(Lottery.getCurrent().getWinningNumbers().getTicketConfig(), "Statistics/Evaluators", EvaluatorFactory.class);
    pkgEvals.addChangeListener(cl);
    wnEvals.addChangeListener(cl);
    checkShowTableRowNumbers.addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent e) {
        changed();
      }
    });
    drawSelector = ControlsFactory.createDefaultDrawSelector();
    // The draw selector may fire other properties as well; only a change to the selected draws
    // counts as a user edit.
    drawSelector.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
            public void propertyChange(PropertyChangeEvent evt) {
        if("selectedDraws".equals(evt.getPropertyName())) {
          StatsSettingsPanel.this.changed();
        }
      }
    });
    panelDrawSelector.add(drawSelector.getComponent(), BorderLayout.CENTER);
    panelPkg.add(pkgEvals, BorderLayout.CENTER);
    panelWn.add(wnEvals, BorderLayout.CENTER);
  }

  /**
   * Builds a three-row grid. Row 0 holds the two column headings. Row 1 holds the two selection
   * panels side by side; both have weight 1.0, so they share any extra space. Row 2 holds a bottom
   * panel that spans both columns and contains the draw selector, the decimal-places spinner and
   * the row-number check box.
   */
  @SuppressWarnings("unchecked")
  private void initComponents() {

    panelBottom = new JPanel();
    spinDecimalPlaces = ControlsFactory.createSpinner();
    lblDecimalPlaces = new JLabel();
    lblDraws = new JLabel();
    panelDrawSelector = new JPanel();
    checkShowTableRowNumbers = new JCheckBox();
    lblWnProperties = new JLabel();
    lblPkgProperties = new JLabel();
    panelPkg = new JPanel();
    panelWn = new JPanel();

    setLayout(new GridBagLayout());

    // The bottom panel has its own grid, with labels right-aligned in column 0 and controls
    // left-aligned in column 1. The draws row gets a top inset of 6, the other rows get 3.
    panelBottom.setLayout(new GridBagLayout());

    GridBagConstraints gridBagConstraints;
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(3, 3, 0, 0);
    panelBottom.add(spinDecimalPlaces, gridBagConstraints);

    Mnemonics.setLocalizedText(lblDecimalPlaces, NbBundle.getMessage(StatsSettingsPanel.class, "StatsSettingsPanel.lblDecimalPlaces.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(3, 0, 0, 0);
    panelBottom.add(lblDecimalPlaces, gridBagConstraints);

    Mnemonics.setLocalizedText(lblDraws, NbBundle.getMessage(StatsSettingsPanel.class, "StatsSettingsPanel.lblDraws.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets(6, 0, 0, 0);
    panelBottom.add(lblDraws, gridBagConstraints);

    panelDrawSelector.setLayout(new BorderLayout());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    // Only the draw selector cell stretches horizontally (weightx 1.0), so the labels and the
    // spinner keep their preferred widths.
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets(6, 3, 0, 0);
    panelBottom.add(panelDrawSelector, gridBagConstraints);

    Mnemonics.setLocalizedText(checkShowTableRowNumbers, NbBundle.getBundle(StatsSettingsPanel.class).getString("StatsSettingsPanel.checkShowTableRowNumbers.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(3, 3, 0, 0);
    panelBottom.add(checkShowTableRowNumbers, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.insets = new Insets(8, 8, 8, 8);
    add(panelBottom, gridBagConstraints);

    Mnemonics.setLocalizedText(lblWnProperties, NbBundle.getMessage(StatsSettingsPanel.class, "StatsSettingsPanel.lblWnProperties.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(8, 5, 3, 8);
    add(lblWnProperties, gridBagConstraints);

    Mnemonics.setLocalizedText(lblPkgProperties, NbBundle.getMessage(StatsSettingsPanel.class, "StatsSettingsPanel.lblPkgProperties.text")); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets(8, 8, 3, 0);
    add(lblPkgProperties, gridBagConstraints);

    panelPkg.setLayout(new BorderLayout());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(0, 8, 0, 0);
    add(panelPkg, gridBagConstraints);

    panelWn.setLayout(new BorderLayout());
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets(0, 5, 0, 8);
    add(panelWn, gridBagConstraints);
  }

  /**
   * Rebuilds each evaluator selection from Settings. Every factory in that configuration's
   * repository is kept if Settings reports it enabled, which is the default for a factory with no
   * stored flag. For example, if three factories exist and one was stored as disabled, the other
   * two end up selected.
   */
  @Override
    public void load() {
    Settings settings = Settings.getDefault();
    TicketConfig pkgConfig = Lottery.getCurrent().getTicketConfig();
    EvaluatorFactory[] factories = EvaluatorRepository.create(pkgConfig).getAllFactories();
    ArrayList<EvaluatorFactory> selection = new ArrayList<EvaluatorFactory>(factories.length);
    for(EvaluatorFactory f : factories) {
      if(settings.isEnabled(f, pkgConfig)) {
        selection.add(f);
      }
    }
    pkgEvals.select(selection);
    TicketConfig wnConfig = Lottery.getCurrent().getWinningNumbers().getTicketConfig();
    factories = EvaluatorRepository.create(wnConfig).getAllFactories();
    // The same list is reused for the winning-numbers pass, so it is emptied first; otherwise the
    // ticket-configuration factories would be added to this selection too.
    selection.clear();
    for(EvaluatorFactory f : factories) {
      if(settings.isEnabled(f, wnConfig))
        selection.add(f);
    }
    wnEvals.select(selection);
    drawSelector.setDrawFilter(settings.getDrawFilter());
    spinDecimalPlaces.setValue(settings.getDecimalPlaces());
    checkShowTableRowNumbers.setSelected(settings.isShowTableRowNumbers());
  }

  /**
   * Settings stores only disabled factories. For each panel the selected factories are removed
   * from the full list, and the remaining ones go to Settings.disable, with true for the ticket
   * configuration and false for the winning numbers.
   */
  @Override
    public void store() {
    Settings settings = Settings.getDefault();
    settings.setDrawFilter(drawSelector.getDrawFilter());
    // The spinner value is read as a Number and cut to an int, whatever numeric type the spinner
    // model holds.
    settings.setDecimalPlaces(((Number)spinDecimalPlaces.getValue()).intValue());
    Collection<EvaluatorFactory> factories = pkgEvals.getAllFactories();
    factories.removeAll(pkgEvals.getSelection());
    settings.disable(factories, true);
    factories = wnEvals.getAllFactories();
    factories.removeAll(wnEvals.getSelection());
    settings.disable(factories, false);
    settings.setShowTableRowNumbers(checkShowTableRowNumbers.isSelected());
  }

  /**
   * The panel counts as valid only when both selection panels report that they are loaded.
   */
  @Override
  public boolean valid() {
    return pkgEvals.isLoaded() && wnEvals.isLoaded();
  }

  /**
   * The returned controller's factory builds a new panel each time the options framework asks for
   * one, and its help context is keyed to this class.
   */
  public static OptionsPanelController createController() {
    return ControlsFactory.createOptionsController(new AbstractOptionsPanel.Factory() {

      @Override
            public AbstractOptionsPanel createSettingsPanel() {
        return new StatsSettingsPanel();
      }

      @Override
            public HelpCtx getHelpCtx() {
        return new HelpCtx(StatsSettingsPanel.class);
      }
    });
  }
}
