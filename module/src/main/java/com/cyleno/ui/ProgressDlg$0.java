package com.cyleno.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressDlg$0 implements ActionListener { 
  		
  public void actionPerformed(ActionEvent e) { 
    this.dialog.res = true; 
        this.dialog.dispose (); 
  } 
  
      
  final ProgressDlg.ProgressDlgDialog dialog; 
  
  
  ProgressDlg$0(ProgressDlg.ProgressDlgDialog dialog) { 
    this.dialog = dialog; 
  }
}
