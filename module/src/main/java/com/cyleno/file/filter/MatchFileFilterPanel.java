/*
 * Lets the user pick a ticket file, edit a match list with minimum and maximum counts, and set two
 * checkboxes, then turns those settings into one of three ticket filters. createControls builds
 * the match list and the variable-size checkbox, so it must run before buildTicketFilter,
 * useParameters, fillParameters or setDependency use them. Listeners on the file browser, the
 * match list and the variable-size checkbox keep the tagging checkbox consistent. If variable
 * combination size is selected, tagging is disabled and cleared. Tagging is also only enabled
 * while the match list holds the default match. validateControls checks the chosen file before a
 * filter is built, and useParameters and fillParameters copy the settings to and from a
 * MatchFileFilterParameters object.
 */
package com.cyleno.file.filter;

import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.CsvTicketFileReader;
import com.cyleno.file.FileManager;
import ver4.com.cyleno.file.FileType;
import com.cyleno.file.TicketFile;
import com.cyleno.file.TicketFileReader;
import com.cyleno.file.ui.FileBrowser;
import com.cyleno.file.ui.FileBrowserListener;
import com.cyleno.filter.AbstractFilterPanel;
import com.cyleno.filter.FilterParameters;
import com.cyleno.filter.TicketFilter;
import com.cyleno.ui.MatchListEx;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UtilFactory;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Control panel for the match file filter.
 * 
 */
class MatchFileFilterPanel extends AbstractFilterPanel {
  /**
   * File name.
   */
  private FileBrowser   fileBrowser = new FileBrowser(FileType.TICKET_TYPE, true);
  /**
   * List for match values.
   */
  private MatchListEx   matchList;
  /**
   * Checkbox for marking full matches in the source file.
   */
  private JCheckBox     taggingCheckBox = new JCheckBox();
  /**
   * If true, checkbox for marking ticket in file is shown; otherwise not.
   */
  private boolean       tagging;
  /**
   * Checkbox to indicate, if the combinations of the input file have variable size.
   */
  private JCheckBox     variableComboSizeBox;
  /**
   * Texts used by this panel, decoded once at class load.
   */
  private static String[] strings;

  static {
    // Fills nine slots, one per text. getHelpId uses slot 0, validateControls uses slots 1 to 3,
    // getTitle uses slot 4, and the file-open errors in buildTicketFilter use slot 5. Slots 6 to 8
    // label the controls in createControls.
    String[] texts = new String[9];
    texts[0] = decode("");
    texts[1] = decode("");
    texts[2] = decode("");
    texts[3] = decode("");
    texts[4] = decode("");
    texts[5] = decode("");
    texts[6] = decode("");
    texts[7] = decode("");
    texts[8] = decode("");
    strings = texts;
  }

