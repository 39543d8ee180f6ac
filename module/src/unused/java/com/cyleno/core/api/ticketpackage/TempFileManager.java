/*
 * Tracks temporary ticket files created through the given TicketFileManager so they can all be
 * deleted in one call; a file passed to makePermanent is no longer tracked and survives clear.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

final class TempFileManager {

	private final TicketFileManager fileManager;
	private final Set<TicketFileDescriptor> tempFiles = new HashSet<>(10);

	public TempFileManager(TicketFileManager fileManager) {
		this.fileManager = fileManager;
	}
	
	public TicketFileDescriptor createTempFile() throws IOException {
		TicketFileDescriptor res = fileManager.createTempFile();
		tempFiles.add(res);
		return res;
	}

	public void clear() {
		for (TicketFileDescriptor f : tempFiles) {
			f.getFile().delete();
		}
		tempFiles.clear();
	}

	boolean makePermanent(TicketFileDescriptor result) {
		return tempFiles.remove(result);
	}
}
