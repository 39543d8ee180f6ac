/*
 * Shows a coverage dialog for a set of tickets, either passed to the constructor or loaded from a
 * ticket file the user picks. create() fills tickets, numbersPerTicket and sourceName through
 * loadTicketFile when no source name was given. It then builds a CustomWinCoverageCalculator over
 * that data and lays out the controls around the calculator's table model. The coverage update is
 * queued on the event thread and runs only if the license check passes; otherwise an upgrade
 * dialog opens. Message and help keys come from a static table filled through decode.
 */
package com.cyleno.coverage;

import com.cyleno.Messages;
import com.cyleno.coverage.CoverageFilterPanel.CombinationLoaderWorker;
import com.cyleno.coverage.CoverageFilterPanel.TicketCounterWorker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.FileManager;
import ver4.com.cyleno.file.FileType;
import ver4.com.cyleno.help.Help;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UpgradeDlg;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

class CoverageDialog2 extends CoverageDialog {
  
  /**
   * Ticket data shown by the dialog, set by the constructor and replaced by loadTicketFile when
   * create finds no source name.
   */
  int numbersPerTicket;
  byte[][] tickets;
  
  String sourceName;
  
  /**
   * Keys used by createControls and loadTicketFile, indexed 0 to 3 and filled once by the static
   * block.
   */
  private static String[] strings;
  
  public CoverageDialog2(int numbersPerTicket, byte[][] tickets, String sourceName){
    this.numbersPerTicket=numbersPerTicket;
    this.tickets=tickets;
    this.sourceName=sourceName;
  }
  
  public void create(){
    // When the filter is disabled, no loading or layout happens and only setVisible at the end is
    // reached.
    if(!CoverageFilter.disabled) {
      // A null source name means no tickets were supplied, so the user is asked for a file; a
      // cancel or failed load returns before anything is shown.
      if(sourceName==null) {
        if(!loadTicketFile()){ 
          return;
        }
      }
      // The calculator must exist before createControls, because the table is built from its table
      // model.
      calculator=new CustomWinCoverageCalculator(tickets, numbersPerTicket);
      createControls();
      pack();
      setLocationRelativeTo(getParent());
      setDefaultCloseOperation(DISPOSE_ON_CLOSE);
      
      
      // Queued on the event thread so that the license check and the coverage update run after
      // create has reached setVisible.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          if(LicenseChecker.checkLicense(-1, 0, 23421)){
            updateCoverage();
          }else{
            new UpgradeDlg(true).create();
          }
        }
      });
    }
    
    setVisible(true);
  }
  
  
  
  
  protected void createControls(){
    
  
    Help.enableHelpKey( getRootPane(),strings[1]);
    
    mainPanel=new JPanel(new GridBagLayout());
    
    btnPrint=ButtonFactory.createPrintButton();
    // Print and export start disabled, before any coverage result exists.
    btnPrint.setEnabled(false);
    
    btnExport=ButtonFactory.createExportButton();
    btnExport.setEnabled(false);
    
    // Header text takes the ticket count and the numbers per ticket as its two arguments; for
    // example, 50 tickets of 6 numbers pass 50 and 6.
    String s=Messages.format(strings[2],
        new Integer(tickets.length),
        new Integer(numbersPerTicket));
    
    JPanel panel=new JPanel(new GridBagLayout());
    panel.add(new JLabel(s), new GridBagConstraints(0,0,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
        InsetsFactory.get(10,10,5,10),0,0));
    panel.add(new JLabel(sourceName), new GridBagConstraints(0,1,4,1,1.0,0.0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,
        InsetsFactory.get(1,10,10,10),0,0));
    final JButton btnClose=new JButton(Messages.getString(strings[3]));
    
    btnClose.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });
    
    btnPrint.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        printTable();
      }
    } );
    
    btnExport.addActionListener( new ActionListener(){
      public void actionPerformed(ActionEvent e) {
        exportTable();
      }
    } );
    
    mainPanel.add( panel, new GridBagConstraints(0,0,2,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        InsetsFactory.emptyInsets(),0,0));
    
    mainPanel.add( new JSeparator(), new GridBagConstraints(0,1,2,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        InsetsFactory.get(1,10,1,10),0,0) );
    
    table=new CoverageTable(calculator.getTableModel());
    scroll=new JScrollPane(table);
    // The scroll pane is sized to the table's preferred viewport, so pack fits the dialog around
    // it.
    scroll.setPreferredSize(table.getPreferredViewportSize());
    mainPanel.add(scroll, new GridBagConstraints(0,2,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,
        InsetsFactory.get(5,10,5,10),0,0));
    
    JPanel pButtons = new JPanel(new GridBagLayout());
    pButtons.add( btnPrint, new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,
        InsetsFactory.get(5,10,10,5), 0, 0));
    pButtons.add( btnExport, new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,
        InsetsFactory.get(5,5,10,5), 0, 0));
    // This empty label has the only horizontal weight in the button row, so it takes the spare
    // width and pushes Close to the right edge.
    pButtons.add(new JLabel(), new GridBagConstraints(2,0,1,1,1.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,
        InsetsFactory.emptyInsets(),0,0));
    pButtons.add( btnClose, new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.EAST,GridBagConstraints.NONE,
        InsetsFactory.get(5,5,10,10), 0, 0));
    
    mainPanel.add(pButtons, new GridBagConstraints(0,3,1,1,1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,
        InsetsFactory.emptyInsets(), 0,0));
    
    getContentPane().add(mainPanel);
  }
  
  /**
   * Lets the user pick a ticket file and loads its tickets.
   * Returns false if the user cancels or loading fails.
   */
  boolean loadTicketFile() {
    // A null file means the user cancelled the browse.
    final File file=FileManager.get().browseForFile(this, FileType.TICKET_TYPE, true);
    if(file==null){
      return false;
    }
    // The loader is built from the counter and added after it, so the count runs first and its
    // result is available to the loader.
    final TicketCounterWorker counter=new TicketCounterWorker(file);
    final CombinationLoaderWorker loader=new CombinationLoaderWorker(counter);
    final ProgressDlg dialog=new ProgressDlg();
    dialog.addWorker(counter);
    dialog.addWorker(loader);
    
    boolean success=true;
    try{
      dialog.start();
    }catch(ApplicationException e){
      ErrorLogger.log(e);
      MessageBox.error(Messages.getString(strings[0]), e);
      success=false;
    }
    boolean result;
    if(CoverageFilter.disabled){
      result=success;
    }else{
      result=success;
      if(result){
        // The fields are replaced only after both workers finish without an ApplicationException.
        numbersPerTicket=counter.freeNumberCount;
        tickets=loader.combinations;
        sourceName=file.getAbsolutePath();
      }
    }
    return result;
  }
  
  static{
    strings=new String[]{
        decode(""), 
        decode(""), 
        decode(""), 
        decode("")
    };
  }
  
  /**
   * XORs each character with one of five keys chosen by its index modulo 5; for example, index 7
   * gives 7 % 5 = 2 and uses 123. Applying it twice restores the input. The result is interned.
   */
  private static String decode(String encoded){
    char[] chars=encoded.toCharArray();
    for(int i=0;i<chars.length;i++){
      int key;
      switch(i%5){
        case 0: key=113; break;
        case 1: key=63; break;
        case 2: key=123; break;
        case 3: key=85; break;
        default: key=54; break;
      }
      chars[i]=(char)(chars[i]^key);
    }
    return new String(chars).intern();
  }
  
  /**
   * This dialog asks for a desired coverage of 0.
   */
  protected int getDesiredCoverage(){ return 0; }
}
