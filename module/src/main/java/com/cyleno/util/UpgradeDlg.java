/*
 * Shows a modal upgrade notice over the main window with a header, an explanatory line, a
 * clickable link label that opens the upgrade address, a further line and an OK button. Its text
 * comes from the static strings array, used either as message keys for Messages or, for the link
 * label, shown directly. Callers build the dialog and then call create, which lays out the
 * controls, sizes and centres the dialog and shows it; because the dialog is modal, create returns
 * only once it is closed.
 */
package com.cyleno.util;

import com.cyleno.Main;
import com.cyleno.Messages;
import ver4.com.cyleno.help.Help;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.WebAction;
import com.cyleno.ui.util.InsetsFactory;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

public class UpgradeDlg extends JDialog implements LottoDialog {

    /**
     * When true the header uses the message for strings[2] instead of strings[7]; nothing else
     * here reads it.
     */
    private boolean mandatory = false;
    
    /**
     * Texts built once when the class loads; createControls uses indexes 0 to 7 as message keys, a
     * format pattern, a label text and a help topic.
     */
    private static String strings[];

    static {
        
        strings = new String[] {

                /*0*/unscramble("", 10, 4, 80, 58, 54)
            ,/*1*/unscramble("", 10, 4, 80, 58, 54)
            ,/*2*/unscramble("", 10, 4, 80, 58, 54)
            ,/*3*/unscramble("", 10, 4, 80, 58, 54)
            ,/*4*/unscramble("", 10, 4, 80, 58, 54)
            ,/*5*/unscramble("", 10, 4, 80, 58, 54)
            ,/*6*/unscramble("", 10, 4, 80, 58, 54)
            ,/*7*/unscramble("", 10, 4, 80, 58, 54)
            
        };
        
    }

    // reverses the XOR scrambling of a stored string, cycling through five key values
    private static String unscramble(String encoded, int key0, int key1, int key2, int key3, int key4) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = key0;
                    break;
                case 1:
                    key = key1;
                    break;
                case 2:
                    key = key2;
                    break;
                case 3:
                    key = key3;
                    break;
                default:
                    key = key4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public UpgradeDlg(boolean mandatory) {
        // The true argument makes the dialog modal, blocking input to MainWindow while it is open.
        super(MainWindow.get(), Main.get().getTitle(), true);
        this.mandatory = mandatory;
        // Closing the window disposes it, the same as the OK button.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    }
    
    public UpgradeDlg() {
        this(false);
    }
    
    protected void createControls() {
        getContentPane().setLayout(new GridBagLayout());
        // strings[5] is a format pattern whose argument is the message chosen by mandatory.
        String header = Messages.format(strings[5], (mandatory ? Messages.getString(strings[2]) : Messages.getString(strings[7])) );
        getContentPane().add(new JLabel(header), 
                new GridBagConstraints(0,0,1,1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,  InsetsFactory.get(10,10,10,10), 0, 0)
        );
        
        JLabel lblWWW = new JLabel(Messages.getString(strings[6]));
        lblWWW.setHorizontalAlignment(JLabel.CENTER);
        getContentPane().add(lblWWW, 
                new GridBagConstraints(0,1,1,1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,  InsetsFactory.get(10, 10, 1, 10), 0, 0)
        );
        
        // This label shows strings[3] as it is, not through Messages, and acts as the link.
        JLabel lblWebLink = new JLabel(strings[3]);
        lblWebLink.setHorizontalAlignment(JLabel.CENTER);
        lblWebLink.addMouseListener(new MouseListener() {
            // Inside this listener, strings means this array, which hides the dialog's own
            // strings.
            private static String[] strings;
            static {
                strings = new String[] {
                        /*0*/unscramble("", 69, 110, 21, 104, 11)
                    ,/*1*/unscramble("", 69, 110, 21, 104, 11)
                };
                
            }
            public void mouseClicked(MouseEvent e) {
                // A click builds a WebAction for the upgrade URL and runs it at once with a
                // synthetic action event, leaving the opening of the page to WebAction.
                new WebAction(strings[1], UtilFactory.getUpgradeUrl()).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, strings[0]));
            }
            public void mouseEntered(MouseEvent e) {
                // The hand cursor marks the label as clickable; mouseExited sets the cursor back
                // to null so the dialog inherits its parent's cursor again.
                UpgradeDlg.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            public void mouseExited(MouseEvent e) {
                UpgradeDlg.this.setCursor(null);
            }
            public void mousePressed(MouseEvent e) {
            }
            public void mouseReleased(MouseEvent e) {
            }
        });
        getContentPane().add(lblWebLink, 
                new GridBagConstraints(0,2,1,1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  InsetsFactory.get(1, 10, 1, 10), 0, 0)
        );
        
        JLabel lblWebLink2 = new JLabel(Messages.getString(strings[1]));
        lblWebLink2.setHorizontalAlignment(JLabel.CENTER);
        getContentPane().add(lblWebLink2, 
                new GridBagConstraints(0,3,1,1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,  InsetsFactory.get(1, 10, 10, 10), 0, 0)
        );
        
        JButton okBtn = new JButton(Messages.getString(strings[0]));
        
        getContentPane().add(okBtn, 
                new GridBagConstraints(0,4,1,1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,  InsetsFactory.get(10, 10, 10, 10), 0, 0)
        );
        
        okBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UpgradeDlg.this.dispose();
            }            
        });
        
        // Making OK the default button lets Enter close the dialog.
        getRootPane().setDefaultButton(okBtn);

        // Binds the help key on the root pane to the help topic named by strings[4].
        Help.enableHelpKey(getRootPane(), strings[4]);

    }
    
    /**
     * The order matters: controls must exist before pack computes the size, and the position is
     * set before setVisible, which blocks here until the modal dialog is disposed.
     */
    public void create() {
        createControls();
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }
    
}
