/*
 * Saves and restores the state of a list of dialog components through the shared user properties
 * store, keying each item by the prefix, a dot and its list index. save writes each item's class
 * name under a suffixed key, and load restores an item only when that saved name matches the
 * item's current class, so items must be added in the same order before both calls. Both methods
 * choose a branch by runtime type: plain Swing controls keep one value, composite widgets keep
 * counts plus indexed subkeys, and DialogSettings items save or load themselves with a sub-prefix.
 * A failure on one item is logged and the loop moves on.
 */
package com.cyleno.ui.util;

import com.cyleno.Lottery;
import com.cyleno.maskednumbers.MaskedNumbersList;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.MatchList;
import com.cyleno.ui.MatchListEx;
import com.cyleno.ui.panel.BoxButton;
import com.cyleno.ui.panel.SwapNumbersBoxButton;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.ReadWriteProperties;
import com.cyleno.util.UserProperties;
import ver4.com.cyleno.wn.calendar.WnDate;
import com.cyleno.wn.ui.WnDateEditor;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;

public class DialogSettingsManager {
	/**
	 * The prefix is used verbatim as the leading part of every key; two managers with the same
	 * prefix read and write the same entries.
	 */
	public DialogSettingsManager(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * Items are appended in list order, so their positions in the source list decide their keys;
	 * any object is accepted here, and unsupported types are only reported during load or save.
	 */
	public void addAll(List l) {
		Iterator iter = l.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			add(obj);
		}
	}

	/**
	 * Duplicates are allowed; the same object added twice gets two indexes and two sets of keys.
	 */
	public final void add(Object obj) {
		items.add(obj);
	}

	/**
	 * ArrayList removes the first occurrence and shifts later items down one index, so their keys
	 * change and entries saved before the removal may then be skipped by the class-name check.
	 */
	public void remove(Object obj) {
		items.remove(obj);
	}

