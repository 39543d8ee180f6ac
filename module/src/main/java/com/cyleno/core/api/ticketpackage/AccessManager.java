package com.cyleno.core.api.ticketpackage;

import com.cyleno.core.api.TaskExecutor;

import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.openide.DialogDescriptor;

/**
* Verwaltung der Zugriffsobjekte auf ein TicketPackage
*
*/

final class AccessManager {
	/**
	 * Guards readers and writer; both list models lock on it too, so size and element lookups see
	 * one consistent state.
	 */
	final Object LOCK = new Object();

	/** Liste mit allen lesenden Zugriffen */
	private List<PackageAccessor> readers = new LinkedList<PackageAccessor>();

	/** der aktuelle schreibende Zugriff */
	private WritePackageAccessor writer;

	/** ListModel für die Anzeige der lesenden Zugriffe (inkl. des schreibenden Zugriffs) */
	private ReadersListModel readersModel;

	/** ListModel für die Anzeige des schreibenden Zugriffs. */
	private WriterListModel writerModel;

	/**
	 * Fügt einen neuen Leser hinzu und informiert, ob vor dem Hinzufügen
	 * bereits Leser vorhanden waren
	 * 
	 * @param reader der Leser, der hinzugefügt werden soll
	 * @return true, wenn vor dem Hinzufügen bereits lesende Zugriffe vorhanden waren
	 */
	boolean addReader( PackageAccessor reader ) {
		boolean res = false;
		synchronized( LOCK ) {
			// Checked before adding, so true means this is not the first reader.
			res = !readers.isEmpty();
			readers.add( reader );
			}
		return res;
		}

	/**
	 * Setzt den schreibenden Zugriff.
	 */
	void setWriter( WritePackageAccessor writer ) {
		synchronized( LOCK ) {
			// Only one writer at a time; the previous one must be released first.
			assert null == this.writer;
			this.writer = writer;
			}
		}

	/**
	 * Fragt den Nutzer, ob für den übergebenen Task alle lesenden und schreibenden
	 * Zugriffe abgebrochen werden sollen
	 * @param task der Task, dessen Name als Titel angezeigt wird
	 * @return true, wenn die Zugriffe abgebrochen werden sollen oder keine mehr bestehen
	 */
	boolean askCancelAllAccessFor( TaskExecutor<WritePackageAccessor> task ) {
		assert SwingUtilities.isEventDispatchThread();
		assert null != task;
		// These ask methods read the fields without LOCK and build the list models lazily, so they
		// must run on the event thread.
		assert !readers.isEmpty() || null != writer;
		return askCancelAccess( task.getDisplayName(), getReadersModel() );
		}

	/**
	 * Abfrage, ob der schreibende Zugriff entfernt werden kann
	 * @return true, wenn der schreibende Zugrtiff abgebrochen werden soll, false sonst
	 */
	boolean askCancelWriteAccessFor( TaskExecutor<? extends PackageAccessor> task ) {
		assert SwingUtilities.isEventDispatchThread();
		assert null != task;
		assert null != writer;
		return askCancelAccess( task.getDisplayName(), getWriterModel() );
		}

	/**
	 * Abfrage, ob der schreibende Zugriff abgebrochen werden soll
	 * @param title der Titel des Dialogs
	 * @return true, wenn der Zugriff abgebrochen werden soll oder keiner mehr besteht
	 */
	boolean askCancelAllAccessFor( String title ) {
		assert SwingUtilities.isEventDispatchThread();
		assert null != writer;
		return askCancelAccess( title, getWriterModel() );
		}

	/**
	 * Zeigt dem Nutzer die Liste der Tasks, die noch Zugriff haben, und fragt,
	 * ob abgebrochen werden soll.
	 * Falls der Nutzer nicht abbrechen will, wird false zurück gegeben
	 * @param title der Titel des Dialogs
	 * @param model die Liste der angezeigten Zugriffe
	 * @return true, wenn der Vorgang abgebrochen werden soll oder die Liste leer ist
	 */
	boolean askCancelAccess( String title, javax.swing.ListModel model ) {
		AbortTasksPanel panel = new AbortTasksPanel( model );
		DialogDescriptor dd = new DialogDescriptor( panel, title, true, org.openide.DialogDescriptor.OK_CANCEL_OPTION, org.openide.DialogDescriptor.CANCEL_OPTION, null );
		java.awt.Dialog d = org.openide.DialogDisplayer.getDefault().createDialog( dd );
		panel.setParentDialog( d );
		d.setVisible( true );
		// The panel closes the dialog once the model is empty, so an empty list counts as consent
		// even if OK was never pressed.
		return (DialogDescriptor.OK_OPTION.equals( dd.getValue() )) || model.getSize() == 0;
		}

	/**
	* Informiert, ob ein !Zugriff! gesetzt wurde
	*/
	boolean isReadingOrWriting () {
		synchronized( LOCK ) {
			return isReading() || isWriting();
			}
		}

	/**
	 * @return true, wenn ein schreibender Zugriff vorliegt
	 */
	boolean isWriting () {
		synchronized( LOCK ) {
			return null != writer;
			}
		}

