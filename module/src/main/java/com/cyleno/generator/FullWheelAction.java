/*
 * Action that opens the full-wheel generator dialog. create builds a single Action around a new
 * FullWheelAction through ActionFactory and sets its name, description and icon from resources.
 * The hooks supply the full-wheel generator, the dialog title and the unsupported message.
 */
package com.cyleno.generator;

import com.cyleno.core.api.TicketFactory;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.TicketGenerators;

import javax.swing.Action;

import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

public final class FullWheelAction extends AbstractTicketGeneratorAction {

    private static Action theInstance;

    public static Action create() {
        // The Action is built on the first call and reused afterwards, so every caller shares one
        // Action and the values put into it.
        if (null == theInstance) {
            theInstance = ActionFactory.getDefault().createTicketsAvailableWriteAction(new FullWheelAction(), 0);
            theInstance.putValue(Action.NAME, NbBundle.getMessage(FullWheelAction.class,
                    "Lbl_InsertFullWheel"));
            theInstance.putValue(Action.SHORT_DESCRIPTION, NbBundle.getMessage(FullWheelAction.class,
                    "Descr_FullWheel"));
            theInstance.putValue(Action.SMALL_ICON, ImageUtilities.loadImageIcon(
                    "com/cyleno/generator/resources/full_wheel.png", true));
            // The same image path is given both as the loaded small icon and as the "iconBase"
            // string value.
            theInstance.putValue("iconBase", "com/cyleno/generator/resources/full_wheel.png");
        }
        return theInstance;
    }

    @Override
    protected String getUnsupportedMessage() {
        return NbBundle.getMessage(FullWheelAction.class,
                "Err_FullWheelsNotSupported");
    }

    @Override
    protected CustomizableStreamProvider createTicketGenerator(TicketGenerators generatorFactory,
            TicketFactory factory) {
        // The ticket factory is passed unchanged to the lottery's generator factory, and the
        // result becomes both the dialog content and the source of Insert's validity events in
        // run.
        return generatorFactory.createFullWheelGenerator(factory);
    }

    @Override
    protected String getCustomizerTitle() {
        return NbBundle.getMessage(FullWheelAction.class, "Title_Full_Wheel");
    }
}
