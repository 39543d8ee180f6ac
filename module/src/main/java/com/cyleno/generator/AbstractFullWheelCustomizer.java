/*
 * Adds an all-combinations toggle to the shared customizer. While it is selected, the count
 * spinner is pinned to the maximum from getMaxComboCount and disabled; otherwise the count is
 * editable up to that maximum.
 */
package com.cyleno.generator;

import com.cyleno.core.api.TicketFactory;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

import org.openide.awt.Mnemonics;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public abstract class AbstractFullWheelCustomizer extends AbstractCustomizer
{
    protected JToggleButton checkAllCombinations = new JToggleButton();
    /**
     * Kept separate from the base class's private flag so this class's setup also runs only once.
     */
    private boolean initialized = false;

    public AbstractFullWheelCustomizer(TicketFactory factory)
    {
        super(factory);
        Mnemonics.setLocalizedText(checkAllCombinations, NbBundle.getMessage(AbstractFullWheelCustomizer.class,
                "Btn_AllCombinations"));
        HelpCtx.setHelpIDString(this, AbstractFullWheelCustomizer.class.getName());
    }

    @Override
    public void addNotify()
    {
        // Base setup runs first, so the count model and subclass init are ready before
        // adjustMaxComboCount is called.
        super.addNotify();
        if (initialized)
            return;
        initialized = true;

        prefsMapper.map("allCombinations", false, checkAllCombinations);
        checkAllCombinations.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                adjustMaxComboCount(AbstractFullWheelCustomizer.this.checkAllCombinations.isSelected());
            }
        });

        // Applies the toggle's restored state once, since the listener only reacts to later
        // changes.
        adjustMaxComboCount(checkAllCombinations.isSelected());
    }
}
