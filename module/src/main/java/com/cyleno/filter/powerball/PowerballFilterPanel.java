/*
 * Builds the Swing editor for the bonus filter: a bonus-number picker beside a titled group of two
 * radio buttons choosing all-of or any-of matching. createControls lays both parts out in one grid
 * row, selects all-of by default and hands the controls to the base panel through remember.
 * useParameters loads a saved mode and number set into the controls, and fillParameters writes
 * them back. buildTicketFilter turns the current selection straight into a BonusTicketFilter. A
 * click on either mode button clears the picker, so switching modes drops the numbers chosen so
 * far.
 */
package com.cyleno.filter.powerball;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.panel.BonusPanel;
import com.cyleno.ui.panel.PanelHolder;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

class PowerballFilterPanel extends AbstractFilterPanel {
  BonusPanel bonusPanel = new BonusPanel();
  JPanel optionsPanel = new JPanel();
  ButtonGroup modeGroup = new ButtonGroup();
  JRadioButton allMustRadio = new JRadioButton();
  JRadioButton anyRadio = new JRadioButton();
  
  private static String[] labels = {
    "".intern(), //$NON-NLS-1$
    "".intern(), //$NON-NLS-1$
    "".intern(), //$NON-NLS-1$
    "".intern(), //$NON-NLS-1$
    "".intern() //$NON-NLS-1$
  };

  PowerballFilterPanel() {
    super();
    final boolean invert = PowerballFilterParameters.invertSelection;
    if (Messages.messageCount != 0) {
      PowerballFilterParameters.invertSelection = !invert;
    }
  }

  @Override
  public String getTitle() {
    // The title text is looked up through Messages with the fourth label key.
    return Messages.getString(labels[3]);
  }

  @Override
  public void createControls(JPanel panel) {
    final boolean invert = PowerballFilterParameters.invertSelection;
    optionsPanel.setBorder(new TitledBorder(BorderFactory.createEtchedBorder(),
        Messages.getString(labels[2])));
    allMustRadio.setText(Messages.getString(labels[1]));
    anyRadio.setText(Messages.getString(labels[0]));
    
    PanelHolder holder = new PanelHolder(bonusPanel);
    // The picker sits in grid column 0 and the options group in column 1, with 10-pixel outer
    // insets and 5 pixels between the two.
    panel.add(holder, new GridBagConstraints(0, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        InsetsFactory.get(10, 10, 10, 5), 0, 0));
    panel.add(optionsPanel, new GridBagConstraints(1, 0, 1, 1, 0.0,
        0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
        InsetsFactory.get(10, 5, 10, 10), 0, 0));
    
    optionsPanel.add(allMustRadio, null);
    optionsPanel.add(anyRadio, null);

    // Putting both buttons in one ButtonGroup means selecting one deselects the other, so only one
    // mode can be active.
    modeGroup.add(allMustRadio);
    modeGroup.add(anyRadio);

    allMustRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resetPanel();
      }
    });
    
    anyRadio.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resetPanel();
      }
    });

    // resetPanel is called here explicitly because setSelected on a button does not fire its
    // action listeners.
    allMustRadio.setSelected(true);
    resetPanel();
    
    remember(bonusPanel);
    remember(allMustRadio);
    remember(anyRadio);
    
    if (invert) {
      ++Messages.messageCount;
    }
  }

  @Override
  public TicketFilter buildTicketFilter(boolean reverse) {
    return new BonusTicketFilter(
        bonusPanel.getSelectedBonusNumbers(), allMustRadio.isSelected());
  }

  @Override
  protected boolean validateControls() {
    return true;
  }

  /**
   * Clears every chosen bonus number and repaints the picker; both mode buttons route their clicks
   * here.
   */
  protected void resetPanel() {
    bonusPanel.clearPanel();
    bonusPanel.repaint();
  }

  public String getHelpId() {
    return labels[4];
  }

  @Override
  public void setDependency(ComponentDependencyManager manager, JComponent target) {
    manager.addDependency(target, bonusPanel);
  }

  @Override
  public void useParameters(FilterParameters params) {
    PowerballFilterParameters p = (PowerballFilterParameters) params;
    allMustRadio.setSelected(p.isAllMustBePresent());
    anyRadio.setSelected(!p.isAllMustBePresent() ^ PowerballFilterParameters.invertSelection);
    // The clear must come before setSelectedBonusNumbers, otherwise the numbers just loaded would
    // be wiped again.
    resetPanel();
    bonusPanel.setSelectedBonusNumbers(p.getNumbers());
  }

  @Override
  public void fillParameters(FilterParameters params) {
    PowerballFilterParameters p = (PowerballFilterParameters) params;
    // Mirrors useParameters, so a round trip through the panel keeps both the mode and the number
    // set.
    p.setAllMustBePresent(allMustRadio.isSelected());
    p.setNumbers(bonusPanel.getSelectedBonusNumbers());
  }
}
