/*
 * Collects the optimizer's settings in a modal dialog: coverage percentage, match size, hit size,
 * pool numbers and choice of algorithm. When the user confirms and the license check passes, it
 * hands them to an OptimizerFactory, which is run under write access to the current ticket
 * package. Once the panel gets a parent, a background read task gathers the distinct unmasked main
 * numbers of the current package into packageNumbers. When that task stops, those numbers become
 * both the enabled and the selected pool. Every spinner change, every "selectedNumbers" change and
 * the end of counting run validatePoolNumberSelection. That is the only method that marks the
 * dialog valid, so the OK button depends on it.
 */
package com.cyleno.coverage.optimizer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.ticketpackage.PackageAccessor;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.coverage.ShowCoveragePanel;
import com.cyleno.license.License;
import com.cyleno.license.LicenseManager;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.ExtendedTaskExecutor;
import com.cyleno.ui.api.NumberSelector;
import com.cyleno.ui.api.NumberSpinnerPair;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.util.Calculator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Panel shown inside a {@code DialogDescriptor} to set the options used by the optimizer.
 * <br>By default, the coverage is set to 100%.
 * 
 */
class OptimizerPanel extends JPanel {

  // Dialog descriptor
  private DialogDescriptor dialog = new DialogDescriptor ( this, "" );
  // Ticket info
  private final TicketConfig config;
  /**
   * Distinct main numbers found in the current package. It is filled by CountNumbersTask.execute
   * and read by its stateChanged once the task has stopped.
   */
  private final Set<Integer> packageNumbers;
  /**
   * Holds the user's pool selection under the group "main". Its "selectedNumbers" changes trigger
   * validation.
   */
  private final NumberSelector numberSelector;
  // Controls
  private javax.swing.JButton btnShowCoverage;
  private javax.swing.ButtonGroup buttonGroup1;
  private javax.swing.JLabel jLabel1;
  private javax.swing.JLabel jLabel2;
  private javax.swing.JLabel jLabel3;
  private javax.swing.JLabel jLabel4;
  private javax.swing.JLabel jLabel5;
  private javax.swing.JLabel jLabel6;
  private javax.swing.JLabel jLabel7;
  private javax.swing.JLabel lblPoolNumbersCount;
  private javax.swing.JPanel panelAlgorithm;
  private javax.swing.JPanel panelGurantee;
  private javax.swing.JPanel panelProgress;
  private javax.swing.JPanel panelTicket;
  private javax.swing.JRadioButton radioFaster;
  private javax.swing.JRadioButton radioSlower;
  private javax.swing.JSpinner spinCoverage;
  private javax.swing.JSpinner spinHitSize;
  private javax.swing.JSpinner spinMatchSize;
  // Models
  private final SpinnerNumberModel modelHitSize;
  /**
   * Match size runs from 2 to one less than the ticket's main number count, so it always stays
   * below the largest hit size.
   */
  private final SpinnerNumberModel modelMatchSize;

