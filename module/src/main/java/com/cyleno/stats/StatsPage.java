/*
 * Builds a statistics page with a left column of controls (a displayer combo, a calculate button,
 * ticket, winnings and bonus options, a draw selection panel and per-displayer action buttons) and
 * a right area that shows the chosen displayer's component. Pressing calculate filters the
 * winning-number tickets and starts every enabled StatsModule. It then runs ModuleUpdateWorker and
 * WnModuleWorker in one ProgressDlg, and ModuleFinishWorker in a second one, before enabling the
 * combo and showing the selected displayer. The page listens to each displayer to toggle its
 * buttons, and to StatsManager to rebuild the combo when modules change. The shared static
 * AbstractStatsDisplayer.suspendFlag changes the branches taken in layout, rendering and the
 * listeners.
 */
package com.cyleno.stats;

import com.cyleno.Lottery;
import com.cyleno.Messages;
import com.cyleno.Worker;
import com.cyleno.exception.ApplicationException;
import com.cyleno.exception.InternalSystemErrorException;
import com.cyleno.exception.OutOfResourcesException;
import ver4.com.cyleno.help.Help;
import com.cyleno.pkg.PackageActionResults;
import com.cyleno.pkg.TicketPackage;
import com.cyleno.stats.modules.wn.WnStatsDisplayer;
import com.cyleno.ui.AbstractAppPage;
import com.cyleno.ui.ProgressDlg;
import com.cyleno.ui.util.ButtonFactory;
import com.cyleno.ui.util.ComponentDependencyManager;
import com.cyleno.ui.util.DataComponent;
import ver4.com.cyleno.ui.util.ImageFactory;
import com.cyleno.ui.util.InsetsFactory;
import com.cyleno.ui.util.MessageBox;
import com.cyleno.ui.util.TransparentPanel;
import ver4.com.cyleno.util.ErrorLogger;
import com.cyleno.util.UserProperties;
import com.cyleno.wn.WnFilter;
import com.cyleno.wn.WnTicket;
import com.cyleno.wn.ui.WnSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Displayers report changes through the ChangeListener side. StatsManager module changes arrive
 * through the PropertyChangeListener side, which doInitialize registers.
 */