  /**
   * Decodes a stored text by xor-ing each character with a repeating key.
   */
  private static String decode(String text) {
    // toCharArray returns a new array, so the loop changes only this copy and never the argument.
    char[] chars = text.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key depends only on i % 5, so it repeats every five characters. Positions 0 and 5 get
      // the same key, and positions 4 and 9 both fall to the default branch.
      switch (i % 5) {
        case 0:
          key = 25;
          break;
        case 1:
          key = 111;
          break;
        case 2:
          key = 33;
          break;
        case 3:
          key = 114;
          break;
        default:
          key = 12;
          break;
      }
      // Xor with the same key is its own inverse, so applying decode twice to a text gives the
      // text back.
      chars[i] = (char) (chars[i] ^ key);
    }
    // intern returns the canonical pooled instance of the result.
    return new String(chars).intern();
  }

  /**
   * Constructor.
   */
  public MatchFileFilterPanel() {
    // Without an argument the panel shows the tagging checkbox.
    this(true);
  }
  
  /**
   * Constructor.
   * @param tagging If true, full hits in secondary file are tagged.
   */
  MatchFileFilterPanel(boolean tagging) {
    this.tagging = tagging;
  }
  
  /**
   * @see com.cyleno.filter.FilterPanel#getTitle()
   */
  public String getTitle() {
    return Messages.getString(strings[4]); 
  }

  /**
   * @see com.cyleno.ui.ParameterPanel#createControls(javax.swing.JPanel)
   */
  public void createControls(JPanel mainPanel) {
    matchList = new MatchListEx((short) 0, false);
    // Any change to the match list table rechecks whether tagging may be enabled.
    matchList.getModel().addTableModelListener(new TableModelListener() {
      public void tableChanged(TableModelEvent event) {
        enableTaggingMode();
      }
    });
    
    fileBrowser.setLabel(Messages.getString(strings[7]));
    fileBrowser.addListener(new FileBrowserListener() {
      public void fileSelected(File file) {
        // Stays false unless the file opens and the reader is a CsvTicketFileReader, so a file
        // that fails to open leaves variable size unavailable.
        boolean allowVariableComboSize = false;
        try {
          FileManager manager = FileManager.get();
          TicketFileReader reader = manager.openTicketFileReader(file);
          // The reader is only opened to learn its type, so it is closed at once.
          reader.close();
          allowVariableComboSize = reader instanceof CsvTicketFileReader;
        } catch(ApplicationException ex) {
        } catch(IOException ex) {}
        // The variable-size box is settled first, because the tagging checkbox state below depends
        // on whether that box ends up selected.
        variableComboSizeBox.setEnabled(allowVariableComboSize);
        if (!allowVariableComboSize) variableComboSizeBox.setSelected(false);
        taggingCheckBox.setEnabled(!variableComboSizeBox.isSelected());
        if (variableComboSizeBox.isSelected()) taggingCheckBox.setSelected(false); 
        enableTaggingMode();
      }
    });
    taggingCheckBox.setText(Messages.getString(strings[8]));
    
    // Starts disabled until a file selection shows a CSV reader.
    variableComboSizeBox = new JCheckBox(Messages.getString(strings[6]));
    variableComboSizeBox.setEnabled(false);
    variableComboSizeBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        taggingCheckBox.setEnabled(!variableComboSizeBox.isSelected());
        if (variableComboSizeBox.isSelected()) taggingCheckBox.setSelected(false); 
        enableTaggingMode();
      }
    });
    
    // Grid layout: row 0 has the file browser across two columns, row 1 the variable-size box, and
    // row 2 the match list in column 0 with the tagging checkbox in column 1.
    mainPanel.add(fileBrowser, new GridBagConstraints(0, 0, 2, 1, 1, 0,
        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 10, 1, 10), 0, 0));
    mainPanel.add(variableComboSizeBox, new GridBagConstraints(0, 1, 2, 1, 0, 0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(1, 10, 5, 10), 0, 0));

    JScrollPane pane = new JScrollPane(matchList);
    UtilFactory.setScrollPreferredSize(pane, matchList, true, 20);
    mainPanel.add(pane, new GridBagConstraints(0, 2, 1, 1, 0, 0,
        GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, InsetsFactory.get(5, 10, 10, 5), 0, 0));

    // The tagging checkbox is laid out only when the panel was built with tagging on.
    if (tagging) {
      mainPanel.add(taggingCheckBox, new GridBagConstraints(1, 2, 1, 1, 0, 0,
          GridBagConstraints.CENTER, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 10, 10), 0, 0));
    }
    
    taggingCheckBox.setSelected(false);
    remember(matchList);
    remember(taggingCheckBox);
  }
  
  /**
   * @see com.cyleno.filter.AbstractFilterPanel#buildTicketFilter(boolean)
   */
  public TicketFilter buildTicketFilter(boolean isProduction) {
    // Variable combination size wins over tagging: it always yields a MatchCountTicketFilter
    // reading the file line by line with MatchLineReader. Each branch logs an open failure, shows
    // an error and returns null instead of a filter.
    if (variableComboSizeBox.isSelected()) {
      MatchLineReader reader = null;
      try {
        reader = new MatchLineReader(new File(fileBrowser.getFileName()));
      } catch(IOException ex) {
        ErrorLogger.log(ex);
        MessageBox.error(Messages.getString(strings[5]), ex);
        return null;
      }
      return new MatchCountTicketFilter(matchList.getData(), matchList.getMin(), matchList.getMax(), reader);
    } else {
      // Tagging needs the checkbox, a non-production run and a panel built with tagging. The
      // TicketTaggingFilter gets the whole opened TicketFile, and the other case gets a
      // TicketFileMatchFilter with the list's minimum and maximum counts.
      if (taggingCheckBox.isSelected() && !isProduction && tagging) {
        Object fileReference = null;
        TicketFile ticketFile = null;
        try {
          ticketFile = FileManager.get().openTicketFile(new File(fileBrowser.getFileName()));
        } catch(ApplicationException ex) {
          ErrorLogger.log(ex);
          MessageBox.error(Messages.getString(strings[5]), ex);
          return null;
        }
        return new TicketTaggingFilter(matchList.getData(), ticketFile);
      } else {
        Object fileReference = null;
        TicketFileReader ticketFileReader = null;
        try {
          ticketFileReader = FileManager.get().openTicketFileReader(fileBrowser.getFileName());
        } catch(ApplicationException ex) {
          ErrorLogger.log(ex);
          MessageBox.error(Messages.getString(strings[5]), ex);
          return null;
        }
        return new TicketFileMatchFilter(matchList.getData(), 
                                         matchList.getMin(),
                                         matchList.getMax(), 
                                         ticketFileReader);
      }
    }
  }

  /**
   * @see com.cyleno.filter.AbstractFilterPanel#validateControls()
   */
  protected boolean validateControls() {
    // message first holds the file name and is then reused for the error text. A null name means
    // no file was chosen, and an existing file must also be readable before true is returned.
    String message = fileBrowser.getFileName();
    if (message != null) {
      File file = new File(message);
      if (!file.exists()) {
        message = Messages.getString(strings[1]);
      } else {
        if (!file.canRead()) {
          message = Messages.getString(strings[2]);
        } else {
          return true;
        }
      }
    } else {
      message = Messages.getString(strings[3]);
    }
    // Reached only on a failed check: the text is shown and validation fails.
    MessageBox.message(message);
    return false;
  }  
  
  /**
   * @see com.cyleno.filter.FilterPanel#getHelpId()
   */
  public String getHelpId() { 
    return strings[0];
  }
  
  /**
   * @see com.cyleno.ui.ParameterPanel#setDependency(com.cyleno.ui.util.ComponentDependencyManager, javax.swing.JComponent)
   */
  public void setDependency(ComponentDependencyManager manager, JComponent component) {
    // Both the match list and the file browser are registered as dependencies of the given
    // component.
    manager.addDependency(component, matchList);
    manager.addDependency(component, fileBrowser);
  }

  /**
   * @see com.cyleno.filter.AbstractFilterPanel#useParameters(com.cyleno.filter.FilterParameters)
   */
  public void useParameters(FilterParameters filterParameters) {
    // The cast requires the caller to pass a MatchFileFilterParameters.
    MatchFileFilterParameters parameters = (MatchFileFilterParameters) filterParameters;
    fileBrowser.setFileName(parameters.getFileName());
    matchList.setData(parameters.getMatches());
    matchList.setMin(parameters.getMinMatches());
    matchList.setMax(parameters.getMaxMatches());
    variableComboSizeBox.setSelected(parameters.isAllowVariableComboSize());
    // The box is enabled from the saved flag instead of probing the file again, so a saved
    // variable-size setting stays editable.
    variableComboSizeBox.setEnabled(parameters.isAllowVariableComboSize());
  }

  /**
   * @see com.cyleno.filter.AbstractFilterPanel#fillParameters(com.cyleno.filter.FilterParameters)
   */
  public void fillParameters(FilterParameters filterParameters) {
    // Mirrors useParameters field by field, so saving and then restoring keeps every setting.
    MatchFileFilterParameters parameters = (MatchFileFilterParameters) filterParameters;
    parameters.setFileName(fileBrowser.getFileName());
    parameters.setMatches(matchList.getData());
    parameters.setMinMatches(matchList.getMin());
    parameters.setMaxMatches(matchList.getMax());
    parameters.setAllowVariableComboSize(variableComboSizeBox.isSelected());
  }
  
  /**
   * Enable the tagging checkbox, if the tagging mode of this filter is active,
   * variable combination size is off and the match list holds the default match.
   */
  protected void enableTaggingMode() {
    if (tagging) {
      // While variable size is selected the tagging checkbox is left alone; the variable-size
      // listeners have already disabled and cleared it.
      if (!variableComboSizeBox.isSelected()) {
        boolean enabled = matchList.isDefaultMatch();
        taggingCheckBox.setEnabled(enabled);
        if (!enabled) taggingCheckBox.setSelected(false);
      }
    }
  }
}
