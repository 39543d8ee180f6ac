/*
 * A wizard step for browsing and editing settings in a table, one section at a time. Each display
 * reloads the section list from the context's defaults, filtered by an advanced toggle and by one
 * section that is listed only when a boolean setting is on. Picking a section rebuilds the table
 * rows from that section's property types. Indexed types become one row per stored index. The
 * settings context is handed on to the next step, and this step never ends the wizard or blocks
 * Next.
 */
package com.cyleno.wizard.settings;
import ver4.com.cyleno.wizard.settings.PropertyType;
import ver4.com.cyleno.wizard.settings.PropertyType;

import com.cyleno.Messages;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.util.PropertyManager;
import com.cyleno.wizard.WizardPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;

public class PropertyEditorPanel extends WizardPanel {
    JComboBox sectionCombo;
    SectionTable propertyTable;
    PropertyTableModel tableModel;
    JToggleButton advancedToggle;
    /**
     * The source of both the defaults (sections and property types) and the current settings
     * values and flags.
     */
    private SettingsContext settingsContext;

	/**
	 * Six strings filled by the static block. They are used as two message keys, the toggle label,
	 * the name of the filtered section, the boolean setting that enables it, and the help id.
	 */
	private static final String[] stringTable = new String[6];;

    static { char[] __stringValue = "".toCharArray(); int __length = __stringValue.length; for(int __k = 0; __k < __length; __k++) { char __ch = __stringValue[__k]; switch(__k % 5) { case 0: __ch ^= 4; break; case 1: __ch ^= 54; break; case 2: __ch ^= 73; break; case 3: __ch ^= 1; break; default: __ch ^= 27; break;} __stringValue[__k] = __ch; } stringTable[0] = new String(__stringValue).intern();__stringValue = "".toCharArray(); __length = __stringValue.length; for(int __k = 0; __k < __length; __k++) { char __ch = __stringValue[__k]; switch(__k % 5) { case 0: __ch ^= 4; break; case 1: __ch ^= 54; break; case 2: __ch ^= 73; break; case 3: __ch ^= 1; break; default: __ch ^= 27; break;} __stringValue[__k] = __ch; } stringTable[1] = new String(__stringValue).intern();__stringValue = "".toCharArray(); __length = __stringValue.length; for(int __k = 0; __k < __length; __k++) { char __ch = __stringValue[__k]; switch(__k % 5) { case 0: __ch ^= 4; break; case 1: __ch ^= 54; break; case 2: __ch ^= 73; break; case 3: __ch ^= 1; break; default: __ch ^= 27; break;} __stringValue[__k] = __ch; } stringTable[2] = new String(__stringValue).intern();__stringValue = "".toCharArray(); __length = __stringValue.length; for(int __k = 0; __k < __length; __k++) { char __ch = __stringValue[__k]; switch(__k % 5) { case 0: __ch ^= 4; break; case 1: __ch ^= 54; break; case 2: __ch ^= 73; break; case 3: __ch ^= 1; break; default: __ch ^= 27; break;} __stringValue[__k] = __ch; } stringTable[3] = new String(__stringValue).intern();__stringValue = "".toCharArray(); __length = __stringValue.length; for(int __k = 0; __k < __length; __k++) { char __ch = __stringValue[__k]; switch(__k % 5) { case 0: __ch ^= 4; break; case 1: __ch ^= 54; break; case 2: __ch ^= 73; break; case 3: __ch ^= 1; break; default: __ch ^= 27; break;} __stringValue[__k] = __ch; } stringTable[4] = new String(__stringValue).intern();__stringValue = "".toCharArray(); __length = __stringValue.length; for(int __k = 0; __k < __length; __k++) { char __ch = __stringValue[__k]; switch(__k % 5) { case 0: __ch ^= 4; break; case 1: __ch ^= 54; break; case 2: __ch ^= 73; break; case 3: __ch ^= 1; break; default: __ch ^= 27; break;} __stringValue[__k] = __ch; } stringTable[5] = new String(__stringValue).intern();
    }

    public PropertyEditorPanel(SettingsContext settingsContext) {
        this.settingsContext = settingsContext;

        // The note text is looked up once, at construction, not on each display.
        setNoteLabelText(Messages.getString(PropertyEditorPanel.stringTable[0]));
    }

    public boolean isLast() {
        return false;
    }

    public boolean canDoNext() {
        return true;
    }

    public WizardPanel getNext() {
        // Each call builds a new step around the same context object, so edits made here are
        // visible to it.
        return new SearchStrategy(settingsContext);
    }

