/*
 * Opens a modal dialog in which the user configures a ticket generator for the current lottery and
 * inserts the tickets it produces. Subclasses supply the generator, the dialog title and the
 * message shown when the lottery has no generators. run looks up the generator factory, builds the
 * generator, and links the Insert button to the generator's validity events before it shows the
 * dialog.
 */
package com.cyleno.generator;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.ui.api.ControlsFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.api.PreferencesMapper;
import com.cyleno.ui.impl.TicketGenerators;

import java.awt.Dialog;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public abstract class AbstractTicketGeneratorAction implements Runnable {

    @Override
    public final void run() {
        Lottery lot = Lottery.getCurrent();
        final TicketGenerators generatorFactory = lot.getLookup().lookup(TicketGenerators.class);
        // Without a generator factory, the user only gets an information notice, queued with
        // notifyLater, and no dialog opens.
        if (null == generatorFactory) {
            DialogDisplayer.getDefault().notifyLater(
                    new NotifyDescriptor.Message(getUnsupportedMessage(), NotifyDescriptor.INFORMATION_MESSAGE));
            return;
        }
        TicketFactory factory = lot.getTicketFactory();
        final CustomizableStreamProvider generator = createTicketGenerator(generatorFactory, factory);
        final JButton btnInsert = ControlsFactory.createInsertTicketStreamButton(generator);
        final JButton btnCancel = new JButton();
        Mnemonics.setLocalizedText(btnCancel, NbBundle.getMessage(AbstractTicketGeneratorAction.class, "Btn_Cancel"));
        // The button is re-evaluated only on the "validTicketInputStream" property, so a generator
        // must fire that exact name for Insert to follow its validity.
        generator.addPropertyChangeListener(new PropertyChangeListener() {

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if ("validTicketInputStream".equals(evt.getPropertyName())) {
                    btnInsert.setEnabled(generator.isValidStream());
                }
            }
        });
        // The dialog is modal and its content is the generator itself; Insert is both an option
        // and the default value.
        DialogDescriptor dd = new DialogDescriptor(generator, getCustomizerTitle(), true,
                new Object[]{btnInsert, btnCancel}, btnInsert,
                DialogDescriptor.DEFAULT_ALIGN,
                HelpCtx.findHelp(generator), null);
        Dialog d = DialogDisplayer.getDefault().createDialog(dd);
        PreferencesMapper prefsMapper = PreferencesMapper.forClass(generator.getClass(), lot.getPreferences());
        // The window is mapped before it is shown; because the dialog is modal, setVisible blocks,
        // so store runs only after the dialog has closed.
        prefsMapper.map("window", d);
        d.setVisible(true);
        prefsMapper.store();
    }
    protected abstract String getUnsupportedMessage();

    protected abstract CustomizableStreamProvider createTicketGenerator(TicketGenerators generatorFactory, TicketFactory factory);

    protected abstract String getCustomizerTitle();
}
