/*
 * Lays out numbered toggle buttons for picking lottery numbers and keeps a running count of the
 * selections. The constructor calls initPanel, which reads ranges and sizes from the current
 * Lottery. It places ticket buttons, then optional masked and bonus buttons, by absolute bounds,
 * and records the total size that the size getters report. A click reaches actionPerformed, which
 * adjusts selectedCount; once that equals the lottery's ticket plus bonus count, fillTicket builds
 * a Ticket for every registered TicketChangeListener. ticketChanged and showTicket go the other
 * way: they clear the grid with resetButtons, then cross the buttons of an incoming ticket.
 */
package com.cyleno.ui.panel;

import com.cyleno.Lottery;
import com.cyleno.ticket.Ticket;
import com.cyleno.ticket.ui.TicketChangeListener;
import com.cyleno.ui.NumberColorListener;
import com.cyleno.ui.NumberColorer;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import com.cyleno.ui.util.DialogSettings;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.TransparentPanel;
import ver4.com.cyleno.util.PropertyNames;
import com.cyleno.util.ReadonlyProperties;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JPopupMenu;

//
// Panel with clickable buttons to generate tickets.
//

public class Panel extends TransparentPanel implements TicketChangeListener,
                                                       NumberColorListener,
                                                       ActionListener,
                                                       DialogSettings,
                                                       DataComponent,
                                                       PropertyNames {
	//
	// private data
    //
    private Dimension panelSize = new Dimension();
	/**
	 * Pixel sizes of one button and of the gaps between buttons, filled in by initPanel and shared
	 * by the ticket, masked and bonus layouts.
	 */
	protected int buttonWidth = 0;
    protected int buttonHeight = 0;
	protected int buttonGapX = 0;
    protected int buttonGapY = 0;

    /**
     * Grid shape of the ticket area; panelColumns is the row break when tickets wrap, and
     * panelRows is the column break when they don't.
     */
    private int panelColumns = 0; 
    private int panelRows = 0;

    /**
     * Running count of crossed buttons: actionPerformed raises or lowers it, and ticketChanged,
     * showTicket and the set methods assign it outright.
     */
    private int selectedCount = 0;

	// component panel display settings
	private ReadonlyProperties lottery;

    /**
     * Index i holds the button for number minNumber + i, so a number maps to its button by
     * subtracting minNumber.
     */
    protected BoxButton[] ticketButtons = null;

	/**
	 * maskedButtons index i is number minMask + i and is only created when showMaskedNumbers is
	 * set; bonusButtons index i is minBonus + i and is an empty array when no bonus area is shown.
	 */
	protected BoxButton[] maskedButtons = null;
	protected BoxButton[] bonusButtons = null;

    /**
     * Listeners get the ticket built in notifyListeners each time the selection reaches the full
     * count.
     */
    private Collection ticketChangeListeners = new ArrayList();

	/**
	 * With the default of 1, setNumbersToSelect disables no trailing buttons.
	 */
	private int numbersToSelect = 1;

	/**
	 * neighbourOverlap is only read and written through its getter and setter within this class.
	 */
	private boolean neighbourOverlap = true;
	protected boolean showMaskedNumbers = false;
	protected boolean showBonusNumbers = true;
	protected boolean showNumberColors = false;

	private boolean wrapTickets;

	/**
	 * Every button is registered here in initPanel, so load and save cover all of them; the prefix
	 * stays empty until load or save sets it.
	 */
	DialogSettingsManager settingsManager = new DialogSettingsManager("");

	private int minMask;
	private int maxMask;
	
	private int minNumber;
	private int maxNumber;
	
	private int minBonus;
	private int maxBonus;
    
    private static String[] strings;
    public static boolean skipFlag;
    
    static {
        // Fills the nine-entry key table that initPanel, getButtonWidth, load and save index as
        // strings[0] to strings[8]; each entry is a char array XORed against a repeating
        // five-value key, then interned.
        String[] t = new String[9];
        
        char[] chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= (char)((new int[] { 19, 73, 68, 37, 103 })[i % 5]);
        t[0] = (new String(chars)).intern();
        
        chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= (char)((new int[] { 19, 73, 68, 37, 103 })[i % 5]);
        t[1] = (new String(chars)).intern();
        
        chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= (char)((new int[] { 19, 73, 68, 37, 103 })[i % 5]);
        t[2] = (new String(chars)).intern();
        
        chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= (char)((new int[] { 19, 73, 68, 37, 103 })[i % 5]);
        t[3] = (new String(chars)).intern();
        
        chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= (char)((new int[] { 19, 73, 68, 37, 103 })[i % 5]);
        t[4] = (new String(chars)).intern();
        
        chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= (char)((new int[] { 19, 73, 68, 37, 103 })[i % 5]);
        t[5] = (new String(chars)).intern();
        
        chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= (char)((new int[] { 19, 73, 68, 37, 103 })[i % 5]);
        t[6] = (new String(chars)).intern();
        
        chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= (char)((new int[] { 19, 73, 68, 37, 103 })[i % 5]);
        t[7] = (new String(chars)).intern();
        
        chars = "".toCharArray();
        for (int i = 0, n = chars.length; i < n; i++) chars[i] ^= (char)((new int[] { 19, 73, 68, 37, 103 })[i % 5]);
        t[8] = (new String(chars)).intern();
        
        strings = t;
        
    }

	public Panel(boolean showMaskedNumbers, boolean showBonusNumbers) {
        // Both flags must be set before initPanel runs, because it reads them to decide whether
        // the masked and bonus areas are built.
        this.showMaskedNumbers = showMaskedNumbers;
		this.showBonusNumbers = showBonusNumbers;
		
		initPanel();
	}

	protected void initPanel() {
        // A null layout means every button keeps the exact bounds set below.
        setLayout(null);

		Lottery lotteryToUse = Lottery.get();
		lottery = lotteryToUse; 

		minMask = lotteryToUse.getMinMask();
        maxMask = lotteryToUse.getMaxMask();
        minNumber = lotteryToUse.getMinNumber(); 
        maxNumber = lotteryToUse.getMaxNumber();
        minBonus = lotteryToUse.getMinBonus();
        maxBonus = lotteryToUse.getMaxBonus();
        buttonWidth = getButtonWidth();
        buttonHeight = lotteryToUse.getInt(strings[4]);
        buttonGapX = lotteryToUse.getInt(strings[3]);
        buttonGapY = lotteryToUse.getInt(strings[2]);
        panelColumns = lotteryToUse.getPanelColumnsCount();
        panelRows = lotteryToUse.getPanelRowsCount();
        // Offsets shift a number's grid cell, so some cells can stay empty between consecutive
        // numbers.
        PanelBoxOffsets offsets = PanelBoxOffsets.get(false);

        this.wrapTickets = lotteryToUse.getBoolean(strings[6]);

		int ticketPanelW = 0;
		int ticketPanelH = getTicketPanelHeight();
		
		if (showMaskedNumbers) {
			// Rows needed for the masked buttons are rounded up: 12 masks over 10 columns give x =
			// 2. The height then grows by those rows and their gaps, plus one spare button height
			// and two gaps that separate this area from the ticket grid.
			int offsetCount = lotteryToUse.getMaxMask() - lotteryToUse.getMinMask() + 1;

			int x = offsetCount / panelColumns;
			if (offsetCount % panelColumns > 0) {
				x++;
			}
			ticketPanelH += x * buttonHeight
			                 + x * buttonGapY
			                 + buttonHeight + 2 * buttonGapY;
		} 
        ticketPanelW = getTicketPanelWidth();
        ticketButtons = new BoxButton[getTicketButtonCount()];
        int ypos = 0;
        int xpos = 0;
        // a lottery starting at 0 is laid out as if it started at 1
        int lastPos = minNumber == 0 ? 1 : minNumber;
        for (int i = 0; i < ticketButtons.length; i++) {
            // pos is the grid cell for this number: the number plus its offset, shifted by one
            // when numbering starts at 0.
            int pos = minNumber + i + offsets.getOffset(minNumber + i);
            if (minNumber == 0) {
                pos++;
            }

            // move through the grid up to the position of this button
            for (int step = 0; step < pos - lastPos; step++) {
                // Each step passes one cell. With wrapping, the cursor moves right and, after a
                // cell that is a multiple of panelColumns, drops to the start of the next row.
                // With 10 columns and no offsets, moving from cell 10 to 11 puts number 11 at x =
                // 0 in the second row. Without wrapping, the cursor moves down and uses panelRows
                // to break into the next column.
                int cell = lastPos + step;
                if (wrapTickets) {
                    xpos += buttonWidth + buttonGapX;
                    if (cell % panelColumns == 0 && cell > 0) {
                        ypos += buttonHeight + buttonGapY;
                        xpos = 0;
                    }
                } else {
                    ypos += buttonHeight + buttonGapY;
                    if (cell % panelRows == 0 && cell > 0) {
                        xpos += buttonWidth + buttonGapX;
                        ypos = 0;
                    }
                }
            }
            lastPos = pos;

            // create button
            ticketButtons[i] = createButton(minNumber + i, false, false);
            // The settings manager holds each button so load and save can restore its state.
            settingsManager.add(ticketButtons[i]);

            if (i > 0) {
                // Each button is linked to the next one in number order.
                ticketButtons[i - 1].setNeighbour(ticketButtons[i]);
            }

            ticketButtons[i].addActionListener(this);
            ticketButtons[i].setBounds(xpos, ypos, buttonWidth, buttonHeight);
            add(ticketButtons[i]);
        }
        
		// Masked buttons start below the ticket rows, after one spare button height and two
		// vertical gaps, matching the height added earlier. They are then placed left to right,
		// with a new row after every panelColumns buttons.
		if (showMaskedNumbers) {
			//create masked numbers panel 
			ypos = panelRows * buttonHeight
			                 + (panelRows - 1) * buttonGapY
			                 + buttonHeight + 2 * buttonGapY;
            xpos = 0;
			
			maskedButtons = new BoxButton[maxMask - minMask + 1];
			for (int i = 0; i < maskedButtons.length; i++) {
				maskedButtons[i] = createButton(minMask + i, true, false);
				settingsManager.add(maskedButtons[i]);
				if (i > 0) {
					maskedButtons[i - 1].setNeighbour(maskedButtons[i]);
				}
				maskedButtons[i].addActionListener(this);
				maskedButtons[i].setBounds(xpos, ypos, buttonWidth, buttonHeight);				
				add(maskedButtons[i]);
				xpos += buttonWidth + buttonGapX;
                if ((i + 1) % panelColumns == 0) {
                    xpos = 0;
                    ypos += buttonHeight + buttonGapY;
                }
			}
		}

		// With no bonus area, the size is the ticket area alone (plus any masked rows), and
		// bonusButtons stays empty so loops over it do nothing.
		if (!lotteryToUse.isPowerBallLottery() || !showBonusNumbers) {
			//nobody can see us then - just make empty array
			bonusButtons = new BoxButton[0];

			panelSize.width = ticketPanelW;
			panelSize.height = ticketPanelH;

			return;
		}

		//create bonus panel
		bonusButtons = new BoxButton[maxBonus - minBonus + 1];
		
		int bonusPanelColumns = lotteryToUse.getBonusPanelColumnsCount();
		int bonusPanelRows = lotteryToUse.getBonusPanelRowsCount();
		
		boolean wrapBonus = lottery.getBoolean(strings[1]);
		boolean alignBottom = lottery.getBoolean(strings[5]);

		int bonusStartX;
		int bonusStartY;
		// The bonus area goes either below the full ticket height, masked rows included, or to the
		// right of the ticket width, always separated by getPanelsDistance.
		if (alignBottom) {
			bonusStartX = 0;
            bonusStartY = ticketPanelH + getPanelsDistance();
		} else {
			bonusStartX = ticketPanelW + getPanelsDistance();
			bonusStartY = 0;
		}
		xpos = bonusStartX;
		ypos = bonusStartY;
		//get offsets....
		PanelBoxOffsets bonusOffsets = PanelBoxOffsets.get(true);
		
		// Unlike the ticket grid, the bonus walk starts at minBonus with no adjustment for a zero
		// start. Its cursor resets to the bonus origin rather than to 0.
		int lastBonusPos = minBonus;
		for (int i = 0; i < bonusButtons.length; i++) {
			int pos = minBonus + i + bonusOffsets.getOffset(minBonus + i);

			// move through the grid up to the position of this button
			for (int step = 0; step < pos - lastBonusPos; step++) {
				int cell = lastBonusPos + step;
				if (wrapBonus) {
					xpos += buttonWidth + buttonGapX;
					if (cell % bonusPanelColumns == 0 && cell > 0) {
						ypos += buttonHeight + buttonGapY;
						xpos = bonusStartX;
					}
				} else {
					ypos += buttonHeight + buttonGapY;
					if (cell % bonusPanelRows == 0 && cell > 0) {
						xpos += buttonWidth + buttonGapX;
						ypos = bonusStartY;
					}
				}
			}
			lastBonusPos = pos;

			// create button
			bonusButtons[i] = createButton(minBonus + i, false, true);
			settingsManager.add(bonusButtons[i]);
			
			if (i > 0) {
				bonusButtons[i - 1].setNeighbour(bonusButtons[i]);
			}
			
			bonusButtons[i].addActionListener(this);	
			bonusButtons[i].setBounds(xpos, ypos, buttonWidth, buttonHeight);				
			add(bonusButtons[i]);
		}

		// The bonus area's size comes from its configured row and column counts, not from the
		// buttons actually placed.
		int bonusPanelH = bonusPanelRows * buttonHeight
		                  + (bonusPanelRows - 1) * buttonGapY;
		
		int bonusPanelW = bonusPanelColumns * buttonWidth
		                  + (bonusPanelColumns - 1) * buttonGapX;
		
		// When the bonus area is stacked below, the heights add up and the width is the larger of
		// the two areas. When it sits to the right, the widths add up with the gap and the height
		// is the larger one.
		if (alignBottom) {
			//aligned on the bottom
			ticketPanelH += bonusPanelH + getPanelsDistance();

			if (ticketPanelW >= bonusPanelW) {
				//size taken from ticketPanel dimensions (longer or equal)
				panelSize.width = ticketPanelW;
				panelSize.height = ticketPanelH;
				return;	
			}
			//bonus panel is wider!
			ticketPanelW = bonusPanelW;
			panelSize.width = ticketPanelW;
			panelSize.height = ticketPanelH;
			return;
		}

		//aligned on right
		ticketPanelW += getPanelsDistance() + bonusPanelW;
			
		if (ticketPanelH >= bonusPanelH) {
			//size taken from ticketPanel dimensions (higher or equal)
			panelSize.width = ticketPanelW;
			panelSize.height = ticketPanelH;
			return;
		}
		//bonus panel is higher!
		ticketPanelH = bonusPanelH;
		panelSize.width = ticketPanelW;
		panelSize.height = ticketPanelH;
	}

	public void addTicketChangeListener(TicketChangeListener listener) {
		ticketChangeListeners.add(listener);
	}

	public void removeTicketChangeListener(TicketChangeListener listener) {
		ticketChangeListeners.remove(listener);
	}
	
	/**
	 * Callback when lotto ticket is received from ticket holder.
	 *
	 * @param ticket lotto ticket received
	 */
	public void ticketChanged(Ticket ticket) {
		// Clearing first means buttons crossed for an earlier ticket don't carry over.
		resetButtons();

		//we are jusing number array of the ticket and crossing them
		for (int i = 0, n = ticket.getTicketNumberCount(); i < n; i++) {
			// A masked number is mapped through minMask to a masked button. Any other number goes
			// through minNumber to a ticket button.
			if (ticket.isMaskedAt(i)) {
				maskedButtons[ticket.getNumberAt(i) - minMask].clear();
				maskedButtons[ticket.getNumberAt(i) - minMask].cross();
			} else {
				ticketButtons[ticket.getNumberAt(i) - minNumber].clear();
				ticketButtons[ticket.getNumberAt(i) - minNumber].cross();
			}
		}

		//jusing bonus number array of the ticket and crossing them
		for (int i = 0, n = ticket.getBonusNumberCount(); i < n && i < bonusButtons.length; i++) {
			bonusButtons[ticket.getBonusAt(i) - minBonus].clear();
			bonusButtons[ticket.getBonusAt(i) - minBonus].cross();
		}

		// The count is set to the ticket's totals rather than counted from the crossings.
		selectedCount = ticket.getTicketNumberCount()
						+ ticket.getBonusNumberCount();

		repaint();
	}

	/**
	 * will show ticket object on the panel.
	 */
	public void showTicket(Ticket ticket) {
		// Unlike ticketChanged, every number here is treated as a ticket number, with no masked
		// check.
		resetButtons();

		//we are jusing number array of the ticket and crossing them
		for (int i = 0, n = ticket.getTicketNumberCount(); i < n; i++) {
			ticketButtons[ticket.getNumberAt(i) - minNumber].clear();
			ticketButtons[ticket.getNumberAt(i) - minNumber].cross();
		}

		//jusing bonus number array of the ticket and crossing them
		for (int i = 0, n = ticket.getBonusNumberCount(); i < n && i < bonusButtons.length; i++) {
			bonusButtons[ticket.getBonusAt(i) - minBonus].clear();
			bonusButtons[ticket.getBonusAt(i) - minBonus].cross();
		}

		selectedCount = ticket.getTicketNumberCount() 
						+ ticket.getBonusNumberCount();

		repaint();	
	}
	
	public void actionPerformed(ActionEvent ae) {
		// Events not raised by a BoxButton only report a data change; they don't touch the count.
		if (!(ae.getSource() instanceof BoxButton)) {
			fireDataContentChanged();
			return;
		}
		
		// A button whose button-enabled flag is off is ignored, so it neither changes the count
		// nor triggers a ticket.
		if (!((BoxButton)ae.getSource()).isButtonEnabled()) {
			return;
		}
		// The button's crossed state when the event arrives decides the direction: crossed adds
		// one, otherwise one is removed.
		selectedCount += ((BoxButton)ae.getSource()).isCrossed() ? 1 : -1;

		// Listeners fire only on exact equality. With 6 ticket numbers and 1 bonus, the seventh
		// crossing notifies them, and an eighth moves the count past the total without a new
		// notification.
		if (Lottery.get().getTicketNumberCount() 
				+ Lottery.get().getBonusNumberCount() == selectedCount) {
			notifyListeners();	
		}
		fireDataContentChanged();
	}

	public void setTicketNumberRange(int minLessOne, int maxLessOne) {
		boolean b = false;
		for (int i = 0; i < ticketButtons.length; i++) {
			// The range test uses the real number (minNumber + i); buttons outside [minLessOne,
			// maxLessOne] are disabled.
			b = (i + minNumber >= minLessOne) && (i + minNumber <= maxLessOne);	
			ticketButtons[i].setEnabled(b);
		}
		repaint();
	}

	public void setBonusNumberRange(int minLessOne, int maxLessOne) {
		boolean b = false;
		for (int i = 0; i < bonusButtons.length; i++) {
			// Here the bonus button at index i is tested as number i + 1, so index 0 is enabled
			// when minLessOne <= 1 <= maxLessOne.
			b = (i + 1 >= minLessOne) && (i + 1 <= maxLessOne);	
			bonusButtons[i].setEnabled(b);
		}
		repaint();
	}

	public void setMaskedNumbersRange(int minLessOne, int maxLessOne) {
		boolean b = false;
		for (int i = 0; i < maskedButtons.length; i++) {
			// Masked buttons use the same index + 1 test as the bonus buttons.
			b = (i + 1 >= minLessOne) && (i + 1 <= maxLessOne);	
			maskedButtons[i].setEnabled(b);
		}
		repaint();
	}

	public void clearPanel() {
        // Unlike resetButtons alone, this also tells the dependency manager the content changed.
        resetButtons();
		fireDataContentChanged();
    }

    public void fillTicket(Ticket ticket) {
		int j = 0;
		int n = ticket.getTicketNumberCount();

		//check every box if it's crossed/selected and fill the ticket's numbers array
		for (int i = 0; i < ticketButtons.length && j < n; ) {
			if (ticketButtons[i].isCrossed()) {
				ticket.setNumberAt(j, i + minNumber);
				j++;
			}
			i++;
		}

		if (showMaskedNumbers) {
			// masked numbers follow the ticket numbers already filled in
			for (int i = 0; i < maskedButtons.length && j < n; ) {
				if (maskedButtons[i].isCrossed()) {
					ticket.setNumberAt(j, minMask + i);
					j++;
				}
				i++;	
			}
		}

		//check every box if it's crossed/selected and fill the ticket's bonus numbers array
		for (int i = 0, k = 0, bonusCount = ticket.getBonusNumberCount(); 
			 i < bonusButtons.length && k < bonusCount; ) {
			if (bonusButtons[i].isCrossed()) {
				ticket.setBonusAt(k, i + minBonus);
				k++;
			}
			i++;	
		}

		// Sorting last orders the numbers however Ticket.sort defines, whatever order they were
		// added in.
		ticket.sort();
	}

	void notifyListeners() {
		// One freshly created ticket is filled and the same instance goes to every listener.
		Ticket ticket = Lottery.get().createTicket();

		fillTicket(ticket);

		//notify the listeners
		for (Iterator i = ticketChangeListeners.iterator(); i.hasNext(); ) {
			((TicketChangeListener)i.next()).ticketChanged(ticket);
        }
	}

	public boolean isNeighbourOverlap() {
		return neighbourOverlap;
	}

	public int getNumbersToSelect() {
		return numbersToSelect;
	}

	public void setNeighbourOverlap(boolean f) {
		neighbourOverlap = f;
	}

	public void setNumbersToSelect(int n) {
		numbersToSelect = n;
		// Disables the last n - 1 ticket buttons; with 3 numbers to select, the two highest
		// numbers become unselectable.
		for (int i = 0; i < numbersToSelect - 1; i++) {
			ticketButtons[ticketButtons.length - 1 - i].setEnabled(false);	
		}    
    }

    public int[] getSelectedTicketNumbers() {
		int numberBase = Lottery.get().getMinNumber();
		ArrayList list = new ArrayList();

		for (int i = 0; i < ticketButtons.length; i++) {
			if (ticketButtons[i].isCrossed()) {
				// Scanning by index yields the numbers in ascending order, each offset by the
				// lottery's minimum.
				list.add(new Integer(i + numberBase));
			}
		}

		int[] intArray = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			intArray[i] = ((Integer)list.get(i)).intValue();
		}

		return intArray;
	}

	public void setSelectedTicketNumbers(int[] array) {
		int numberBase = Lottery.get().getMinNumber();
    	// clearPanel resets every button first. Each number then maps to a button by subtracting
    	// the minimum, so a number outside the range throws ArrayIndexOutOfBoundsException.
    	clearPanel();
		for (int i = 0; i < array.length; i++) {
			int id = array[i] - numberBase;
			ticketButtons[id].fireActionPerformed(null);
		}
		// Assigned after the loop, this overrides whatever the fired actions did to the count.
		selectedCount = array.length;
		fireDataContentChanged();    	
    }

    public int[] getSelectedBonusNumbers() {
		int numberBase = Lottery.get().getMinBonus();
		ArrayList list = new ArrayList();

		for (int i = 0; i < bonusButtons.length; i++) {
			if (bonusButtons[i].isCrossed()) {
				list.add(new Integer(i + numberBase));
			}
		}

		int[] intArray = new int[list.size()];
		for (int i = 0; i < list.size(); i++) {
			intArray[i] = ((Integer)list.get(i)).intValue();
		}

		return intArray;
	}

	public void setSelectedBonusNumbers(int[] array) {
		int numberBase = Lottery.get().getMinBonus();
    	clearPanel();
		for (int i = 0; i < array.length; i++) {
			int id = array[i] - numberBase;
			// The same flow as setSelectedTicketNumbers, but against the bonus buttons and
			// minBonus.
			bonusButtons[id].fireActionPerformed(null);
		}
		selectedCount = array.length;
		fireDataContentChanged();    	
    }

    public void setSelection(int[] ticketNumbers, int[] bonusNumbers) {
        int numberBase = Lottery.get().getMinNumber();
    	// A single clear covers both groups, so the bonus selection is added to the ticket
    	// selection instead of replacing it.
    	clearPanel();
		for (int i = 0; i < ticketNumbers.length; i++) {
			int id = ticketNumbers[i] - numberBase;
			ticketButtons[id].fireActionPerformed(null);
		}
        selectedCount = ticketNumbers.length;
        
        numberBase = Lottery.get().getMinBonus();
        for (int i = 0; i < bonusNumbers.length; i++) {
			int id = bonusNumbers[i] - numberBase;
			bonusButtons[id].fireActionPerformed(null);
		}
        // The final count is the sum of both array lengths, whatever the fired actions counted.
        selectedCount += bonusNumbers.length;
        
		fireDataContentChanged();    	
    }
    
	public void boldNumbers(boolean ids[]) {
        for (int i = 0; i < ids.length; i++) {
            // ids is indexed by button position, not by number, and must not be longer than
            // ticketButtons.
            ticketButtons[i].setBold(ids[i]);
        }
    }

    public void resetBold() {
        for (int i = 0; i < ticketButtons.length; i++) {
            ticketButtons[i].setBold(false);
        }    
    }

	protected int getButtonWidth() {
		// Width comes from the lottery settings under strings[0]; initPanel calls this after
		// lottery is assigned.
		return lottery.getInt(strings[0]);
	}
    
    protected BoxButton createButton(int buttonNumber, boolean maskedButton, boolean bonusNumber) {
        BoxButton box = new BoxButton(buttonNumber, this, maskedButton, bonusNumber);
        // Zero margins and no focus ring keep the label within the small fixed bounds.
        box.setMargin(new Insets(0, 0, 0, 0));
        box.setFocusPainted(false);
        return box;
    }
    
    public void setButtonsEnabled(boolean f) {
		//set all ticket buttons enabled or disabled
		for (int i = 0; i < ticketButtons.length; i++) {
			// These loops change the button-enabled flag that actionPerformed checks, not the
			// Swing enabled state that the range setters use.
			ticketButtons[i].setButtonEnabled(f);
        }
        for (int i = 0; i < bonusButtons.length; i++) {
	        bonusButtons[i].setButtonEnabled(f);
		}
		if (showMaskedNumbers) {
        	for (int i = 0; i < maskedButtons.length; i++) {
		        maskedButtons[i].setButtonEnabled(f);
			}
        }
	}

	public void setShowNumberColors(boolean f) {
    	// The listener is added or removed only on an actual change of state, so it is never
    	// registered twice; either way the panel repaints.
    	if (showNumberColors && !f) {
      		NumberColorer.get().removeListener(this);
      		colorsChanged();
		} else if (!showNumberColors && f) {
      		NumberColorer.get().addListener(this);
      		colorsChanged();
		}
	  	showNumberColors = f;
	}
    
    public boolean showingNumberColors() {
		return showNumberColors;
	}
		
	public Color getColorForNumber(int number) {
    	return NumberColorer.get().getColorForNumber(number);
	}

	/**
	 * Callback notification that all number colors have changed.
	 */
	public void colorsChanged() {
    	repaint();
	}
  
	/**
	 * Callback from NumberColorListener.
	 */
	public void coloredNumbersChanged() {
    	repaint();
	}

	public void load(String prefix) {
		// The settings key is the caller's prefix plus a fixed suffix, and the selection count is
		// stored under its own prefixed key.
		settingsManager.setPrefix(prefix + strings[8]);
		settingsManager.load();

		selectedCount = settingsManager.getInt(prefix + strings[7]);	
		// When the stored count is zero, the buttons are cleared in place of the restored state.
		if (selectedCount == 0) {
			clearPanel();
		}
		fireDataContentChanged();
	}

	public void save(String prefix) {
		settingsManager.setPrefix(prefix + strings[8]);
		settingsManager.save();

		// The count is added after the button states are saved.
		settingsManager.addInt(prefix + strings[7], selectedCount);
	}
	
	public int getHeight() {
    	// Height and width are the laid-out size plus insets. Preferred, minimum and maximum sizes
    	// all return the same value, so the panel keeps a fixed size.
    	return panelSize.height + getInsets().top + getInsets().bottom;
  	}

  	public Dimension getPreferredSize() {
    	return new Dimension(getWidth(), getHeight());
  	}

  	public Dimension getSize(Dimension dim) {
    	// A passed Dimension is reused and filled; a new one is created only for null.
    	if (dim == null) {
     	 	dim = new Dimension();
    	}
    	dim.width = getWidth();
    	dim.height = getHeight();
    	return dim;
  	}

  	public int getWidth() {
    	return panelSize.width + getInsets().left + getInsets().right;
  	}

  	public Dimension getMaximumSize() {
    	return getPreferredSize();
  	}

  	public Dimension getMinimumSize() {
    	return getPreferredSize();
  	}

  	public boolean isReady() {
    	// Any positive count gives true, and zero gives false.
    	return selectedCount > 0 ? true
      		: (selectedCount & 1) != 0;
  	}

	/**
   	* Notifies the dependency manager that the data of this component changed.
   	*/
  	public void fireDataContentChanged() {
    	// Other components that depend on this one are told through the shared dependency manager.
    	ComponentDependencyManager.get().dataContentChanged(this);
  	}
  
	/**
	 * Resets all the components to defaults.
     */
	private void resetButtons() {
        //clear all ticket buttons (and enable them)
        for (int i = 0; i < ticketButtons.length; i++) {
			ticketButtons[i].clear();
			// Enabling every button here undoes the range setters, so the call to
			// setNumbersToSelect below must come last to disable the trailing buttons again.
			ticketButtons[i].setEnabled(true);
        }

        //clear all bonus buttons (and enable them)
        for (int i = 0; i < bonusButtons.length; i++) {
	        bonusButtons[i].clear();
			bonusButtons[i].setEnabled(true);
		}
		if (showMaskedNumbers) {
        	for (int i = 0; i < maskedButtons.length; i++) {
		        maskedButtons[i].clear();
				maskedButtons[i].setEnabled(true);
			}
        }
		// Callers that restore a ticket assign the count again after this reset.
		selectedCount = 0;

        setNumbersToSelect(getNumbersToSelect());
	}
	
	protected int getTicketButtonCount() {
		// A 1 to 49 lottery gives 49 ticket buttons.
		return maxNumber - minNumber + 1;
	}

	protected int getTicketPanelHeight() {
		// n rows need n - 1 gaps: 5 rows of 20 pixels with 4-pixel gaps give 116.
		return panelRows * buttonHeight
                       + (panelRows - 1) * buttonGapY;
	}

	protected int getTicketPanelWidth() {
		return panelColumns * buttonWidth
						+ (panelColumns - 1) * buttonGapX;
    }
    
    protected int getPanelsDistance() {
        // Pixel gap between the ticket area and the bonus area, in either placement.
        return 15;
    }

	void attachPopupMenu(JPopupMenu popup) {}
}
