/*
 * Builds a Swing panel that configures a ticket filter over number groups. Each group gets a
 * checkbox that enables a min..max count pair, an AND/OR toggle combines the groups, and an
 * optional limit pair takes values from 1 to the group count. createControls lays out the fixed
 * parts and calls rebuildGroupControls, which recreates the per-group arrays whenever the groups
 * change, either through the edit dialog or through useParameters. buildTicketFilter and
 * fillParameters read those parallel arrays by group index. beforeShow loads settings and
 * registers tracked ranges, and afterApply and afterOk clear the ranges under the same keys and
 * save the settings.
 */
package com.cyleno.numbergroups;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.FilterRangeTracker;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.NumberSpinnerPair;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

/**
 * Description: Filter panel class for NumberGroups filter component.
 */
class NumberGroupsFilterPanel extends AbstractFilterPanel {

  /**
   * Parallel arrays indexed by group; rebuildGroupControls replaces all five together, each sized
   * to numberGroups.size(), so index i refers to the same group in every array.
   */
  JCheckBox[]          checkBoxes;
  JSpinner[]           minSpinners;
  JSpinner[]           maxSpinners;
  SpinnerNumberModel[] minModels;
  SpinnerNumberModel[] maxModels;

  /**
   * Both sit in one ButtonGroup, so selecting one deselects the other; andToggle.isSelected() is
   * what the filter and the parameters receive.
   */
  JToggleButton andToggle, orToggle;

  JPanel groupPanel;
  JCheckBox limitCheckBox;
  JSpinner minSpinner, maxSpinner;
  /**
   * Spinner pair for the limit row; both models range from 1 to the current group count and are
   * re-ranged in editGroups.
   */
  SpinnerNumberModel minModel, maxModel;

  /**
   * Created once and only re-pointed on later rebuilds, so components registered through
   * setDependency keep following the current checkbox array.
   */
  ComponentDependencyManager.CheckBoxArrayWrapper checkBoxWrapper;
  /**
   * The static initializer has already filled strings before any instance exists, so this field
   * initializer can index the table.
   */
  DialogSettingsManager settings = new DialogSettingsManager(strings[6]);

  NumberGroups numberGroups = NumberGroups.getDefault();

  /**
   * Creates a new NumberGroupsFilterPanel.
   */
  public NumberGroupsFilterPanel() {
    super();

    settingsVersion = strings[7];
  }

  /**
   * Gets the title of this FilterPanel.
   * <p>
   * @return a String that describes the filter of this FilterPanel.
   */
  public String getTitle() {
    return Messages.getString(strings[3]);
  }

