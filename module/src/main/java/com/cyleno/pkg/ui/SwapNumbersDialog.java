package com.cyleno.pkg.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import ver4.com.cyleno.help.Help;
import com.cyleno.pkg.CountTicketNumbersVisitor;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.ticket.SwapTicketNumbersModifier;
import com.cyleno.ui.LottoDialog;
import com.cyleno.ui.MainWindow;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.panel.PanelHolder;
import com.cyleno.ui.panel.SwapNumbersPanel;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Dialog for swapping the numbers played on the tickets in the package.
 */
class SwapNumbersDialog extends JDialog
  implements LottoDialog
 {

  SwapNumbersPanel numbersPanel = new SwapNumbersPanel(true, true);

  JButton swapButton = new JButton();
  JButton cancelButton = new JButton();
  
  /**
   * Creates a dialog.
   */
  public SwapNumbersDialog()
   {
    super(MainWindow.get(), Messages.getString(strings[2]), true);
   }

  /**
   * Creates and shows dialog, blocking till the dialog is closed.
   */
  public void create()
   {
    //Build the layout and markup the checkboxes matching the scanned numbers
    //at the moment dialog gets created
    buildLayout();
    pack();
    setLocationRelativeTo(getOwner());
    markFoundNumbers();
    setVisible(true);
   }

  /**
   * Builds the layout.
   */
  private void buildLayout()
   {
    JPanel composingPanel = new JPanel();
    composingPanel.setLayout(new GridBagLayout());
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    
    //Set text on the buttons
    swapButton.setText(Messages.getString(strings[5]));
    cancelButton.setText(Messages.getString(strings[3]));

    //We are using the border layout
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(composingPanel, strings[6]);
    
    //Add numbers panel
    composingPanel.add(
        new PanelHolder(numbersPanel),
        new GridBagConstraints
        (
          0, 0, 3, 1, 0, 0,
          GridBagConstraints.NORTHWEST,
          GridBagConstraints.NONE,
          InsetsFactory.get(10, 10, 10, 10),
          0, 0
        )
      );

    //Add filler panel so the buttons stay to the right
    composingPanel.add
      (
        new JPanel(),
        new GridBagConstraints
        (
          0, 1, 1, 1, 1, 0,
          GridBagConstraints.SOUTHEAST,
          GridBagConstraints.HORIZONTAL,
          InsetsFactory.emptyInsets(),
          0, 0
        )
      );
    
    //Add buttons
    composingPanel.add
      (
        swapButton,
        new GridBagConstraints
        (
          1, 1, 1, 1, 0, 0,
          GridBagConstraints.SOUTHEAST,
          GridBagConstraints.NONE,
          InsetsFactory.get(10, 10, 10, 1),
          0, 0
        )
      );
    composingPanel.add
      (
        cancelButton,
        new GridBagConstraints
        (
          2, 1, 1, 1, 0, 0,
          GridBagConstraints.SOUTHEAST,
          GridBagConstraints.NONE,
          InsetsFactory.get(10, 1, 10, 10),
          0, 0
        )
      );
    
    //Add listeners
    swapButton.addActionListener
      (
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
           {
            applySwap();
           }
        }
      );
    cancelButton.addActionListener
      (
        new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
           {
            dispose();
           }
        }
      );
    
    //Enable help key
    Help.enableHelpKey(getRootPane(), strings[4]);

    //Make swap button to be default
    getRootPane().setDefaultButton(swapButton);
    
    //The swap button depends on the state of the numbers panel
    ComponentDependencyManager.get().addDependency(swapButton, numbersPanel);
   }

  /** Applies the swap.
   */
  void applySwap()
   {
    
    //Validate the chosen swap
    if (!numbersPanel.validateSwap()) return;
    
    //Get swap matrixes and create modifier
    int[] ticketNumbersMatrix = numbersPanel.getTicketNumbersSwapMatrix();
    int[] maskedNumbersMatrix = numbersPanel.getMaskedNumbersSwapMatrix();
    int[] bonusNumbersMatrix = numbersPanel.getBonusNumbersSwapMatrix();
    SwapTicketNumbersModifier modifier =
      new SwapTicketNumbersModifier
       (
        ticketNumbersMatrix,
        maskedNumbersMatrix,
        bonusNumbersMatrix
       );
    
    //Launch modifier
    try
     {
      PackageActionResults results = 
        TicketPackage.get().modify
         (
          modifier,
          null,
          new ProgressDlg()
         );
      //Message the result
      if (results != null)
        results.showActionResult(Messages.getString(strings[0]));
      dispose();
     }
    catch (ApplicationException e)
     {
      //Show error to the user
      ErrorLogger.log(e);
      MessageBox.error(Messages.getString(strings[1]), e);
     }
   }
  
  
  /**
   * Iterates over the tickets in package, locates what numbers are
   * used and checks/unchecks the respective checkboxes.
   */
  void markFoundNumbers()
   {
    //Scan tickets
    CountTicketNumbersVisitor visitor = new CountTicketNumbersVisitor();
    try
     {
      ProgressDlg progress = new ProgressDlg();
      TicketPackage.get().visitEx(visitor, null, progress);
      if (progress.isCancelled()) return;

      //Mark the numbers
      boolean[] marks = new boolean[Lottery.get().getNumberRange()];
      long[] foundNumbers = visitor.getTicketNumbersFound();
      for (int i = Lottery.get().getMinNumber(); i <= Lottery.get().getMaxNumber(); i++)
        marks[i - Lottery.get().getMinNumber()] = foundNumbers[i] > 0;
      numbersPanel.enableTicketNumbers(marks);

      marks = new boolean[Lottery.get().getMaxMask() - Lottery.get().getMinMask() + 1];
      foundNumbers = visitor.getMaskedNumbersFound();
      for (int i = Lottery.get().getMinMask(); i <= Lottery.get().getMaxMask(); i++)
        marks[i - Lottery.get().getMinMask()] = foundNumbers[i - Lottery.get().getMinMask()] > 0;
      numbersPanel.enableMaskedNumbers(marks);

      marks = new boolean[Lottery.get().getMaxBonus() - Lottery.get().getMinBonus() + 1];
      foundNumbers = visitor.getBonusNumbersFound();
      for (int i = Lottery.get().getMinBonus(); i <= Lottery.get().getMaxBonus(); i++)
        marks[i - Lottery.get().getMinBonus()] = foundNumbers[i - Lottery.get().getMinBonus()] > 0;
      numbersPanel.enableBonusNumbers(marks);
     }
    catch (ApplicationException e)
     {
      ErrorLogger.log(e);
      MessageBox.error(Messages.getString(strings[7]), e);
     }
   }
  
	
  /**
   * Strings used herein.
   */
  private static String[] strings = new String[]
  
   {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode(""),
    decode("")
   };

  /**
   * Decodes an encoded string by XOR-ing each char with a rotating key.
   */
  private static String decode(String encoded)
   {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++)
     {
      int key;
      switch (i % 5)
       {
        case 0:
          key = 124;
          break;
        case 1:
          key = 114;
          break;
        case 2:
          key = 53;
          break;
        case 3:
          key = 70;
          break;
        default:
          key = 14;
          break;
       }
      chars[i] = (char) (chars[i] ^ key);
     }
    return new String(chars).intern();
   }
 };
