package ver4.com.cyleno.ui;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import ver4.com.cyleno.Lottery;
import ver4.com.cyleno.Main;
import ver4.com.cyleno.Messages;
import ver4.com.cyleno.ShutdownHook;
import ver4.com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import ver4.com.cyleno.pkg.PackageContentListener;
import ver4.com.cyleno.ui.util.ImageFactory;
import ver4.com.cyleno.util.AppProperties;
import ver4.com.cyleno.util.ModuleList;
import ver4.com.cyleno.util.ReadWriteProperties;
import ver4.com.cyleno.util.UserProperties;
import ver4.com.cyleno.util.UtilFactory;

/**
 * The main window of the application
 * 
 */
public class MainWindow extends JFrame
    implements PackageContentListener, ShutdownHook, DropTargetListener
{
    /** property name describing whether the main window is maximized or not */
    public static final String         MAIN_WINDOW_MAXIMIZED         = "mainframe.window.maximized"; //$NON-NLS-1$

    /** property describing that width of the main window when maximized */
    public static final String         MAIN_WINDOW_WIDTH_PROPERTY    = "mainframe.window.width"; //$NON-NLS-1$
    /** property describing that height of the main window when maximized */
    public static final String         MAIN_WINDOW_HEIGHT_PROPERTY   = "mainframe.window.height"; //$NON-NLS-1$
    /** property describing the top left corner of the main window when maximized */
    public static final String         MAIN_WINDOW_LOCATION_X_PROPERTY = "mainframe.window.x"; //$NON-NLS-1$
    /** property describing the top left corner of the main window when maximized */
    public static final String         MAIN_WINDOW_LOCATION_Y_PROPERTY = "mainframe.window.y"; //$NON-NLS-1$

    /** the property that stores the look and feel that should be applied to this application */
    public static final String         APPLICATION_LOOK_AND_FEEL = "application.look_and_feel"; //$NON-NLS-1$

    ReadWriteProperties           userProperties;

    JPanel            statusBarPanel        = new JPanel();

    JLabel            mainStatusBarLabel    = new JLabel(" ");  //$NON-NLS-1$
    JLabel            indexStatusBarLabel   = new JLabel("0");  //$NON-NLS-1$
    JLabel            countStatusBarLabel   = new JLabel(" - 0"); //$NON-NLS-1$
    JLabel            fileNameLabel         = new JLabel(Messages.getString("MainWindow.noFile")); //$NON-NLS-1$

    /**
     * Registers this window as an active drop target for copy or move gestures. The listener
     * methods below decide what is accepted.
     */
    DropTarget dropTarget = new DropTarget(this, DnDConstants.ACTION_MOVE
        | DnDConstants.ACTION_COPY, this, true);
    /**
     * @uml.property  name="mainMenuBar"
     */
    private JMenuBar mainMenuBar;
    /**
     * @uml.property  name="mainToolbar"
     */
    private JToolBar mainToolbar;
    
    public static MainWindow get()
    {
        // Returns the most recently constructed window. It is null before the first construction
        // and after reset().
        return theInstance;
    }

    private static MainWindow         theInstance      = null;

    //	------------------------------------------------------------------------------
    /**
     * Constructor for the class.
     */
    public MainWindow()
    {
        super();
        Main.get().setPreferredLookAndFeel();
        
        // The instance is published before registering, so it is visible to get() during
        // registration.
        theInstance = this;
        Main.get().register(theInstance);
    }

    //	------------------------------------------------------------------------------
    /**
     * Loads the user properties used by the window.
     * 
     * @throws ApplicationException
     */
    public void loadMenu() throws ApplicationException
    {
        // onExit reads userProperties, so this must run before close().
        userProperties = UserProperties.get();
    }

    public void loadPages()
    {

    }

    /**
     * Sets or removes the 'wait' cursor
     * 
     * @param waitCursor
     *            true to set WAIT cursor, false to remove it
     */
    public static void setWaitCursor(boolean waitCursor)
    {
        // This is a no-op when no window exists, so it may be called before construction or after
        // reset().
        if (null == theInstance)
        {
            return;
        }
        if (waitCursor)
        {
            theInstance.setCursor(Cursor
                .getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else
        {
            // A null cursor makes the frame use its default cursor again.
            theInstance.setCursor(null);
        }
    }

    /**
     * Closes the window
     * 
     * @param askForConfirmation
     *            true if rely on any subclass implementation to ask user for
     *            confirmation closing the application
     * @return true as the window is always closed
     */
    public boolean close(boolean askForConfirmation)
    {
        // The maximized state is recorded before dispose(). askForConfirmation is ignored, and the
        // window always closes.
        onExit();
        
        // so, applicaton can safely exist.
        dispose();
        return true;
    }

    /**
     * Returns Frame implementation for this window
     * 
     * @return Frame implementation for this window
     */
    public Frame getFrame()
    {
        return this;
    }

    //	------------------------------------------------------------------------------
    private void createControls()
    {
        // we are the main frame
        setIconImage(ImageFactory.getAppIcon());
        // The window manager's close button neither hides nor disposes the frame.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        setJMenuBar(mainMenuBar);

        String settingsName = Lottery.get().getInfo().getName();
        
        // the text is moved to a separate variable,
        // so it'll be easy to add any additional text if required.
        String title = Main.get().getTitle();
        if (null != settingsName && settingsName.length() > 0)
        {
            // A settings name of "Pick3" with the title "X" gives "Pick3 - X". A null or empty
            // name leaves the title unchanged.
            title = settingsName + " - " + title; //$NON-NLS-1$
        }
        setTitle(title);

        mainStatusBarLabel.setText(" "); //$NON-NLS-1$
        statusBarPanel.setBorder(BorderFactory.createEtchedBorder());
        JButton btnHelp = new JButton(ImageFactory.getIcon("ContextHelp.gif")); //$NON-NLS-1$
        btnHelp.setToolTipText(Messages.getString("Menu.Tooltip.Help")); //$NON-NLS-1$
        // The separator and help button are added only when displayHelpAfterTracking returns true.
        if (Help.displayHelpAfterTracking(btnHelp)) {
            // mainToolbar must already be set when controls are created.
            mainToolbar.addSeparator();
            mainToolbar.add(btnHelp);
        }
        
        final JButton btnHowDoIHelp = new JButton(
            Messages.getString("Help.howDoI"));
        mainToolbar.add(btnHowDoIHelp);
		// The button border is left painted on Mac.
		if (!UtilFactory.isMac()) {
			btnHowDoIHelp.setBorderPainted(false);
		}
        btnHowDoIHelp.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e)
            {
                showHowDoIHelp(btnHowDoIHelp);
            }
            
        });

        // create the content pane and add all content to it
        getContentPane().add(mainToolbar, BorderLayout.NORTH);

        getContentPane().add(this.statusBarPanel, BorderLayout.SOUTH);
        statusBarPanel.setLayout(new GridBagLayout());
        int col = 0;
       
        fileNameLabel.setToolTipText(Messages.getString("MainWindow.noFileLoaded")); //$NON-NLS-1$

        // show or hide memory garbage collect button
        setGarbageCollectVisible(AppProperties.get().getBoolean("show_memory_meter", false));

        // enable the help for the window
        Help.enableHelpKey(getRootPane(), "main_app_window");
    }

    /**
     * Called when application exits. Thus, we can update some user properties
     * before saving them
     */
    private void onExit()
    {
        // Stores 1 only when the window is maximized in both directions. A horizontal-only
        // maximize or an iconified window stores 0.
        userProperties.set(MAIN_WINDOW_MAXIMIZED, getExtendedState() == Frame.MAXIMIZED_BOTH ? 1 : 0);
    }

    //	------------------------------------------------------------------------------
    /**
     * Sets status bar text for specific status bar label
     * 
     * @param col
     *            status bar field index. Could be STATUS_TEXT_MAIN,
     *            STATUS_TEXT_TICKET_COUNT or STATUS_TEXT_TICKET_INDEX
     * @param text
     */
    public void setStatusBarText(short col, String text)
    {
        // With a null tooltip, the file name field loses its tooltip.
        setStatusBarText(col, text, null);
    }

    //	------------------------------------------------------------------------------
    /**
     * Sets status bar text for specific status bar label, allowing to set
     * up the tooltip for it
     * 
     * @param col
     *            status bar field index. Could be STATUS_TEXT_MAIN,
     *            STATUS_TEXT_TICKET_COUNT, STATUS_TEXT_TICKET_INDEX or
     *            STATUS_TEXT_FILE_NAME
     * @param text
     *            the status field text
     * @param toolTip
     *            the tooltip for the status field
     */
    public void setStatusBarText(short col, String text, String toolTip)
    {
        // Unknown indexes are ignored. Only the file name field takes a tooltip.
        switch (col)
        {
        case MainWindow.STATUS_TEXT_MAIN:
            mainStatusBarLabel.setText(text);
            break;
        case MainWindow.STATUS_TEXT_TICKET_COUNT:
            countStatusBarLabel.setText(text);
            break;
        case MainWindow.STATUS_TEXT_TICKET_INDEX:
            indexStatusBarLabel.setText(text);
            break;
        case MainWindow.STATUS_TEXT_FILE_NAME:
            fileNameLabel.setText(text);
            fileNameLabel.setToolTipText(toolTip);
            break;
        }
    }

 
    /**
     * Notification method called by packages whenever package content changes
     * 
     * @param ticketCount
     *            the number of tickets in the package
     */
    public void packageContentChanged(long ticketCount)
    {
        // show the number of tickets
        setStatusBarText(STATUS_TEXT_TICKET_COUNT, " - " + String.valueOf(ticketCount)); //$NON-NLS-1$
        // set the status bar text
        setStatusBarText(STATUS_TEXT_TICKET_INDEX, Messages
            .getString("n/a")); //$NON-NLS-1$
    }

    /**
     * Method called when application window is closed and all children should
     * have been closed too
     */
    public void shutdown()
    {
    }

    /**
     * Method called when application resetting itself
     */
    public void reset()
    {
        // Clears only the static reference, so get() returns null and setWaitCursor does nothing.
        // The frame itself is not disposed.
        theInstance = null;
    }

    /**
     * Constant that stored the index of the status text field that is located
     * in the middle of the status bar. This is where all information messages
     * should be displayed
     */
    public static final short  STATUS_TEXT_MAIN      = 0;
    /**
     * Constant that stored the index of the status text field that is located
     * right to the main field in the status bar. This is where the number of
     * tickets is displayed
     */
    public static final short  STATUS_TEXT_TICKET_COUNT = 1;
    /**
     * Constant that stored the index of the status text field that is located
     * right to the mincount field in the status bar. This is where the index of
     * currently displayed ticket is displayed
     */
    public static final short  STATUS_TEXT_TICKET_INDEX = 2;


    /**
     * Constant that stored the index of the status text field that is located
     * left to the garbage collection field in the status bar. This is where the
     * ticket package file name should be displayed, not important whether the
     * file is saved or not.
     */
    public static final short  STATUS_TEXT_FILE_NAME = 3;

    /** called when drag enteres the window */
    public void dragEnter(DropTargetDragEvent dtde)
    {
        // The same check runs for enter, over and action changes. Only drags carrying a file list
        // are accepted.
        if (!isDragOK(dtde)) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    /**
     * Called while drag is over window. We simply return if the transfer is ok
     */
    public void dragOver(DropTargetDragEvent dtde)
    {
        if (!isDragOK(dtde)) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    /** implements drop action behaviour */
    public void drop(DropTargetDropEvent e)
    {
        // Drops are always rejected, even when the drag was accepted.
        e.rejectDrop();
    }

    /** Called if the user has modified the current drop gesture */
    public void dropActionChanged(DropTargetDragEvent dtde)
    {
        if (!isDragOK(dtde)) {
            dtde.rejectDrag();
            return;
        }
        dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
    }

    /** Called if they drag leaves the visible part of this view */
    public void dragExit(DropTargetEvent dte)
    {
    }

    private boolean isDragOK(DropTargetDragEvent e)
    {
        if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return false;
        }
        return true;
    }

    /**
     * Shows or hides the window
     * 
     * @see java.awt.Window#setVisible(boolean)
     */
    public void setVisible(boolean visible)
    {
        super.setVisible(visible);
    }

    /**
     * @return  the mainMenuBar
     * uml.property  name="mainMenuBar"
     */
    public JMenuBar getMainMenuBar() {
        return mainMenuBar;
    }

    /**
     * @return  the mainToolbar
     * uml.property  name="mainToolbar"
     */
    public JToolBar getMainToolbar() {
        return mainToolbar;
    }

	protected void showHowDoIHelp(JButton invoker) {
		JMenu howDoIMenu = new Help.HowDoIMenu();
		// The popup opens directly below the button, at a y offset equal to the button's height.
		howDoIMenu.getPopupMenu().show(invoker, 0, invoker.getHeight());
	}

	private ModuleList pageList = new ModuleList();
	private JSeparator garbageCollectSeparator;

	public void setGarbageCollectVisible(boolean visible) {
	}

}
