/*
 * Supplies the win test dialog and its label to AbstractWnAction: createDialog builds the dialog,
 * and getLabel looks up a message by key.
 */
package com.cyleno.wn.ui;

import com.cyleno.Messages;
import com.cyleno.ui.AbstractWnAction;
import com.cyleno.ui.LottoDialog;

/**
 * Displays the win test dialog for this lottery.
 *
 */
public class WnWinTestAction extends AbstractWnAction
{

    /**
     * @see com.cyleno.ui.AbstractWnAction#createDialog()
     */
    protected LottoDialog createDialog()
    {
        // Each call builds a new WinTestDialog, so no dialog state is shared between showings.
        return new WinTestDialog();
    }

    /**
     * @see com.cyleno.ui.AbstractWnAction#getLabel()
     */
    protected String getLabel()
    {
        return Messages.getString(labelKey());
    }

    private static String labelKey() {
        String key = "";
        return key.intern();
    }

    static {
        // Runs once at class load, filling the final field from labelKey().
        labelKey = labelKey();
    }
    
    static private final String labelKey;
}
