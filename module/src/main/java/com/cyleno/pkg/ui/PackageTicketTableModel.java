package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.FileSystemErrorException;
import com.cyleno.file.FileManager;
import com.cyleno.file.TicketFileReader;
import com.cyleno.pkg.PackageContentListener;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.wn.WinResults;
import com.cyleno.wn.WinningNumbers;
import com.cyleno.wn.WnTicket;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

import javax.swing.table.AbstractTableModel;

class PackageTicketTableModel extends AbstractTableModel implements PackageContentListener
{
    List wnTickets;
    TicketPackage ticketPackage;
    boolean showWinningTicketsOnly=false;
    int rowCount;
    long[] ticketIndices;
    WinResults[] winResults;
    long batchStart=0; //the batch range
    long batchEnd=0;
    Ticket currentTicket=null; //the last ticket read from file into memory
    int cachedRow=-1; //the row index associated with the ticket currently in memory
    Stack batchHistory = new Stack();  //stack of Longs representing the file positions of the starting ticket in past batches. It is popped when prevBatch() is called. 
    boolean[] columnChecked; //stores the checked/unchecked state of each WinResults column
    boolean updating=false; //true during TicketPackage update process
    /**
     * the number of rows to display per batch
     */
    protected int batchSize=100;

    private static final String[] STRINGS;

    static
    {
        String[] strings = new String[5];
        strings[0] = decode("");
        strings[1] = decode("");
        strings[2] = decode("");
        strings[3] = decode("");
        strings[4] = decode("");
        STRINGS = strings;
    }

