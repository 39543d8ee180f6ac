package com.cyleno.ticket.ui;

import com.cyleno.Lottery;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * input verifier for ticket number input fields
 */
public class TicketNumberInputVerifier extends InputVerifier
{

  /**
   * creates a TicketNumberInputVerifier instance
   * 
   * @param bonus boolean flag if verifier is used for bonus input fields
   */
  public TicketNumberInputVerifier(boolean bonus)
  {
    super();
    this.bonus = bonus;
  }

  /*
   * pre :
   * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
   * post :
   * @see javax.swing.InputVerifier#verify(javax.swing.JComponent)
   */
  public boolean verify ( JComponent input )
  {    
    if ( input instanceof JTextComponent )
    {
      JTextComponent text = (JTextComponent)input;
      String sval = text.getText();
      long lval = -1;
      try
      {
        lval = Long.parseLong(sval);
      }
      catch ( NumberFormatException e )
      {
        return false;
      }
      
      // values outside the allowed ranges are not valid
      return this.bonus ? (lval >= Lottery.get().getMinBonus() && lval <= Lottery.get().getMaxBonus()) :
        ((lval >= Lottery.get().getMinNumber() && lval <= Lottery.get().getMaxNumber()) || (this.allowMaskedNumbers && lval >= Lottery.get().getMinMask() && lval <= Lottery.get().getMaxMask()));
    }
    
    return true;
  }

  // boolean flag if verifier is used for bonus input fields
  private boolean bonus = false;

  /**
   * sets a boolean flag if input verifier should allow numbers from the mask definition
   * 
   * @param allowMaskedNumbers boolean if mask fields should be allowed to differ from the normal number fields
   */
  public void setAllowMaskedNumbers(boolean allowMaskedNumbers)
  {
    this.allowMaskedNumbers = allowMaskedNumbers;
  }

  // boolean if mask fields should be allowed to differ from the normal number fields
  private boolean allowMaskedNumbers = true;
}
