package com.cyleno.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDisplayer$1 implements ActionListener {
  final MessageDisplayer.MessageDialog dialog;

  MessageDisplayer$1(MessageDisplayer.MessageDialog paramMessageDialog)
  {
    dialog = paramMessageDialog;
  }

  public void actionPerformed(ActionEvent e) {
    int i = dialog.currentIndex + 1;
    dialog.showMessage(i);
  }
}
