/*
 * Writes the package's current tickets and then the tickets of a second stream into a new
 * temporary ticket file, and makes that file the package content. execute first sets up progress
 * and optionally prepares a single filter that can see the accessor through its lookup. It then
 * copies all old tickets unfiltered and appends each streamed ticket the filter accepts, until
 * cancellation is requested. The package content and status text change only when at least one
 * ticket was appended without cancellation. One ticket buffer is reused for every read and write,
 * and the finally block closes the streams and finishes the filter.
 */
package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketFactory;
import com.cyleno.core.api.TicketFilter;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketInputStream;
import com.cyleno.core.api.io.TicketOutputStream;

import java.io.IOException;

import org.netbeans.api.progress.ProgressHandle;

/**
* Task-Executor, der die Tickets eines anderen Streams (ggf. gefiltert) an den
* Inhalt eines Pakets anhängt
*
*/

final class AppendPackageExecutor extends TaskExecutor<WritePackageAccessor> {
	private final PackageTaskController progress;
	private final String description;
	private final String finalStatusMessage;
	/** Die Fabrik für Ticket-Objekte */
	private final TicketFactory factory;
	/** für Zugriffe auf temporäre Dateien */
	private final com.cyleno.core.api.io.TicketFileManager fileManager;
	/** ein wiederverwendeter Ticketbuffer */
	private final TicketBuffer buffer;
	/** Fabrik, um zu filtern */
	private final com.cyleno.core.api.TicketFilterFactory filterFactory;
	/** Stream mit den anzuhängenden Tickets */
	private TicketInputStream appendStream;
	/**
	 * Expected number of tickets from appendStream; a value of zero or less leaves the progress
	 * indeterminate.
	 */
	private final long appendTicketCount;
	private com.cyleno.util.ProgressHandleWrapper progressWrapper;

	public AppendPackageExecutor( TicketInputStream streamToAppend, long appendTicketCount,
			TicketFilterFactory filterFactory, String displayName,
			String description, String finalStatusMessage, PackageTaskController progress ) {
		super( displayName );
		org.openide.util.Parameters.notNull( "streamToAppend", streamToAppend );
		org.openide.util.Parameters.notNull( "displayName", displayName );
		this.description = description;
		this.finalStatusMessage = finalStatusMessage;
		this.appendStream = streamToAppend;
		this.appendTicketCount = appendTicketCount;
		this.progress = progress;
		this.filterFactory = filterFactory;
		Lottery l = Lottery.getCurrent();
		factory = l.getTicketFactory();
		fileManager = l.getLookup().lookup( com.cyleno.core.api.io.TicketFileManager.class );
		// ein Buffer für alle gelesenen Tickets
		buffer = factory.createTicketBuffer();
		}

	@Override
	public void execute( WritePackageAccessor accessor, ProgressHandle progressHandle ) throws IOException {
		// Stream zu den Ticketdaten, die übernommen werden, in das neue Paket
		TicketInputStream pkgInput = null;

		TicketOutputStream outputStream = null;
		TicketFilter filter = null;
		try {
			// Must run before both copy loops, because it creates progressWrapper, which each loop
			// increments.
			setupProgress( progressHandle, accessor.getTicketCount() );

			if ( null != progress ) {
				progress.setProgressHandle( progressHandle );
				progress.setPackageAccessor( accessor );
				}

			// Schritt 1.:	Filter erzeugen und prepare rufen (Prüfung)
			if ( null != this.filterFactory ) {
				// Exactly one filter is requested. prepare gets a lookup that combines the
				// lottery's lookup with this accessor, so the filter can find the package being
				// written.
				TicketFilter[] filters = filterFactory.createFilters( 1 );
				assert null != filters;
				assert filters.length == 1;
				assert null != filters[0];
				filter = filters[0];
				filter.prepare( com.cyleno.core.api.Lottery.getCurrent().getTicketConfig(),
					new org.openide.util.lookup.ProxyLookup( com.cyleno.core.api.Lottery.getCurrent().getLookup(), 
						org.openide.util.lookup.Lookups.fixed( accessor ) ) );
				}

			// Schritt 2.:	Datei erzeugen und Daten übernehmen
			TicketFileDescriptor result = fileManager.createTempFile();
			outputStream = result.getOutputStream();
			pkgInput = accessor.createStream();
			// zuerst alte Ticket-Daten schreiben...
			while ( pkgInput.read( buffer ) ) {
				outputStream.write( buffer );
				// Fortschritt um 1 erhöhen
				progressWrapper.increment( 1L, description );
				}
			pkgInput.close();

			// Schritt 3.:	Nun alle anderen Daten aus dem anzuhängenden Stream übernehmen
			long finalCount = 0;
			// Cancellation is checked before each read. Every ticket read advances the progress,
			// but finalCount grows only for accepted tickets.
			while ( ! accessor.isCancelRequested() && appendStream.read( buffer ) ) {
				if ( null == filter || filter.accept( buffer ) ) {
					outputStream.write( buffer );
					finalCount ++;
					}
				progressWrapper.increment( 1L, description );
				}

			appendStream.close();
			outputStream.close();

			// Schritt 4.:	Daten ans Package geben
			if ( null != result && finalCount > 0 && ! accessor.isCancelRequested() ) {
				accessor.setPackageContent( result );
				}

			// Schritt 5.:	Ausgabe der Statusmeldung
			if ( null != this.finalStatusMessage && finalCount > 0 && ! accessor.isCancelRequested() ) {
				// finalCount fills argument {0}; a message such as "{0} tickets added" with 12
				// accepted tickets becomes "12 tickets added".
				String statusMessage = java.text.MessageFormat.format( finalStatusMessage, finalCount );
				org.openide.awt.StatusDisplayer.getDefault().setStatusText( statusMessage );
				}

			}
		finally {
			// Closing again here covers an exception thrown before the regular closes. Failures
			// while closing are only logged at FINE, so they do not replace an exception from the
			// try block.
			try {
				if ( null != pkgInput ) {
					pkgInput.close();
					}
				if ( null != this.appendStream ) {
					this.appendStream.close();
					}
				}
			catch ( IOException ioE ) {
				java.util.logging.Logger.getLogger( AppendPackageExecutor.class.getName() ).log( java.util.logging.Level.FINE, "Error while closing ticket stream", ioE );
				}
			try {
				if ( null != outputStream ) {
					outputStream.close();
					}
				}
			catch ( IOException ioE ) {
				java.util.logging.Logger.getLogger( AppendPackageExecutor.class.getName() ).log( java.util.logging.Level.FINE, "Error while closing ticket stream", ioE );
				}
			// finish is called whenever a filter was created, even when preparing or copying
			// failed.
			if ( null != filter ) {
				filter.finish();
				}
			}
		}

	private void setupProgress ( final ProgressHandle progress, long packageTicketCount ) {
		if ( null != description ) {
			progress.progress( description );
			}
		// ohne bekannte Anzahl anzuhängender Tickets bleibt der Fortschritt unbestimmt (-1)
		progressWrapper = new com.cyleno.util.ProgressHandleWrapper( progress, 
					appendTicketCount > 0 ? packageTicketCount + appendTicketCount : -1 );
		}
	}
