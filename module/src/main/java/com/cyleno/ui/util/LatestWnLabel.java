/*
 * Shows an icon label whose tooltip lists the latest winning tickets. A static block fills a
 * nine-entry string table once. The constructor takes the icon key from that table and registers
 * the label with the shared tooltip manager. On each hover, buildTooltipText reads the current
 * tickets from the Lottery singleton and formatTickets joins them with pieces from the table.
 * Swing calls both getToolTipLocation and getToolTipText, so the text is built twice per display.
 */
package com.cyleno.ui.util;
import ver4.com.cyleno.ui.util.ImageFactory;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.wn.WnTicket;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;

public class LatestWnLabel extends JLabel {
  /**
   * Shared table filled by the static block; slot 0 is an icon key, slots 2 and 4 are message
   * keys, and the rest are appended to the tooltip text as literal pieces.
   */
  private static String[] strings;

  static {
    // Each of the nine blocks below XORs every character with a key picked by its index mod 5 (99,
    // 69, 17, 27, 28); for example, index 7 gives 7 % 5 = 2 and uses key 17. The result is
    // interned into the matching slot.
    String[] strArray = new String[9];
    char[] chars;
    int length;
    int i;
    int k;


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 69;
        break;
      case 2:
        k = 17;
        break;
      case 3:
        k = 27;
        break;
      default:
        k = 28;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[0] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 69;
        break;
      case 2:
        k = 17;
        break;
      case 3:
        k = 27;
        break;
      default:
        k = 28;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[1] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 69;
        break;
      case 2:
        k = 17;
        break;
      case 3:
        k = 27;
        break;
      default:
        k = 28;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[2] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 69;
        break;
      case 2:
        k = 17;
        break;
      case 3:
        k = 27;
        break;
      default:
        k = 28;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[3] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 69;
        break;
      case 2:
        k = 17;
        break;
      case 3:
        k = 27;
        break;
      default:
        k = 28;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[4] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 69;
        break;
      case 2:
        k = 17;
        break;
      case 3:
        k = 27;
        break;
      default:
        k = 28;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[5] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 69;
        break;
      case 2:
        k = 17;
        break;
      case 3:
        k = 27;
        break;
      default:
        k = 28;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[6] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 69;
        break;
      case 2:
        k = 17;
        break;
      case 3:
        k = 27;
        break;
      default:
        k = 28;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[7] = new String(chars).intern();


    chars = "".toCharArray();
    length = chars.length;
    for (i = 0; length > i; i++) {
      switch (i % 5) {
      case 0:
        k = 99;
        break;
      case 1:
        k = 69;
        break;
      case 2:
        k = 17;
        break;
      case 3:
        k = 27;
        break;
      default:
        k = 28;
        break;
      }
      chars[i] = (char)(chars[i] ^ k);
    }
    strArray[8] = new String(chars).intern();

    // The array is assigned to the static field only after all nine slots are filled.
    strings = strArray;
  }

  public LatestWnLabel() {
    setIcon(ImageFactory.getIcon(strings[0]));
    // Registering with the shared manager makes Swing ask this label for its tooltip text and
    // location on hover. The 5000 ms dismiss delay is set on the shared instance, so it affects
    // every registered component.
    ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
    toolTipManager.setDismissDelay(5000);
    toolTipManager.registerComponent(this);
  }

  private String buildTooltipText() {
    Lottery lottery = Lottery.get();
    // The tickets are fetched fresh on each call, so the tooltip follows current data with no
    // caching.
    List tickets = lottery.getWinningNumbers().getLatestTickets();
    return formatTickets(tickets);
  }

  private String formatTickets(List tickets) {
    // An empty list yields only the message for key strings[4], with no header or closing piece.
    if (tickets.isEmpty()) {
      return Messages.getString(strings[4]);
    } else {
      // Layout: a header message, then for each ticket strings[6], its numbers, strings[5], an
      // optional bonus block, strings[8] and the date. strings[7] goes between tickets and
      // strings[3] closes the text.
      StringBuffer sb = new StringBuffer();
      sb.append(Messages.getString(strings[2]));
      for (Iterator it = tickets.iterator(); it.hasNext(); ) {
        WnTicket ticket = (WnTicket)it.next();
        sb.append(strings[6]);
        for (int k = 0; k < ticket.getTicketNumberCount(); k++) {
          int n = ticket.getNumberAt(k);
          // Values below 10 get a leading zero, and spaces go only between values; numbers 3 and
          // 14 render as "03 14".
          if (n < 10) {
            sb.append('0');
          }
          sb.append(n);
          if (k < ticket.getTicketNumberCount() - 1) {
            sb.append(" ");
          }
        }
        sb.append(strings[5]);
        int nBonusCount = ticket.getBonusNumberCount();
        // The bonus block, opened by strings[1], appears only when the ticket has at least one
        // bonus number, padded and spaced like the main numbers.
        if (nBonusCount > 0) {
          sb.append(strings[1]);
          for (int m = 0; m < ticket.getBonusNumberCount(); m++) {
            int nBonus = ticket.getBonusAt(m);
            if (nBonus < 10) {
              sb.append('0');
            }
            sb.append(nBonus);
            if (m < ticket.getBonusNumberCount() - 1) {
              sb.append(" ");
            }
          }
          sb.append("");
        }
        sb.append(strings[8]);
        sb.append(ticket.getWnDate().getShortDescription());
        // The separator is added only when another ticket follows, so none trails the last one.
        if (it.hasNext()) {
          sb.append(strings[7]);
        }
      }
      sb.append(strings[3]);
      return sb.toString();
    }
  }

  public Point getToolTipLocation(MouseEvent event) {
    // A throwaway tooltip holding the same text gives the size. The returned offset, relative to
    // the label, puts the tooltip's bottom-right corner at the label's top-left; a 200x60 tip
    // gives (-200, -60).
    JToolTip toolTip = createToolTip();
    toolTip.setTipText(buildTooltipText());
    Dimension size = toolTip.getPreferredSize();
    return new Point(-size.width, -size.height);
  }

  public String getToolTipText() {
    return buildTooltipText();
  }
}