  /**
   * Creates new form OptimizerPanel
   */
  public OptimizerPanel() {
    // Init ticket properties
    config = Lottery.getCurrent().getTicketConfig();
    // This argument only sets the initial capacity, so the set starts empty until the counting
    // task fills it.
    packageNumbers = new HashSet<Integer> ( config.getNumberRange() );
    // Create IDE controls
    initComponents();
    // Create number selector
    numberSelector = ControlsFactory.createPanelNumberSelector ( config, true );
    // Must come after initComponents, which creates panelTicket and already put
    // lblPoolNumbersCount at PAGE_END, so the selector sits above the validation message.
    panelTicket.add ( numberSelector.getComponent(), BorderLayout.CENTER );
    // Create and configure models
    modelHitSize = new SpinnerNumberModel ( config.getMainNumberCount(), 2, config.getMainNumberCount(), 1 );
    // With 6 main numbers per ticket, hit size starts at 6 in the range 2..6, and match size
    // starts at min(3, 5) = 3 in the range 2..5.
    modelMatchSize = new SpinnerNumberModel ( Math.min ( 3, config.getMainNumberCount() - 1 ), 2, config.getMainNumberCount() - 1, 1 );
    NumberSpinnerPair.integerPair ( modelMatchSize, modelHitSize );
    // Attach listeners
    ChangeListener cl = new ChangeListener() {

      @Override
      public void stateChanged ( ChangeEvent e ) {
        validatePoolNumberSelection();
      }
    };
    // Both spinners share one listener, because the hit size sets both the minimum pool size and
    // the combination limit checked in validation.
    modelMatchSize.addChangeListener ( cl );
    modelHitSize.addChangeListener ( cl );
    // Set spinner's models
    spinHitSize.setModel ( modelHitSize );
    // Replaces the default models of the spinners made in initComponents with the ranges computed
    // above.
    spinMatchSize.setModel ( modelMatchSize );
    // Custom NumberEditor for coverage
    spinCoverage.setEditor ( new JSpinner.NumberEditor ( spinCoverage, "0.00" ) );

    // Watch for selected numbers
    numberSelector.addPropertyChangeListener ( new PropertyChangeListener() {

      /**
       * Watch on name "selectedNumbers".
       */
      @Override
      public void propertyChange ( PropertyChangeEvent evt ) {
        // The selector may fire other properties; only a change of the selection needs
        // revalidation.
        if ( "selectedNumbers".equals ( evt.getPropertyName() ) ) {
          // Validate the pool numbers
          validatePoolNumberSelection();
        }
      }
    } );
  }

  /**
   * Notifies this component that it now has a parent component and starts 
   * counting the numbers of the current package.
   */
  @Override
  public void addNotify() {
    // The parent link is set up first, then the package scan starts. This happens each time the
    // panel is added, for example when showDialog displays it.
    super.addNotify();
    // Start number count
    startCountingNumbers();
  }

