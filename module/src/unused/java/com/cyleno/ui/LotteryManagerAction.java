/*
 * Fills AbstractDialogAction's hooks for the lottery manager: createDialog builds a
 * LotteryManagerDlg, and the label and tooltip are looked up through Messages.
 */
package com.cyleno.ui;

import com.cyleno.Messages;

public class LotteryManagerAction extends AbstractDialogAction {

    /**
     * Decoded at class load with this class's own five-key XOR cycle; entry 0 keys the label and
     * entry 1 the tooltip.
     */
    private static String[] strings;

    static {
        strings = new String[] { unmask(""), unmask("") };
    }

    /** Decodes a masked string constant. */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 18; break;
                case 1: key = 117; break;
                case 2: key = 20; break;
                case 3: key = 67; break;
                default: key = 71; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Returns a new dialog on every call instead of reusing one.
     */
    protected LottoDialog createDialog() {
        return new LotteryManagerDlg();
    }

    protected String getLabel() {
        return Messages.getString(strings[0]);
    }

    protected String getTooltip() {
        return Messages.getString(strings[1]);
    }

}
