package com.cyleno.ui;

import com.cyleno.exception.ApplicationException;

import java.awt.Component;

import javax.swing.JComponent;

public abstract class AbstractAppPage extends JComponent implements PropertyPage
{
  public void initialize() throws ApplicationException { }

  public boolean isApplicable() { return true; }

  public void activate()
  {
    if ( !this.initialized )
    {
      MainWindow.setWaitCursor(true);
      this.initialized = true;
      doInitialize();
      MainWindow.setWaitCursor(false);
    }
  }

  //called when activate is called for the first time
  protected abstract void doInitialize();
  
  public void deactivate() { }

  public Component getComponent()
  {
    return this;
  }

  // boolean flag if page is already initialized
  private boolean initialized = false;
}
