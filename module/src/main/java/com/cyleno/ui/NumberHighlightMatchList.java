/*
 * Panel of check boxes labelled from 0 up to a ticket's number count, used to pick match counts.
 * Every check box change is forwarded to ComponentDependencyManager as a data change; getData
 * returns the selections in label order and isReady reports whether any box is ticked.
 */
package com.cyleno.ui;

import com.cyleno.Lottery;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NumberHighlightMatchList extends TransparentPanel implements DataComponent, ChangeListener {

  protected ArrayList checkBoxes = new ArrayList();

  /**
   * bonus selects the winning-numbers count instead of the ticket's number count; the loop is
   * inclusive, so a 6-number ticket yields 7 boxes, labelled 0 through 6, each in its own grid
   * column.
   */
  public NumberHighlightMatchList(boolean bonus) {
    super();
    setLayout(new GridBagLayout());
    for (int i = 0, z = (bonus) ? Lottery.get().getWinningNumbers().getTicketNumberCount() : Lottery.get().getTicketNumberCount(); i <= z; ++i) {
      JCheckBox checkBox = new JCheckBox(String.valueOf(i));
      checkBox.setOpaque(false);
      checkBoxes.add(checkBox);
      add(checkBox, new GridBagConstraints(i, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                           GridBagConstraints.NONE, InsetsFactory.get(0, 1, 0, 1), 0, 0));

      checkBox.getModel().addChangeListener(this);
    }
    setBorder(BorderFactory.createEtchedBorder());
  }

  /**
   * Element i of the result belongs to the box labelled i.
   */
  public boolean[] getData() {
    boolean[] status = new boolean[checkBoxes.size()];
    for (int i = 0; i < status.length; ++i)
      status[i] = ((JCheckBox) checkBoxes.get(i)).isSelected();
    return status;
  }

  public boolean isReady() {
    for (int i = 0, z = checkBoxes.size(); i < z; ++i)
      if (((JCheckBox) checkBoxes.get(i)).isSelected())
        return true;
    return false;
  }

  public void fireDataContentChanged() {
    ComponentDependencyManager.get().dataContentChanged(this);
  }

  public void stateChanged(ChangeEvent e) {
    fireDataContentChanged();
  }
}
