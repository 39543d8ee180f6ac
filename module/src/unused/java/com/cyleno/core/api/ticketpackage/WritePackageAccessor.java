/*
 * Accessor given to write tasks. It adds a one-time replacement of the package content, and
 * releasing it ends the package's write access.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.Utilities;
import com.cyleno.core.api.io.TicketFileDescriptor;

import java.io.IOException;

import org.openide.util.Parameters;

public class WritePackageAccessor extends PackageAccessor {

	private boolean wasPackageContentSet = false;

	WritePackageAccessor(TicketPackage pkg, TaskExecutor<? extends WritePackageAccessor> executor) {
		super(pkg, executor);
	}

	/**
	 * A second call throws IllegalStateException. The flag is set before setContent runs, so even
	 * a rejected attempt uses up the one call; the result is false when the package isn't running.
	 */
	public boolean setPackageContent(TicketFileDescriptor fileDescriptor) throws IOException {
		Parameters.notNull("fileDescriptor", fileDescriptor);
		
		synchronized (LOCK) {
			if (wasPackageContentSet) {
				throw new IllegalStateException();
			}

			wasPackageContentSet = true;
			Utilities.logActivity("New package content: " + fileDescriptor.getTicketCount() + " tickets.");
			return getPackage().setContent(fileDescriptor);
		}
	}

	@Override
	void release() {
		getPackage().releaseWriteAccess(this);
	}
}
