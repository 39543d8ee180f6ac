/*
 * Lets the user pick a draw and counts how the tickets of the current ticket package match it. The
 * draw is edited in a DrawTicketEdit, which starts from the latest stored draw or a running
 * what-if ticket, or it is picked from a popup list of stored draws. The check button starts a
 * task that reads every ticket into one shared TicketBuffer and asks the DrawMatcher to classify
 * it. Each ticket is counted either against one of the winning match results or as a non-win. When
 * the task stops, its counts replace the results table model. While the popup is shown, one
 * HideListener watches global key and mouse events and the window's iconify, move and resize, and
 * closes the popup on any of them.
 */
package com.cyleno.wn.ui;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.MatchResult;
import com.cyleno.core.api.Ticket;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawMatcher;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.ui.impl.ExtendedTable;
import com.cyleno.ui.impl.ExtendedTableModel;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * The panel allows to select a ticket and run it's winning criteria
 * against the entire ticket package. Results, winning and non winning
 * will be reported as a table of count in both cases.
 */
public class PkgWinningsPanel extends JPanel {
    private final DrawTicketEdit          editor; //Ticket editor
    private final DrawMatcher             matcher; //Actual matcher
    private final TicketBuffer            buffer; //Buffer to read data
    /**
     * Its order fixes both the row order of the results table and the slot order of the count
     * arrays, so the two always line up.
     */
    private final List<? extends MatchResult> winningMatches; //Winning patterns
    /**
     * Non-null exactly while the draw list is shown; showPopup uses it to toggle and hidePopup
     * resets it.
     */
    private       Popup                   popup; //Popup to show recent drawings
    /**
     * One shared instance, so the listeners removed in hidePopup and removeNotify are the same
     * objects that were added.
     */
    private final HideListener            hideListener = new HideListener();
    private static final String           POPUP_NAME   = "draw_list_popup"; //$NON-NLS-1$
    /**
     * Placeholder date whose compareTo reports equal to any date; it is used for the default draw
     * and for the draw built from the editor for the check task.
     */
    private static final DrawDate         DUMMY = new DrawDate() {
        public int compareTo(DrawDate o) {
            return 0;
        }
    };
    