	/**
	* Liefert zurück ob lesende Zugriffe aktiv sind
	*/
	boolean isReading () {
		synchronized( LOCK ) {
			return ! readers.isEmpty();
			}
		}

	/**
	* Holt das Lock und entfernt alle evtl. vorhandenen Zugriffe (auch den Writer)
	* @return true, wenn ein schreibender Zugriff vorhanden war
	*/
	boolean releaseAll () {
		boolean res = false;
		synchronized( LOCK ) {
			for ( PackageAccessor pca : readers ) {
				// Each reader is aborted before the list is cleared; unlike releaseReader, no
				// model events are fired here.
				pca.abort();
				}
			this.readers.clear();
			res = this.writer != null;
			if ( res ) {
				writer.abort();
				this.writer = null;
				}
			}
		return res;
		}

	/**
	* Entfernt einen evtl. registrierten Reader
	*/
	boolean releaseReader( PackageAccessor reader ) {
		boolean res = false;
		// Ein Abbruch wird immer evtl. laufende Lesbarroutinen stoppen
		reader.abort();
		synchronized( LOCK ) {
			// Reports whether readers existed before removal, not whether this reader was among
			// them.
			res = ! readers.isEmpty();
			if ( readers.remove( reader ) ) {
				if ( null != this.readersModel ) {
					this.readersModel.fireContentsChanged();
					}
				}
			}
		return res;
		}

	/**
	* Holt das Lock und entfernt evtl. alle noch vorhandenen Schreibzugriffe
	* @return true, wenn ein Zugriff entfernt wurde, false sonst
	*/
	boolean releaseWriter () {
		boolean res = false;
		synchronized( LOCK ) {
			res = null != writer;
			if ( res ) {
				writer.abort();
				writer = null;
				}
			}
		return res;
		}

	/**
	* Entfernt den evtl. registrierten Writer
	 */
	boolean releaseWriter( WritePackageAccessor writer ) {
		// Always aborted, but the field is cleared only if it is the registered writer.
		writer.abort();
		boolean res = false;
		synchronized( LOCK ) {
			res = this.writer == writer;
			if ( res ) {
				this.writer = null;
				if ( null != this.writerModel ) {
					writerModel.fireContentsChanged();
					}
				// das Reader-Model zeigt auch den Writer an, daher ebenfalls updaten
				if ( null != this.readersModel ) {
					readersModel.fireContentsChanged();
					}
				}
			}
		return res;
		}

	/**
	 * @return the readers
	 */
	List<PackageAccessor> getReaders() {
		// Returns the live list, not a copy; iterate it only while holding LOCK.
		return readers;
		}

	/**
	 * @return the writer
	 */
	WritePackageAccessor getWriter() {
		return writer;
		}

	/**
	 * @return the readerModel
	 */
	javax.swing.ListModel getReadersModel() {
		// Lazy creation without LOCK; callers are on the event thread.
		if ( null == readersModel ) {
			readersModel = new ReadersListModel();
			}
		return readersModel;
		}

	/**
	 * @return the writerModel
	 */
	javax.swing.ListModel getWriterModel() {
		if ( null == writerModel ) {
			writerModel = new WriterListModel();
			}
		return writerModel;
		}

	/**
	* Innere Klasse ist Listmodell für das Anzeigen, welche Zugriffe noch bestehen
	*/
	private class ReadersListModel extends javax.swing.AbstractListModel {

		@Override
		public int getSize() {
			synchronized( LOCK ) {
				int res = readers.size();
				if ( null != writer ) {
					res++;
					}
				return res;
				}
			}

		@Override
		public Object getElementAt(int index) {
			synchronized( LOCK ) {
				if ( index < 0 || index >= getSize() ) {
					return null;
					}
				// A writer, if present, takes index 0 and readers shift by one: writer plus 2
				// readers gives size 3, and index 2 maps to readers.get(1).
				if ( index == 0 && null != writer ) {
					return writer.getExecutor().getDisplayName();
					}
				else {
					if ( null != writer ) {
						// es existiert ein Writer, und der hat den Index 0
						return readers.get( index - 1 ).getExecutor().getDisplayName();
						}
					else {
						return readers.get( index ).getExecutor().getDisplayName();
						}
					}
				}
			}

		/**
		* Wird beim Entfernen der Accessoren aufgerufen
		*/
		public void fireContentsChanged () {
			// Fired after removal, so the range is based on the size that remains.
			super.fireContentsChanged( this, 0, getSize() );
			}

		}

	/**
	* Innere Klasse für den Writer
	*/
	private class WriterListModel extends javax.swing.AbstractListModel {

		@Override
		public int getSize() {
			synchronized( LOCK ) {
				return null == writer ? 0 : 1;
				}
			}

		@Override
		public Object getElementAt(int index) {
			synchronized( LOCK ) {
				if ( index < 0 || index >= getSize() ) {
					return null;
					}
				if ( null != writer ) {
					return writer.getExecutor().getDisplayName();
					}
				return null;
				}
			}

		/**
		* Wird beim Entfernen der Accessoren aufgerufen
		*/
		public void fireContentsChanged () {
			// The writer model has at most one entry, so the range always covers slot 0 to 1.
			super.fireContentsChanged( this, 0, 1 );
			}

		}

	}
