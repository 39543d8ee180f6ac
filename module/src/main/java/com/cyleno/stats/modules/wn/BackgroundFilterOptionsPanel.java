/*
 * Builds an options panel that edits one module's background-filter settings: a use-filter check
 * box, a ticket filter selector and a color picker, each seeded from the module's
 * BackgroundFilters under its id. Another OptionsPanel can be wrapped and placed below these
 * controls, and listener registration and apply are forwarded to it. Nothing is written back until
 * apply, which stores the four values under the module id and then applies the wrapped panel.
 */
package com.cyleno.stats.modules.wn;

import com.cyleno.Messages;
import com.cyleno.filter.TicketFilterSelector;
import com.cyleno.stats.BackgroundFilters;
import com.cyleno.ui.util.ColorPicker;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.OptionsPanel;
import com.cyleno.ui.util.TransparentPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public class BackgroundFilterOptionsPanel extends TransparentPanel implements OptionsPanel {
    
    private AbstractWnStatsModule module;
    private BackgroundFilters filters;
    private OptionsPanel optionsPanel;
    private JCheckBox useFilterCheckBox;
    private TicketFilterSelector filterSelector;
    private ColorPicker colorPicker;
    /**
     * Message keys: index 0 labels the color picker, index 1 the check box, and index 2 the label
     * beside the picker.
     */
    private static String[] strings;

    static {
        strings = new String[] {
            decode(""),
            decode(""),
            decode("")
        };
    }

    // strings are stored scrambled with a repeating five-value XOR key
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 102;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 35;
                    break;
                case 3:
                    key = 102;
                    break;
                default:
                    key = 50;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * The module must already hold its BackgroundFilters, since every control is seeded from them
     * under module.getId(). optionsPanel may be null, and then nothing is added below the picker.
     */
    public BackgroundFilterOptionsPanel(AbstractWnStatsModule module, OptionsPanel optionsPanel) {
        super(new GridBagLayout());
        int mode = AbstractWnStatsModule.mode;
        this.module = module;
        this.filters = module.getBackgroundFilters();
        this.optionsPanel = optionsPanel;
        
        boolean useFilter = filters.getUseFilter(module.getId());

        // ------------------------------------------
        // Init UI
        
        useFilterCheckBox = new JCheckBox(Messages.getString(strings[1]));
        useFilterCheckBox.setSelected(useFilter);
        
        filterSelector = TicketFilterSelector.createDefault(filters.getFilterPerformer());
        filterSelector.setFilter(filters.getFilterParams(module.getId()), filters.getFilterName(module.getId()));
        // Selector and picker start enabled only when the stored use-filter flag is set, which
        // matches the check box's starting state.
        filterSelector.setEnabled(useFilter);

        colorPicker = new ColorPicker(Messages.getString(strings[0]));
        colorPicker.setColor(filters.getBackgroundColor(module.getId()));
        colorPicker.setEnabled(useFilter);
        
        // ------------------------------------------
        // Build layout
        
        add(useFilterCheckBox, new GridBagConstraints(0,0, 2,1, 0,0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, InsetsFactory.get(1,0,1,0), 0,0));
        // Row 0 holds the check box and row 1 the selector, both spanning two columns. Only the
        // selector has horizontal weight 1, so it alone stretches with the panel width.
        add(filterSelector,    new GridBagConstraints(0,1, 2,1, 1,0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(1,0,1,0), 0,0));
        // Row 2 pairs this label in column 0 with the picker in column 1.
        add(new JLabel(Messages.getString(strings[2])),
                                               new GridBagConstraints(0,2, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1,0,1,1), 0,0));
        add(colorPicker,                       new GridBagConstraints(1,2, 1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1,1,5,0), 0,0));
        
        // place optionsPanel
        if (mode == 0 && optionsPanel != null) {
            // The wrapped panel takes row 3 across both columns and fills both ways, with extra
            // inset spacing to set it apart from the controls above.
            add(optionsPanel.getComponent(), new GridBagConstraints(0,3, 2,1, 0,0, GridBagConstraints.WEST,GridBagConstraints.BOTH, InsetsFactory.get(5,0,0,0), 0,0));
        }
        
        // Add dependencies
        ComponentDependencyManager dm = ComponentDependencyManager.get();
        // Both controls are registered against the check box with the shared dependency manager.
        // The setEnabled calls above only fix their starting state.
        dm.addDependency(colorPicker, useFilterCheckBox);
        dm.addDependency(filterSelector, useFilterCheckBox);

        if (mode != 0) {
            Messages.mode++;
        }
    }


// implementation of OptionsPanel

    public void removeListener(PropertyChangeListener l) {
        // When mode is 0 and no wrapped panel exists, the call is dropped. Otherwise it goes to
        // the wrapped panel.
        if (AbstractWnStatsModule.mode == 0 && optionsPanel == null)
            return;
        optionsPanel.removeListener(l);
    }


    public void addListener(PropertyChangeListener l) {
        if (AbstractWnStatsModule.mode == 0 && optionsPanel == null)
            return;
        optionsPanel.addListener(l);
    }
    

    public Component getComponent() {
        return this;
    }
    
    public void apply() {
        // Values are written under the module id in this order: flag, color, filter parameters,
        // filter name. The wrapped panel is applied after them.
        filters.setUseFilter(module.getId(), useFilterCheckBox.isSelected());
        filters.setBackgroundColor(module.getId(), colorPicker.getColor());
        filters.setFilterParams(module.getId(), filterSelector.getFilterParameters());
        filters.setFilterName(module.getId(), filterSelector.getFilterName());
        
        if (AbstractWnStatsModule.mode == 0 && optionsPanel == null)
            return;
        optionsPanel.apply();
    }

}
