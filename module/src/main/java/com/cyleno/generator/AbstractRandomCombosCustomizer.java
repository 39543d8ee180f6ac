/*
 * Extends the shared customizer for generators of random combinations with an overlap setting, the
 * largest count of numbers two combinations may share. init builds the overlap row and sets its
 * range to 0 through the main-number count, starting at the maximum. It then lets the subclass
 * fill its own settings through doInit. In determinate mode the overlap is pinned to its maximum
 * and the spinner stays disabled. createStream saves preferences and clamps the ticket count to
 * the int range when overlap differs from combination size. An OutOfMemoryError from the subclass
 * becomes a warning and a null result.
 */
package com.cyleno.generator;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.util.LowMemory;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

abstract public class AbstractRandomCombosCustomizer extends AbstractCustomizer
{
    // Largest number allowed in a pool when combinations may overlap
    protected static final int MAX_NUMBER = 255;

    private JLabel lblOverlap;
    private JPanel panelOverlap;
    private JSpinner spinComboOverlap;
    protected final SpinnerNumberModel modelComboOverlap;
    /**
     * When true, the overlap is always forced to its maximum and cannot be edited.
     */
    private final boolean determinate;

    /**
     * Creates a new instance of AbstractRandomCombosCustomizer
     */
    public AbstractRandomCombosCustomizer(TicketFactory factory, boolean mustBeDeterminate)
    {
        super(factory);
        determinate = mustBeDeterminate;
        // Placeholder range; init resets it to 0 through the main-number count.
        modelComboOverlap = new SpinnerNumberModel(1, 1, 1, 1);
        HelpCtx.setHelpIDString(this, AbstractRandomCombosCustomizer.class.getName());
    }

    /**
     *  @return  Maximum number of numbers by which combinations may overlap.
     *           The overlap spinner is disabled if this is not positive.
     */
    abstract protected int getMaxPossibleOverlap();

    abstract protected TicketInputStream doCreateInputStream(TaskController controller) throws OutOfMemoryError;

    /**
     *  How many numbers per combination?
     */
    abstract protected int getComboSize();

    abstract protected void doInit(JPanel panelSettings);

    protected final int getOverlap()
    {
        return modelComboOverlap.getNumber().intValue();
    }

    protected final boolean isDeterminate()
    {
        return determinate;
    }

    protected final void adjustOverlap()
    {
        // Example: maxOverlap 4 with a current overlap of 6 lowers the value to 4. A non-positive
        // maxOverlap only sets the maximum and disables the spinner.
        int maxOverlap = getMaxPossibleOverlap();
        int overlap = getOverlap();
        modelComboOverlap.setMaximum(maxOverlap);

        if (((overlap > maxOverlap) && (maxOverlap > 0)) || isDeterminate())
            modelComboOverlap.setValue(modelComboOverlap.getMaximum());

        spinComboOverlap.setEnabled(maxOverlap > 0 && !isDeterminate());
    }

