/*
 * Gives the minimizer panel its help id and filter nature, and finds tickets by running a
 * MinimizerSearch on the chosen range, numbers, draw size, match size and coverage.
 */
package com.cyleno.coverage.minimizer;

import com.cyleno.coverage.MinimizerPanel;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterNature;
import com.cyleno.util.UpgradeDlg;

import java.util.List;

class MinimizerFilterPanel extends MinimizerPanel {
  public String getHelpId() {
    return MinimizerFilterModule.filterId;
  }

  protected FilterNature createNature() {
    return new MinimizerFilterModule.MinimizerNature();
  }

  protected List findTickets(int min, int max, int[] numbers, int drawn, int match, double coverage)
      throws ApplicationException {
    // If the check fails, the upgrade dialog is shown and null comes back instead of an index
    // list.
    if (!LicenseVerifier.isLicensed(false)) {
      new UpgradeDlg(true).create();
      return null;
    }
    return new MinimizerSearch(drawn, min, max, numbers, match, 1, coverage).getTicketIndexList();
  }
}
