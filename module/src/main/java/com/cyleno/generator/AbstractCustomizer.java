/*
 * Builds the shared settings panel for ticket generators. The panel holds a combination-count
 * spinner, a number-selection panel, a settings panel that subclasses fill, and a status line
 * showing either a validation error or the disk space the tickets need. Construction only builds
 * components. The first addNotify sets the spinner range from the subclass maximum, calls init,
 * wires listeners and aligns selections with pool sizes, because subclass state is not ready
 * during construction. Validation results flow from validateSelectedNumbers through
 * setErrorMessage and setValid, which fires "validTicketInputStream". BigInteger counts are
 * clamped to long by toLong, which can warn the user once per instance.
 */
package com.cyleno.generator;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.api.NumberSelector;
import com.cyleno.ui.api.PreferencesMapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.math.BigInteger;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

abstract public class AbstractCustomizer extends CustomizableStreamProvider
{
    // Largest ticket count that fits in a long
    private static final BigInteger MAX_COUNT = BigInteger.valueOf(Long.MAX_VALUE);

    /**
     * The count model holds Long values, so getComboCount reads it through
     * getNumber().longValue().
     */
    protected final JSpinner spinComboCount;
    protected final SpinnerNumberModel modelComboCount;
    protected final TicketConfig config;
    protected final TicketFactory factory;
    protected final NumberSelector numberSelector;
    protected final PreferencesMapper prefsMapper;
    /**
     * Bytes written for one ticket buffer, or -1 when measuring failed, in which case the status
     * line shows no disk-space text.
     */
    private final int ticketByteSize;
    private final Color errorColor = Color.red;
    /**
     * Default label foreground, taken from a fresh JLabel because lblStatus is switched to red
     * during construction.
     */
    private final Color normalColor;
    /**
     * Last result of validateSelectedNumbers; while it is non-null it owns the status line and
     * updateStatusMessage leaves it alone.
     */
    private String errorMessage;
    private boolean valid = true;
    /**
     * Guards the one-time setup in addNotify, which can run each time the panel is re-added to a
     * container.
     */
    private boolean initialized = false;

    public AbstractCustomizer(TicketFactory factory)
    {
        this.factory = factory;
        config = factory.getTicketConfig();
        prefsMapper = PreferencesMapper.forClass(getClass(), Lottery.getCurrent().getPreferences().node("pkg"));
        // Measured once per customizer, before any component exists, by writing a buffer to a
        // temporary file.
        ticketByteSize = calculateTicketByteSize(factory);
        // Must run before the lines below, which add to panelNumberSelection and style lblStatus,
        // both created here.
        initComponents();

        // Placeholder range 1..1; the real maximum is set from getMaxPossibleComboCount in
        // addNotify.
        modelComboCount = new SpinnerNumberModel(Long.valueOf(1L), Long.valueOf(1L), Long.valueOf(1L), Long.valueOf(1L));
        spinComboCount = ControlsFactory.createSpinner(modelComboCount);
        numberSelector = ControlsFactory.createPanelNumberSelector();
        panelNumberSelection.add(numberSelector.getComponent(), BorderLayout.CENTER);
        lblStatus.setForeground(Color.red);
        // Sizing the label like a one-character label keeps the status row's height when its text
        // is null.
        lblStatus.setMinimumSize((new JLabel("X")).getPreferredSize());
        lblStatus.setPreferredSize((new JLabel("X")).getPreferredSize());
        normalColor = (new JLabel()).getForeground();
    }

    public TicketFilterFactory getTicketFilterFactory()
    {
        // These customizers offer no filter factory.
        return null;
    }

    public final boolean isBatchInputSupported()
    {
        return false;
    }

    public final BatchTicketInputStream createBatchStream(TaskController controller) throws IOException
    {
        // Callers are expected to check isBatchInputSupported first, which returns false here.
        throw new IllegalStateException("Batch input is not supported.");
    }

    /**
     *  Gets absolute maximum to generate, ignoring any filters.
     */
    abstract protected BigInteger getMaxPossibleComboCount();