    protected void createControls() {
        sectionCombo = new JComboBox();
        advancedToggle = new JToggleButton(PropertyEditorPanel.stringTable[5]);

        // Starts empty; every refreshProperties call replaces both this field and the table's
        // model.
        tableModel = new PropertyTableModel(new ArrayList());
        propertyTable = new SectionTable();
        propertyTable.getTableHeader().setReorderingAllowed(false);


        add(new JLabel(Messages.getString(PropertyEditorPanel.stringTable[4])),
            new GridBagConstraints(0, 0,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                InsetsFactory.get(10, 10, 1, 10),
                0, 0));
        add(sectionCombo,
            new GridBagConstraints(0, 1,
                1, 1,
                0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                InsetsFactory.get(1, 10, 5, 10),
                0, 0));

        // The scroll pane is the only cell with nonzero weights and fill BOTH, so it takes all
        // extra space when the panel grows.
        JScrollPane scrollPane = new JScrollPane(propertyTable);
        scrollPane.getViewport().setPreferredSize(new Dimension(350, 150));

        add(scrollPane,
            new GridBagConstraints(0, 2,
                1, 1,
                1.0, 1.0,
                GridBagConstraints.WEST,
                GridBagConstraints.BOTH,
                InsetsFactory.get(5, 10, 5, 10),
                0, 0));

        // Toggling the button rebuilds the section list, because getSections depends on the
        // advanced flag; that rebuild also refreshes the properties.
        advancedToggle.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                refreshSections();
            }
        });

        sectionCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one. Filtering keeps it to one refresh per change.
                if (e.getStateChange() != ItemEvent.SELECTED)
                    return;

                refreshProperties();
            }
        });
    }

    protected void onDisplay() {
        // Each display re-reads the sections and resets the selection to the first one.
        refreshSections();
    }

    void refreshSections() {
        // Needs createControls to have run first, since it reads the toggle and sets the combo's
        // model.
        boolean includeAdvanced = advancedToggle.isSelected();

        List sections = settingsContext.defaults.getSections(includeAdvanced);

        Vector sectionList = new Vector();

        for(Iterator i = sections.iterator(); i.hasNext(); ) {
            String section = (String) i.next();

            // this section is only listed when its enabling setting is on
            if (section.compareTo(PropertyEditorPanel.stringTable[1]) == 0 && !settingsContext.getBoolean(PropertyEditorPanel.stringTable[2]))
                continue;

            sectionList.add(new SectionItem(section));
        }

        sectionCombo.setModel(new DefaultComboBoxModel(sectionList));
        // This needs at least one section in the list, because JComboBox rejects index 0 on an
        // empty model with IllegalArgumentException.
        sectionCombo.setSelectedIndex(0);

        // Called directly so the table follows the new list even when no SELECTED event fires for
        // the reset selection.
        refreshProperties();
    }

    void refreshProperties() {
        SectionItem sectionItem = (SectionItem) sectionCombo.getSelectedItem();
        // 10 lists the basic properties, 20 the advanced ones as well
        int level = advancedToggle.isSelected() ? 20 : 10;

        List propertyTypes = settingsContext.defaults.getSectionPropertyTypes(sectionItem.sectionName, level);
        List propertyItems = new ArrayList();
        for(Iterator i = propertyTypes.iterator(); i.hasNext(); ) {
            PropertyType propertyType = (PropertyType) i.next();


            // Indexed types are probed from index 1 upward, stopping at the first name the
            // settings lack. If indexes 1 and 2 exist but 3 does not, two rows are added. If index
            // 1 is absent, no rows are added, even when higher indexes exist.
            if (propertyType.isIndexed()) {


                int index = 1;

                while (true) {
                    String propertyName = PropertyManager.makeIndexedName(index, propertyType.getId());

                    if (!settingsContext.settings.has(propertyName))
                        break;

                    propertyItems.add(new SettingProperty(propertyType, index, settingsContext));

                    index++;
                }
            } else {
                // A non-indexed type always gets exactly one row, whether or not the setting has a
                // stored value.
                propertyItems.add(new SettingProperty(propertyType, settingsContext));
            }
        }

        // A new model replaces the old one outright, so rows from the previous section or level do
        // not linger.
        tableModel = new PropertyTableModel(propertyItems);

        propertyTable.setModel(tableModel);
    }

    protected String getHelpId() {
        return PropertyEditorPanel.stringTable[3];
    }

    /**
     * Pairs a raw section name with its display label. The combo shows the label through toString,
     * while refreshProperties reads sectionName.
     */
    private static class SectionItem {
        String sectionName;
        String label;

        public SectionItem(String sectionName) {
            this.sectionName = sectionName;

            this.label = Messages.getPropertySectionLabel(sectionName);
        }

        public String toString() {
            return label;
        }
    }
}