    protected final boolean checkNumberPool(int [] pool)
    {
        // No need to check content of pool when overlap equals combination size
        if (getOverlap() == getComboSize())
            return true;

        // Check that no numbers exceed MAX_NUMBER limit
        for (int i = 0; i < pool.length; i++)
        {
            // The first number above MAX_NUMBER shows a blocking message and returns false; the
            // remaining numbers are not checked.
            if (pool[i] > MAX_NUMBER)
            {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(AbstractRandomCombosCustomizer.class, "Msg_NumbersTooBig", MAX_NUMBER)));
                return false;
            }
        }

        return true;
    }

    @Override
    protected final void init(JPanel panel)
    {
        // panel is the settings panel that AbstractCustomizer passes in during its first
        // addNotify.
        panel.setLayout(new BorderLayout());

        panelOverlap = new JPanel();
        lblOverlap = new JLabel();
        spinComboOverlap = ControlsFactory.createSpinner();
        // Determinate mode disables the spinner from the start; adjustOverlap recomputes this at
        // the end of init.
        spinComboOverlap.setEnabled(!isDeterminate());

        panelOverlap.setLayout(new GridBagLayout());

        lblOverlap.setText(NbBundle.getMessage(AbstractRandomCombosCustomizer.class, "Lbl_MaxOverlap")); // NOI18N
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.insets = new Insets(0, 0, 0, 5);
        panelOverlap.add(lblOverlap, gridBagConstraints);

        spinComboOverlap.setModel(modelComboOverlap);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelOverlap.add(spinComboOverlap, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(0, 5, 0, 0);
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panelOverlap.add(new JLabel(NbBundle.getMessage(AbstractRandomCombosCustomizer.class, "Lbl_Numbers")), gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 5;
        gridBagConstraints.gridwidth = 4;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.SOUTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(10, 0, 20, 0);
        panel.add(panelOverlap, BorderLayout.SOUTH);

        // Minimum 0 lets combinations share no numbers. The starting value equals the main-number
        // count, e.g. 6 for a six-number game.
        modelComboOverlap.setMinimum(0);
        modelComboOverlap.setMaximum(config.getMainNumberCount());
        modelComboOverlap.setValue(modelComboOverlap.getMaximum());

        // Must init child class AFTER initing max overlap
        JPanel panelSettings = new JPanel(new GridBagLayout());
        doInit(panelSettings);
        panel.add(panelSettings, BorderLayout.CENTER);

        // Registered with "comboOverlap" after doInit, so the subclass settings exist before
        // adjustOverlap reads getMaxPossibleOverlap.
        prefsMapper.map("comboOverlap", getOverlap(), spinComboOverlap);
        adjustOverlap();
    }

    public final TicketInputStream createStream(TaskController controller) throws IOException
    {
        // Settings are saved before the stream is built, so they are kept even if creation fails.
        prefsMapper.store();

        long comboCount = getComboCount();
        int overlap = getOverlap();

        // Overlapping combinations are limited to the int range
        if (overlap != getComboSize())
            modelComboCount.setValue(Long.valueOf(toInt(comboCount)));

        // Invoke 'doCreateInputStream' within try/catch so we can handle OOM
        // if it goes bang
        try
        {
            return doCreateInputStream(controller);
        }
        catch (OutOfMemoryError oome)
        {
            LowMemory.warn(oome);
            // Callers get null after an out-of-memory failure and must handle it.
            return null;
        }
    }

    private boolean warnedInThisWindow = false;

    private int toInt(long count)
    {
        // Example: 3,000,000,000 exceeds Integer.MAX_VALUE and becomes 2147483647; smaller counts
        // pass unchanged.
        if (count <= Integer.MAX_VALUE)
            return (int) count;

        int result = Integer.MAX_VALUE;

        // The dialog appears at most once per instance, and only while the "warnTooManyTickets"
        // preference is true.
        if (!warnedInThisWindow
            && NbPreferences.forModule(AbstractRandomCombosCustomizer.class).getBoolean("warnTooManyTickets", true))
        {
            final JPanel panel = new JPanel(new BorderLayout());
            panel.add(new JLabel(NbBundle.getMessage(AbstractRandomCombosCustomizer.class,
                "LBL_TooManyRandomTicketsToGenerate", Integer.MAX_VALUE)), BorderLayout.CENTER);

            JCheckBox box = new JCheckBox(NbBundle.getMessage(AbstractCustomizer.class,
                    "LBL_DoNotShowNextTime"));

            box.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e)
                {
                    NbPreferences.forModule(AbstractCustomizer.class).
                        putBoolean("warnTooManyTickets", !box.isSelected());
                }
            });

            panel.add(box, BorderLayout.SOUTH);
            // The dialog is queued rather than modal, so createStream continues with the clamped
            // count.
            DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(panel, NotifyDescriptor.INFORMATION_MESSAGE));
            warnedInThisWindow = true;
            return result;
        }
        else
        {
            return result;
        }
    }
}
