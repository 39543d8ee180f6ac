package com.cyleno.filter.compound;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.DefaultFilterDlg;
import com.cyleno.filter.FilterManager;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.FilterSelectionPopup;
import ver4.com.cyleno.help.Help;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Dialog that creates or edits a filter and stores it either in a parent
 * compound filter or, when there is no parent, in the compound filter group.
 * When an existing compound filter is edited, it can also be saved as a new
 * filter.
 */
public class CompoundFilterBuilderDlg extends DefaultFilterDlg {

  private JButton saveAsNewButton = new JButton(Messages.getString(stringTable[5]));

  private FilterSelectionPopup filterSelectionPopup;

  private boolean editing = true;

  /** Encoded strings used by this dialog. */
  private static String[] stringTable = {decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")};

  /** Parent compound filter, or null when the filter belongs to the group. */
  CompoundFilterParameters parentParameters;

  FilterParameters originalParameters;

  /**
   * The working copy of the parameters being edited.
   */
  FilterParameters workingParameters;

  protected boolean overwriteParametersDisplayName;

  /** Number of open builder dialogs. */
  private static int openCount = 0;

  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 1;
          break;
        case 1:
          key = 10;
          break;
        case 2:
          key = 34;
          break;
        case 3:
          key = 14;
          break;
        default:
          key = 27;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }

  public CompoundFilterBuilderDlg(CompoundFilterParameters parent,
      FilterParameters parameters, AbstractFilterPanel filterPanel,
      boolean editMode, FilterSelectionPopup filterSelectionPopup) {
    super(filterPanel);

    this.filterSelectionPopup = filterSelectionPopup;
    editing = editMode;

    parentParameters = parent;

    // Without a parent, only compound filters can be edited here
    if (parent == null
        && !(parameters instanceof CompoundFilterParameters)) {
      throw new IllegalArgumentException();
    }

    if (editMode) {
      originalParameters = parameters;
      // Edit a copy of the original parameters
      workingParameters = parameters.copy();
    } else {
      originalParameters = null;
      workingParameters = parameters;
    }

    String label = getFilterParametersDisplayName(parameters);
    overwriteParametersDisplayName = !editMode
        || label == null
        || label.compareTo(parameters.getDisplayName()) == 0;

    overwriteParametersDisplayName &= !(parameters instanceof CompoundFilterParameters);

    openCount++;
  }

  /**
   * Stores the edited parameters in the parent filter or, without a parent,
   * in the compound filter group.
   */
  protected void performOk(ActionEvent evt) {
    if (!onOk()) {
      return;
    }
    settings.save();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    filterPanel.fillParameters(workingParameters);
    workingParameters.setReversed(filterRemoveTickets.isSelected());

    if (overwriteParametersDisplayName) {
      workingParameters
          .setDisplayName(getFilterParametersDisplayName(workingParameters));
    }

    CompoundFilterGroup filterGroup = CompoundFilterGroup.get();

    try {
      // Without a parent the filter is stored directly in the group
      if (parentParameters == null) {
        if (isEditing()) {
          ((CompoundFilterParameters) originalParameters)
              .refresh((CompoundFilterParameters) workingParameters);
          filterGroup.replace((CompoundFilterParameters) originalParameters,
              (CompoundFilterParameters) workingParameters);
        } else {
          filterGroup.add((CompoundFilterParameters) workingParameters);
        }
      } else {
        if (isEditing()) {
          parentParameters.replace(originalParameters, workingParameters);
        } else {
          parentParameters.add(workingParameters);
        }

        if (filterSelectionPopup != null) {
          filterSelectionPopup.fireFilterSelected(workingParameters);
        }

      }
      // Save the group if this is the top level editor
      if (isTopLevelEditor()) {
        filterGroup.save();
      }
    } catch (ApplicationException e) {
      ErrorLogger.log(e);
      MessageBox.error(Messages.getString(stringTable[4]), e);
      return;
    }

    setCursor(Cursor.getDefaultCursor());
    dispose();
  }

