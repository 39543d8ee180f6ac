/*
 * Describes a text ticket file of one index per line and hands out a fresh reader or writer for it
 * on each request. The reader gets the sorter and validator so every ticket it yields is sorted
 * and checked, while the writer needs neither. Batch streams, random access and an up-front ticket
 * count are not offered.
 */
package com.cyleno.pickn.indexfile;

import com.cyleno.core.api.TicketSorter;
import com.cyleno.core.api.TicketValidator;
import com.cyleno.core.api.io.BatchTicketInputStream;
import com.cyleno.core.api.io.BatchTicketOutputStream;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;
import com.cyleno.core.api.io.TicketRandomAccessFile;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Descriptor for an index ticket file.
 */
class IndexTicketFileDescriptor extends TicketFileDescriptor {

	// Members

	private final TicketSorter sorter;
	/**
	 * Stored only to be passed to each input stream; the output stream uses neither this nor the
	 * sorter.
	 */
	private final TicketValidator validator;

	// Construction

	/**
	 * Creates an <code>IndexTicketFileDescriptor</code> instance.
	 */
	public IndexTicketFileDescriptor(File file, TicketSorter sorter, TicketValidator validator) {
		super(file);
		this.sorter = sorter;
		this.validator = validator;
	}

	// Methods

	@Override
	public TicketInputStream getInputStream() throws IOException {
		// Opens a new unbuffered FileInputStream on every call, so two readers never share a
		// position; closing the returned stream is up to the caller.
		return new IndexTicketInputStream(new FileInputStream(getFile()), sorter, validator);
	}

	@Override
	public TicketOutputStream getOutputStream() throws IOException {
		// FileOutputStream without an append flag truncates an existing file, so getting a writer
		// discards any tickets already stored there.
		return new IndexTicketOutputStream(new BufferedOutputStream(new FileOutputStream(getFile())));
	}

	@Override
	public BatchTicketInputStream getBatchInputStream() throws IOException {
		// Signals with an unchecked exception instead of IOException; callers are expected to
		// check supportsBatchReading first, which always returns false.
		throw new IllegalStateException("unsupported");
	}

	@Override
	public BatchTicketOutputStream getBatchOutputStream() throws IOException {
		throw new IllegalStateException("unsupported");
	}

	@Override
	public TicketRandomAccessFile openRandomAccessFile(boolean readAccess, boolean writeAccess) throws IOException {
		throw new IllegalStateException("unsupported");
	}

	@Override
	public long getTicketCount() {
		// -1 is returned in place of a count because the file is never scanned here.
		return -1;
	}

	@Override
	public boolean supportsReading() {
		// File.canRead is also false when the file does not exist yet.
		return getFile().canRead();
	}

	@Override
	public boolean supportsWriting() {
		// File.canWrite is false for a file that does not exist yet, so a new target file reports
		// no write support.
		return getFile().canWrite();
	}

	@Override
	public boolean supportsBatchReading() {
		return false;
	}

	@Override
	public boolean supportsBatchWriting() {
		return false;
	}

	@Override
	public boolean supportsRandomAccess() {
		return false;
	}

}