  /**
   * Initialize IDE controls. These controls are created with NetBeans IDE layout manager.
   */
  private void initComponents() {
    // Builds the layout. In column 0 are the guarantee panel, the coverage button, the algorithm
    // panel and, across both columns, the progress area. panelTicket fills column 1.
    buttonGroup1 = new ButtonGroup();
    panelGurantee = new javax.swing.JPanel();
    jLabel1 = new javax.swing.JLabel();
    spinCoverage = ControlsFactory.createSpinner();
    jLabel2 = new javax.swing.JLabel();
    jLabel3 = new javax.swing.JLabel();
    spinMatchSize = ControlsFactory.createSpinner();
    jLabel4 = new javax.swing.JLabel();
    jLabel5 = new javax.swing.JLabel();
    spinHitSize = ControlsFactory.createSpinner();
    jLabel6 = new javax.swing.JLabel();
    panelTicket = new javax.swing.JPanel();
    lblPoolNumbersCount = new javax.swing.JLabel();
    panelProgress = new javax.swing.JPanel();
    btnShowCoverage = new javax.swing.JButton();
    panelAlgorithm = new javax.swing.JPanel();
    jLabel7 = new javax.swing.JLabel();
    radioSlower = new javax.swing.JRadioButton();
    radioFaster = new javax.swing.JRadioButton();

    setBorder ( javax.swing.BorderFactory.createEmptyBorder ( 10, 10, 10, 10 ) );
    setLayout ( new GridBagLayout() );

    panelGurantee.setLayout ( new GridBagLayout() );

    jLabel1.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.jLabel1.text" ) ); // NOI18N
    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    panelGurantee.add ( jLabel1, gridBagConstraints );

    // Coverage is entered as a percent from 0.01 to 100 in steps of 0.5, starting at 100.
    // showDialog later divides it by 100.
    spinCoverage.setModel ( new javax.swing.SpinnerNumberModel ( 100.0d, 0.01d, 100.0d, 0.5d ) );
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets ( 0, 3, 0, 0 );
    panelGurantee.add ( spinCoverage, gridBagConstraints );

    jLabel2.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.jLabel2.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets ( 0, 3, 0, 0 );
    panelGurantee.add ( jLabel2, gridBagConstraints );

    jLabel3.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.jLabel3.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets ( 10, 0, 0, 0 );
    panelGurantee.add ( jLabel3, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets ( 10, 3, 0, 0 );
    panelGurantee.add ( spinMatchSize, gridBagConstraints );

    jLabel4.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.jLabel4.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets ( 10, 3, 0, 0 );
    panelGurantee.add ( jLabel4, gridBagConstraints );

    jLabel5.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.jLabel5.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets ( 10, 0, 0, 0 );
    panelGurantee.add ( jLabel5, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets ( 10, 3, 0, 0 );
    panelGurantee.add ( spinHitSize, gridBagConstraints );

    jLabel6.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.jLabel6.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    gridBagConstraints.insets = new Insets ( 10, 3, 0, 0 );
    panelGurantee.add ( jLabel6, gridBagConstraints );

    // Without gridx or gridy, the guarantee panel takes the first cell at the top left.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    add ( panelGurantee, gridBagConstraints );

    panelTicket.setLayout ( new BorderLayout ( 0, 3 ) );
    panelTicket.add ( lblPoolNumbersCount, BorderLayout.PAGE_END );

    // The ticket panel spans the first three rows of the next column and, with both weights at
    // 1.0, takes all the spare space when resized.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridheight = 3;
    gridBagConstraints.fill = GridBagConstraints.BOTH;
    gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.weighty = 1.0;
    gridBagConstraints.insets = new Insets ( 0, 20, 0, 0 );
    add ( panelTicket, gridBagConstraints );

    panelProgress.setLayout ( new BorderLayout() );
    // Row 3 spans both columns and hosts the progress bar and cancel button of CountNumbersTask.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 3;
    gridBagConstraints.gridwidth = 2;
    gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
    gridBagConstraints.weightx = 1.0;
    gridBagConstraints.insets = new Insets ( 20, 0, 0, 0 );
    add ( panelProgress, gridBagConstraints );

    btnShowCoverage.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.btnShowCoverage.text" ) ); // NOI18N
    btnShowCoverage.addActionListener ( new ActionListener() {

      public void actionPerformed ( ActionEvent evt ) {
        btnShowCoverageActionPerformed ( evt );
      }
    } );
    // The coverage button sits under the guarantee panel. validatePoolNumberSelection turns it on
    // or off depending on hit size.
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.NORTH;
    gridBagConstraints.insets = new Insets ( 30, 0, 0, 0 );
    add ( btnShowCoverage, gridBagConstraints );

    panelAlgorithm.setLayout ( new GridBagLayout() );

    jLabel7.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.jLabel7.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.EAST;
    gridBagConstraints.insets = new Insets ( 0, 0, 0, 5 );
    panelAlgorithm.add ( jLabel7, gridBagConstraints );

    // Both radios share one group, so exactly one is selected, slower by default. showDialog only
    // reads radioFaster.
    buttonGroup1.add ( radioSlower );
    radioSlower.setSelected ( true );
    radioSlower.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.radioSlower.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 0;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    panelAlgorithm.add ( radioSlower, gridBagConstraints );

    buttonGroup1.add ( radioFaster );
    radioFaster.setText ( org.openide.util.NbBundle.getMessage ( OptimizerPanel.class, "OptimizerPanel.radioFaster.text" ) ); // NOI18N
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.anchor = GridBagConstraints.WEST;
    panelAlgorithm.add ( radioFaster, gridBagConstraints );

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.insets = new Insets ( 30, 0, 0, 0 );
    add ( panelAlgorithm, gridBagConstraints );

  }

  /**
   * Event triggered when the user presses the 'Show coverage' button. 
   */
  private void btnShowCoverageActionPerformed ( ActionEvent evt ) {
    // Get pool numbers
    int[] poolNumbers = numberSelector.getSelectedNumbers ( "main" );
    // Get hitsize
    int hitSize = getHitSize();
    // Show coverage
    new ShowCoveragePanel ( hitSize, poolNumbers ).showDialog();
  }

  /**
   * Shows this panel in a dialog. If the user confirms it and the license is valid, 
   * the optimizer task is started on the current package.
   */
  void showDialog() {
    // Create dialog    
    dialog = new DialogDescriptor ( this, NbBundle.getMessage ( OptimizerPanel.class, "TITLE_OPTIMIZER" ), true, DialogDescriptor.OK_CANCEL_OPTION,
      null, 0, new HelpCtx ( "com.cyleno.coverage.optimizer.OptimizerPanel" ), null ); //NOI18N
    // OK stays disabled until validatePoolNumberSelection finds an acceptable pool, which happens
    // at the latest when the counting task stops.
    dialog.setValid ( false );
    // Show dialog
    Dialog dlg = DialogDisplayer.getDefault().createDialog ( dialog );
    // The descriptor is modal, so this blocks until the dialog closes, and the chosen option can
    // be read right after.
    dlg.setVisible ( true );
    // Cancel or closing the window ends here and nothing runs.
    if ( dialog.getValue() != DialogDescriptor.OK_OPTION ) {
      return;
    }
    // The license is checked for the current time only after OK. If it fails, the register dialog
    // is shown and the optimizer does not start.
    if ( !License.isValid ( System.currentTimeMillis() ) ) {
      LicenseManager.showRegisterNowDialog();
      return;
    }
    // Coverage as a fraction of 1
    float coverage = ( ( Number ) spinCoverage.getValue() ).floatValue() / 100.f;
    // Get pool numbers
    int[] poolNumbers = numberSelector.getSelectedNumbers ( "main" );
    // Create optimizer factory
    OptimizerFactory factory = new OptimizerFactory();
    // Example: a spinner value of 99.5 reaches the factory as 0.995.
    factory.setCoverage ( coverage );
    factory.setFasterAlgorithm ( radioFaster.isSelected() );
    factory.setHitSize ( getHitSize() );
    factory.setMatchSize ( getMatchSize() );
    // The factory receives the "main" selection as it stood when OK was pressed. Later selector
    // changes do not reach it.
    factory.setPoolNumbers ( poolNumbers );
    // Create task executor
    TicketPackage.getCurrent().writeAccess ( new Executor ( factory ) );
  }

  /**
   * Returns the hit size defined by the user.
   */
  private int getHitSize() {
    // Reads the model directly; it is the same value shown by spinHitSize.
    return modelHitSize.getNumber().intValue();
  }

  /**
   * Returns the match size defined by the user.
   */
  private int getMatchSize() {
    return modelMatchSize.getNumber().intValue();
  }

  /**
   * Validate the user number selection. The selection is valid if at least 
   * {@link #getHitSize() } numbers are selected and if there is not too many 
   * possible combination of all the pool numbers. Feedback is shown to the user.
   */
  private void validatePoolNumberSelection() {
    // The pool must contain at least hitSize numbers, and the value Calculator.combinations gives
    // for the hit size and pool size must not exceed Integer.MAX_VALUE.
    int[] numbers = numberSelector.getSelectedNumbers ( "main" );
    int hitSize = getHitSize();
    // Validate
    if ( numbers.length < hitSize ) {
      dialog.setValid ( false );
      // The message is filled in with the hit size. The error icon marks the label until a later
      // valid check clears it.
      lblPoolNumbersCount.setText ( NbBundle.getMessage ( OptimizerPanel.class, "Err_SelectNumbers", hitSize ) );
      lblPoolNumbersCount.setIcon ( Utilities.ICON_ERROR );
    }
    else if ( Calculator.combinations ( hitSize, numbers.length ).doubleValue() > Integer.MAX_VALUE ) {
      // Comparing as a double lets a count larger than the int range be checked without
      // overflowing.
      dialog.setValid ( false );
      lblPoolNumbersCount.setText ( NbBundle.getMessage ( OptimizerPanel.class, "Err_TooManyNumbers" ) );
      lblPoolNumbersCount.setIcon ( Utilities.ICON_ERROR );
    }
    else {
      // Hit size is at least 3
      btnShowCoverage.setEnabled ( hitSize > 2 );
      // Only this branch changes the coverage button. The error branches leave it in its previous
      // state.
      dialog.setValid ( true );
      // Clears the label text and icon so no earlier error message stays visible.
      lblPoolNumbersCount.setText ( null );
      lblPoolNumbersCount.setIcon ( null );
    }
  }

  /**
   * Analyze all the tickets numbers contained in the current {@link TicketPackage} 
   * and make a list of all unique numbers. Selected numbers by the user are pre-set 
   * to all unique numbers.
   */
  private void startCountingNumbers() {
    // The scan runs as a read task on the current package. Its result is applied in
    // CountNumbersTask.stateChanged.
    TicketPackage.getCurrent().readAccess ( new CountNumbersTask() );
  }

  /**
   * Task used to count all unique numbers from the active package. Cancelling this 
   * task will result to set all available numbers as pool number.
   */
  private class CountNumbersTask extends ExtendedTaskExecutor<PackageAccessor> {
  
    /**
     * Set at the end of execute from the accessor's cancel flag, and read by stateChanged to
     * decide whether to fill in the whole number range.
     */
    private boolean aborted = false;

    /**
     * Reports progress in panelProgress with a cancel button. Cancelling makes the whole number
     * range the pool.
     */
    public CountNumbersTask() {
      // Create progressbar with cancel button enables and a specific description
      super ( NbBundle.getMessage ( OptimizerPanel.class, "Task_INSPECTPACKAGE" ), panelProgress, true,
        NbBundle.getMessage ( OptimizerPanel.class, "Task_DescrINSPECTINGPACKAGE" ) );
    }

    /**
     * Progress advances one step per ticket up to the package's ticket count. The loop can stop
     * early once every possible number has been seen.
     */
    @Override
    protected void execute ( PackageAccessor accessor ) throws IOException {
      // Get ticket count
      long count = accessor.getTicketCount();
      initProgress ( count );
      // Inspect
      packageNumbers.clear();
      // Init
      TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
      // Create stream
      TicketInputStream input = accessor.createStream ( accessor );
      // The stream is closed in finally, so it is released even when reading throws IOException.
      try {
      int ticketSize = buffer.getMainNumberCount();
      // Reads until the stream ends or cancellation is requested. After each ticket, if the set
      // size equals the number range (for example 49 distinct numbers in a 1..49 range), the loop
      // stops, because no new number can appear.
      while ( input.read ( buffer ) && !accessor.isCancelRequested () ) {
        // Inspect tickets
        for ( int i = 0; i < ticketSize; i++ ) {
          // Only main positions are inspected, and masked ones are skipped, so they add nothing to
          // the pool.
          if ( !buffer.isMaskedAt ( i ) ) {
            packageNumbers.add ( buffer.getNumberAt ( i ) );
          }
        }
        // No need to inspect all the package
        if ( packageNumbers.size () == config.getNumberRange () ) break;
        // One more ticket inspected
        incrementProgress ();
      }
      } finally {
        input.close ();
      }
      // The cancel state is captured after success(null). If execute throws before this point,
      // aborted keeps its previous value.
      success ( null );
      aborted = accessor.isCancelRequested ();
    }

    /**
     * Runs when the task's running state changes. It does nothing while the task runs and applies
     * the collected numbers once it has stopped.
     */
    protected void stateChanged ( boolean isRunning ) {
      if ( isRunning ) return;
      // Is cancelled, add all numbers
      if ( aborted ) {
        // User cancelled
        for ( int num = config.getMinNumber (); num <= config.getMaxNumber (); num++ ) {
          // On cancel, every number from getMinNumber to getMaxNumber inclusive is added to what
          // was already collected, so the full range becomes available.
          packageNumbers.add ( num );
        }
      }
      // Get used numbers
      int[] availableNumbers = new int[packageNumbers.size ()];
      // The array follows the HashSet's iteration order, which is not necessarily ascending.
      int index = 0;
      for ( Integer num : packageNumbers ) {
        availableNumbers[index++] = num;
      }
      // Update available numbers
      numberSelector.setEnabled ( "main", false );
      // The "main" group is first disabled, then re-enabled with the available numbers, and those
      // same numbers are selected as the default pool.
      numberSelector.setEnabled ( "main", true, availableNumbers );
      numberSelector.setSelectedNumbers ( "main", availableNumbers );
      // Validate the pool numbers
      validatePoolNumberSelection ();
    }
  }  
}