public final class StatsPage extends AbstractAppPage
   implements ChangeListener, PropertyChangeListener
{
   JComponent optionsPanel = new TransparentPanel();
   JCheckBox ticketsCheck = new JCheckBox();
   JCheckBox winningsCheck = new JCheckBox();
   /**
    * Built while the instance fields are initialised, using getId(); the static strings table is
    * already filled by then because static initialisation runs before any instance exists.
    */
   WnSelectionPanel selectionPanel =
      Lottery.get().getCalendar().createFullSelectionPanel(getId());
   JButton calculateButton = new JButton();
   JComboBox displayerCombo = new JComboBox();
   JLabel displayerLabel = new JLabel();
   /**
    * SingleChildLayout stretches the area's first child over the whole area, so the info label and
    * later each displayer component fill it.
    */
   JComponent displayArea = new TransparentPanel(new SingleChildLayout());
   JButton exportButton;
   JButton printButton;
   JButton filterButton;
   JButton predictButton;
   JCheckBox bonusCheck;
   /**
    * Feeds the filter button's readiness to the dependency manager; stateChanged fires it whenever
    * the displayer's state may have changed.
    */
   DataReadyChecker dataComponent = new DataReadyChecker();
   /**
    * Set only after the finish worker succeeds; a cancelled or failed run leaves it unchanged.
    */
   boolean statsCalculated = false;

   private StatsDisplayer wnDisplayer;
   private OptionsDisplayer optionsDisplayer;
   /**
    * Shared with ModuleUpdateWorker, which adds modules that ran out of memory, and with
    * StatsRunner; disableRunningModules turns those modules off and empties the list after a
    * failed run.
    */
   private ArrayList runningModules = new ArrayList(5);

   private static String[] strings;

   /**
    * Fills the 21-entry key table used below as message keys, a help key, a user-property key,
    * icon names and the BorderLayout constraint of the scroll pane.
    */
   static
   {
      String[] s = new String[21];
      s[0] = decode("", 46, 50, 71, 98, 1);
      s[1] = decode("", 46, 50, 71, 98, 1);
      s[2] = decode("", 46, 50, 71, 98, 1);
      s[3] = decode("", 46, 50, 71, 98, 1);
      s[4] = decode("", 46, 50, 71, 98, 1);
      s[5] = decode("", 46, 50, 71, 98, 1);
      s[6] = decode("", 46, 50, 71, 98, 1);
      s[7] = decode("", 46, 50, 71, 98, 1);
      s[8] = decode("", 46, 50, 71, 98, 1);
      s[9] = decode("", 46, 50, 71, 98, 1);
      s[10] = decode("", 46, 50, 71, 98, 1);
      s[11] = decode("", 46, 50, 71, 98, 1);
      s[12] = decode("", 46, 50, 71, 98, 1);
      s[13] = decode("", 46, 50, 71, 98, 1);
      s[14] = decode("", 46, 50, 71, 98, 1);
      s[15] = decode("", 46, 50, 71, 98, 1);
      s[16] = decode("", 46, 50, 71, 98, 1);
      s[17] = decode("", 46, 50, 71, 98, 1);
      s[18] = decode("", 46, 50, 71, 98, 1);
      s[19] = decode("", 46, 50, 71, 98, 1);
      s[20] = decode("", 46, 50, 71, 98, 1);
      strings = s;
   }

   /** Unmasks a string XOR-ed with a repeating five-value key. */
   private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
   {
      char[] chars = encoded.toCharArray();
      for(int i = 0; i < chars.length; i++)
      {
         int key;
         // The key cycles with the character position: positions 0, 5 and 10 use key0, and
         // position 7 uses key2 because 7 % 5 == 2.
         switch(i % 5)
         {
            case 0:
               key = key0;
               break;
            case 1:
               key = key1;
               break;
            case 2:
               key = key2;
               break;
            case 3:
               key = key3;
               break;
            default:
               key = key4;
               break;
         }
         chars[i] = (char)(chars[i] ^ key);
      }
      // Interning makes equal results share one String instance.
      return new String(chars).intern();
   }

   public String getId()
   {
      return strings[0];
   }

   /**
    * The layout is built before the StatsManager listener is added, so a property change always
    * finds the combo and displayers already in place.
    */
   protected void doInitialize()
   {
      buildLayout();
      Help.enableHelpKey(this, strings[20]);
      StatsManager.get().addPropertyChangeListener(this);
   }

   public String getName()
   {
      return Messages.getString(strings[18]);
   }

   public String getDescription()
   {
      return Messages.getString(strings[19]);
   }

   /**
    * Adds the components, then wires listeners and dependencies; the combo is filled by
    * createComponents before its item listener exists.
    */
   private void buildLayout()
   {
      setLayout(new BorderLayout());
      optionsPanel.setBorder(new TitledBorder(
         BorderFactory.createEtchedBorder(), Messages.getString(strings[12])));
      optionsPanel.setLayout(new GridBagLayout());
      ticketsCheck.setText(Messages.getString(strings[11]));
      winningsCheck.setText(Messages.getString(strings[4]));
      calculateButton.setText(Messages.getString(strings[7]));
      displayerLabel.setText(Messages.getString(strings[10]));
      bonusCheck = new JCheckBox(Messages.getString(strings[2]));
      // Restores the last saved bonus choice, defaulting to false; calculateStats stores it again
      // on every run.
      bonusCheck.setSelected(UserProperties.get().getBoolean(strings[8], false));
      winningsCheck.setOpaque(false);
      ticketsCheck.setOpaque(false);
      bonusCheck.setOpaque(false);

      printButton = ButtonFactory.createPrintButton();
      // The print, export, filter and predict buttons stay hidden until stateChanged shows them
      // for a displayer that supports them.
      printButton.setVisible(false);
      printButton.setHorizontalAlignment(SwingConstants.LEFT);
      printButton.setVerticalAlignment(SwingConstants.CENTER);

      exportButton = ButtonFactory.createExportButton();
      exportButton.setVisible(false);
      exportButton.setHorizontalAlignment(SwingConstants.LEFT);
      exportButton.setVerticalAlignment(SwingConstants.CENTER);

      filterButton = new JButton(Messages.getString(strings[6]));
      filterButton.setIcon(ImageFactory.getIcon(strings[9]));
      filterButton.setVisible(false);
      filterButton.setHorizontalAlignment(SwingConstants.LEFT);

      predictButton = new JButton(Messages.getString(strings[5]));
      predictButton.setIcon(ImageFactory.getEmptyIcon());
      predictButton.setVisible(false);
      predictButton.setHorizontalAlignment(SwingConstants.LEFT);
      predictButton.setVerticalAlignment(SwingConstants.CENTER);

      JComponent buttonPanel = new TransparentPanel(new GridBagLayout());
      buttonPanel.add(displayerLabel, new GridBagConstraints(
         0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, InsetsFactory.get(5, 5, 1, 1), 0, 0));
      buttonPanel.add(displayerCombo, new GridBagConstraints(
         0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5, 5, 1), 0, 0));
      buttonPanel.add(calculateButton, new GridBagConstraints(
         0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, InsetsFactory.get(10, 5, 10, 1), 0, 0));
      buttonPanel.add(optionsPanel, new GridBagConstraints(
         0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 5, 5, 1), 0, 0));
      optionsPanel.add(ticketsCheck, new GridBagConstraints(
         0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
      optionsPanel.add(winningsCheck, new GridBagConstraints(
         0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.NONE, InsetsFactory.get(1, 1, 1, 1), 0, 0));
      // With suspendFlag at zero the bonus box, selection panel and action buttons are added;
      // otherwise only the label, combo, calculate button and options panel appear in the column.
      if(AbstractStatsDisplayer.suspendFlag == 0) {
         // The bonus box is placed only when StatsManager allows bonus numbers; the bonus listener
         // below is added under the same test.
         if (StatsManager.canIncludeBonusNumbers())
         {
            optionsPanel.add(bonusCheck, new GridBagConstraints(
               0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
               GridBagConstraints.NONE, InsetsFactory.get(0, 10, 1, 1), 0, 0));
         }
         buttonPanel.add(selectionPanel.getComponent(), new GridBagConstraints(
            0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
            GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 5, 5, 1), 0, 0));
         // An empty label with weighty 0.1 takes the spare height, which pushes the four action
         // buttons to the bottom of the column.
         buttonPanel.add(new JLabel(), new GridBagConstraints(
            0, 5, 1, 1, 0.0, 0.1, GridBagConstraints.WEST,
            GridBagConstraints.VERTICAL, InsetsFactory.emptyInsets(), 0, 0));
         buttonPanel.add(filterButton, new GridBagConstraints(
            0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.HORIZONTAL, InsetsFactory.get(5, 5, 1, 1), 0, 0));
         buttonPanel.add(predictButton, new GridBagConstraints(
            0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5, 1, 1), 0, 0));
         buttonPanel.add(printButton, new GridBagConstraints(
            0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5, 1, 1), 0, 0));
         buttonPanel.add(exportButton, new GridBagConstraints(
            0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST,
            GridBagConstraints.HORIZONTAL, InsetsFactory.get(1, 5, 1, 1), 0, 0));
      }

      JComponent main = new TransparentPanel(new GridBagLayout());
      // The control column only stretches vertically, while displayArea takes all remaining width
      // and height.
      main.add(buttonPanel, new GridBagConstraints(
         0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.VERTICAL, InsetsFactory.get(0, 1, 0, 1), 0, 0));
      main.add(displayArea, new GridBagConstraints(
         1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, InsetsFactory.get(5, 1, 0, 5), 0, 0));

      // Placeholder shown before any calculation; selectComponent removes it. SingleChildLayout
      // ignores the constraints given here.
      JLabel info = new JLabel(Messages.getString(strings[1]));
      info.setHorizontalAlignment(SwingConstants.CENTER);
      info.setVerticalAlignment(SwingConstants.CENTER);
      displayArea.add(info, new GridBagConstraints(
         0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));

      JScrollPane scrollPane = new JScrollPane(main);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      scrollPane.setOpaque(false);
      scrollPane.getViewport().setOpaque(false);
      add(scrollPane, strings[3]);

      // Filling the combo here, before the item listener is added, keeps the first item's
      // automatic selection from building a displayer view.
      createComponents();

      displayerCombo.addItemListener(new ItemListener()
      {
         public void itemStateChanged(ItemEvent ie)
         {
            if(ie.getStateChange() == ItemEvent.SELECTED) {
               selectComponent(ie.getItem());
            }
         }
      });
      displayerCombo.setEditable(false);
      // The combo stays disabled until a calculation finishes, and propertyChange disables it
      // again after each rebuild.
      displayerCombo.setEnabled(false);
      // The renderer shows the last entry, which refreshDisplayers always makes the options
      // displayer, in italics.
      displayerCombo.setRenderer(new ItalicLastItemRenderer());

      calculateButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            calculateStats();
         }
      });
      // Both sources start selected; the bonus listener is added later, so it reacts only to
      // changes made after this point.
      ticketsCheck.setSelected(true);
      winningsCheck.setSelected(true);

      exportButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            exportStats();
         }
      });
      filterButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            filterSelected();
         }
      });
      predictButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            predictSelected();
         }
      });
      printButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent ae)
         {
            printStats();
         }
      });

      // Ties each first component to the listed ones through the dependency manager; the filter
      // button depends on both the ticket package and dataComponent's isReady.
      ComponentDependencyManager cdManager = ComponentDependencyManager.get();
      cdManager.addDependency(calculateButton, ticketsCheck, winningsCheck);
      cdManager.addDependency(winningsCheck, selectionPanel);
      cdManager.addDependency(ticketsCheck, TicketPackage.get());
      cdManager.addDependency(filterButton, TicketPackage.get());
      cdManager.addDependency(filterButton, dataComponent);

      if(StatsManager.canIncludeBonusNumbers())
      {
         ChangeListener bonusListener = createBonusListener();
         winningsCheck.getModel().addChangeListener(bonusListener);
         ticketsCheck.getModel().addChangeListener(bonusListener);
      }
   }

   private ChangeListener createBonusListener()
   {
      return new ChangeListener()
      {
         public void stateChanged(ChangeEvent ce)
         {
            // When suspendFlag is nonzero, the listener skips the rules below.
            int suspendRun = AbstractStatsDisplayer.suspendFlag;
            if(suspendRun != 0)
            {
               if(!ticketsCheck.isSelected())
               {
                  bonusCheck.setEnabled(false);
               }
               bonusCheck.setEnabled(true);
               return;
            }
            // Bonus numbers apply only to winnings-only runs. With tickets selected the bonus box
            // is cleared and locked, which matches calculateStats storing the bonus flag only
            // together with the winnings check.
            if(ticketsCheck.isSelected())
            {
               bonusCheck.setSelected(false);
               bonusCheck.setEnabled(false);
               return;
            }
            // A disabled winnings box clears the bonus choice. A merely unselected winnings box
            // only disables it, so the choice returns when winnings is selected again.
            if(!winningsCheck.isEnabled())
            {
               bonusCheck.setEnabled(false);
               bonusCheck.setSelected(false);
               return;
            }
            if(!winningsCheck.isSelected())
            {
               bonusCheck.setEnabled(false);
               return;
            }
            bonusCheck.setEnabled(true);
         }
      };
   }

   public String toString()
   {
      return getName();
   }

   /**
    * Runs one full calculation: validate the options, gather tickets, start modules, update them
    * in a progress dialog, finish them in a second dialog, then show results.
    */
   protected void calculateStats()
   {
      // With neither source selected there is nothing to compute, so a message is shown and the
      // method returns.
      if(!ticketsCheck.isSelected() && !winningsCheck.isSelected())
      {
         MessageBox.message(Messages.getString(strings[13]));
         return;
      }

      List tickets = null;
      ArrayList modules = null;
      int count = 0;

      WnFilter wnFilter = selectionPanel.getFilter();
      // The filtered tickets are copied into a new list, which is shared by the modules, the
      // update worker and StatsManager.setTickets.
      tickets = new ArrayList(Lottery.get().getWinningNumbers().getTickets(wnFilter));
      count = tickets.size();
      // An empty filter result blocks only runs that include winnings; a tickets-only run goes on
      // with the empty list.
      if(count == 0 && winningsCheck.isSelected())
      {
         MessageBox.message(Messages.getString(strings[15]));
         return;
      }

      StatsManager sManager = StatsManager.get();
      // The flag is static on StatsManager and is read by both workers while they execute, so it
      // must be set before the dialog starts.
      StatsManager.setBonusIncluded(bonusCheck.isSelected() && winningsCheck.isSelected());
      StatsModule[] smodules = sManager.getModules();
      modules = new ArrayList(smodules.length);
      boolean warnOutOfMemory = false;
      // A module that runs out of memory while starting is disabled and left out of this run. The
      // warning appears once per calculation, so with three modules of which two fail, the user
      // sees one dialog and one module runs.
      for(int i = 0; i < smodules.length; i++)
      {
         try
         {
            smodules[i].start(ticketsCheck.isSelected(), winningsCheck.isSelected(), tickets);
            modules.add(smodules[i]);
         }
         catch(OutOfMemoryError e)
         {
            System.gc();
            if(!warnOutOfMemory)
            {
               MessageBox.error(Messages.format(strings[16], smodules[i].getDisplayName()));
               warnOutOfMemory = true;
            }
            StatsManager.get().enableModule(smodules[i], false);
         }
      }
      // Returns quietly when every module failed to start.
      if(modules.isEmpty())
         return;
      StatsModule[] arr = (StatsModule[])modules.toArray(new StatsModule[modules.size()]);
      ProgressDlg pd = new ProgressDlg();
      // The update worker runs first, then the winning-number worker; setTickets must come before
      // createWnStatsWorker because that worker copies StatsManager's tickets.
      pd.addWorker(new ModuleUpdateWorker(arr, tickets, runningModules));
      StatsManager.get().setTickets(tickets);
      pd.addWorker(createWnStatsWorker());
      // The bonus choice is persisted before the run, so it is kept even if the run later fails or
      // is cancelled.
      UserProperties.get().set(strings[8], bonusCheck.isSelected());
      PackageActionResults actionResults = new PackageActionResults();
      // Ticket runs hand a StatsRunner, holding the action results and the shared module list, to
      // the dialog; winnings-only runs start the dialog without one.
      if(ticketsCheck.isSelected())
      {
         StatsRunner runner = new StatsRunner(actionResults, runningModules);
         try
         {
            pd.start(runner);
         }
         catch(ApplicationException e)
         {
            // On failure the error is logged and shown, and every module recorded in
            // runningModules is disabled so the next run skips it.
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(strings[17]), e);
            disableRunningModules();
            return;
         }
      }
      else
      {
         try
         {
            pd.start();
         }
         catch(ApplicationException e)
         {
            ErrorLogger.log(e);
            MessageBox.error(Messages.getString(strings[17]), e);
            disableRunningModules();
            return;
         }
      }

      // A cancelled run skips the finish step and leaves the combo and display as they were.
      if(pd.wasCancelRequested())
         return;

      // Finishing runs in its own dialog; ModuleFinishWorker reports itself as not interruptible.
      pd = new ProgressDlg();
      try
      {
         pd.start(new ModuleFinishWorker(arr));
      }
      catch(ApplicationException ae)
      {
         ErrorLogger.log(ae);
         MessageBox.error(Messages.getString(strings[17]), ae);
         return;
      }
      statsCalculated = true;

      // The combo is enabled only now, and the current item is shown at once so its view reflects
      // the new results.
      displayerCombo.setEnabled(true);
      selectComponent(displayerCombo.getSelectedItem());
      if(actionResults == null)
         return;
      // Winnings runs add one action step per ticket processed before the summary is shown.
      if(winningsCheck.isSelected())
      {
         actionResults.stepActionCount(tickets.size());
      }
      actionResults.showActionResult(Messages.getString(strings[14]));
   }

   /**
    * Disables each module collected during a failed run and empties the list so the next run
    * starts clean.
    */
   private void disableRunningModules()
   {
      for(Iterator i = runningModules.iterator(); i.hasNext();)
      {
         StatsModule module = (StatsModule)i.next();
         StatsManager.get().enableModule(module, false);
      }
      runningModules.clear();
   }

   /**
    * The winning-number and options displayers are created once and reused across every combo
    * rebuild.
    */
   protected void createComponents()
   {
      wnDisplayer = new WnStatsDisplayer();
      wnDisplayer.addListener(this);
      optionsDisplayer = new OptionsDisplayer();
      optionsDisplayer.addListener(this);
      refreshDisplayers();
   }

   /**
    * Rebuilds the combo in a fixed order: each module's displayers in module order, then the
    * winning-number displayer, then the options displayer last. The page is registered as a
    * listener on every module displayer as it is added.
    */
   private void refreshDisplayers()
   {
      displayerCombo.removeAllItems();

      StatsManager manager = StatsManager.get();

      StatsModule[] modules = manager.getModules();
      for(int i = 0; i < modules.length; i++)
      {
         StatsDisplayer[] displayers = modules[i].getDisplayers();
         for(int j = 0; j < displayers.length; j++)
         {
            StatsDisplayer sd = displayers[j];
            sd.addListener(this);
            displayerCombo.addItem(sd);
         }
      }
      displayerCombo.addItem(wnDisplayer);
      displayerCombo.addItem(optionsDisplayer);
      int itemCount = displayerCombo.getItemCount();
      // Caps the popup height, so 25 entries show 20 rows with a scroll bar, while 6 entries show
      // 6 rows.
      displayerCombo.setMaximumRowCount(Math.min(itemCount, 20));
   }

   /**
    * Swaps the display area's only child for the displayer's component and refreshes it. This is
    * called from the combo's SELECTED events and after a calculation; comp must be a
    * StatsDisplayer.
    */
   protected void selectComponent(Object comp)
   {
      StatsDisplayer displayer = (StatsDisplayer)comp;

      displayArea.removeAll();
      displayArea.add(displayer.getComponent(), new GridBagConstraints(
         0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
         GridBagConstraints.BOTH, InsetsFactory.emptyInsets(), 0, 0));
      displayer.refresh();

      // The component tree changed, so the page is laid out and painted again.
      revalidate();
      invalidate();
      repaint();
   }

   /**
    * Print, export, filter and predict all delegate to the displayer currently selected in the
    * combo; print, export and filter also pass their button.
    */
   protected void printStats()
   {
      ((StatsDisplayer)displayerCombo.getSelectedItem()).print(printButton);
   }

   protected void exportStats()
   {
      ((StatsDisplayer)displayerCombo.getSelectedItem()).export(exportButton);
   }

   /**
    * Copies StatsManager's tickets and puts any simulation ticket first; for example, 50 tickets
    * plus a simulation ticket give 51 entries with the simulation at index 0.
    */
   public static Worker createWnStatsWorker()
   {
      List tickets = new ArrayList(StatsManager.get().getTickets());
      if(StatsManager.get().getSimulationTicket() != null)
         tickets.add(0, StatsManager.get().getSimulationTicket());
      return new WnModuleWorker(tickets);
   }

   private void filterSelected()
   {
      ((StatsDisplayer)displayerCombo.getSelectedItem()).filter(filterButton);
   }

   private void predictSelected()
   {
      ((StatsDisplayer)displayerCombo.getSelectedItem()).predict();
   }

   /**
    * Called by displayers when their state changes. Each action button is shown only if the
    * selected displayer supports it, and then the filter button's readiness is announced to the
    * dependency manager.
    */
   public void stateChanged(ChangeEvent ce)
   {
      int suspendRun = AbstractStatsDisplayer.suspendFlag;
      StatsDisplayer sd = (StatsDisplayer)displayerCombo.getSelectedItem();
      boolean present = suspendRun != 0 || sd != null;
      exportButton.setVisible(present && sd.isExportable());
      printButton.setVisible(present && sd.isPrintable());
      predictButton.setVisible(present && sd.canPredict());
      filterButton.setVisible(present && sd.canFilter());
      dataComponent.fireDataContentChanged();
   }

   /**
    * Rebuilds the combo after StatsManager reports a change, disables it until the next
    * calculation, and chooses which entry to select. Rebuilding selects the first new item
    * automatically, so the final setSelectedIndex decides what is shown.
    */
   public void propertyChange(PropertyChangeEvent pe)
   {
      int sindex = displayerCombo.getSelectedIndex();
      int count = displayerCombo.getItemCount();
      refreshDisplayers();
      displayerCombo.setEnabled(false);
      // Traces: with entry 2 of 5 selected and 7 items after the rebuild, the new last entry 6 is
      // chosen. With 5 items still present, entry 2 stays. With entry 6 selected and only 4 items
      // left, entry 3 is chosen. With no selection, the last entry is chosen. The rebuild always
      // adds two displayers, so the index is never negative.
      if(sindex >= 0)
      {
         if(sindex < displayerCombo.getItemCount())
         {
            // new displayers were added: select the last entry
            if(count < displayerCombo.getItemCount())
            {
               sindex = displayerCombo.getItemCount() - 1;
            }
         }
         else
         {
            sindex = displayerCombo.getItemCount() - 1;
         }
      }
      else
      {
         sindex = displayerCombo.getItemCount() - 1;
      }
      displayerCombo.setSelectedIndex(sindex);
   }

   /**
    * Reports whether the filter button may be enabled: the selected displayer must exist, support
    * filtering and have its filter ready.
    */
   private class DataReadyChecker implements DataComponent
   {
      public boolean isReady()
      {
         int suspendRun = AbstractStatsDisplayer.suspendFlag;
         StatsDisplayer sd = (StatsDisplayer)displayerCombo.getSelectedItem();
         if(suspendRun != 0)
         {
            return sd.canFilter();
         }
         return sd != null && sd.canFilter() && sd.isFilterReady();
      }

      public void fireDataContentChanged()
      {
         ComponentDependencyManager.get().dataContentChanged(this);
      }
   }

   /** Shows the last entry of the list in italics. */
   private static class ItalicLastItemRenderer extends DefaultListCellRenderer
   {
      private Font plainFont;
      private Font italicFont;

      /**
       * Fonts are taken from the first rendered cell and then reused. With 6 entries, index 5 is
       * italic; the combo's own display is rendered with index -1, so it stays plain even when the
       * last entry is selected.
       */
      public Component getListCellRendererComponent(JList list,
                                                    Object value,
                                                    int index,
                                                    boolean isSelected,
                                                    boolean cellHasFocus)
      {
         int suspendRun = AbstractStatsDisplayer.suspendFlag;
         Component c =
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

         if(suspendRun == 0 && c instanceof JLabel)
         {
            Font f = selectFont(c, index == list.getModel().getSize() - 1);
            JLabel label = (JLabel)c;
            label.setFont(f);
         }
         return c;
      }

      private Font selectFont(Component comp, boolean lastItem)
      {
         int suspendRun = AbstractStatsDisplayer.suspendFlag;
         if(suspendRun == 0)
         {
            if(plainFont == null)
            {
               this.plainFont = comp.getFont();
               italicFont = plainFont.deriveFont(Font.ITALIC);
            }
         }
         else
         {
            italicFont = plainFont.deriveFont(Font.ITALIC);
         }
         return lastItem ? italicFont : plainFont;
      }
   }

   private static class SingleChildLayout implements LayoutManager
   {
      public void addLayoutComponent(String name, Component comp)
      {
      }

      /**
       * A small preferred size keeps the display area from forcing the scroll pane to grow; the
       * GridBag weights in buildLayout give it its real size.
       */
      public Dimension preferredLayoutSize(Container parent)
      {
         return new Dimension(10, 10);
      }

      /**
       * The minimum is whatever size the area already has.
       */
      public Dimension minimumLayoutSize(Container parent)
      {
         return parent.getSize();
      }

      /**
       * With suspendFlag at zero, child 0 is stretched over the whole parent and an empty parent
       * is left alone.
       */
      public void layoutContainer(Container parent)
      {
         Component comp = parent;
         if(AbstractStatsDisplayer.suspendFlag == 0)
         {
            if(parent.getComponentCount() <= 0)
               return;
            comp = parent.getComponent(0);
         }
         comp.setBounds(0, 0, parent.getWidth(), parent.getHeight());
      }

      public void removeLayoutComponent(Component comp)
      {
      }
   }

   /**
    * Feeds each winning-number ticket, with its bonuses, to every WnStatsModule, up to a per-run
    * ticket limit.
    */
   private static class WnModuleWorker extends Worker
   {
      private List tickets;
      private WnStatsModule[] wnModules;
      private int ticketLimit;
      private static String[] strings;

      static
      {
         String[] s = new String[3];
         s[0] = decode("", 17, 73, 46, 65, 72);
         s[1] = decode("", 17, 73, 46, 65, 72);
         s[2] = decode("", 17, 73, 46, 65, 72);
         strings = s;
      }

      public WnModuleWorker(List tickets)
      {
         super();
         this.tickets = tickets;
         ticketLimit = tickets.size();
         // The configured limit defaults to 1000, so 2500 tickets are cut to 1000 while 300 stay
         // at 300.
         int limit = Lottery.get().getInt(strings[0], 1000);
         if(ticketLimit > limit)
         {
            ticketLimit = limit;
         }
         // without a passing license check at most 10 tickets are processed
         if(!LicenseVerifier.isLicensed(null, null)
            || strings[1].equals(LicenseVerifier.lookupProperty(null, strings[2])))
         {
            if(ticketLimit > 10)
            {
               ticketLimit = 10;
            }
         }
         wnModules = StatsManager.get().getAllWnModules();
         setIgnorePrevWorkerCancelled(false);
         // One step per ticket and module; for example, 1000 tickets and 3 modules give 3000
         // steps.
         setStepCount(ticketLimit * wnModules.length);
      }

      protected void execute() throws ApplicationException
      {
         WnTicket ticket = null;
         WnStatsModule module = null;
         for(int i = 0; i < wnModules.length; i++)
         {
            // Modules are started with the full list and its size, even when the loop below
            // processes fewer tickets.
            wnModules[i].start(tickets, tickets.size());
         }
         int[] bonus = new int[Lottery.get().getWinningNumbers().getBonusNumberCount()];
         boolean bonusE = StatsManager.isBonusIncluded();
         int numberCount = Lottery.get().getWinningNumbers().getTicketNumberCount();
         if(bonusE)
         {
            numberCount += bonus.length;
         }
         // The number buffer is sized once, with room for bonuses when they are included, and
         // refilled for each ticket.
         int[] numbers = new int[numberCount];
         int size = tickets.size();
         ticketLoop:
         for(int i = 0; i < size && i < ticketLimit; i++)
         {
            ticket = (WnTicket)tickets.get(i);
            ticket.getNumbers(numbers);
            ticket.getBonuses(bonus);
            if(bonusE)
            {
               // The bonuses are written into the tail of the buffer and the whole buffer is then
               // sorted, so the bonuses end up mixed among the main numbers.
               System.arraycopy(bonus, 0, numbers, numbers.length - bonus.length, bonus.length);
               Arrays.sort(numbers);
            }
            for(int j = 0; j < wnModules.length; j++)
            {
               step();
               wnModules[j].update(numbers, bonus, i);
               // A cancel stops the module loop and then the ticket loop; the modules are still
               // finished afterwards.
               if(isCancelRequested())
               {
                  break;
               }
            }
            if(isCancelRequested())
            {
               break ticketLoop;
            }
         }
         // Every module is finished, whether the loop ran out of tickets, hit the limit or was
         // cancelled.
         for(int i = 0; i < wnModules.length; i++)
         {
            module = wnModules[i];
            module.finish();
         }
      }
   }

   /**
    * Feeds every filtered ticket to each started StatsModule, one step per ticket and module;
    * finishing is left to ModuleFinishWorker.
    */
   private static class ModuleUpdateWorker extends Worker
   {
      private List tickets;
      private StatsModule[] modules;
      private ArrayList overflowModules;
      private static String outOfMemoryKey = decode("", 56, 71, 60, 101, 126);

      public ModuleUpdateWorker(StatsModule[] modules, List tickets,
         ArrayList overflowModules)
      {
         this.modules = modules;
         this.tickets = tickets;
         setStepCount(tickets.size() * modules.length);
         setIgnorePrevWorkerCancelled(false);
         this.overflowModules = overflowModules;
      }

      protected void execute() throws ApplicationException
      {
         Lottery lottery = Lottery.get();
         WnTicket ticket = null;
         int[] bonus = new int[lottery.getWinningNumbers().getBonusNumberCount()];
         int[] numbers;
         // When bonuses are included, the buffer gets extra room at the end for them.
         if(StatsManager.isBonusIncluded())
         {
            numbers = new int[lottery.getWinningNumbers().getTicketNumberCount() + bonus.length];
         }
         else
         {
            numbers = new int[lottery.getWinningNumbers().getTicketNumberCount()];
         }
         int min = lottery.getMinBonus();
         int max = lottery.getMaxBonus();
         int minMask = lottery.getMinMask();
         int maxMask = lottery.getMaxMask();
         for(int i = 0; i < tickets.size(); i++)
         {
            ticket = (WnTicket)tickets.get(i);
            ticket.getNumbers(numbers);
            ticket.getBonuses(bonus);
            if(StatsManager.isBonusIncluded())
            {
               // bonus values outside the valid range are replaced by the mask values
               for(int j = 0; j < bonus.length; j++)
               {
                  int value = bonus[j];
                  if(value < min)
                  {
                     value = minMask;
                  }
                  else if(value > max)
                  {
                     value = maxMask;
                  }
                  numbers[numbers.length - bonus.length + j] = value;
               }
               // Sorting places the bonus values among the ticket numbers before the modules see
               // them.
               Arrays.sort(numbers);
            }
            for(int j = 0; j < modules.length; j++)
            {
               step();
               try
               {
                  modules[j].update(numbers, bonus, i);
               }
               catch(OutOfMemoryError e)
               {
                  System.gc();
                  // The failing module is added to the shared list that calculateStats disables
                  // after a failed run, and the run stops with an OutOfResourcesException naming
                  // the module.
                  overflowModules.add(modules[j]);
                  throw new OutOfResourcesException(Messages.format(outOfMemoryKey,
                     modules[j].getDisplayName()));
               }
               if(isCancelRequested())
               {
                  break;
               }
            }
            // On cancel the worker returns without finishing any module.
            if(isCancelRequested())
            {
               return;
            }
         }
      }
   }

   /**
    * Calls finish on each module, one step per module, and turns any failure into an application
    * exception.
    */
   private static class ModuleFinishWorker extends Worker
   {
      private StatsModule[] modules;
      private static String outOfMemoryKey = decode("", 76, 30, 6, 71, 19);

      public ModuleFinishWorker(StatsModule[] modules)
      {
         this.modules = modules;
         setStepCount(modules.length);
      }

      public boolean isInterruptible()
      {
         return false;
      }

      protected void execute() throws ApplicationException
      {
         try
         {
            for(int i = 0; i < modules.length; i++)
            {
               modules[i].finish();
               step();
            }
         }
         catch(OutOfMemoryError out)
         {
            // Memory failures become an OutOfResourcesException with a fixed message; any other
            // throwable, including application exceptions thrown by finish, is wrapped in an
            // InternalSystemErrorException.
            throw new OutOfResourcesException(
               Messages.getString(outOfMemoryKey));
         }
         catch(Throwable out)
         {
            throw new InternalSystemErrorException(out);
         }
      }
   }
}
