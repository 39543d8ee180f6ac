package com.cyleno.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ProgressDlg$1 implements ActionListener { 
  		
  public void actionPerformed(ActionEvent e) { 
    this.dialog.dispose (); 
  } 
  
      
  final ProgressDlg.ProgressDlgDialog dialog; 
  
  
  ProgressDlg$1(ProgressDlg.ProgressDlgDialog dialog) { 
    this.dialog = dialog; 
  }
}
