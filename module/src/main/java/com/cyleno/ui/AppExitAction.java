/*
 * Swing action that shuts the application down. Its name comes from a message resource and its
 * icon from ImageFactory, both looked up through keys decoded once in the static block. Firing it
 * closes the main window, then exits.
 */
package com.cyleno.ui;

import com.cyleno.Main;
import com.cyleno.Messages;
import ver4.com.cyleno.ui.util.ImageFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

/**
 * action to exit the application
 */
public class AppExitAction extends AbstractAction
{
  // encoded resource keys, decoded once when the class is loaded
  private static String[] resourceKeys;

  /**
   * Runs before any constructor, so resourceKeys is filled by the time the constructor reads it.
   */
  static
  {
    String[] strings = new String[3];
    strings[0] = decode("");
    strings[1] = decode("");
    strings[2] = decode("");
    resourceKeys = strings;
  }

  /**
   * decodes a string stored in encoded form
   */
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    // XORs each character with a mask picked by its position modulo five, then interns the result.
    for ( int i = 0; i < chars.length; i++ )
    {
      int mask;
      switch ( i % 5 )
      {
        case 0:
          mask = 111;
          break;
        case 1:
          mask = 122;
          break;
        case 2:
          mask = 53;
          break;
        case 3:
          mask = 83;
          break;
        default:
          mask = 70;
          break;
      }
      chars[i] = (char)(chars[i] ^ mask);
    }
    return new String(chars).intern();
  }

  /**
   * creates exit action
   */
  public AppExitAction()
  {
    super(Messages.getString(resourceKeys[1]));

    putValue(resourceKeys[2], ImageFactory.getIcon(resourceKeys[0]));
  }

  /**
   * triggers application shutdown
   */
  public void actionPerformed(ActionEvent e)
  {
    // The shutdown runs later on the event thread, after the current event has been handled.
    SwingUtilities.invokeLater(
      new Runnable()
      {
        public void run()
        {
          // With no main window this skips close and exits with status 0. Otherwise it exits only
          // if close(true) returns true, so a false result keeps the application running.
          if ( MainWindow.get() == null || MainWindow.get().close(true) )
          {
            Main.get().exit(0);
          }
        }
      });
  }
}