    abstract protected void init(JPanel panelSettings);

    abstract protected BigInteger getMaxComboCount();

    abstract protected int getPoolSize(String poolId);

    abstract protected void setPoolSize(String poolId, int size);

    /**
     *  @return  Error message or {@code null} if everything is valid.
     */
    abstract protected String validateSelectedNumbers();

    /**
     * Setup runs the first time the panel is added to a container, after subclass construction, so the
     * abstract getters can be called safely.
     */
    @Override
    public void addNotify()
    {
        super.addNotify();
        // The focus request is queued so it runs after the component is realized; it happens on
        // every addNotify, unlike the setup below.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                spinComboCount.requestFocusInWindow();
            }
        });
        if (initialized)
            return;
        initialized = true;
        // No dialog here: a maximum beyond the long range is silently clamped to Long.MAX_VALUE.
        long maxCount = toLong(getMaxPossibleComboCount(), false);
        modelComboCount.setMinimum(1L);
        modelComboCount.setMaximum(maxCount);
        // The default count is 1000 unless fewer tickets are possible, e.g. a maximum of 84 gives
        // 84.
        modelComboCount.setValue(Math.min(1000L, maxCount));
        // The range is set before init so subclass code sees the real maximum.
        init(panelSettings);

        // Make sure status label is updated if number of combinations is changed
        spinComboCount.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e)
            {
                updateStatusMessage();
            }
        });

        // "selectedNumbers" only revalidates. "poolSize" first records the pool's new size, taken
        // as the length of the current selection in the pool whose id arrives as the new value,
        // then revalidates.
        numberSelector.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt)
            {
                if ("selectedNumbers".equals(evt.getPropertyName()))
                {
                    String msg = validateSelectedNumbers();
                    setErrorMessage(msg);
                    setValid(null == msg);
                }
                else if ("poolSize".equals(evt.getPropertyName()))
                {
                    String poolId = evt.getNewValue().toString();
                    AbstractCustomizer.this.setPoolSize(poolId,
                            numberSelector.getSelectedNumbers(poolId).length);
                    String msg = validateSelectedNumbers();
                    setErrorMessage(msg);
                    setValid(null == msg);
                }
            }
        });

        // Registered with "comboCount" only after the range is set, so the spinner's limits are
        // already valid.
        prefsMapper.map("comboCount", getComboCount(), spinComboCount);
        // Runs last so selections match the pool sizes reported by the initialized subclass, and
        // the status line gets filled.
        adjustSelectedNumbers();
    }

    /**
     * Adjust max combo count according to max number of combos possible, and whether client
     * requested that this number is used.
     *
     * @param useMaxCount {@code true} if all possible ticket combinations must be generated, {@code false} otherwise.
     */
    protected final void adjustMaxComboCount(boolean useMaxCount)
    {
        // May warn the user, at most once per instance, when the maximum exceeds the long range.
        long maxCount = toLong(getMaxComboCount(), true);

        // A zero maximum disables the spinner and leaves the model untouched.
        if (0 == maxCount)
        {
            spinComboCount.setEnabled(false);
            return;
        }

        // When every combination is requested, the user cannot edit the count.
        spinComboCount.setEnabled(!useMaxCount);

        // Get combo count before max is adjusted so we don't lose the value
        long count = getComboCount();

        modelComboCount.setMaximum(maxCount);

        // Example: a count of 1000 with a new maximum of 84 is lowered to 84. A smaller count is
        // kept unless useMaxCount raises it to the maximum.
        if (count > maxCount)
            modelComboCount.setValue(maxCount);

        if (useMaxCount)
            modelComboCount.setValue(modelComboCount.getMaximum());

        // Refreshes the disk-space text for the possibly changed count.
        updateStatusMessage();
    }

    /**
     * Adjust sets of numbers selected by user, according to pool sizes set by wizard/generator (provider)
     * code.
     */
    protected final void adjustSelectedNumbers()
    {
        // Only each selection's length is compared with the pool size; a selection of the right
        // length is kept whatever numbers it holds.
        for (int i = 0; i < config.getMainNumberCount(); i++)
        {
            int[] selNumbers = numberSelector.getSelectedNumbers(config.getMainNumberPoolId(i));
            int poolSize = getPoolSize(config.getMainNumberPoolId(i));

            if (poolSize != selNumbers.length)
            {
                // The replacement is the lowest consecutive numbers, e.g. pool size 6 with minimum
                // 1 gives 1..6.
                int[] newSelection = new int[poolSize];

                for (int j = 0; j < newSelection.length; j++)
                {
                    newSelection[j] = j + config.getMinNumber();
                }

                numberSelector.setSelectedNumbers(config.getMainNumberPoolId(i), newSelection);
            }
        }

        // Separate bonus pools get the same treatment, starting from each pool's own bonus
        // minimum.
        for (String poolId : config.getSeparateBonusPoolIds())
        {
            int[] selNumbers = numberSelector.getSelectedNumbers(poolId);
            int poolSize = getPoolSize(poolId);

            if (poolSize != selNumbers.length)
            {
                int[] newSelection = new int[poolSize];

                for (int j = 0; j < newSelection.length; j++)
                {
                    newSelection[j] = j + config.getMinBonus(poolId);
                }

                numberSelector.setSelectedNumbers(poolId, newSelection);
            }
        }

        // Revalidates after any replacement so the error text and validity match the new
        // selections.
        String msg = validateSelectedNumbers();
        setErrorMessage(msg);
        setValid(null == msg);
    }

    protected final long getComboCount()
    {
        return modelComboCount.getNumber().longValue();
    }

    public final boolean isValidStream()
    {
        return valid;
    }

    public final long getTicketCount()
    {
        // One ticket per combination counted in the spinner.
        return getComboCount();
    }

    private void setValid(boolean valid)
    {
        boolean oldVal = this.valid;
        this.valid = valid;
        // Component.firePropertyChange with booleans fires only when the value actually changes.
        firePropertyChange("validTicketInputStream", oldVal, this.valid);
    }

    private void setErrorMessage(String msg)
    {
        errorMessage = msg;

        // Clearing an error restores the disk-space text in the normal color.
        if (null == errorMessage)
        {
            updateStatusMessage();
        }
        else
        {
            lblStatus.setForeground(errorColor);
            lblStatus.setText(errorMessage);
        }
    }

    private boolean warnedInThisWindow = false;

    private long toLong(BigInteger count, boolean warnUser)
    {
        // Values up to Long.MAX_VALUE pass through unchanged; larger ones become Long.MAX_VALUE.
        if (count.compareTo(MAX_COUNT) <= 0)
            return count.longValue();

        long result = MAX_COUNT.longValue();

        // warnUser, the per-instance flag and the "warnTooManyTickets" module preference must all
        // allow the dialog.
        if (warnUser && !warnedInThisWindow
            && NbPreferences.forModule(AbstractCustomizer.class).getBoolean("warnTooManyTickets", true))
        {
            final JPanel panel = new JPanel(new BorderLayout());
            panel.add(new JLabel(NbBundle.getMessage(AbstractCustomizer.class,
                "LBL_TooManyTicketsToGenerate", Long.MAX_VALUE)), BorderLayout.CENTER);

            JCheckBox box = new JCheckBox(NbBundle.getMessage(AbstractCustomizer.class,
                    "LBL_DoNotShowNextTime"));

            // Ticking the box stores false under "warnTooManyTickets" so later windows skip the
            // dialog; unticking it stores true.
            box.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e)
                {
                    NbPreferences.forModule(AbstractCustomizer.class).
                        putBoolean("warnTooManyTickets", !box.isSelected());
                }
            });

            panel.add(box, BorderLayout.SOUTH);
            // notifyLater queues the dialog instead of blocking the caller.
            DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(panel,
                NotifyDescriptor.INFORMATION_MESSAGE));
            warnedInThisWindow = true;
            return result;
        }
        else
        {
            return result;
        }
    }

    private final void updateStatusMessage()
    {
        // An error text has priority and stays until setErrorMessage clears it.
        if (null != errorMessage)
            return;

        lblStatus.setForeground(normalColor);

        if (ticketByteSize > 0)
        {
            // Worked out in BigInteger so count times byte size cannot overflow, e.g. 1000 tickets
            // of 24 bytes give 24000 bytes.
            BigInteger count = BigInteger.valueOf(getComboCount());
            count = count.multiply(BigInteger.valueOf(ticketByteSize));
            lblStatus.setText(NbBundle.getMessage(AbstractCustomizer.class, "Lbl_RequiredDiskSpace", toByteString(count)));
        }
        else
        {
            lblStatus.setText(null);
        }
    }

    private int calculateTicketByteSize(TicketFactory factory)
    {
        int res = -1;

        try
        {
            TicketFileManager fileManager =
                Lottery.getCurrent().getLookup().lookup(TicketFileManager.class);

            // The size is the file length after writing one factory buffer and closing the stream;
            // updateStatusMessage treats it as a per-ticket size.
            TicketFileDescriptor tempFile = fileManager.createTempFile();
            TicketOutputStream output = tempFile.getOutputStream();

            TicketBuffer buffer = factory.createTicketBuffer();
            output.write(buffer);
            output.close();

            res = (int)tempFile.getFile().length();
            // deleteOnExit is registered first, so the temporary file is still removed at exit if
            // the immediate delete fails.
            tempFile.getFile().deleteOnExit();
            tempFile.getFile().delete();
        }
        catch (ThreadDeath td)
        {
            // ThreadDeath is passed on; any other failure leaves the result at -1.
            throw td;
        }
        catch (Throwable th)
        {}

        return res;
    }

    private static final BigInteger TERA = BigInteger.valueOf(1024L * 1024L * 1024L * 1024L);
    private static final BigInteger GIGA = BigInteger.valueOf(1024L * 1024L * 1024L);
    private static final BigInteger MEGA = BigInteger.valueOf(1024L * 1024L);
    private static final BigInteger KILO = BigInteger.valueOf(1024L);

    private static String toByteString(BigInteger bytes)
    {
        // Uses binary units and integer division, so 24000 bytes become 24000 / 1024 = 23, shown
        // as "23 KB".
        if (bytes.compareTo(TERA) >= 0)
            return bytes.divide(TERA).toString() + " TB";
        else if (bytes.compareTo(GIGA) >= 0)
            return bytes.divide(GIGA).toString() + " GB";
        else if (bytes.compareTo(MEGA) >= 0)
            return bytes.divide(MEGA).toString() + " MB";
        else if (bytes.compareTo(KILO) >= 0)
            return bytes.divide(KILO).toString() + " KB";
        else
            return bytes.toString() + " B";
    }

    private JLabel lblFiller;
    private JLabel lblSelectNumbers;
    protected JLabel lblStatus;
    private JPanel panelNumberSelection;
    private JPanel panelSettings;

    private void initComponents()
    {
        panelNumberSelection = new JPanel();
        lblSelectNumbers = new JLabel();
        panelSettings = new JPanel();
        lblStatus = new JLabel();
        lblFiller = new JLabel();

        // Grid layout: number selection in column 1 spanning rows 0 and 1, settings in column 0
        // row 0, filler in column 0 row 1, and status across both columns in row 2.
        setLayout(new GridBagLayout());

        panelNumberSelection.setLayout(new BorderLayout());

        lblSelectNumbers.setText(NbBundle.getMessage(AbstractCustomizer.class,
                "AbstractCustomizer.lblSelectNumbers.text")); // NOI18N
        panelNumberSelection.add(lblSelectNumbers, BorderLayout.NORTH);

        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 15, 5, 10);
        add(panelNumberSelection, gridBagConstraints);

        panelSettings.setLayout(new GridBagLayout());

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(10, 10, 5, 0);
        add(panelSettings, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.insets = new Insets(0, 10, 10, 10);
        add(lblStatus, gridBagConstraints);

        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        add(lblFiller, gridBagConstraints);
    }
}
