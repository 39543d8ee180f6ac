package com.cyleno.ui.util;

import javax.swing.JEditorPane;

class MessageDisplayer$4 extends JEditorPane {
  final MessageDisplayer.MessageDialog dialog;

  MessageDisplayer$4(MessageDisplayer.MessageDialog paramMessageDialog)
  {
    dialog = paramMessageDialog;
  }

  public boolean getScrollableTracksViewportWidth() { return true; }
}
