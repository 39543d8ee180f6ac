package com.cyleno.stats;

import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterModule;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterNature;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.util.UpgradeDlg;
import com.cyleno.util.UtilFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;

/** Panel for StatsFilters */
public class StatsFilterPanel extends AbstractFilterPanel {

   private static String[] messageKeys = {"", "", "", ""};

   // the StatsFilterProvider
   private StatsFilterProvider provider;
   // the statistics display table
   private JTable table;
   // spinners to set filter parameters
   private JSpinner minSpinner, maxSpinner;
   private SpinnerNumberModel minModel, maxModel;
/**
 * Constructor
 * @param provider The StatsFilterProvider
 * @param table The display table
 */
public StatsFilterPanel(StatsFilterProvider provider, JTable table) {
   super();
   this.provider = provider;
   this.table = table;
}
/**
 * Subclass can overwrite this to add additional GUI controls to the base panel.
 * @param basePanel The panel into which the controls are to be added
 */
protected void createControls(JPanel basePanel) {
   int maxHits = Math.min(table.getRowCount(), provider.getMaxPossibleFilterHits());
   minModel = new SpinnerNumberModel(1, 0, maxHits, 1);
   maxModel = new SpinnerNumberModel(maxHits, 0, maxHits, 1);
   minSpinner = new JSpinner(minModel);
   maxSpinner = new JSpinner(maxModel);
   NumberSpinnerPair.integerPair(minModel, maxModel);

   // create panel containing filter controls
   JPanel filterPanel = new JPanel(new GridBagLayout());
   filterPanel.add(new JLabel(Messages.getString(messageKeys[3])), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 10, 1), 0, 0));
   filterPanel.add(minSpinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 1), 0, 0));
   filterPanel.add(new JLabel(Messages.getString(messageKeys[2])), new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 1), 0, 0));
   filterPanel.add(maxSpinner, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 1), 0, 0));
   filterPanel.add(new JLabel(Messages.getString(messageKeys[1])), new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 5), 0, 0));
   // add table to panel
   JScrollPane scroll = new JScrollPane(table);
   UtilFactory.setScrollPreferredSize(scroll, table, false, 10);
   basePanel.add(scroll, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 5, 10), 0, 0));
   // add filter controls to panel
   if (provider.getMaxPossibleFilterHits() > 1) {basePanel.add(filterPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));}
}
/** 
 * @return A filter to use
 */
public TicketFilter buildTicketFilter(boolean silent) {
   int minHits = 1, maxHits = 1;
   if (!LicenseVerifier.isLicensed((Map) null, (Object) null)) {
      new UpgradeDlg(false).create();
      return null;
   } else {
      minHits = minModel.getNumber().intValue();
      maxHits = maxModel.getNumber().intValue();
   }
   // check if provider can generate more than one hit so we can take min/max values from spinners
   if (provider.getMaxPossibleFilterHits() < 2) {
      minHits = 1;
      maxHits = 1;
   }
   return provider.getFilter(minHits, maxHits);
}

protected FilterNature createNature() {
   return new UnsupportedOptionsNature();
}

private static class UnsupportedOptionsNature extends AbstractFilterModule.DefaultNature {
   public boolean supportsMultiThreading() {return false;}
   public boolean isBackTestingSupported() {return false;}
}

/**
 * @return The title of this Filter.
 */
public String getTitle() {
   return provider.getTitle();
}
public String getHelpId() {
   return messageKeys[0];
}

public void useParameters(FilterParameters params) {/* not used */}
public void fillParameters(FilterParameters params) {/* not used */}

}
