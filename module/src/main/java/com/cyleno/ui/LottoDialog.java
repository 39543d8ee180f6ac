/*
 * Dialog contract with a single entry point, create(), which implementers use to set up the
 * dialog.
 */
package com.cyleno.ui;

public interface LottoDialog
{
    public void create();
}
