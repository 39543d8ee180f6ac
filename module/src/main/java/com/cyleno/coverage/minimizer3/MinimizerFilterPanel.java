/*
 * Minimizer filter panel that supplies its help id and filter nature, and finds tickets by running
 * an IndexListJob over the given range and numbers and returning its ticket index list; if the
 * license check fails, it shows an upgrade dialog and returns null.
 */
package com.cyleno.coverage.minimizer3;

import com.cyleno.coverage.MinimizerPanel;
import com.cyleno.exception.ApplicationException;
import com.cyleno.filter.FilterNature;
import com.cyleno.util.UpgradeDlg;

import java.util.List;

class MinimizerFilterPanel extends MinimizerPanel {
  public String getHelpId() {
    return MinimizerFilterModule.moduleId;
  }

  protected FilterNature createNature() {
    return new MinimizerFilterModule.MinimizerNature();
  }

  protected List findTickets(int min, int max, int[] numbers, int drawn, int match, double coverage)
      throws ApplicationException {
    if (!LicenseVerifier.checkLicense(false)) {
      new UpgradeDlg(true).create();
      return null;
    }
    return new IndexListJob(drawn, min, max, numbers, match, 1, coverage).getTicketIndexList();
  }
}
