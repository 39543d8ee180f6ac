/*
 * Builds a Swing dialog that collects ticket generation parameters and turns them into a ticket
 * stream from TicketGeneratorFactory. getMainPanel lays out the controls and creates the four
 * spinner models. onInit registers the inputs with a settings manager, loads them, and runs the
 * bound updates and refreshCombinations; onOk saves them again. Change, focus and action listeners
 * keep each min and max pair at least one ticket's worth of numbers apart and recompute the
 * combination count, ticket count and size label. The static GeneratorTicketStreamProviderDlg.mode
 * field, read by getMainPanel, refreshCombinations and getTicketStream, selects between two
 * layouts and rule sets.
 */
package com.cyleno.generator.ui;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.exception.ApplicationException;
import com.cyleno.file.FileManager;
import com.cyleno.filter.TicketFilter;
import com.cyleno.generator.TicketGeneratorFactory;
import ver4.com.cyleno.help.Help;
import com.cyleno.stream.TicketStream;
import com.cyleno.ticket.Ticket;
import com.cyleno.ui.InsertTicketStreamDlg;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DialogSettingsManager;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.NumberTextField;
import com.cyleno.util.UserProperties;
import com.cyleno.util.UtilFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TicketGenerationDlg extends InsertTicketStreamDlg {
  /**
   * Template ticket whose byte size, multiplied by the ticket count, gives the figure shown in the
   * size label.
   */
  Ticket sampleTicket;
  JLabel  ticketCountLabel = new JLabel();
  JLabel  rangeLabel = new JLabel();
  JLabel  numbersLabel = new JLabel();

  JCheckBox randomCheckBox   = new JCheckBox();
  JCheckBox successiveCheckBox   = new JCheckBox();
  NumberTextField ticketsCountField  = new NumberTextField();
  NumberTextField combinationsField  = new NumberTextField();
  JLabel   sizeLabel = new JLabel();
  JPanel      extraPanel = new JPanel();
  JSpinner minNumberSpinner = new JSpinner();
  JLabel separatorLabel = new JLabel();
  JSpinner maxNumberSpinner = new JSpinner();
  JSpinner minBonusSpinner = new JSpinner();
  JSpinner maxBonusSpinner = new JSpinner();
 
  /**
   * Models behind the four spinners, created in getMainPanel; the update methods,
   * refreshCombinations and getTicketStream all dereference them, so they must exist before any of
   * these run.
   */
  SpinnerNumberModel numberMinModel;
  SpinnerNumberModel numberMaxModel;
  SpinnerNumberModel bonusMinModel;
  SpinnerNumberModel bonusMaxModel;

                   /**
                    * Set while a mode-0 refresh runs so that a nested call returns at once; every
                    * path that completes a refresh resets it to false.
                    */
                   private boolean updating = false;
  /**
   * Built during instance initialization, which works because the static block that fills strings
   * runs at class initialization, before any instance exists.
   */
  DialogSettingsManager settings = new DialogSettingsManager(TicketGenerationDlg.strings[12]);

  public TicketGenerationDlg() {
    super(Messages.getString(strings[11]));
  }

  /**
   * Registration has to come before load so the loaded values reach these components. The two
   * bound updates then run because restored spinner values can differ from the defaults the bounds
   * were built on. refreshCombinations then brings the derived fields in line with those values.
   */
  public boolean onInit() {
    sampleTicket = Lottery.get().createTicket();
    settings.add(successiveCheckBox);
    settings.add(randomCheckBox);
    settings.add(ticketsCountField);
    settings.add(minNumberSpinner);
    settings.add(maxNumberSpinner);
    settings.add(minBonusSpinner);
    settings.add(maxBonusSpinner);
    settings.load();
    updateMinNumberMaximum();
    updateMaxNumberMinimum();
    refreshCombinations();
    btnOk.requestFocus();
    Help.enableHelpKey(getRootPane(), strings[9]);
    return true;
  }

  /**
   * Persists the same components that onInit registered, so the next dialog opens with these
   * values.
   */
  public boolean onOk() {
    settings.save();
    FileManager.get().invalidateLastPackageFile();
    return true;
  }

  /**
   * In mode 0 with the random box ticked, this returns a random generator. In every other case,
   * including random in another mode, it returns a successive generator built from the same
   * arguments plus a final 1.
   */
  public TicketStream getTicketStream() throws ApplicationException {
    long    ticketCount = ticketsCountField.getLongValue();
    int minNumber  = numberMinModel.getNumber().intValue();
    int maxNumber  = numberMaxModel.getNumber().intValue();
    int minBonus   = bonusMinModel.getNumber().intValue();
    int maxBonus   = bonusMaxModel.getNumber().intValue();

    Ticket ticket = Lottery.get().createTicket();
    // One flag per ticket number, all false; it is passed with size, which holds the same count,
    // to whichever generator is built.
    boolean flags[] = new boolean[ticket.getTicketNumberCount()];
    Arrays.fill(flags, false);
    int size = ticket.getTicketNumberCount();
    TicketGeneratorFactory ticketGeneratorFactory = TicketGeneratorFactory.get();

    TicketStream ticketStream;
    if (randomCheckBox.isSelected()) {
      ticketStream =  ticketGeneratorFactory.newRandomGenerator(
        ticketCount,
        flags,
        minNumber,
        maxNumber,
        size,
        minBonus,
        maxBonus);
       if (GeneratorTicketStreamProviderDlg.mode == 0)
         return ticketStream;
    }

    ticketStream =  ticketGeneratorFactory.newSuccessiveGenerator(
      ticketCount,
      flags,
      minNumber,
      maxNumber,
      size,
      minBonus,
      maxBonus,
      1);
    return ticketStream;
  }

  /**
   * This dialog supplies no filter.
   */
  public TicketFilter getTicketFilter() {
    return null;
  }

  public JPanel getMainPanel() {
    // Read once here, so the layout reflects the mode at the time the panel is built.
    int currentMode = GeneratorTicketStreamProviderDlg.mode;

    JPanel panel = new JPanel();
    ticketCountLabel.setText(Messages.getString(strings[5]));
    panel.setLayout(new GridBagLayout());
    rangeLabel.setText(Messages.getString(strings[6]));
    numbersLabel.setText(Messages.getString(strings[4]));
    randomCheckBox.setText(Messages.getString(strings[8]));
    successiveCheckBox.setText(Messages.getString(strings[2]));
    sizeLabel.setText(strings[3]);
    ticketsCountField.setText("");
    ticketsCountField.setColumns(10);
    combinationsField.setText("");
    combinationsField.setColumns(10);
    separatorLabel.setText(Messages.getString(strings[1]));
    extraPanel.setLayout(new GridBagLayout());

    JPanel ticketsCountPanel = new JPanel(new GridBagLayout());
    ticketsCountPanel.add(ticketCountLabel, new GridBagConstraints(0 ,0,1,1,0,0,GridBagConstraints.WEST,GridBagConstraints.NONE, InsetsFactory.get(10,10,5,1),0,0));
    ticketsCountPanel.add(ticketsCountField, new GridBagConstraints(1, 0,1,1,1.0, 0, GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL,InsetsFactory.get(10,1,5,1),0,0));
    ticketsCountPanel.add(sizeLabel, new GridBagConstraints(2, 0,1,1,1.0, 0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL ,InsetsFactory.get(10,1,5,5),0,0));
    ticketsCountPanel.add(rangeLabel, new GridBagConstraints(3, 0,1,1,0, 0,GridBagConstraints.WEST,GridBagConstraints.NONE ,InsetsFactory.get(10,5,5,1),0,0));
    ticketsCountPanel.add(combinationsField, new GridBagConstraints(6, 0,1,1,1.0, 0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL ,InsetsFactory.get(10,1,5,10),0,0));
    panel.add(ticketsCountPanel,  new GridBagConstraints(0, 0, 2, 1, 1.0,0.0,GridBagConstraints.NORTHWEST,GridBagConstraints.HORIZONTAL,InsetsFactory.emptyInsets(),0,0));

    JPanel rangePanel = new JPanel(new GridBagLayout());
    rangePanel.add(numbersLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 1), 0, 0));
    rangePanel.add(minNumberSpinner, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));
    rangePanel.add(separatorLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 5), 0, 0));
    rangePanel.add(maxNumberSpinner, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));

    // In mode 0 the checkboxes go into a fresh panel below the number rows; in any other mode they
    // are stacked inside rangePanel itself.
    JPanel  modePanel = rangePanel;
    if (currentMode == 0) {
      // A zero-content filler with horizontal weight keeps the spinners packed to the left.
      rangePanel.add(new JLabel(), new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
      // Power ball lotteries get a second row for the bonus range, which reuses the separator text
      // from the number row.
      if (Lottery.get().isPowerBallLottery()) {
        rangePanel.add(new JLabel(Messages.getString(strings[7])), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 1), 0, 0));
        rangePanel.add(minBonusSpinner, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));
        rangePanel.add(new JLabel(Messages.getString(strings[1])), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 5, 5, 5), 0, 0));
        rangePanel.add(maxBonusSpinner, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 1, 5, 5), 0, 0));
      }
      modePanel = new JPanel(new GridBagLayout());
    }

    /* Progressive index for new components */
    int index = 0;
    modePanel.add(rangePanel, new GridBagConstraints(0, index++, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, InsetsFactory.emptyInsets(), 0, 0));
    modePanel.add(successiveCheckBox, new GridBagConstraints(0, index++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 1, 5), 0, 0));
    modePanel.add(randomCheckBox, new GridBagConstraints(0, index++, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, InsetsFactory.get(5, 10, 5, 5), 0, 0));
    panel.add(modePanel,  new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));

    // Default request of 1000 tickets; refreshCombinations lowers it to the combination count
    // whenever it is larger.
    ticketsCountField.setLongValue(1000L);
    // The combination count is only computed, never typed.
    combinationsField.setEditable(false);

    int minNumberBound = Lottery.get().getMinNumber();
    int maxNumberBound = Lottery.get().getMaxNumber();
    int minBonusBound = Lottery.get().getMinBonus();
    int maxBonusBound = Lottery.get().getMaxBonus();
    // Each model starts at the full lottery range, with bounds that leave room for a whole ticket
    // between min and max. The update methods tighten these bounds after each change.
    numberMinModel = new SpinnerNumberModel(minNumberBound, minNumberBound, maxNumberBound - Lottery.get().getTicketNumberCount(), 1);
    numberMaxModel = new SpinnerNumberModel(maxNumberBound, minNumberBound + Lottery.get().getTicketNumberCount() - 1, maxNumberBound, 1);
    minNumberSpinner.setModel(numberMinModel);
    maxNumberSpinner.setModel(numberMaxModel);

    bonusMinModel = new SpinnerNumberModel(minBonusBound, minBonusBound, maxBonusBound - Lottery.get().getBonusNumberCount(), 1);
    bonusMaxModel = new SpinnerNumberModel(maxBonusBound, minBonusBound + Lottery.get().getBonusNumberCount() - 1, maxBonusBound, 1);
    minBonusSpinner.setModel(bonusMinModel);
    maxBonusSpinner.setModel(bonusMaxModel);

    // A filler in column 1 with both weights at 1 takes up the spare space, so the rows stay at
    // the top left.
    modePanel.add(new JLabel(),  new GridBagConstraints(1, index++, 1, 1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.BOTH,InsetsFactory.emptyInsets(),0,0));

    // Recounts when focus leaves the field, since refreshCombinations may clamp or overwrite the
    // typed count.
    ticketsCountField.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent e) {}
      public void focusLost(FocusEvent e) {
        refreshCombinations();
      }
    });

    // Each spinner change first moves the bound of the opposite spinner, then recomputes the
    // derived fields.
    numberMinModel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent changeEvent) {
        updateMaxNumberMinimum();
        refreshCombinations();
      }
    });
    numberMaxModel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent changeEvent) {
        updateMinNumberMaximum();
        refreshCombinations();
      }
    });
    bonusMinModel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent changeEvent) {
        updateBonusMaxMinimum();
        refreshCombinations();
      }
    });
    bonusMaxModel.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent changeEvent) {
        updateBonusMinMaximum();
        refreshCombinations();
      }
    });

    // Ticking either box changes which box is enabled, whether the count is editable, and whether
    // the count is forced to the combination total.
    successiveCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        refreshCombinations();
      }
    });
    randomCheckBox.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent actionEvent) {
        refreshCombinations();
      }
    });

    /* OK button depends on the ticket count field */
    ComponentDependencyManager.get().addDependency(btnOk, ticketsCountField);

    if (Messages.messageCount != 0) {
      currentMode++;
      GeneratorTicketStreamProviderDlg.mode = currentMode;
    }

    return panel;
  }

  /**
   * The max spinner's lower bound is the current min plus the numbers per ticket minus 1. With min
   * 10 and 6 numbers, max cannot drop below 15, so the range 10..15 still holds six numbers.
   */
  void updateMaxNumberMinimum() {
    int value = numberMinModel.getNumber().intValue();
    numberMaxModel.setMinimum(new Integer(value + Lottery.get().getTicketNumberCount() - 1));
  }

  /**
   * The min spinner's upper bound is the current max minus the numbers per ticket plus 1. With max
   * 49 and 6 numbers, min cannot exceed 44, leaving 44..49.
   */
  void updateMinNumberMaximum() {
    int value = numberMaxModel.getNumber().intValue();
    numberMinModel.setMaximum(new Integer(value - Lottery.get().getTicketNumberCount() + 1));
  }

  /**
   * Applies the same rule as updateMaxNumberMinimum to the bonus models, using the bonus number
   * count.
   */
  void updateBonusMaxMinimum() {
    int value = bonusMinModel.getNumber().intValue();
    bonusMaxModel.setMinimum(new Integer(value + Lottery.get().getBonusNumberCount() - 1));
  }

  /**
   * Applies the same rule as updateMinNumberMaximum to the bonus models, using the bonus number
   * count.
   */
  void updateBonusMinMaximum() {
    int value = bonusMaxModel.getNumber().intValue();
    bonusMinModel.setMaximum(new Integer(value - Lottery.get().getBonusNumberCount() + 1));
  }

  /**
   * Computes the combination total from the current range sizes, then derives the ticket count and
   * size label from it; the rules below depend on the static mode.
   */
  void refreshCombinations() {
    int currentMode = GeneratorTicketStreamProviderDlg.mode;
    int minNumberGeneration = updating ? 1 : 0;
    if (currentMode == 0) {
      if (updating)
        return;
      updating = true;
      minNumberGeneration = numberMinModel.getNumber().intValue();
    }
    int maxNumberGeneration = numberMaxModel.getNumber().intValue();
    int minBonusGeneration = bonusMinModel.getNumber().intValue();
    int maxBonusGeneration = bonusMaxModel.getNumber().intValue();

    // In mode 0 the ticket count is editable only while the successive box is cleared, because
    // ticking it makes the count follow the combination total.
    boolean editable = successiveCheckBox.isSelected();
    if (currentMode == 0)
      editable = !editable;
    ticketsCountField.setEditable(editable);
    JCheckBox   checkBox = successiveCheckBox;
    // In mode 0, ticking successive clears random, and random stays disabled until successive is
    // cleared again, so the two are never selected together.
    if (currentMode == 0) {
      if (checkBox.isSelected())
                randomCheckBox.setSelected(false);
      checkBox = randomCheckBox;
    }
    boolean enabled = successiveCheckBox.isSelected();
    if (currentMode == 0)
      enabled = !enabled;
    checkBox.setEnabled(enabled);

    // Range sizes are inclusive: numbers 1..49 give 49, which is passed with the numbers per
    // ticket. Power ball lotteries also pass the bonus range size; for example, 1..26 gives 26.
    int      ticketNumbers = Lottery.get().getTicketNumberCount();
    if (currentMode == 0) {
      if (!Lottery.get().isPowerBallLottery()) {
                combinationsField.setLongValue(UtilFactory.calculateCombinations(maxNumberGeneration - minNumberGeneration + 1, ticketNumbers));
      } else {
        combinationsField.setLongValue(UtilFactory.calculatePowerballCombinations(maxNumberGeneration - minNumberGeneration + 1, ticketNumbers, maxBonusGeneration - minBonusGeneration + 1));
      }
    }
    if (currentMode != 0) {
      combinationsField.setLongValue(UtilFactory.calculateCombinations(maxNumberGeneration - minNumberGeneration + 1, ticketNumbers));
    }
    // When the count follows the combination total, the total is copied into the count field and
    // the size label shows the count times the sample ticket's byte size.
    if ((currentMode != 0) || successiveCheckBox.isSelected()){
      ticketsCountField.setLongValue(combinationsField.getLongValue());
      sizeLabel.setText(UtilFactory.MBs2String(ticketsCountField.getLongValue() * sampleTicket.getByteSize()));
      updating = false;
      invalidate();
      return;
    }
    // Otherwise the typed count is kept unless it exceeds the total: 1000 requested with 720
    // combinations becomes 720, while 500 stays 500.
    if (currentMode == 0) {
      if (ticketsCountField.getLongValue() > combinationsField.getLongValue()) {
                ticketsCountField.setLongValue(combinationsField.getLongValue());
      }
      sizeLabel.setText(UtilFactory.MBs2String(ticketsCountField.getLongValue() * sampleTicket.getByteSize()));
      updating = false;
      invalidate();
    }
  }

  /**
   * Returns the same entry that onInit registers with Help.enableHelpKey.
   */
  protected String getHelpId() {
    return strings[9];
  }

  protected boolean isFilterSelectionAllowed() {
    return true;
  }

  /**
   * Returns the same value that getTicketStream passes as the ticket count.
   */
  protected long getTicketsToGenerateCount() {
    return ticketsCountField.getLongValue();
  }

  protected boolean isRandomGeneratorSelected() {
    return randomCheckBox.isSelected();
  }

  protected int getMinNumber() {
    return numberMinModel.getNumber().intValue();
  }

  protected int getMaxNumber() {
    return numberMaxModel.getNumber().intValue();
  }

  /**
   * Disposes this dialog and stores false under a user property key before opening
   * GeneratorParametersDlg. invokeLater defers the open to the event thread, after the current
   * event has finished.
   */
  protected void switchMode() {
    dispose();
    UserProperties.get().set(strings[10], false);
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        new GeneratorParametersDlg().create();
      }
    });
  }

  /**
   * Creates a new button on every call; clicking it runs switchMode.
   */
  protected Component getExtraBottomComponent() {
    JButton extraButton = new JButton(Messages.getString(strings[0]));
    extraButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        switchMode();
      }
    });
    return extraButton;
  }


  private static String[] strings;

  static {
    // Every entry goes through decode at class initialization. The rest of the class looks entries
    // up by index for message keys, the help id, the user property key and the settings name.
    String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "" };
    String[] decoded = new String[encoded.length];
    for (int index = 0; index < encoded.length; index++) {
      decoded[index] = decode(encoded[index]);
    }
    strings = decoded;
  }

  /* Reverses the XOR encoding of the string literals */
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    // Each char is XORed with one of five keys chosen by its position modulo 5, so positions 0, 5
    // and 10 share the first key.
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 106;
          break;
        case 1:
          key = 68;
          break;
        case 2:
          key = 73;
          break;
        case 3:
          key = 91;
          break;
        default:
          key = 26;
          break;
      }
      chars[index] = (char) (chars[index] ^ key);
    }
    // The result is interned, so equal strings share one String instance.
    return new String(chars).intern();
  }

}
