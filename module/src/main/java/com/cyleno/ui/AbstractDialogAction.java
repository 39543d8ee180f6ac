/*
 * Base Swing action that fills its value map from subclass hooks when it is constructed and opens
 * a dialog when it is fired. The constructor reads the label, an optional icon id and an optional
 * tooltip from overridable methods. actionPerformed defers to invoke, which asks the subclass for
 * a dialog and calls create on it.
 */
package com.cyleno.ui;

import ver4.com.cyleno.ui.util.ImageFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

public abstract class AbstractDialogAction extends AbstractAction
{
  public AbstractDialogAction()
  {
    // The name starts as null and the label is then stored under the first decoded key.
    super(null);
    String icon, 
      tooltip = null;

    putValue(valueKeys[0], getLabel());
    
    if ( (icon = getIconId()) != null )
    {
      putValue(valueKeys[1], ImageFactory.getIcon(icon));
      Icon disabledIcon = ImageFactory.getDisabledIcon(icon);
      // ImageFactory may return no disabled variant, so the key is only set when one exists.
      if ( disabledIcon != null )
      {
        putValue(DISABLED_ICON, disabledIcon);
      }
    }

    tooltip = getTooltip();

    // Without a tooltip, the third key is left unset.
    if ( tooltip != null )
    {
      putValue(valueKeys[2], tooltip);
    }
  }

  /**
   * pre :
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   * post :
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e)
  {
    // Deferring lets the current event finish before the dialog is created.
    SwingUtilities.invokeLater(
      new Runnable()
      {
        public void run()
        {
          invoke();
        }
      });
  }

  protected abstract LottoDialog createDialog();

  protected String getIconId()
  {
    return null;
  }
  
  protected String getTooltip()
  {
    return null;
  }
  
  protected abstract String getLabel();
  
  protected void invoke()
  {
    LottoDialog dialog = createDialog();

    // A subclass may return null to open no dialog.
    if ( dialog != null )
    {
      dialog.create();
    }
  }

  public static final String DISABLED_ICON;

  // encoded action value keys, decoded once when the class is loaded
  private static String[] valueKeys;

  /**
   * Runs once at class load, before any constructor reads valueKeys. DISABLED_ICON is assigned
   * here because it is final.
   */
  static
  {
    DISABLED_ICON = decode("");
    String[] strings = new String[3];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    valueKeys = strings;
  }

  /**
   * decodes a string stored in encoded form
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    // XORs each character with one of five masks chosen by its position modulo five, so positions
    // 0 and 5 share 17. The result is then interned.
    for ( int i = 0; i < chars.length; i++ )
    {
      int mask;
      switch ( i % 5 )
      {
        case 0:
          mask = 17;
          break;
        case 1:
          mask = 103;
          break;
        case 2:
          mask = 127;
          break;
        case 3:
          mask = 106;
          break;
        default:
          mask = 31;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }
}
