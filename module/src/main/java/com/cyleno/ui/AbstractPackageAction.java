package com.cyleno.ui;

import com.cyleno.pkg.PackageContentListener;
import com.cyleno.pkg.TicketPackage;

/**
 * A dialog action on the tickets of the package; enabled while the package holds tickets.
 */
public abstract class AbstractPackageAction extends AbstractDialogAction implements PackageContentListener
{
  public AbstractPackageAction()
  {
    TicketPackage.get().addPackageContentListener(this);
    setEnabled(TicketPackage.get().getTicketCount() > 0);
  }

  public void packageContentChanged(long count)
  {
    setEnabled(count > 0);
  }
}
