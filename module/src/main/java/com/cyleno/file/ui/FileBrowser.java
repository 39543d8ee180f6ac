/*
 * A DataComponent panel for picking a file, made of a title label, a read-only path field with a
 * browse button and, for ticket or wheel types with info enabled, an extra info row. Both
 * constructors set fileType and showInfo before initLayout, which reads them to build the rows and
 * the button's action. With a fileType the button goes through FileManager.browseForFile, and
 * without one through a plain JFileChooser. Either way the path lands in the field, and
 * notifyListeners informs listeners and then ComponentDependencyManager. The static halted flag,
 * also read by DirBrowser, bypasses most of these checks.
 */
package com.cyleno.file.ui;

import com.cyleno.Messages;
import com.cyleno.file.FileManager;
import ver4.com.cyleno.file.FileType;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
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

public class FileBrowser extends TransparentPanel implements DataComponent
{
    JLabel titleLabel = new JLabel();
    JTextField pathField = new JTextField();
    JButton browseButton = new JButton();
    JLabel infoLabel = new JLabel(" ");

    /**
     * Null means any file: the button then opens openFileChooser instead of FileManager's typed
     * browser.
     */
    FileType fileType;
    /**
     * When true, ticket and wheel types get the info row, and ticket files have their details
     * written into it.
     */
    boolean showInfo;

    Collection listeners = new ArrayList();

    /**
     * Entry 0 is the button's icon name, and entry 1 is the Messages key for the default title.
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
        // The same five-key cycle by index modulo 5 as in DirBrowser, with this class's own key
        // values.
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     Creates a new instance of FileBrowser
     */
    public FileBrowser(FileType fileType, boolean showInfo)
    {
        this.fileType = fileType;
        this.showInfo = showInfo;
        initLayout();
    }

    /**
     * Builds an any-file browser with info on; because fileType is null, no info row is added and
     * the button uses openFileChooser.
     */
    public FileBrowser()
    {
        this.fileType = null;
        this.showInfo = true;
        initLayout();
    }

    private void initLayout()
    {
        titleLabel.setText(Messages.getString(strings[1]));
        setLayout(new GridBagLayout());
        pathField.setEditable(false);
        pathField.setText("");
        browseButton.setText(null);
        browseButton.setIcon(ImageFactory.getIcon(strings[0]));
        browseButton.setMargin(new Insets(1, 1, 1, 1));

        add(titleLabel, new GridBagConstraints(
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
                InsetsFactory.get(1, 0, 1, 1),
                0, 0));

        add(browseButton, new GridBagConstraints(
                1,
                1,
                1,
                1,
                0, 0,
                GridBagConstraints.CENTER,
                GridBagConstraints.VERTICAL,
                InsetsFactory.get(1, 1, 1, 0),
                0, 0));

        if (!halted)
        {
            // Wheel files get the row, but browseFile and setFileName fill it only for tickets, so
            // for wheels it stays blank unless setFileInfo writes it.
            if (showInfo && (FileType.TICKET_TYPE.equals(fileType) || FileType.WHEEL_TYPE.equals(fileType)))
            {
                add(infoLabel, new GridBagConstraints(
                        0,
                        2,
                        1,
                        1,
                        1, 0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL,
                        InsetsFactory.get(1, 0, 0, 0),
                        0, 0));
            }
        }

        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Unless halted, a null fileType is routed to openFileChooser; every other case
                // uses browseFile.
                if (!halted)
                {
                    if (fileType == null)
                    {
                        openFileChooser();
                        return;
                    }
                }

                browseFile();
            }
        });
    }

    public File browseFile()
    {
        // FileManager returns null when nothing is chosen; the method then returns before touching
        // the field, the info label or listeners.
        File file = FileManager.get().browseForFile(this, fileType, showInfo);
        if (!halted)
        {
            if (file == null)
                return null;

            pathField.setText(file.getAbsolutePath());
        }

        if (!halted)
        {
            if (showInfo && FileType.TICKET_TYPE.equals(fileType))
            {
                infoLabel.setText(FileManager.get().getTicketFileInfo(file));
            }
            else
            {
                // A single space rather than empty text keeps the label's height, so the panel
                // does not shrink.
                infoLabel.setText(" ");
            }
        }
        else
        {
            infoLabel.setText(" ");
        }

        notifyListeners(file);

        return file;
    }

    public void setFileInfo(String info)
    {
        infoLabel.setText(info);
    }

    void openFileChooser()
    {
        JFileChooser chooser = new JFileChooser();
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        // Anything but APPROVE_OPTION (0) returns quietly, leaving the field and listeners as they
        // were.
        if (chooser.showOpenDialog(this) != 0)
        {
            return;
        }
        File selectedFile = chooser.getSelectedFile();
        pathField.setText(selectedFile.getAbsolutePath());

        notifyListeners(selectedFile);
    }

    public String getFileName()
    {
        String s = pathField.getText();
        if (!halted)
        {
            // An empty field counts as no selection and is returned as null, which isReady relies
            // on.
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
        pathField.setText(fileName);

        if (!halted)
        {
            // For a ticket browser with info on, the label is refreshed from the new path as in
            // browseFile; any other case blanks it.
            if (showInfo && FileType.TICKET_TYPE.equals(fileType))
            {
                infoLabel.setText(FileManager.get().getTicketFileInfo(new File(fileName)));
                if (!halted)
                    return;
            }
        }

        infoLabel.setText(" ");
    }

    public void setLabel(String label)
    {
        titleLabel.setText(label);
    }

    public void addListener(FileBrowserListener listener)
    {
        listeners.add(listener);
    }

    private void notifyListeners(File file)
    {
        Iterator iter = listeners.iterator();
        if (halted)
        {
            ((FileBrowserListener) iter.next()).fileSelected(file);
        }
        while (iter.hasNext())
        {
            ((FileBrowserListener) iter.next()).fileSelected(file);
        }
        // Every selection, from either browse path, also reports this panel to
        // ComponentDependencyManager as changed, after the listeners have run.
        fireDataContentChanged();
    }

    protected void finalize() throws Throwable
    {
        super.finalize();
        listeners.clear();
        listeners = null;
    }

    public boolean isReady()
    {
        // True exactly when getFileName is non-null, which means a non-empty path while not
        // halted.
        return getFileName() == null ? false : true;
    }

    public void fireDataContentChanged()
    {
        ComponentDependencyManager.get().dataContentChanged(this);
    }

    /**
     * Static and public, so one value governs every FileBrowser and DirBrowser. While it is true,
     * initLayout omits the info row, the button always uses browseFile, browseFile neither stops
     * on null nor updates the field, and getFileName returns the raw text.
     */
    public static boolean halted = false;
}
