/*
 * Action that opens the random-numbers generator dialog. create builds one shared Action around a
 * RandomNumbersAction and labels it and gives it an icon from resources. The hooks supply the
 * random-numbers generator, its title and its unsupported message.
 */
package com.cyleno.generator;

import com.cyleno.core.api.TicketFactory;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.TicketGenerators;

import javax.swing.Action;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public final class RandomNumbersAction extends AbstractTicketGeneratorAction {

    private static Action theInstance;

    /**
     * Later calls return the same Action, so a value put on it is seen by every user of it.
     */
    public static Action create() {
        if (null == theInstance) {
            theInstance = ActionFactory.getDefault().createTicketsAvailableWriteAction(new RandomNumbersAction(), 0);
            theInstance.putValue(Action.NAME,
                    NbBundle.getMessage(RandomNumbersAction.class, "Lbl_Insert_Random_Numbers"));
            theInstance.putValue(Action.SHORT_DESCRIPTION,
                    NbBundle.getMessage(RandomNumbersAction.class, "Descr_InsertRandomNumbers"));
            theInstance.putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
                    "com/cyleno/generator/resources/random_numbers.png", true));
            // The icon path is set both as the loaded small icon and as the "iconBase" string.
            theInstance.putValue("iconBase", "com/cyleno/generator/resources/random_numbers.png");
        }
        return theInstance;
    }

    @Override
    protected String getUnsupportedMessage() {
        return NbBundle.getMessage(RandomNumbersAction.class,
                "Err_RandomNumbersNotSupported");
    }

    @Override
    protected CustomizableStreamProvider createTicketGenerator(TicketGenerators generatorFactory, TicketFactory factory) {
        // The returned generator serves as the dialog content and drives the Insert button through
        // its validity events in run.
        return generatorFactory.createRandomNumbersGenerator(factory, false);
    }

    @Override
    protected String getCustomizerTitle() {
        // Read from the bundle of this class's package each time the dialog opens.
        return NbBundle.getMessage(RandomNumbersAction.class, "Title_Random_Numbers");
    }
}