    //reverses the XOR encoding applied to the string constants
    private static String decode(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for(int i=0; i<chars.length; i++){
            int key;
            switch(i % 5){
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 70;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    public PackageTicketTableModel()
    {
        ticketPackage = TicketPackage.get();
        WinningNumbers wn = Lottery.get().getWinningNumbers();
        ticketPackage.addPackageContentListener(this);
        currentTicket = Lottery.get().createTicket();
        batchSize = Lottery.get().getInt(STRINGS[4], 100);
        ticketIndices = new long[batchSize];
        Arrays.fill(ticketIndices, -1);
        rowCount = 0;
        winResults = new WinResults[batchSize];
        
        //instantiate the WinResults objects we will be using
        //it is not necessary to do this every time calculateWinnings() is called
        //instead, WinResults.clear() will be called on the existing objects
        for(int i=0; i< winResults.length; i++){
            winResults[i] = wn.createWinResults();
        }
        //populate columnChecked array, set initial state to checked
        columnChecked = new boolean[winResults[0].size()];
        Arrays.fill(columnChecked, true);
    }

    public int getColumnCount()
    {
        return 1 + Lottery.get().getTicketNumberCount() + Lottery.get().getBonusNumberCount() + winResults[0].size();
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        int row=rowIndex; //the row the data will be fetched from
        //if the selected row is different than the cachedRow, store the associated ticket in the currentTicket variable
        if(row != cachedRow){
            cachedRow = rowIndex;
            try
            {
                ticketPackage.getTicketAt(ticketIndices[cachedRow], currentTicket);
            }
            catch(ApplicationException ex)
            {
                ErrorLogger.log(ex);
                MessageBox.error(Messages.getString(STRINGS[0]), ex);
                return null;
            }
        }
        
        if(columnIndex ==0){ //the tag column
            return new Boolean(currentTicket.isTagged());
        }
        
        int maxCol = currentTicket.getTicketNumberCount();
        //determine the column range of ticket numbers
        if(columnIndex-1 < maxCol){
            return String.valueOf(currentTicket.getNumberAt(columnIndex-1));
        }
        
        //determine the column range of bonus numbers
        maxCol += currentTicket.getBonusNumberCount();
        if(columnIndex-1 < maxCol){
            //get the bonus number of the current ticket
            int bonus = currentTicket.getBonusAt(columnIndex-1-(maxCol-currentTicket.getBonusNumberCount())); //subtract away the ticket number columns
            return String.valueOf(bonus);
        }

        WinResults packageStats = winResults[rowIndex];
        return new Long(packageStats.getResult(columnIndex-1-maxCol)); //subtract away the number of columns dedicated to number ranges     
    }

    public void setValueAt(Object value, int row, int col)
    {
        try
        {
            if(col == 0){ //tag/untag tickets
                //read the associated ticket into memory
                ticketPackage.getTicketAt(ticketIndices[row], currentTicket);
                //set the tag value
                currentTicket.setTagged(((Boolean)value).booleanValue());
                //prevent a TableDataChanged event
                updating=true;
                //store the ticket back to the file
                TicketPackage.get().setTicketAt(ticketIndices[row], currentTicket);
                updating=false;
            }
        }
        catch(ApplicationException ex)
        {
            ErrorLogger.log(ex);
            MessageBox.error(Messages.getString(STRINGS[3]), ex);
            return;
        }
    }

    public boolean isCellEditable(int row, int column)
    {
        if(column == 0){
            return true; //tag/untag
        }
        return false;
    }

    public void setWnTickets(List wnTickets) throws ApplicationException
    {
        this.wnTickets = wnTickets;
        //clear the batch history stack
        batchHistory.clear();
        batchStart = 0; //set the batch start to the beginning of the file
        //calculate winnings
        this.calculateWinnings();
    }

    public boolean isShowWinningTicketsOnly()
    {
        return showWinningTicketsOnly;
    }
    
    public void setShowWinningTicketsOnly(boolean b){
        showWinningTicketsOnly = b;
    }
    
    /**
     * Determines if there are more tickets to be displayed
     * @return true if other tables can be displayed using nextBatch()
     */
    public boolean hasNext(){
        if(batchEnd < ticketPackage.getTicketCount() && rowCount > 0){
            return true;
        }
        return false;
    }
    /**
     * Determines if there are previous tables that can display using prevBatch()
     * @return true if previous batches can be displayed
     */
    public boolean hasPrev(){
        if(batchStart > 0){
            return true;
        }
        return false;
    }
    /**
     * set the next range of winnings to be displayed
     * @throws ApplicationException
     */
    public void nextBatch() throws ApplicationException{
        //stores the batch starting point in the batchHistory stack
        batchHistory.push(new Long(batchStart));
        //set the batchStart the the batchEnd ie the ticket ending the previous batch becomes the starting ticket in the next batch
        batchStart = batchEnd;
        //calculate winnings
        this.calculateWinnings();
    }
    /**
     * set the previous range of winnings to be displayed
     * @throws ApplicationException
     */
    public void prevBatch() throws ApplicationException{
        batchStart = ((Long)batchHistory.pop()).longValue();
        this.calculateWinnings();
    }

    static Class booleanClass,longClass;
    public Class getColumnClass(int columnIndex){
        if(columnIndex == 0){
            if(booleanClass != null){
                return booleanClass;
            }
            try
            {
                booleanClass = Class.forName(STRINGS[1]);
                return booleanClass;
            }
            catch(ClassNotFoundException ex)
            {
                throw new NoClassDefFoundError(ex.getMessage());
            }
        }
        
        if((columnIndex-1)>=(Lottery.get().getTicketNumberCount()+Lottery.get().getBonusNumberCount())){
            //we are looking at winnings columns
           if(longClass != null){
                return longClass;
            }
            try
            {
                longClass = Class.forName(STRINGS[2]);
                return longClass;
            }
            catch(ClassNotFoundException ex)
            {
                throw new NoClassDefFoundError(ex.getMessage());
            }      
        }
        
        return super.getColumnClass(columnIndex);
    }

    /**
     * @return the batchSize field
     */
    public int getBatchSize() {
        return batchSize;
    }

    protected void calculateWinnings() throws ApplicationException{
        //display the wait cursor
        MainWindow.setWaitCursor(true); 
        //fill the ticket indices array with -1
        Arrays.fill(ticketIndices, -1);
        //reset the row count
        rowCount=0;
        //reset cached row
        cachedRow=-1;
        //set the batch end to the same value as the batch start
        //this value will be increased as tickets are read
        //it is used by hasNext() and nextBatch()
        batchEnd = batchStart; 
        //get a TicketFileReader for the TicketPackage
        TicketFileReader reader = FileManager.get().openTicketFileReader(ticketPackage.getTicketFile());
        //the current row index
        int row=0;
        long startPos = -1; //the last read ticket index
        try
        {
            //seek the reader to the starting ticket
            reader.seekTo(batchStart);
            //read each ticket in turn from the TicketFileReader
            while( reader.read(currentTicket))
            {
                //update the batch end
                batchEnd++;
                //clear the WinResults object associated with this row
                winResults[row].clear();
                //update the winnings record for this ticket
                for(int i=0,size=wnTickets.size  (); i<size;i++)
                {
                    WnTicket wnTicket =(WnTicket)wnTickets.get  (i);
                    //add the winnings against this winning ticket
                    winResults[row].update(wnTicket, currentTicket);
                }
           
                startPos++; //the position in file of the current ticket being evaluated
                //only display a row if canShowTicket() allows it
                if( !canShowTicket(row) ){
                    continue; //skip this iteration
                }
                //remember start pos of ticket
                ticketIndices[row] = startPos+batchStart;
                row++; //next row
                rowCount++;
                //only read as many tickets as are needed to fill the current display page
                if(rowCount == batchSize){
                    break;
                }
            }
            reader.close();
        }
        catch(IOException ex)
        {
            throw new FileSystemErrorException(ex);
        }
        finally{
            //always re-enable the default cursor
            MainWindow.setWaitCursor(false);
        }
        fireTableDataChanged();
        MainWindow.setWaitCursor(false);
    }

    /**
     * Determines if the WnRow should be displayed based on the current values of showWinningTicketsOnly and columnChecked states
     * @param row the row index of current ticket
     * @return if isShowWinningTicketsOnly() returns true, return true if the sum of the checked values in the row is greater than 0.
     * If isShowWinningTicketsOnly() returns false, return true if the sum of the checked values is greater than 0 or the sum of all values is 0.
     */
    protected boolean canShowTicket(int row){
        long checkedValues=0,notCheckedValues=0;
        //traverse the columns of this row
        for(int col=0, size=winResults[0].size(); col<size;col++){
            if(columnChecked[col]){
                checkedValues+=winResults[row].getResult(col);
            }
            else{
                notCheckedValues+=winResults[row].getResult(col);
            }
        }
        if(isShowWinningTicketsOnly()){
            if(checkedValues > 0){
                return true;
            }
            return false;
        }
        if(checkedValues > 0 || notCheckedValues + checkedValues == 0){
            return true;
        }
        return false;
   
    }
    /**
     * sets the checked state of the WinResults associated with column
     * @param column the table column index
     * @param checked the new checked state
     * @throws ApplicationException forwards any ApplicationExceptions thrown by calculateWinnings()
     */
    public void setColumnCheck(int column, boolean checked) throws ApplicationException
    {
        columnChecked[column-1-Lottery.get().getTicketNumberCount()-Lottery.get().getBonusNumberCount()]= checked;
        //clear the batch history stack
        batchHistory.clear();
        batchStart = 0;
        //calculate the new winnings totals
        this.calculateWinnings();
    }

    /**
     * @return the index of the ticket in file associated with the given row
     */
    public long getSelectedTicketIndex(int row){
        if(row<0)
            return -1;
        return ticketIndices[row];
    }
    
    public void packageContentChanged(long ticketCount)
    {
        if(updating){
            return;
        }
        batchStart = 0;
        rowCount =0;
        batchHistory.clear();
        cachedRow=-1;
        this.fireTableDataChanged();
    }

}
