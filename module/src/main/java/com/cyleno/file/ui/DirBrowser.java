/*
 * A labelled panel for picking a directory: a read-only text field shows the chosen path, and an
 * icon button beside it opens a directory-only JFileChooser. The button calls browseDir. On
 * approval, browseDir writes the absolute path into the field and passes the File to each
 * registered FileBrowserListener. The field is the only record of the current choice, which
 * getFileName and setFileName read and write. Each public method also checks the static
 * FileBrowser.halted flag and changes its behaviour while it is set.
 */
package com.cyleno.file.ui;

import com.cyleno.Messages;
import ver4.com.cyleno.ui.util.ImageFactory;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.TransparentPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class DirBrowser extends TransparentPanel
{
    JLabel label = new JLabel();
    JTextField pathField = new JTextField();
    JButton browseButton = new JButton();

    /**
     * Holds listeners in the order addListener received them; notifyListeners casts each entry
     * back to FileBrowserListener.
     */
    Collection listeners = new ArrayList();

    /**
     * Filled once by the static block: entry 0 is the icon name given to ImageFactory, and entry 1
     * is the Messages key for the chooser's title.
     */
    private static String[] strings;

    static
    {
        String[] decoded = new String[2];
        decoded[0] = unmask("");
        decoded[1] = unmask("");
        strings = decoded;
    }

    /** Strings are stored XOR-masked and unmasked when the class is loaded. */
    private static String unmask(String masked)
    {
        // Each character is XORed with one of five fixed keys picked by its index modulo 5, so
        // index 7 uses the case-2 key; interning makes equal results share one instance.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     Creates a new instance of DirBrowser
     */
    public DirBrowser(String labelText)
    {
        label.setText(labelText);
        setLayout(new GridBagLayout());
        pathField.setEditable(false);
        pathField.setText("");
        browseButton.setText(null);
        browseButton.setIcon(ImageFactory.getIcon(strings[0]));
        browseButton.setMargin(new Insets(1, 1, 1, 1));

        add(label, new GridBagConstraints(
                0,
                0,
                1,
                1,
                0, 0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                InsetsFactory.get(0, 0, 1, 0),
                0, 0));

        add(pathField, new GridBagConstraints(
                0,
                1,
                1,
                1,
                1, 0,
                GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL,
                InsetsFactory.get(1, 0, 0, 1),
                0, 0));

        add(browseButton, new GridBagConstraints(
                1,
                1,
                1,
                1,
                0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                InsetsFactory.get(1, 1, 0, 0),
                0, 0));

        // The button discards browseDir's return value, so callers get the choice through
        // listeners or getFileName.
        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                browseDir();
            }
        });
    }

    public File browseDir()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // The chooser opens in the directory currently shown in the field.
        chooser.setCurrentDirectory(new File(pathField.getText()));
        chooser.setDialogTitle(Messages.getString(strings[1]));
        if (!FileBrowser.halted)
        {
            // Any result other than APPROVE_OPTION (0), such as cancel, returns null and leaves
            // the field and listeners untouched; while halted, the dialog is not shown at all.
            if (chooser.showOpenDialog(DirBrowser.this) != 0) { return null; }
        }
        File selectedFile = chooser.getSelectedFile();
        if (!FileBrowser.halted)
        {
            if (selectedFile == null) { return null; }
            // The field is updated before listeners run, so a listener calling getFileName sees
            // the new path.
            pathField.setText(selectedFile.getAbsolutePath());
            notifyListeners(selectedFile);
        }
        return selectedFile;
    }

    public String getFileName()
    {
        String s = pathField.getText();
        if (!FileBrowser.halted)
        {
            // An empty field is reported as null so callers can test for no selection; while
            // halted, the raw text is returned.
            if (s.length() == 0) { s = null; }
            return s;
        }
        else
        {
            return s;
        }
    }

    public void setFileName(String fileName)
    {
        // Listeners are not notified.
        pathField.setText(fileName);
    }

    public void addListener(FileBrowserListener listener)
    {
        listeners.add(listener);
    }

    private void notifyListeners(File file)
    {
        Iterator iter = listeners.iterator();
        if (FileBrowser.halted)
        {
            ((FileBrowserListener) iter.next()).fileSelected(file);
        }
        while (iter.hasNext())
        {
            ((FileBrowserListener) iter.next()).fileSelected(file);
        }
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
        // Drops the listener references when the panel is garbage-collected.
        listeners.clear();
        listeners = null;
    }

}
