package com.cyleno.ticket.ui;

import com.cyleno.ui.util.NumberTextField;

import java.awt.event.FocusEvent;

/**
 * input field used as ticket number input field in ticket edit
 */
public class TicketNumberTextField extends NumberTextField
{
  /**
   * creates a NumberTextField instance that uses a ticket number input verifier
   */
  public TicketNumberTextField(boolean bonus)
  {
    super();
    setInputVerifier(new TicketNumberInputVerifier(bonus));
  }

  public void setAllowMaskedNumbers(boolean allowMaskedNumbers)
  {
    ((TicketNumberInputVerifier)getInputVerifier()).setAllowMaskedNumbers(allowMaskedNumbers);
  }
  
  /**
   * selects all characters if field gains the focus to ease modification of the value
   */
  protected void processFocusEvent(FocusEvent e)
  {
    super.processFocusEvent(e);

    if ( e.getID() == FocusEvent.FOCUS_GAINED )
    {
      setSelectionStart(0);
      setSelectionEnd(getText().length());
    }
  }
}
