/*
 * A single shared toolbar panel that switches the pre filter of the current winning numbers on and
 * off. While it is shown it follows lottery open and close events: opening runs attach, which
 * resets and enables the controls, and closing runs detach, which stores the active pre filter in
 * the lottery preferences before clearing it. Selecting the toggle with no filter set opens the
 * customizer dialog. Clearing the toggle removes the filter, and a confirmed, changed dialog
 * result installs the new filter and turns on the select button.
 */
package com.cyleno.wn;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.wn.filter.AbstractDrawFilter;
import com.cyleno.wn.filter.PreFilterDrawSelectorCustomizer;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.prefs.Preferences;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.HelpCtx;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * A toolbar panel for selection and activation/deactivation of pre filters.
 */
public final class PreFilterPanel extends JPanel {

    /**
     * Created once and reused, so the panel can remove exactly the listener it added.
     */
    private final LotteryListener lotteryListener;
    private final JComponent lblNoLottery;
    private final JToggleButton toggle;
    private final JButton btnSelect;
    private static PreFilterPanel theInstance;
    private JToolBar bar;

    private PreFilterPanel() {
        initComponents();

        bar.setBorderPainted(false);

        bar.setBorder(BorderFactory.createEmptyBorder());
        bar.setFocusable(false);
        bar.setLayout(new GridBagLayout());
        lblNoLottery = ControlsFactory.createNoLotteryComponent();
        toggle = new JToggleButton(ImageUtilities.loadImageIcon("com/cyleno/wn/resources/pre-filter.png", true));
        toggle.setToolTipText(NbBundle.getMessage(PreFilterPanel.class, "Hint_TogglePrefilter"));
        toggle.setFocusable(false);
        toggle.setFocusPainted(false);
        btnSelect = new JButton(NbBundle.getMessage(PreFilterPanel.class, "Lbl_BtnSelectPreFilter"));
        btnSelect.setFocusable(false);
        bar.add(toggle, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        bar.add(lblNoLottery, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));
        bar.add(btnSelect, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 4, 0, 0), 0, 0));

        this.lotteryListener = new LotteryListener() {

            @Override
            public void lotteryOpened() {
                PreFilterPanel.this.attach();
            }

            @Override
            public boolean lotteryClosing(boolean isAppClosing, String reason) {
                // Always allows the lottery to close; the active filter is stored later, in
                // lotteryClosed through detach.
                return true;
            }

            @Override
            public void lotteryClosed() {
                PreFilterPanel.this.detach();
            }
        };

        btnSelect.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                PreFilterPanel.this.showCustomizer();
            }
        });

        toggle.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                PreFilterPanel.this.updatePreFilter();
            }
        });
    }

    /**
     * Lazily builds the one panel under the class lock, so every caller gets the same component
     * and the same listener.
     */
    public static JComponent create() {
        synchronized (PreFilterPanel.class) {
            if (null == theInstance) {
                theInstance = new PreFilterPanel();
            }

            return theInstance;
        }
    }

    @Override
    public void addNotify() {
        super.addNotify();

        // The listener is registered only while the panel is displayed, and attach syncs the
        // controls with a lottery that may already be open.
        LotteryManager.getDefault().addListener(lotteryListener);
        this.attach();
    }

    @Override
    public void removeNotify() {
        super.removeNotify();

        // Detaching on removal stores and clears the filter just as a lottery close would.
        LotteryManager.getDefault().removeListener(lotteryListener);
        this.detach();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        bar = new JToolBar();

        setLayout(new java.awt.BorderLayout());

        bar.setFloatable(false);
        bar.setRollover(true);
        add(bar, java.awt.BorderLayout.WEST);
    }//GEN-END:initComponents

   
    private void attach() {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();

        if (null != wn) {
            // enable toggle only if schedule has multiple draw dates to choose from;
            // a schedule covering all seven days of week does not count.
            lblNoLottery.setVisible(false);
            toggle.setSelected(false);
            // A toggle only makes sense when the schedule offers a choice. For example, Wednesday
            // and Saturday draws (2 days) enable it. A daily schedule (7 days) enables it only
            // when there is more than one draw label.
            boolean enabled = (wn.getDrawSchedule().getDaysOfWeek().length > 1 && wn.getDrawSchedule().getDaysOfWeek().length != 7) || wn.getDrawSchedule().getDrawLabelCount() > 1;
            toggle.setEnabled(enabled);
            // If the toggle had been selected, clearing it fires the item listener, which resets
            // the pre filter to null.
            toggle.setSelected(false);
            // The select button stays disabled until showCustomizer installs a filter.
            btnSelect.setEnabled(false);
            btnSelect.setVisible(true);
        } else {
            toggle.setSelected(false);
            btnSelect.setToolTipText(null);

            // With no winning numbers instance, detach skips saving and only resets the controls.
            this.detach();            
        }
    }

    private void detach() {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();

        if (null != wn) {
            // Saving must come before setPreFilter(null), or the filter to store would already be
            // gone.
            this.saveCurrent(wn);

            wn.setPreFilter(null);
        }

        btnSelect.setVisible(false);
        lblNoLottery.setVisible(true);
        btnSelect.setEnabled(false);
        toggle.setEnabled(false);
        btnSelect.setToolTipText(null);

    }

    private void updatePreFilter() {
        if (toggle.isSelected()) {
            btnSelect.setEnabled(false);
            
            // Selecting the toggle with no filter yet asks the user to choose one right away.
            if(WinningNumbersImpl.getInstance().getPreFilter() == null) {
                showCustomizer();
            }
        } else {
            btnSelect.setEnabled(false);
            btnSelect.setToolTipText(null);
            WinningNumbersImpl.getInstance().setPreFilter(null);
        }
    }

    private void showCustomizer() {
        WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        // The cast requires every pre filter stored on the instance to be an AbstractDrawFilter.
        final AbstractDrawFilter currentFilter = (AbstractDrawFilter) wn.getPreFilter();

        PreFilterDrawSelectorCustomizer customizer = new PreFilterDrawSelectorCustomizer(wn, currentFilter);
        // The customizer starts from the active filter if there is one, otherwise from
        // loadPreviousFilter.
        if (null != currentFilter) {
            customizer.setPreFilter(currentFilter);
        } else {
            customizer.loadPreviousFilter();
        }

        final DialogDescriptor dd = new DialogDescriptor(customizer,
                NbBundle.getMessage(PreFilterPanel.class, "Title_Select_PreFilter"));
        dd.setHelpCtx(new HelpCtx(this.getClass().getName()));
        final Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        dlg.setVisible(true);

        // Cancelling or closing the dialog keeps the current filter and control state unchanged.
        if (dd.getValue() != DialogDescriptor.OK_OPTION) {
            // customizer has been cancelled, so keep state
            return;
        }

        final AbstractDrawFilter newPreFilter = customizer.getPreFilter();
        if (null == newPreFilter) {
            return;
        }
 
        // An unchanged selection keeps the existing filter object and tooltip.
        if (null != currentFilter
                && newPreFilter.isEqual(currentFilter)) {
            // no changes made
            return;
        }

        // The filter is set before the toggle is selected. If selecting fires updatePreFilter, it
        // then finds a filter and does not reopen this dialog.
        wn.setPreFilter(newPreFilter);

        toggle.setSelected(true);
        // This must follow setSelected, because the item listener disables the button.
        btnSelect.setEnabled(true);
        // The tooltip shows the customizer's description of the active filter.
        btnSelect.setToolTipText(NbBundle.getMessage(PreFilterPanel.class, "Hint_PreFilterSelection", customizer.describeFilter(newPreFilter)));
    }

    private void saveCurrent(WinningNumbersImpl wn) {
        DrawFilter drawFilter = wn.getPreFilter();
        // With no active filter nothing is written, so any value stored earlier stays in the
        // preferences.
        if (null == drawFilter) {
            return;
        }

        Preferences prefs = Lottery.getCurrent().getPreferences();
        prefs = prefs.node("filters").node("pre-filter");
        Serialization ser = Serialization.getDefault();
        // Stored under the key "pre-filter" in the node filters/pre-filter of the current
        // lottery's preferences.
        ser.writeObject(drawFilter, prefs, "pre-filter");
    }
}
