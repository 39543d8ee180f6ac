/*
 * Frames a chart Panel in an etched-border box with a menu button beneath it on the right, and
 * sets up help for it. Each button press builds a fresh popup whose items act on the held panel.
 * They clear it, or reset swaps for a SwapNumbersPanel, toggle number colors, or open a
 * PanelColoringDlg. The finished menu is then passed to the panel's attachPopupMenu before it
 * appears under the button. Labels, icon, layout constraint and help keys all come from the
 * strings array. The static block fills that array when the class is initialised, so it is ready
 * before any constructor runs.
 */
package com.cyleno.ui.panel;

import com.cyleno.Messages;
import ver4.com.cyleno.help.Help;
import ver4.com.cyleno.ui.util.ImageFactory;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;

public class PanelHolder extends TransparentPanel {
    JComponent innerPanel = new TransparentPanel();

    Panel      panel;

    JButton    menuButton;

    public PanelHolder(Panel panel) {
        setLayout(new GridBagLayout());

	innerPanel.setBorder(BorderFactory.createEtchedBorder());

	innerPanel.setLayout(new BorderLayout());

	// Zero weights and fill NONE keep the framed panel at its preferred size, centred in row 0,
	// with the menu button in row 1 below it.
	add(innerPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
				      GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0, 0));

	innerPanel.add(panel, strings[1]);

	this.panel = panel;

	menuButton = new JButton(Messages.getString(strings[2]));

	menuButton.setIcon(ImageFactory.getIcon(strings[0]));

	menuButton.setHorizontalTextPosition(SwingConstants.LEFT);

	menuButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
		    showPopupMenu();
                }
            });

	add(menuButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
					       GridBagConstraints.NONE, InsetsFactory.emptyInsets(), 0,0));

	// A SwapNumbersPanel gets the help key at index 3; every other panel gets the one at index 4.
	if (panel instanceof SwapNumbersPanel)
            Help.enableHelp(this, strings[3]);
        else
            Help.enableHelp(this, strings[4]);
    }



    protected void showColorsDialog(){

	PanelColoringDlg dlg = new PanelColoringDlg(panel);

	dlg.create();
    }


    void showPopupMenu() {

        // Rebuilding the menu on every press makes the check box below show showingNumberColors()
        // as it is at that moment.
        JPopupMenu pm = new JPopupMenu();

        JMenuItem item = pm.add(Messages.getString(strings[5]));

        ActionListener al = new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (panel instanceof SwapNumbersPanel) {
                        ((SwapNumbersPanel) panel).resetSwap();
                    }
		    else{
			panel.clearPanel();
		    }

		    // The repaint runs after either kind of reset so the cleared state shows at once.
		    panel.repaint();
                }
            };

	item.addActionListener(al);

	pm.addSeparator();

	JCheckBoxMenuItem colors = new JCheckBoxMenuItem(Messages.getString(strings[7]));

	colors.setSelected(panel.showingNumberColors());

	ActionListener colli = new ActionListener(){
		public void actionPerformed(ActionEvent ev){

		    // This flips the panel's own state rather than reading the check box; the two agree
		    // because the menu is rebuilt on every press.
		    panel.setShowNumberColors(!panel.showingNumberColors());
		}
	    };

	colors.addActionListener(colli);

	pm.add(colors);

	item = pm.add(Messages.getString(strings[6]));

	ActionListener colDlg = new ActionListener(){
		public void actionPerformed(ActionEvent ev){

		    showColorsDialog();
		}
	    };

        item.addActionListener(colDlg);

	// The panel receives the menu only after the standard items are in place.
	panel.attachPopupMenu(pm);

        // Showing at y = button height puts the menu's top-left corner at the button's bottom-left
        // corner.
        pm.show(menuButton, 0, menuButton.getHeight());
    }



    private static String[] strings;

    static {

	strings = new String[8];

	strings[0] = preString("");

	strings[1] = preString("");

	strings[2] = preString("");

	strings[3] = preString("");

	strings[4] = preString("");

	strings[5] = preString("");

	strings[6] = preString("");

	strings[7] = preString("");
    }

    // Decodes an encoded string literal with a repeating five-value XOR key.
    private static String preString(String rep){

	char[] c = rep.toCharArray();

	int l = c.length;

	// The key cycles by position: index 0 and index 5 both use 98, and index 4 uses 19. Because
	// XOR is its own inverse, applying the same key again restores the input.
	for(int k = 0; k < l; ++k){

	    char val = c[k];

	    switch(k % 5){

	    case 0: val ^= 98;
		break;

	    case 1: val ^= 49;
		break;

	    case 2: val ^= 29;
		break;

	    case 3: val ^= 33;
		break;

	    default: val ^= 19;
		break;
	    }

	    c[k] = val;
	}

	return (new String(c)).intern(); 
    }
}
