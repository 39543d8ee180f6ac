package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.LotteryListener;
import com.cyleno.core.api.LotteryManager;
import com.cyleno.core.api.ticketpackage.TicketPackage;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

import org.openide.awt.StatusLineElementProvider;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;

/**
 * Provides a status line component that shows size of currently opened package.
 */
public class PackageStatusLineElementProvider implements StatusLineElementProvider {
    //------------------------------ fields
    /** status label that is referenced from other instances. */
    private static PackageStatus status;

    /** 
     * Creates instance.
     */
    public PackageStatusLineElementProvider() {
    }

    //------------------------------ interface methods
    /**
     * Returns status line component
     * @return status line component from {@link #status}
     */
    public Component getStatusLineElement() {
        // A static field, so every provider instance returns the same label and the lottery
        // listener is registered only once.
        if (null == status) {
            status = new PackageStatus();
        }
        return status.label;
    }

    //------------------------------ inner classes
    private static class PackageStatus implements PropertyChangeListener, LotteryListener {
        //------------------------------ fields
        /** label that presents content in status line. */
        private JLabel label;

	//------------------------------ constructor
	private PackageStatus() {
	    label = new JLabel();
	    LotteryManager.getDefault().addListener(this);
	}

        //------------------------------ interface methods
        /**
         * {@inheritDoc}
         * @param evt event to processes
         */
        public void propertyChange(PropertyChangeEvent evt) {
            // check whether this is update to mandatory property
            if ("packageContent".equals(evt.getPropertyName())) {
                // The cast holds because this listener is only added to a TicketPackage in
                // lotteryOpened.
                TicketPackage pkg = (TicketPackage)evt.getSource();
                label.setText(NbBundle.getMessage(PackageStatusLineElementProvider.class, "LBL_PackageCountStatus", pkg.getTicketCount()));
            }
        }

	/**
	 * Always returns true and keeps no state to release.
	 */
	public boolean lotteryClosing(boolean isAppClosing, String reason) {
	    return true;
	}

	public void lotteryOpened() {
	    TicketPackage pkg = TicketPackage.getCurrent();
	    if (null != pkg) {
		// The weak wrapper keeps the package from holding this status strongly. The label shows
		// the current size at once and is updated on each packageContent event.
		pkg.addPropertyChangeListener(WeakListeners.propertyChange(this, pkg));
		label.setText(NbBundle.getMessage(PackageStatusLineElementProvider.class, "LBL_PackageCountStatus", pkg.getTicketCount()));
	    } else {
		label.setText("");
	    }
	}

	public void lotteryClosed() {
	    label.setText("");
	}
    }
}
