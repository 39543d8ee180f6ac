/*
 * Keeps two spinner models ordered so min never exceeds max. When either model crosses the other,
 * the other is moved to the same value.
 */
package com.cyleno.ui.util;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NumberSpinnerPair
  implements ChangeListener
{
  private SpinnerNumberModel minModel;
  private SpinnerNumberModel maxModel;
  private boolean updating = false;

  public NumberSpinnerPair(SpinnerNumberModel modelMin, SpinnerNumberModel modelMax)
  {
    minModel = modelMin;
    maxModel = modelMax;
    modelMin.addChangeListener(this);
    modelMax.addChangeListener(this);
  }

  public void stateChanged(ChangeEvent e) {
    // The setValue calls below fire this listener again; the flag makes that nested call return at
    // once.
    if (updating) {
      return;
    }

    updating = true;

    if (e.getSource() == minModel)
    {
      if (minModel.getNumber().doubleValue() > maxModel.getNumber().doubleValue())
      {
        maxModel.setValue(minModel.getValue());
      }

    }
    else if (e.getSource() == maxModel)
    {
      if (maxModel.getNumber().doubleValue() < minModel.getNumber().doubleValue())
      {
        minModel.setValue(maxModel.getValue());
      }

    }

    updating = false;
  }
}