    /** Creates new form PkgWinningsPanel */
    public PkgWinningsPanel() {
        // The editor's starting ticket is set up to three times, and the last one wins: the
        // default draw, then the last stored draw if there is one, then the what-if ticket if that
        // panel is running.
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        Draw               d  = wn.createDefaultDraw(DUMMY);
        Ticket             t  = WinningNumbersImpl.draw2ticket(d);

        editor = new DrawTicketEdit(wn, false);
        editor.setTicket(t);
        initComponents();
        panelEditor.add(editor, BorderLayout.CENTER);
        // Any ticket change enables checking only for a non-null ticket and blanks the date label.
        // The popup handler calls setTicket before it sets the label, so this clearing does not
        // wipe the date of a draw picked there.
        editor.addPropertyChangeListener("currentTicket", //$NON-NLS-1$
                                         new PropertyChangeListener() {
            @Override
            @SuppressWarnings("synthetic-access")
            public void propertyChange(PropertyChangeEvent evt) {
                btnCheck.setEnabled(null != editor.getTicket());
                lblDrawDate.setText(null);
            }
        });
        // The popup lists stored draws, so with none stored the drop-down stays disabled.
        btnDropDown.setEnabled(wn.getCount() > 0);

        if (wn.getCount() > 0) { //Take latest draw as start position
            List<Draw> draws = wn.getDraws();
            
            editor.setTicket(WinningNumbersImpl.draw2ticket(draws.get(draws.size()-1)));
        }

        WhatIfPanel  whatIf  = WhatIfPanel.create();

        if (whatIf.isRunning()) editor.setTicket(whatIf.getTicket());
        
        Lottery  lot = Lottery.getCurrent();
        
        // A single buffer is created here and refilled for every ticket that TaskImpl reads.
        buffer         = lot.getTicketFactory().createTicketBuffer();
        matcher        = DrawMatcher.createDefault();
        winningMatches = matcher.getWinningMatchResults();
        
        // All-zero counts render as blank cells, so the table starts with labels only.
        MyModel model  = new MyModel(new long[winningMatches.size()], 0);

        tableResults.setModel(model);
        Utilities.adjustPreferredSize(scrollTable, tableResults, 30);
        Mnemonics.setLocalizedText(btnCheck, btnCheck.getText());
        btnDropDown.setIcon(Utilities.BIG_DROP_DOWN_ICON);
        
        //Make table unfocusable
        tableResults.setFocusable(false);
        tableResults.setRowSelectionAllowed(false);
        tableResults.setColumnSelectionAllowed(false);
        tableResults.setCellSelectionEnabled(false);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Grid: row 0 holds the editor, the drop-down and the check button in columns 0 to 2, row
        // 1 the draw date label, row 2 the results table across all three columns, which takes all
        // extra space, and row 3 the progress panel that TaskImpl reports into.
        java.awt.GridBagConstraints gridBagConstraints;

        btnCheck = new JButton();
        scrollTable = new JScrollPane();
        tableResults = new ExtendedTable();
        panelEditor = new JPanel();
        panelProgress = new JPanel();
        btnDropDown = new JButton();
        lblDrawDate = new JLabel();

        setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setLayout(new GridBagLayout());

        btnCheck.setText(NbBundle.getMessage(PkgWinningsPanel.class, "PkgWinningsPanel.btnCheck.text")); // NOI18N
        btnCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCheckActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.EAST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(btnCheck, gridBagConstraints);

        scrollTable.setViewportView(tableResults);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(scrollTable, gridBagConstraints);

        panelEditor.setLayout(new BorderLayout(5, 0));

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        add(panelEditor, gridBagConstraints);

        panelProgress.setLayout(new BorderLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 3;
        gridBagConstraints.gridwidth = 3;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(panelProgress, gridBagConstraints);

        btnDropDown.setToolTipText(NbBundle.getMessage(PkgWinningsPanel.class, "PkgWinningsPanel.btnDropDown.toolTipText")); // NOI18N
        btnDropDown.setFocusable(false);
        btnDropDown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDropDownActionPerformed(evt);
            }
        });
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        add(btnDropDown, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(5, 0, 0, 0);
        add(lblDrawDate, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void btnCheckActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCheckActionPerformed
        // The editor's numbers are wrapped in a draw with the placeholder date, and the task is
        // handed to the current package's readAccess, which supplies the PackageAccessor that
        // execute reads from.
        ExtendedTaskExecutor<PackageAccessor> task = new TaskImpl(editor.getDraw(DUMMY));
        
        TicketPackage.getCurrent().readAccess(task);
    }//GEN-LAST:event_btnCheckActionPerformed

    private void btnDropDownActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnDropDownActionPerformed
        showPopup();
    }//GEN-LAST:event_btnDropDownActionPerformed
    
    /**
     * Shows the dialog with panel enclosed.
     */
    public void showDialog() {
        JButton btnClose = new JButton(NbBundle.getMessage(PkgWinningsPanel.class, "Btn_CLOSE"));
        DialogDescriptor dd = new DialogDescriptor(
                this,
                NbBundle.getMessage(PkgWinningsPanel.class, "Title_CHECK_PACKAGE_WINNINGS"),
                true,
                new Object[]{btnClose},
                null,
                DialogDescriptor.BOTTOM_ALIGN,
                new HelpCtx(PkgWinningsPanel.class),
                null
                );
        // The third DialogDescriptor argument is true, so the dialog is modal and setVisible below
        // blocks until it is closed.
        Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        
        // Making the check button the default button lets Enter start a check.
        if (dlg instanceof JDialog) {
            ((JDialog) dlg).getRootPane().setDefaultButton(btnCheck);
        }
        dlg.setVisible(true);
    }
    
    /**
     * Acts as a toggle: a second press while the list is shown closes it instead of opening
     * another.
     */
    private void showPopup() {
        if (null != popup) {
            hidePopup();
            return;
        }
        
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();        
        List<Draw>         draws = wn.getDraws();
        
        // Reverses the returned list in place, so the draw the constructor treats as latest comes
        // first.
        Collections.reverse(draws);
        
        final DrawTableModel            model  = DrawTableModel.createModel(wn, draws, true);
        final DrawTable                 table  = new DrawTable(wn.getTicketConfig(), model);
        
        table.setFocusable(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane       scroll = new JScrollPane(table);
        
        Utilities.adjustPreferredSize(scroll, table, 15);
        
        // The popup's right edge lines up with the button's right edge, just below it; with the
        // button at x=400, width 30, and a list 200 wide, x = 400-200+30 = 230, so the list spans
        // 230 to 430.
        Point             location = btnDropDown.getLocationOnScreen();
        
        popup = PopupFactory.getSharedInstance().getPopup(btnDropDown, scroll, 
                location.x-scroll.getPreferredSize().width + btnDropDown.getWidth(), 
                location.y+btnDropDown.getHeight());
        // HideListener finds this name with getAncestorNamed to tell clicks inside the list from
        // clicks outside it.
        scroll.setName(POPUP_NAME);
        
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate selection events and any that arrive after the popup has been
                // closed.
                if (e.getValueIsAdjusting() || null == popup) return;
                
                int selDraw = table.getSelectedRow();

                if (selDraw < 0) return;

                Ticket t = model.getTicketAt(selDraw);

                // setTicket fires the editor listener, which clears the label, so the date must be
                // set afterwards.
                editor.setTicket(t);
                lblDrawDate.setText(model.getDrawAt(selDraw).getDate().toString());
                hidePopup();
            }
        });
        
        popup.show();

        // Registered globally on the Toolkit, so it sees key and mouse events from every component
        // until hidePopup or removeNotify removes it.
        Toolkit.getDefaultToolkit().addAWTEventListener(hideListener, AWTEvent.KEY_EVENT_MASK
                | AWTEvent.MOUSE_EVENT_MASK);
        
        // Window listeners close the popup when the window is iconified, moved or resized, because
        // the popup was placed at fixed screen coordinates.
        Window w = SwingUtilities.getWindowAncestor(PkgWinningsPanel.this);
        
        if (null != w) {
            w.addWindowStateListener(hideListener);
            w.addComponentListener(hideListener);
        }
    }
    /**
     * Does nothing when no popup is shown. Otherwise it removes every listener added by showPopup,
     * hides the popup and clears the field, so the next showPopup builds a fresh list.
     */
    private void hidePopup() {
        if (null == popup) return;
        
        Toolkit.getDefaultToolkit().removeAWTEventListener(hideListener);

        Window w = SwingUtilities.getWindowAncestor(PkgWinningsPanel.this);
        
        if (null != w) {
            w.removeWindowStateListener(hideListener);
            w.removeComponentListener(hideListener);
        }
        popup.hide();
        popup = null;
    }
    @Override
    public void removeNotify() {
        super.removeNotify(); 
        Toolkit.getDefaultToolkit().removeAWTEventListener(hideListener);
    }
    /**
     * One object serves as the global AWT listener and as the window's state and component
     * listener, and each path calls hidePopup.
     */
    private class HideListener extends ComponentAdapter implements AWTEventListener, WindowStateListener {
        @SuppressWarnings("synthetic-access")
        public void eventDispatched(AWTEvent e) {
            if (null == popup) return;
            
            if (e instanceof KeyEvent) {
                KeyEvent ke = (KeyEvent) e;

                // Escape closes the popup, and the event is consumed so it goes no further.
                if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
                    hidePopup();
                    ke.consume();
                }
            } else if (e instanceof MouseEvent) {
                MouseEvent mv = (MouseEvent) e;
                
                if (mv.getID() == MouseEvent.MOUSE_CLICKED && mv.getClickCount()>0) {
                    //Clicks outside the popup and the drop down button close the popup
                    if (!(e.getSource() instanceof Component)) {
                        hidePopup();
                        return;
                    }

                    Component comp = (Component) e.getSource();

                    // Clicks on the drop-down button are left to its own action, which toggles the
                    // popup.
                    if (comp == btnDropDown) return;

                    // A click inside the named scroll pane keeps the popup open, so a row can be
                    // selected; any other click closes it.
                    Container par = SwingUtilities.getAncestorNamed(POPUP_NAME, comp);

                    if (par == null) hidePopup();
                }
            }
        }
        @SuppressWarnings("synthetic-access")
        public void windowStateChanged(WindowEvent windowEvent) {
            if (null == popup) return;

            int oldState = windowEvent.getOldState();
            int newState = windowEvent.getNewState();
            
            // Acts only on the change into the iconified state, not on other state changes of an
            // already iconified window.
            if (((oldState & Frame.ICONIFIED) == 0) && 
                ((newState & Frame.ICONIFIED) == Frame.ICONIFIED)) hidePopup();
        }

        @SuppressWarnings("synthetic-access")
        public void componentResized(ComponentEvent evt) {
            hidePopup();
        }

        @SuppressWarnings("synthetic-access")
        public void componentMoved(ComponentEvent evt) {
            hidePopup();
        }        
    }
    /**
     * Rows are the winning match results in order, then one final no-win row. Column 0 holds the
     * label and column 1 the count. With 3 winning results there are 4 rows, and row 3 shows
     * noMatch. A count of zero is shown as an empty cell.
     */
    private class MyModel extends ExtendedTableModel { //Model for table with match results
        private final long[] matches;
        private final long   noMatch;
        
        public MyModel(long[] matches, long noMatch) {
            this.matches = matches;
            this.noMatch = noMatch;
        }
        
        public boolean isColumnResizable(int columnIndex) {
            return true;
        }

        public int getRowCount() {
            return winningMatches.size() + 1;
        }

        public int getColumnCount() {
            return 2;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                long count = 0L;
                
                if (rowIndex >= winningMatches.size()) {
                    count = noMatch;
                } else {
                    count = matches[rowIndex];
                }
                return 0L == count ? "" : NumberFormat.getInstance().format(count); //$NON-NLS-1$
            }
            if (rowIndex >= winningMatches.size()) {
                return NbBundle.getMessage(PkgWinningsPanel.class, "lbl_NO_WIN"); //$NON-NLS-1$
            }
            return winningMatches.get(rowIndex).toString();
        }
        public @Override Class<?> getColumnClass(int columnIndex) {
            if (columnIndex == 0) return String.class;
            if (columnIndex == 1) return Integer.class;
            
            return super.getColumnClass(columnIndex);
        }
        public @Override String getColumnName(int column) {
            if (column == 0) return NbBundle.getMessage(PkgWinningsPanel.class, "Col_WIN"); //$NON-NLS-1$
            if (column == 1) return NbBundle.getMessage(PkgWinningsPanel.class, "Col_COUNT"); //$NON-NLS-1$
            
            return super.getColumnName(column);
        }

        @Override
        protected String getPrototypeValue(int columnIndex) {
            if (columnIndex == 0 && winningMatches.size() > 0) {
                return winningMatches.get(0).toString();
            }
            // The digits of Integer.MAX_VALUE serve as the width prototype for the count column.
            if (columnIndex == 1) return String.valueOf(Integer.MAX_VALUE);
            
            return super.getPrototypeValue(columnIndex);
        }

        @Override
        public int getHorizontalTextAlignment(int columnIndex) {
            if (1 == columnIndex) return SwingConstants.RIGHT; 
            
            return super.getHorizontalTextAlignment(columnIndex);
        }
    }
    /**
     * A new instance is created on each check, so its counts always start at zero.
     */
    private class TaskImpl extends ExtendedTaskExecutor<PackageAccessor> {
        private final Draw     draw;
        private       long     noMatchCount;
        /**
         * One counter per entry of winningMatches, at the same index.
         */
        private       long[]   matchCount = new long[winningMatches.size()];
        
        public TaskImpl(Draw draw) {
            super(NbBundle.getMessage(PkgWinningsPanel.class, "Task_CHECK_PACKAGE_WINNINGS"), 
                    panelProgress, true, null);
            
            this.draw = draw;
        }
        @SuppressWarnings("synthetic-access")
        @Override
        protected void execute(PackageAccessor accessor) throws IOException {
            // The progress total is the package's ticket count, and each ticket read adds one
            // step.
            initProgress(accessor.getTicketCount());

            TicketInputStream input = accessor.createStream(accessor);
            
            try {
            // The read comes first in the condition, so a ticket already read into the buffer when
            // a cancel is seen is not counted.
            while (input.read(buffer) && !accessor.isCancelRequested()) {
                MatchResult mr = matcher.match(draw, buffer);
                
                // A null result and a non-winning result both fall into the no-win count.
                if (null == mr || !matcher.isWinning(mr)) {
                    noMatchCount ++;
                } else {
                    // indexOf compares with equals, so a winning result from the matcher must
                    // equal one of the winningMatches entries to find its slot.
                    int matchIndex = winningMatches.indexOf(mr);
                    
                    matchCount[matchIndex] ++;
                }
                incrementProgress();
            }
            } finally {
                // The stream is closed even when reading or matching throws.
                input.close();
            }
            success(null);
        }

        @SuppressWarnings({"synthetic-access"})
        protected void stateChanged(boolean isRunning) {
            btnCheck.setEnabled(!isRunning);
            btnDropDown.setEnabled(!isRunning);
            editor.setEnabled(!isRunning);
            if (!isRunning) {
                ExtendedTableModel model = new MyModel(matchCount, noMatchCount);
                
                tableResults.setModel(model);
            }
        }
    }
        
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCheck;
    private JButton btnDropDown;
    private JLabel lblDrawDate;
    private JPanel panelEditor;
    private JPanel panelProgress;
    private JScrollPane scrollTable;
    private JTable tableResults;
    // End of variables declaration//GEN-END:variables
    
}