  /**
   * Stores the edited parameters as a new filter with a new filter id. If the
   * display name equals the original one, it gets a prefix.
   */
  private void saveAsNew() {
    if (!onOk()) {
      return;
    }
    if (!isEditing()) {
      return;
    }
    settings.save();
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    filterPanel.fillParameters(workingParameters);
    workingParameters.setReversed(filterRemoveTickets.isSelected());

    if (overwriteParametersDisplayName) {
      workingParameters
          .setDisplayName(getFilterParametersDisplayName(workingParameters));
    }

    boolean nameConflict = originalParameters.getDisplayName()
        .equals(workingParameters.getDisplayName());

    if (nameConflict) {

      String s = Messages.getString(stringTable[3]);
      workingParameters.setDisplayName(new StringBuffer(String.valueOf(s))
          .append(workingParameters.getDisplayName()).toString());
    }

    ((CompoundFilterParameters) workingParameters).useNewFilterId();

    CompoundFilterGroup filterGroup = CompoundFilterGroup.get();

    try {
      if (parentParameters == null) {
        filterGroup.add((CompoundFilterParameters) workingParameters);
      } else {
        parentParameters.add(workingParameters);

        if (filterSelectionPopup != null) {
          filterSelectionPopup.fireFilterSelected(workingParameters);
        }
      }
      // Save the group if this is the top level editor
      if (isTopLevelEditor()) {
        filterGroup.save();
      }
    } catch (ApplicationException e) {
      ErrorLogger.log(e);
      MessageBox.error(Messages.getString(stringTable[4]), e);
      return;
    }

    setCursor(Cursor.getDefaultCursor());
    dispose();
  }

  /**
   * True if at most one builder dialog is open.
   */
  public final boolean isTopLevelEditor() {
    return openCount <= 1;
  }

  /**
   * True if existing parameters are being edited.
   */
  public boolean isEditing() {
    return this.editing;
  }

  protected boolean beforeShow() {
    if (isEditing()) {
      filterPanel.useParameters(workingParameters);
    }
    return true;
  }

  protected void afterCreateControls() {
    if (isEditing()) {
      btnOk.setText(Messages.getString(stringTable[0]));
      // Only compound filters get the "save as new" button
      if (!(originalParameters instanceof CompoundFilterParameters)) {
        return;
      }

      buttonPanel.add(saveAsNewButton, new GridBagConstraints(2, 0, 1, 1, 0.0,
          0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.VERTICAL,
          InsetsFactory.get(1, 1, 5, 1), 0, 0));

      saveAsNewButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent evt) {
          saveAsNew();
        }
      });
    } else {
      if (parentParameters != null) {
        btnOk.setText(Messages.getString(stringTable[2]));
      } else {
        btnOk.setText(Messages.getString(stringTable[1]));
      }
    }
  }

  protected void setComponentDependencies() {
    ComponentDependencyManager dependencyManager = ComponentDependencyManager
        .get();

    DataComponent dependency = FilterManager.get()
        .getFilterPerformer(this).getDependency();

    if (dependency != null) {
      dependencyManager.addDependency(btnApply, dependency);
      dependencyManager.addDependency(btnPreview, dependency);
    }

    filterPanel.setDependency(dependencyManager, btnOk);
    filterPanel.setDependency(dependencyManager, saveAsNewButton);
    filterPanel.setDependency(dependencyManager, btnApply);
    filterPanel.setDependency(dependencyManager, btnPreview);
    filterPanel.setDependency(dependencyManager, btnBackTest);
  }

  /**
   * Builds a display name from the panel title and the formatted parameters.
   */
  protected String getFilterParametersDisplayName(FilterParameters parameters) {
    String extender = parameters.format();
    String title = filterPanel.getTitle();
    String notString = parameters.isReversed() ? Messages.getString(stringTable[7]) : Messages.getString(stringTable[8]);
    if (extender == null) {
      return title;
    }
    return new StringBuffer(String.valueOf(title)).append(stringTable[6]).append(notString).append(' ').append(extender).append("").toString(); //$NON-NLS-1$
  }

  public void dispose() {
    super.dispose();
    openCount--;
  }

  public JComponent createEditorPanel() {
    if (!doCreate()) {
      return null;
    }

    if (filterPanel.getHelpId() != null) {
      Help.enableHelpKey(this.getRootPane(), filterPanel.getHelpId());
    }

    if (!beforeShow()) {
      this.dispose();
      return null;
    }

    btnCancel.setVisible(false);
    buttonPanel.add(new JLabel(), new GridBagConstraints(10, 0, 1, 1, 0.0, 0.0,
        GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE,
        InsetsFactory.get(1, 1, 5, 10), 0, 0));

    return this.getRootPane();
  }

}