  /**
   * Creates all the controls on the panel.
   * @param panel the panel on which the controls are to be created
   */
  @Override
  public void createControls(JPanel panel) {
    int ypos = 0;

    JLabel label = new JLabel(Messages.getString(strings[16]));
    label.setFont(label.getFont().deriveFont(Font.BOLD));
    // Each section takes the next row through ypos++ and spans all five grid columns of the outer
    // panel.
    panel.add(label, new GridBagConstraints(0, ypos++, 5, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(10, 10, 1, 10), 0, 0));
    groupPanel = new JPanel(new GridBagLayout());
    // groupPanel must exist before this call, because rebuildGroupControls clears it and adds the
    // group rows to it.
    rebuildGroupControls();

    andToggle = new JToggleButton(Messages.getString(strings[9]));
    orToggle = new JToggleButton(Messages.getString(strings[13]));
    ButtonGroup bg = new ButtonGroup();
    bg.add(andToggle);
    bg.add(orToggle);
    // AND is the initial combination; useParameters may switch it later.
    andToggle.setSelected(true);

    panel.add(groupPanel, new GridBagConstraints(0, ypos++, 5, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));

    // Toggles
    JPanel togglePanel = new JPanel(new GridBagLayout());
    togglePanel.add(new JLabel(Messages.getString(strings[11])), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 5), 0, 0));
    togglePanel.add(andToggle, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 1), 0, 0));
    togglePanel.add(orToggle, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 10), 0, 0));
    panel.add(togglePanel, new GridBagConstraints(0, ypos++, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));

    // Limit
    JPanel limitPanel = new JPanel(new GridBagLayout());
    limitCheckBox = new JCheckBox(Messages.getString(strings[14]));
    limitCheckBox.setSelected(false);
    // Example: with 4 groups the min model starts at 1 and the max at 4, both bounded to 1..4.
    minModel = new SpinnerNumberModel(1, 1, numberGroups.size(), 1);
    maxModel = new SpinnerNumberModel(numberGroups.size(), 1, numberGroups.size(), 1);
    minSpinner = new JSpinner(minModel);
    maxSpinner = new JSpinner(maxModel);
    // Links the two limit models; the returned object is not kept.
    new NumberSpinnerPair(minModel, maxModel);

    limitPanel.add(limitCheckBox, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 10, 1), 0, 0));
    limitPanel.add(minSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 1), 0, 0));
    limitPanel.add(new JLabel(Messages.getString(strings[10])), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 1), 0, 0));
    limitPanel.add(maxSpinner, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 1), 0, 0));
    limitPanel.add(new JLabel(Messages.getString(strings[15])), new GridBagConstraints(4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 10, 10), 0, 0));
    panel.add(limitPanel, new GridBagConstraints(0, ypos++, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));

    JButton editButton = new JButton(Messages.getString(strings[12]));
    panel.add(editButton, new GridBagConstraints(0, ypos++, 5, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 10, 10), 0, 0));

    // Remember controls
    remember(andToggle);
    remember(orToggle);
    remember(limitCheckBox);
    remember(minSpinner);
    remember(maxSpinner);

    // Set dependencies
    ComponentDependencyManager cdm = ComponentDependencyManager.get();
    // Both limit spinners are tied to the limit checkbox through the dependency manager.
    cdm.addDependency(minSpinner, limitCheckBox);
    cdm.addDependency(maxSpinner, limitCheckBox);

    // add Listeners
    editButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        editGroups();
      }
    });
  }

  /**
   * Creates a TicketFilter using the current settings.
   * <p>
   * @return the TicketFilter created
   */
  @Override
  public TicketFilter buildTicketFilter(boolean modal) {
    // Collects one entry per group index from the current checkboxes and models, the same way
    // fillParameters does.
    boolean[] useGroup = new boolean[checkBoxes.length];
    int[] minInGroup = new int[checkBoxes.length];
    int[] maxInGroup = new int[checkBoxes.length];

    for (int i = 0; i < useGroup.length; i++) {
      useGroup[i] = checkBoxes[i].isSelected();
      minInGroup[i] = minModels[i].getNumber().intValue();
      maxInGroup[i] = maxModels[i].getNumber().intValue();
    }

    return new NumberGroupsTicketFilter(useGroup, minInGroup, maxInGroup, andToggle.isSelected(), numberGroups, limitCheckBox.isSelected(), minModel.getNumber().intValue(), maxModel.getNumber().intValue());
  }

  /**
   * Validates the controls before applying the filter.
   * @return true if the controls contain valid data, false if not.
   */
  @Override
  protected boolean validateControls() {
    return true;
  }

  /**
   * Gets the help ID of this filter panel.
   * <p>
   * @return the help ID
   */
  public String getHelpId() {
    return strings[8];
  }

  /**
   * Shows the number group edit dialog.
   */
  void editGroups() {
    NumberGroupsEditDialog dialog = new NumberGroupsEditDialog(numberGroups);
    dialog.create();

    // Only an accepted dialog replaces the groups; otherwise the panel is just repainted.
    if (dialog.accepted) {
      numberGroups = dialog.numberGroups;
      rebuildGroupControls();
      // The group count may have changed, so the limit models are re-ranged: max goes to the new
      // count and min goes back to its minimum. Example: editing 5 groups down to 3 gives the
      // range 1..3 with values 1 and 3.
      maxModel.setMaximum(new Integer(numberGroups.size()));
      maxModel.setValue(maxModel.getMaximum());
      minModel.setMaximum(new Integer(numberGroups.size()));
      minModel.setValue(minModel.getMinimum());
      // Resizes and re-lays out the panel, because the number of group rows may differ.
      pack();
      invalidate();
      validate();
    }

    repaint();
  }

  /**
   * Rebuilds the controls for the number groups.
   */
  void rebuildGroupControls() {
    ComponentDependencyManager cdm = ComponentDependencyManager.get();
    // On the first call, from createControls, the arrays are still null; on later calls the old
    // components are removed from the dependency manager and from settings before the arrays are
    // replaced.
    if (checkBoxes != null) {
      for (int i = 0; i < checkBoxes.length; i++) {
        cdm.removeDependency(minSpinners[i]);
        cdm.removeDependency(maxSpinners[i]);
        settings.remove(minModels[i]);
        settings.remove(maxModels[i]);
        settings.remove(checkBoxes[i]);
      }
    }

    checkBoxes = new JCheckBox[numberGroups.size()];
    minSpinners = new JSpinner[numberGroups.size()];
    maxSpinners = new JSpinner[numberGroups.size()];
    minModels = new SpinnerNumberModel[numberGroups.size()];
    maxModels = new SpinnerNumberModel[numberGroups.size()];

    int ypos = 0;
    // Drops the previous rows so the grid is refilled from row 0.
    groupPanel.removeAll();
    for (int i = 0; i < numberGroups.size(); i++) {
      // The label is the group's start and end values joined by a separator from the string table.
      checkBoxes[i] = new JCheckBox(String.valueOf(numberGroups.getStart(i)) + strings[1] + numberGroups.getEnd(i));
      checkBoxes[i].setSelected(true);
      checkBoxes[i].setFont(checkBoxes[i].getFont().deriveFont(Font.BOLD));
      checkBoxes[i].setOpaque(false);
      settings.add(checkBoxes[i]);

      // Caps a group's count at the number of numbers on a ticket. Example: a group of 10 numbers
      // with 6 numbers per ticket gives 0..6, and a group of 4 gives 0..4.
      int maxValue = numberGroups.getGroupSize(i) > Lottery.get().getTicketNumberCount() ? Lottery.get().getTicketNumberCount() : numberGroups.getGroupSize(i);
      // A new group starts at the widest range, min 0 and max maxValue, so it constrains nothing
      // until edited.
      minModels[i] = new SpinnerNumberModel(0, 0, maxValue, 1);
      maxModels[i] = new SpinnerNumberModel(maxValue, 0, maxValue, 1);
      minSpinners[i] = new JSpinner(minModels[i]);
      maxSpinners[i] = new JSpinner(maxModels[i]);
      com.cyleno.ui.api.NumberSpinnerPair.integerPair(minModels[i], maxModels[i]);

      // Each group's spinners depend on that group's own checkbox.
      cdm.addDependency(minSpinners[i], checkBoxes[i]);
      cdm.addDependency(maxSpinners[i], checkBoxes[i]);

      groupPanel.add(checkBoxes[i], new GridBagConstraints(0, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 10), 0, 0));
      groupPanel.add(new JLabel(Messages.getString(strings[0])), new GridBagConstraints(1, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 1), 0, 0));
      groupPanel.add(minSpinners[i], new GridBagConstraints(2, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));
      groupPanel.add(new JLabel(Messages.getString(strings[2])), new GridBagConstraints(3, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 1), 0, 0));
      groupPanel.add(maxSpinners[i], new GridBagConstraints(4, ypos, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 10), 0, 0));

      settings.add(minSpinners[i]);
      settings.add(maxSpinners[i]);

      ypos++;

      // Separators go only between groups. Example: 3 groups use rows 0, 2 and 4, with separators
      // in rows 1 and 3.
      if (i < numberGroups.size() - 1) {
        groupPanel.add(new JSeparator(), new GridBagConstraints(0, ypos++, 5, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
      }
    }

    if (checkBoxWrapper == null) {
      checkBoxWrapper = new ComponentDependencyManager.CheckBoxArrayWrapper(checkBoxes);
    } else {
      checkBoxWrapper.setArray(checkBoxes);
    }
  }

  /**
   * Sets the approriate filter parameters on this panel.
   * @param filterParameters the NumberGroupsFilterParameters to use
   */
  public void useParameters(FilterParameters filterParameters) {
    NumberGroupsFilterParameters filter = (NumberGroupsFilterParameters) filterParameters;
    numberGroups = filter.getNumberGroups();
    // Parameters without groups fall back to the default grouping.
    numberGroups = numberGroups == null ? NumberGroups.getDefault() : numberGroups;
    // Rebuilds before restoring values so the arrays match the restored groups; the saved arrays
    // are indexed into them, so they must not be longer than the group count.
    rebuildGroupControls();
    pack();
    invalidate();
    validate();
    repaint();

    boolean[] useGroup = filter.getUseGroup();
    for (int i = 0; i < useGroup.length; i++) {
      checkBoxes[i].setSelected(useGroup[i]);
    }

    int[] minInGroup = filter.getMinInGroup();
    for (int i = 0; i < minInGroup.length; i++) {
      minModels[i].setValue(new Integer(minInGroup[i]));
    }

    int[] maxInGroup = filter.getMaxInGroup();
    for (int i = 0; i < maxInGroup.length; i++) {
      maxModels[i].setValue(new Integer(maxInGroup[i]));
    }

    andToggle.setSelected(filter.isAndCondition());
    // Sets both toggles explicitly from the one boolean.
    orToggle.setSelected(!filter.isAndCondition());
  }

  /**
   * Fills the filter parameters with those of this filter panel.
   * @param filterParameters the NumberGroupsFilterParameters to fill.
   */
  public void fillParameters(FilterParameters filterParameters) {
    NumberGroupsFilterParameters filter = (NumberGroupsFilterParameters) filterParameters;
    // Stores numberGroups.copy() rather than the panel's own field reference.
    filter.setNumberGroups(numberGroups.copy());

    // Same per-index collection as in buildTicketFilter, written into the parameters instead of a
    // filter.
    boolean[] useGroup = new boolean[checkBoxes.length];
    int[] minInGroup = new int[checkBoxes.length];
    int[] maxInGroup = new int[checkBoxes.length];

    for (int i = 0; i < useGroup.length; i++) {
      useGroup[i] = checkBoxes[i].isSelected();
      minInGroup[i] = minModels[i].getNumber().intValue();
      maxInGroup[i] = maxModels[i].getNumber().intValue();
    }

    filter.setUseGroup(useGroup);
    filter.setMaxInGroup(maxInGroup);
    filter.setMinInGroup(minInGroup);
    filter.setAndCondition(andToggle.isSelected());
  }

  /**
   * Sets the dependency for a component in this filter panel.
   * @param cdm the component dependency manager to use.
   * @param component the component that is dependant on changes in this panel
   */
  public void setDependency(ComponentDependencyManager cdm, JComponent component) {
    // The component depends on the whole checkbox array through the shared wrapper, not on any
    // single checkbox.
    cdm.addDependency(component, checkBoxWrapper);
  }

  /**
   * Initializes controls that need to be in sync with the profile ticket
   * list.
   * <p>
   * @return true
   */
  @Override
  public boolean beforeShow() {
    // Settings are loaded first, so the tracked ranges are set up after the stored control states
    // are restored.
    settings.load();

    for (int i = 0; i < minModels.length; i++) {
      // Each group's key is a table entry followed by the group index; afterApply and afterOk
      // clear exactly these keys, so minModels.length must not change in between.
      useTrackedRanges(strings[4] + i, minModels[i], maxModels[i]);
    }

    useTrackedRanges(strings[5], minModel, maxModel);

    return true;
  }

  /**
   * Clears the tracked ranges and saves the dialog settings.
   */
  @Override
  public void afterApply() {
    // Clears the same per-group keys and the limit key that beforeShow registered, then saves the
    // settings; afterOk repeats these steps.
    super.afterApply();

    FilterRangeTracker tracker = FilterRangeTracker.getDefault();
    for (int i = 0; i < minModels.length; i++) {
      tracker.clear(strings[4] + i);
    }
    tracker.clear(strings[5]);
    settings.save();
  }

  /**
   * Clears the tracked ranges and saves the dialog settings.
   */
  @Override
  public void afterOk() {
    // Same cleanup as afterApply, for the OK path.
    super.afterOk();

    FilterRangeTracker tracker = FilterRangeTracker.getDefault();
    for (int i = 0; i < minModels.length; i++) {
      tracker.clear(strings[4] + i);
    }
    tracker.clear(strings[5]);
    settings.save();
  }

  /**
   * Filled once in the static initializer below and read by both instance and field initializers.
   */
  private static String[] strings;

  // Stored strings are XOR-encoded with a repeating five-value key.
  static {
    // One entry per table index; each is decoded on its own into the same index of strings.
    String[] encoded = new String[] {
      "", "", "", "", "", "", "", "", "",
      "", "", "", "", "", "", "", "",
    };
    strings = new String[encoded.length];
    for (int n = 0; n < encoded.length; n++) {
      char[] chars = encoded[n].toCharArray();
      for (int i = 0; i < chars.length; i++) {
        int key;
        // The key cycles with the character index mod 5. Example: index 7 gives 7 % 5 = 2 and uses
        // 76, and index 5 gives 0 and uses 111.
        switch (i % 5) {
          case 0:
            key = 111;
            break;
          case 1:
            key = 14;
            break;
          case 2:
            key = 76;
            break;
          case 3:
            key = 110;
            break;
          default:
            key = 109;
            break;
        }
        // XOR with the same key is its own inverse, so this single pass decodes the character.
        chars[i] = (char) (chars[i] ^ key);
      }
      // Interned so equal decoded strings share one instance.
      strings[n] = new String(chars).intern();
    }
  }
}
