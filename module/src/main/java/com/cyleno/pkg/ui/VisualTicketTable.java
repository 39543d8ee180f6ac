/*
 * Shows lottery tickets in a Swing table whose header cells are the lottery numbers, and lets the
 * user highlight numbers through a NumberHighlighter that may be shared with other views. init
 * configures selection, header listeners and renderers, calls switchInstance to pick either the
 * shared default highlighter or a private one based on a persisted user setting, and fixes the
 * column widths. Mouse clicks and drags on the header or rows become highlighter calls, and the
 * highlighter calls back the NumberHighlightListener methods, which repaint. Header column 0 opens
 * an options popup for number layout, synchronization and a filter dialog that highlights every
 * number drawn in the matching winning tickets.
 */
package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.NumberHighlightListener;
import com.cyleno.ui.NumberHighlighter;
import com.cyleno.ui.panel.HighlightPanel;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.VisualNumberLayoutManager;
import com.cyleno.ui.util.VisualTicketTableCellRenderer;
import com.cyleno.util.UserProperties;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class VisualTicketTable extends BaseTicketTable 
                               implements MouseMotionListener, MouseListener, NumberHighlightListener,
                                          NumberHighlighter.SynchronizationListner {
    
    /**
     * Assigned only in switchInstance and replaced whenever the synchronization setting flips, so
     * a reference cached elsewhere can go stale; getNumberHighlighter returns the current one.
     */
    protected NumberHighlighter highlighter;
    /**
     * Maps a zero-based number-column index to the lottery number shown there; the same instance
     * is handed to the model and the cell renderer so all three agree on the ordering.
     */
    protected VisualNumberLayoutManager numberLayout;
    
    private VisualTicketTableCellRenderer cellRenderer;
    
    protected HighlightPanel boxPanel;
    
    
    public VisualTicketTable(HighlightPanel boxPanel) {
        // The model is built from the same Lottery setting that resizeColumns later applies as the
        // row height.
        super(new VisualTicketTableModel(Lottery.get().getInt(stringTable[4])));
        
        // switchInstance skips boxPanel while it is null, so the panel is given the current
        // highlighter explicitly once the field is set.
        this.boxPanel = boxPanel;
        boxPanel.setNumberHighlighter(this.highlighter);
        
        // Registers for synchronization changes, whose public entry point here is switchInstance.
        NumberHighlighter.addSynchronizationListener(this);
    }

    public VisualTicketTable(TableModel model, HighlightPanel boxPanel) {
        super(model);
        
        this.boxPanel = boxPanel;
        boxPanel.setNumberHighlighter(this.highlighter);
        
        NumberHighlighter.addSynchronizationListener(this);
    }

    
    public NumberHighlighter getNumberHighlighter() {
        return highlighter;
    }
    
    /**
     * Order matters here: switchInstance must run before the renderer is created so the renderer
     * receives a non-null highlighter, and the renderers are attached before resizeColumns fixes
     * the widths.
     */
    protected void init() {
        this.ticket = Lottery.get().createTicket();
        
        this.setColumnSelectionAllowed(false);
        this.setCellSelectionEnabled(false);
        this.setRowSelectionAllowed(true);

        this.setShowGrid(false);
        this.setIntercellSpacing(new Dimension(0,0));
        this.getTableHeader().setResizingAllowed(false);
        this.getTableHeader().setReorderingAllowed(false);
        this.getTableHeader().addMouseMotionListener(this);
        this.getTableHeader().addMouseListener(this);
        
        // cellRenderer is still null at this point, which is why switchInstance guards its
        // renderer update.
        switchInstance();
        
        this.addMouseListener(this);

        this.numberLayout = new VisualNumberLayoutManager();
        ((VisualTicketTableModel)getModel()).setNumberLayoutManager(this.numberLayout);
        
        this.cellRenderer = new VisualTicketTableCellRenderer(highlighter, numberLayout, false);
        
        TableColumnModel model = this.getColumnModel();
        for (int i = 0; i < model.getColumnCount(); i++) {
            TableColumn col = model.getColumn(i);
            col.setHeaderRenderer(this.cellRenderer);
            col.setResizable(false);
            // Column 0 and the last column keep their default cell renderers; only the number
            // columns in between are painted by the highlight-aware renderer, while every header
            // uses it.
            if (i > 0 && 
                i < model.getColumnCount()-1) { // not the first column, not the total column.
                col.setCellRenderer(this.cellRenderer);
            }
            
            if (i == model.getColumnCount()-1) { // total column, does NOT get painted.  
                DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer();
                cellRenderer.setToolTipText(Messages.getString(stringTable[1]));
                cellRenderer.setHorizontalAlignment(SwingConstants.RIGHT);
                col.setCellRenderer(cellRenderer);
            }
        }
        
        // The font size tracks the renderer height plus one, so a renderer height of 12 gives a
        // 13-point font.
        setFont(new Font(stringTable[0], Font.PLAIN, cellRenderer.getHeight()+1));
        
        resizeColumns();
    }
    
    /**
     * With auto-resize off and min, max and width all equal, columns cannot be stretched or
     * dragged; the last column is fixed at 20 pixels and all others use the configured default
     * width.
     */
    protected void resizeColumns() {
        this.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        
        TableColumnModel model = this.getColumnModel();
        int defaultColWidth = Lottery.get().getInt(stringTable[5]);
        int colCount = model.getColumnCount();
        
        for (int i = 0; i < colCount; i++) {
            TableColumn col = model.getColumn(i);
            int colWidth = i == colCount-1 ? 20 : defaultColWidth;
            col.setWidth(colWidth);
            col.setMinWidth(colWidth);  
            col.setMaxWidth(colWidth);
        }
        
        this.setRowHeight(Lottery.get().getInt(stringTable[4]));
    }
    
    public void mouseDragged(MouseEvent e) {
        
        // Dragging across header cells highlights each number column the pointer passes; column 0
        // and anything past the number range are ignored.
        int column = this.getTableHeader().columnAtPoint(e.getPoint());

        // column 0 is reserved
        if (column > 0 && column <= Lottery.get().getNumberRange()) {
            
            // Column indexes are shifted by one because column 0 is reserved; for example, header
            // column 5 asks the layout for the number at index 4. The second argument is false
            // while Ctrl is held.
            highlighter.setHighlight(numberLayout.getNumberFor(column-1), !e.isControlDown());
        }        
    }

    public void mouseMoved(MouseEvent e) { }

    /**
     * Header clicks and row clicks are handled separately; a header click always returns before
     * the row logic runs.
     */
    public void mouseClicked(MouseEvent e) {
        boolean headerClick = e.getSource().equals(this.getTableHeader());
        
        // clicking a number header toggles that number
        if (headerClick) {
            int column = this.getTableHeader().columnAtPoint(e.getPoint());

            // column 0 is reserved
            if (column > 0 && column <= Lottery.get().getNumberRange()) {
                highlighter.switchHighlight(numberLayout.getNumberFor(column-1));
                return;
            } 
            
            else if ((column == Lottery.get().getNumberRange()+1 || column == 0) && e.getClickCount() == 2) {
                highlighter.clear();
                return;
            }
            
            else if (column == 0) {
                showPopupMenu();
                return;
            }
            return;
        }
        
        
        // Double-clicking a ticket row highlights that row's numbers only with a modifier; Ctrl is
        // tested first, so Ctrl+Shift behaves like Ctrl, and a plain double click does nothing.
        if (e.getClickCount() == 2) {
            int row = rowAtPoint(e.getPoint());
            if (row >= 0) {
                int[] numbers =  ((VisualTicketTableModel)getModel()).getNumbersAtRow(row);
                
                if ((e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) == MouseEvent.CTRL_DOWN_MASK) {
                    highlighter.highlightNumbers(numbers);
                }
                else 
                if ((e.getModifiersEx() & MouseEvent.SHIFT_DOWN_MASK) == MouseEvent.SHIFT_DOWN_MASK) {
                    highlighter.addHighlightNumbers(numbers);
                }
            }            
        }
    }
    
    public void mouseEntered(MouseEvent e) { }

    public void mouseExited(MouseEvent e) { }

    public void mousePressed(MouseEvent mevent) { }

    public void mouseReleased(MouseEvent mevent) { }

    
    
    
    
    // ******** START NumberHighlightListener implementation *********
 
    public void numberHighlighted(int number, boolean newHighlight) {
        // Both header and body are repainted because highlights are drawn in the header cells and
        // in the number cells alike.
        getTableHeader().repaint();
        repaint();
    }

    public void highlightRemoved() {
        getTableHeader().repaint();
        repaint();
    }

    public void numberHighlightChanged() {
        getTableHeader().repaint();
        repaint();
    }
    
    // ******** END NumberHighlightListener implementation *********
    

    void showPopupMenu() {
        // Menu items are rebuilt on every call, so the selected layout and synchronization
        // checkbox always reflect current state.
        JPopupMenu optionsMenu = new JPopupMenu();
        
        
        JMenuItem mainItem = new JMenuItem(Messages.getString(stringTable[2]));
        mainItem.setFont(mainItem.getFont().deriveFont(Font.BOLD));
        mainItem.setEnabled(false);
        optionsMenu.add(mainItem);
        optionsMenu.addSeparator();
        
        for (Iterator i = this.numberLayout.getNumberLayouts().iterator(); i.hasNext();) {
            VisualNumberLayoutManager.VisualNumberLayout layout = (VisualNumberLayoutManager.VisualNumberLayout)i.next();
            // One radio item per available layout, with the current layout preselected; choosing
            // one runs LayoutSelectAction.
            optionsMenu.add(new JRadioButtonMenuItem(new LayoutSelectAction(this, layout))).setSelected(
                                this.numberLayout.isCurrentLayout(layout)
            );
        }
        
        // Subclass hook; its items land between the layout choices and the synchronization toggle.
        this.customizeOptionsMenu(optionsMenu);
        
        optionsMenu.addSeparator();
        optionsMenu.add(new JCheckBoxMenuItem(new SyncToggleAction(this))).setSelected(this.isNumberHighlightSynchronized());

        optionsMenu.addSeparator();
        JMenuItem filterMenuItem = new JMenuItem(Messages.getString(stringTable[3]));
        
        filterMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                HighlightFilterDialog filterDialog = new HighlightFilterDialog(VisualTicketTable.this);
                filterDialog.pack();
                filterDialog.setLocationRelativeTo(MainWindow.get());
                filterDialog.setVisible(true);
            }
            
        });
        optionsMenu.add(filterMenuItem);
        
        
        // Anchors the popup at the bottom-left corner of the table header.
        optionsMenu.show(this.getTableHeader(), 0, this.getTableHeader().getHeight());
    }

    /**
     * Adds any other options a subclass may wish to display on the popup. 
     * The implementation by default does nothing.
     */
    protected void customizeOptionsMenu(JPopupMenu popupMenu) {
        //default do nothing
    }
    
    protected boolean isNumberHighlightSynchronized() {
        // The flag lives in UserProperties, so it persists beyond this table and is read again on
        // each switchInstance call.
        return UserProperties.get().getBoolean(synchronizedKey);
    }
    
    protected void setNumberHighlightSynchronized(boolean isNumberHighlightSynchronized) {
        UserProperties.get().set(synchronizedKey, isNumberHighlightSynchronized);
        
        // The clear runs on the highlighter in use before any switch, then all synchronization
        // listeners are notified.
        highlighter.clear();
        NumberHighlighter.notifySynchronizationChange();
    }
    
    public void switchInstance() {
        // Detaching from the old highlighter stops it from triggering repaints on this table after
        // it has been replaced.
        if (highlighter != null) {
            highlighter.removeListener(this);
        }
        
        if (isNumberHighlightSynchronized()) {
            this.highlighter = NumberHighlighter.getDefault();
        }
        else {
            // A private highlighter sized to the lottery's maximum number, used when this table is
            // not synchronized with the shared default.
            this.highlighter = new NumberHighlighter(Lottery.get().getMaxNumber());
        }
        
        ((VisualTicketTableModel)getModel()).setNumberHighlighter(this.highlighter);
        
        // Null only during the first call from init, before the renderer exists.
        if (this.cellRenderer != null) {
            this.cellRenderer.setNumberHighlighter(this.highlighter);
        }
        highlighter.addListener(this);
        
        if (this.boxPanel != null) {
            this.boxPanel.setNumberHighlighter(this.highlighter);
        }  
    }
    
    /**
     * Menu action bound to one layout; its label is the layout's toString value.
     */
    private static class LayoutSelectAction extends AbstractAction {
        VisualNumberLayoutManager.VisualNumberLayout layout;
        final VisualTicketTable ticketTable;
        
        public LayoutSelectAction(VisualTicketTable ticketTable, VisualNumberLayoutManager.VisualNumberLayout layout) {
            super(layout.toString());
            
            this.ticketTable = ticketTable;
            this.layout = layout; 
        }
        
        
        /**
         * The layout changes which number each column shows, so both body and header must repaint.
         */
        public void actionPerformed(ActionEvent e) {
            ticketTable.numberLayout.setNumberLayout(this.layout);
            ticketTable.repaint();
            ticketTable.getTableHeader().repaint();
        }
    }
    
    /**
     * Checkbox action that inverts the persisted synchronization flag through the table.
     */
    private static class SyncToggleAction extends AbstractAction {
        final VisualTicketTable ticketTable;
        private static String nameKey;
        
        static {
            nameKey = decode("", 28, 53, 40, 42, 32);
        }
        
        public SyncToggleAction(VisualTicketTable ticketTable) {
            super(Messages.getString(nameKey));
            this.ticketTable = ticketTable;
        }
        
        public void actionPerformed(ActionEvent e) {
            ticketTable.setNumberHighlightSynchronized(!ticketTable.isNumberHighlightSynchronized());
        }
        
    }
    
    /**
     * Modal dialog owned by the main window that builds a winning-number filter and highlights the
     * numbers it matches.
     */
    private static class HighlightFilterDialog extends JDialog {
        WnSelectionPanel selectionPanel; 
        JButton applyButton;
        final VisualTicketTable ticketTable;
        private static String[] stringTable;
        
        static {
            String[] table = new String[4];
            
            table[0] = decode("", 59, 33, 89, 74, 25);
            table[1] = decode("", 59, 33, 89, 74, 25);
            table[2] = decode("", 59, 33, 89, 74, 25);
            table[3] = decode("", 59, 33, 89, 74, 25);
            
            stringTable = table;
        }
        
        public HighlightFilterDialog(VisualTicketTable ticketTable) {
            super(MainWindow.get(), Messages.getString(stringTable[2]), true);
            
            this.ticketTable = ticketTable;
            
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            
            getContentPane().setLayout(new BorderLayout());
            
            selectionPanel = Lottery.get().getCalendar().createFullSelectionPanel(null);
            applyButton = new JButton(Messages.getString(stringTable[0]));
            // Registers the apply button with the selection panel in the shared dependency
            // manager.
            ComponentDependencyManager.get().addDependency(applyButton, selectionPanel);
            
            getContentPane().add(selectionPanel.getComponent(), stringTable[1]);
            getContentPane().add(applyButton, stringTable[3]);
            
            applyButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    highlightFilteredNumbers();
                }
            });
        }
        
        /**
         * Collects the distinct numbers of every winning ticket matching the filter and replaces
         * the table's highlights with them, then closes the dialog.
         */
        void highlightFilteredNumbers() {
            WnFilter filter = this.selectionPanel.getFilter();
            
            List filteredTickets = Lottery.get().getWinningNumbers().getTickets(filter);
            
            // With no matching tickets the dialog stays open and the highlights are left
            // untouched.
            if (filteredTickets.isEmpty()) {
                return;
            }
            
            // The set removes duplicates: tickets 3, 7, 12 and 7, 20 yield the four numbers 3, 7,
            // 12 and 20; its initial capacity is the number range.
            Set filteredNumbers = new HashSet(Lottery.get().getNumberRange());
            
            for (Iterator i = filteredTickets.iterator(); i.hasNext();) {
                WnTicket filteredTicket = (WnTicket)i.next();
                for (int n = 0; n < filteredTicket.getTicketNumberCount(); n++) {
                    filteredNumbers.add(new Integer(filteredTicket.getNumberAt(n)));
                }
            }
            
            // HashSet iteration order is unspecified, so the array order is arbitrary.
            int index = 0;
            int[] filteredNumbersArray = new int[filteredNumbers.size()];
            for (Iterator i = filteredNumbers.iterator(); i.hasNext();) {
                Integer num = (Integer)i.next();
                filteredNumbersArray[index++] = num.intValue(); 
            }
            
            // Uses getNumberHighlighter so the highlighter in use at apply time receives the
            // numbers, even if synchronization changed after the dialog opened.
            this.ticketTable.getNumberHighlighter().highlightNumbers(filteredNumbersArray);
            
            // Disposed only after a successful apply.
            this.dispose();
        }
    }
    
    // Decodes an obfuscated string constant with a five-value repeating XOR mask.
    private static String decode(String encoded, int k0, int k1, int k2, int k3, int k4) {
        // Each character is XORed with one of the five mask values chosen by its position modulo
        // five; for example, position 7 uses k2 because 7 % 5 is 2. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = k0;
                    break;
                case 1:
                    mask = k1;
                    break;
                case 2:
                    mask = k2;
                    break;
                case 3:
                    mask = k3;
                    break;
                default:
                    mask = k4;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /**
     * Property key under which the synchronization flag is stored.
     */
    private static final String synchronizedKey = decode("", 53, 114, 5, 69, 115); 
    
    static private String[] stringTable;
    /**
     * Shared table of keys and names used by init, resizeColumns, the constructor and
     * showPopupMenu; indexes 4 and 5 name the Lottery row-height and column-width settings.
     */
    static 
    {
        String[] table = new String[6];
        
        table[0] = decode("", 53, 114, 5, 69, 115);
        table[1] = decode("", 53, 114, 5, 69, 115);
        table[2] = decode("", 53, 114, 5, 69, 115);
        table[3] = decode("", 53, 114, 5, 69, 115);
        table[4] = decode("", 53, 114, 5, 69, 115);
        table[5] = decode("", 53, 114, 5, 69, 115);
        
        stringTable = table;
    }
    
 
 
}