	public void load() {
		ReadWriteProperties p = UserProperties.get();
		for (int i = 0, cnt = items.size(); i < cnt; i++) {
			Object obj = items.get(i);
			// For prefix "dlg" and the fourth item (i = 3) the base key is "dlg.3"; subkeys append
			// a suffix from strings and often an index.
			String prop = prefix + '.' + i;

			String clsName = p.get(prop + strings[13]);
			// String.equals returns false for null, so an item with no saved class name is skipped
			// as well.
			boolean isSame = obj.getClass().getName().equals(clsName);
			// entries saved for a different component class are skipped
			if (!isSame) continue;

			try {
				if (obj instanceof DialogSettings) {
					// This test comes first in load, so an object that is both DialogSettings and
					// a Swing control takes this branch; WnSelectionPanel gets an empty
					// sub-prefix, every other implementation gets this manager's prefix.
					String subPrefix = (obj instanceof WnSelectionPanel) ? "" : getPrefix();
					((DialogSettings) obj).load(subPrefix);
				} else if (obj instanceof JRadioButton) {
					JRadioButton rb = (JRadioButton) obj;
					rb.setSelected(p.getBoolean(prop));
				} else if (obj instanceof JCheckBox) {
					JCheckBox cb = (JCheckBox) obj;
					cb.setSelected(p.getBoolean(prop));
				} else if (obj instanceof JToggleButton) {
					JToggleButton tb = (JToggleButton) obj;
					tb.setSelected(p.getBoolean(prop));
				} else if (obj instanceof JTextField) {
					JTextField tf = (JTextField) obj;
					tf.setText(p.get(prop));
				} else if (obj instanceof JComboBox) {
					JComboBox comboBox = (JComboBox) obj;
					// An out-of-range stored index makes setSelectedIndex throw
					// IllegalArgumentException, which the catch below logs.
					comboBox.setSelectedIndex(p.getInt(prop));
				} else if (obj instanceof JSpinner && ((JSpinner) obj).getModel() instanceof SpinnerNumberModel) {
					SpinnerNumberModel sModel = (SpinnerNumberModel) ((JSpinner) obj).getModel();
					// Double-valued spinners are restored from the stored text; the others take
					// the Integer path below.
					if (sModel.getValue() instanceof Double) {
						Double val = new Double(p.get(prop));
						// A stored value outside the model's bounds leaves the spinner unchanged:
						// with maximum 10 and stored 12, 10.compareTo(12) is negative, so the item
						// is skipped.
						if (((Comparable) sModel.getMaximum()).compareTo(val) < 0) continue;
						if (((Comparable) sModel.getMinimum()).compareTo(val) > 0) continue;
						sModel.setValue(val);
						// Ends this item so the Integer path below is not also run.
						continue;
					}

					Integer val = new Integer(p.getInt(prop));
					if (((Comparable) sModel.getMaximum()).compareTo(val) < 0) continue;
					if (((Comparable) sModel.getMinimum()).compareTo(val) > 0) continue;
					sModel.setValue(val);
				} else if (obj instanceof MaskedNumbersList) {
					// The number of positions read comes from a freshly created ticket, not from
					// the stored data, and each position j is read from the subkey ending in j.
					Ticket t = Lottery.get().createTicket();
					for (int j = 0, cnt2 = t.getTicketNumberCount(); j < cnt2; j++) {
						t.setNumberAt(j, p.getInt(prop + strings[3] + j));
					}

					((MaskedNumbersList) obj).setTicket(t);
				} else if (obj instanceof BoxButton) {
					BoxButton bb = (BoxButton) obj;
					// Clearing first means a false crossed flag still resets a previously crossed
					// button.
					bb.clear();
					if (p.getBoolean(prop)) bb.cross();
					bb.setButtonEnabled(p.getBoolean(prop + strings[12]));
					bb.setNeighbourPairs(p.getInt(prop + strings[4]));
					// the enabled state is stored inverted
					if (p.has(prop + strings[6])) bb.setEnabled(!p.getBoolean(prop + strings[6]));
				} else if (obj instanceof SwapNumbersBoxButton) {
					SwapNumbersBoxButton bb = (SwapNumbersBoxButton) obj;
					bb.clear();
					if (p.getBoolean(prop)) bb.cross();
					bb.setButtonEnabled(p.getBoolean(prop + strings[12]));
					bb.setSwapNumber(p.getInt(prop + strings[14]));
				} else if (obj instanceof WnDateEditor) {
					WnDateEditor wde = (WnDateEditor) obj;
					String s = p.get(prop);
					// The same pattern is used in save, so stored text parses back into the date
					// that was written.
					DateFormat sdf = new SimpleDateFormat(strings[0]);
					try {
						wde.setValue(sdf.parse(s));
					} catch (ParseException e) {
						// an unparsable date leaves the editor unchanged
					}
				} else if (obj instanceof MatchListEx) {
					boolean[] vals;

					// Each of the three arrays has its own count, defaulting to 0; a missing or
					// zero count leaves that part of the list untouched.
					int c = p.getInt(prop + strings[5], 0);
					if (c > 0) {
						vals = new boolean[c];
						for (int j = 0; j < vals.length; j++) {
							vals[j] = p.getBoolean(prop + strings[8] + j);
						}

						((MatchListEx) obj).setData(vals);
					}

					c = p.getInt(prop + strings[2], 0);
					if (c > 0) {
						int[] mins = new int[c];
						for (int j = 0; j < mins.length; j++) {
							mins[j] = p.getInt(prop + strings[7] + j);
						}

						((MatchListEx) obj).setMin(mins);
					}

					c = p.getInt(prop + strings[11], 0);
					if (c <= 0) continue;

					int[] maxs = new int[c];
					for (int j = 0; j < maxs.length; j++) {
						maxs[j] = p.getInt(prop + strings[1] + j);
					}

					((MatchListEx) obj).setMax(maxs);
				} else if (obj instanceof MatchList) {
					// MatchListEx is tested above, so it never reaches this branch; here the array
					// size is stored under the bare key.
					int size = p.getInt(prop);
					boolean[] vals = new boolean[size];
					for (int j = 0; j < vals.length; j++) {
						vals[j] = p.getBoolean(prop + strings[10] + j);
					}

					((MatchList) obj).setData(vals);
				} else {
					System.err.println(strings[9] + obj.getClass().toString());
				}
			} catch (Throwable e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Writes the same keys load reads, with the class name written before the type dispatch, so
	 * even unsupported items get a class entry.
	 */
	public void save() {
		ReadWriteProperties p = UserProperties.get();
		for (int i = 0, cnt = items.size(); i < cnt; i++) {
			Object obj = items.get(i);
			String prop = prefix + '.' + i;

			p.set(prop + strings[13], obj.getClass().getName());

			try {
				if (obj instanceof JRadioButton) p.set(prop, ((JRadioButton) obj).isSelected());
				else if (obj instanceof JCheckBox) p.set(prop, ((JCheckBox) obj).isSelected());
				else if (obj instanceof JToggleButton) p.set(prop, ((JToggleButton) obj).isSelected());
				else if (obj instanceof JTextField) p.set(prop, ((JTextField) obj).getText());
				else if (obj instanceof JComboBox) p.set(prop, ((JComboBox) obj).getSelectedIndex());
				else if (obj instanceof JSpinner && ((JSpinner) obj).getModel() instanceof SpinnerNumberModel) {
					SpinnerNumberModel sModel = (SpinnerNumberModel) ((JSpinner) obj).getModel();
					// A Double minimum selects the text form, which load parses back with new
					// Double; otherwise the integer value is stored.
					if (sModel.getMinimum() instanceof Double) p.set(prop, sModel.getNumber().toString());
					else p.set(prop, sModel.getNumber().intValue());
				} else if (obj instanceof MaskedNumbersList) {
					// The bare key only gets 0; the ticket numbers live under the indexed subkeys
					// that load reads.
					p.set(prop, 0);
					Ticket t = ((MaskedNumbersList) obj).getTicket();
					for (int j = 0, cnt2 = t.getTicketNumberCount(); j < cnt2; j++) {
						p.set(prop + strings[3] + j, t.getNumberAt(j));
					}
				} else if (obj instanceof DialogSettings) {
					// Writes a placeholder 0 under the bare key and then lets the item save its
					// own entries under the sub-prefix.
					p.set(prop, 0);
					String subPrefix = (obj instanceof WnSelectionPanel) ? "" : getPrefix();
					((DialogSettings) obj).save(subPrefix);
				} else if (obj instanceof BoxButton) {
					BoxButton bb = (BoxButton) obj;
					p.set(prop, bb.isCrossed());
					p.set(prop + strings[12], bb.isButtonEnabled());
					p.set(prop + strings[4], bb.getNeighbourPairs());
					// Stored negated, matching the negation applied on load.
					p.set(prop + strings[6], !bb.isEnabled());
				} else if (obj instanceof SwapNumbersBoxButton) {
					SwapNumbersBoxButton bb = (SwapNumbersBoxButton) obj;
					p.set(prop, bb.isCrossed());
					p.set(prop + strings[12], bb.isButtonEnabled());
					p.set(prop + strings[14], bb.getSwapNumber());
				} else if (obj instanceof MatchListEx) {
					boolean[] vals = ((MatchListEx) obj).getData();
					// The count is written first so load knows how many indexed values to read.
					p.set(prop + strings[5], vals.length);
					for (int j = 0; j < vals.length; j++) {
						p.set(prop + strings[8] + j, vals[j]);
					}

					int[] mins = ((MatchListEx) obj).getMin();
					p.set(prop + strings[2], vals.length);
					for (int j = 0; j < mins.length; j++) {
						p.set(prop + strings[7] + j, mins[j]);
					}

					int[] maxs = ((MatchListEx) obj).getMax();
					p.set(prop + strings[11], vals.length);
					for (int j = 0; j < maxs.length; j++) {
						p.set(prop + strings[1] + j, maxs[j]);
					}
				} else if (obj instanceof MatchList) {
					boolean[] vals = ((MatchList) obj).getData();
					p.set(prop, vals.length);
					for (int j = 0; j < vals.length; j++) {
						p.set(prop + strings[10] + j, vals[j]);
					}
				} else if (obj instanceof WnDateEditor) {
					WnDate wnd = ((WnDateEditor) obj).getWNDate();
					DateFormat sdf = new SimpleDateFormat(strings[0]);
					// With no date set nothing is written, so the previously stored date stays in
					// place.
					if (wnd != null) p.set(prop, sdf.format(wnd.asDate()));
				} else {
					System.err.println(strings[9] + obj.getClass().toString());
				}
			} catch (Throwable e) {
				ErrorLogger.log(e);
			}
		}
	}

	/**
	 * Also handed to nested DialogSettings items, other than WnSelectionPanel, as their
	 * sub-prefix.
	 */
	public String getPrefix() {
		return prefix;
	}

	/**
	 * Changes the keys used by later load and save calls; entries stored under the old prefix stay
	 * where they are.
	 */
	public void setPrefix(String s) {
		prefix = s;
	}

	/**
	 * The key is the field prefix joined directly to the argument with no dot: field "dlg" and
	 * argument "x" give "dlgx".
	 */
	public void addInt(String prefix, int value) {
		ReadWriteProperties p = UserProperties.get();
		p.set(this.prefix + prefix, value);
	}

	/**
	 * Reads the key that addInt writes for the same argument.
	 */
	public int getInt(String prefix) {
		ReadWriteProperties p = UserProperties.get();
		return p.getInt(this.prefix + prefix);
	}

	String prefix;
	/**
	 * An item's position in this list is part of its key, so order must stay stable between save
	 * and load.
	 */
	List items = new ArrayList<>(20);
	/**
	 * Key suffixes, the date pattern and the error message prefix used by load and save, filled
	 * once by the static initializer.
	 */
	private static String[] strings = new String[15];

	// XOR-decodes the string table
	static {
		 {
			// The key character cycles every five positions, character i using key index i % 5.
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[0]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[1]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[2]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[3]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[4]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[5]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[6]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[7]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[8]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[9]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[10]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[11]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[12]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			strings[13]=new String(chars).intern();
		}
		 {
			char[] chars = "".toCharArray();
			for(int i=0, j=(chars).length; i<j; i++) {
				chars[i]^="UjuI2".charAt(i%5);
			}
			// Each entry is interned, so equal strings share one instance.
			strings[14]=new String(chars).intern();
		}
	}
}
