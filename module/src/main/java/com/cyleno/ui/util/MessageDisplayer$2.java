package com.cyleno.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MessageDisplayer$2 implements ActionListener {
  final MessageDisplayer.MessageDialog dialog;

  MessageDisplayer$2(MessageDisplayer.MessageDialog paramMessageDialog)
  {
    dialog = paramMessageDialog;
  }

  public void actionPerformed(ActionEvent e) {
    dialog.dispose();
  }
}
