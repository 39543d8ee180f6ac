/*
 * Loads and saves one kind of content as a serialized file laid out in a fixed order: a version
 * int, the display name, the description, a LotteryConfig, and then data written by a subclass.
 * Subclasses supply the version, that extra data, the file filter, the badge icon and hooks that
 * run before saving and after loading. Saving goes through save, which first asks for a real
 * location when the object is marked as a temporary new file, or through saveAs, which writes into
 * a given folder and opens the result. Loading goes through loadFrom, either on the caller's
 * thread or, with progress, by running the read on the shared RP processor while a modal dialog
 * blocks the event thread. browse lets the user pick a file and loads it the same way, and loaded
 * content is attached to a ContentDataObject through assign.
 */
package com.cyleno.ui.support.content;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryConfig;
import com.cyleno.core.impl.io.AbstractFileView;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.ui.support.UserException;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.awt.StatusDisplayer;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;
import org.openide.util.RequestProcessor;
import org.openide.windows.WindowManager;

/**
 * Base class for loading and saving content files of a particular type.
 */
public abstract class ContentRepository<T extends AbstractContent> {
    
    private static final Logger LOG = Logger.getLogger(ContentRepository.class.getName());
    
    /**
     * One named RequestProcessor for the class; loadContentInAWT posts the file read here so the
     * event thread stays free to show the progress dialog.
     */
    static final RequestProcessor RP = new RequestProcessor("Content");
    
    /**
     * Type looked up in a data object's lookup when saving; save and saveAs throw
     * IllegalArgumentException when no instance of it is found.
     */
    private final Class<? extends T> contentClass;
    /**
     * Extension including its leading dot, appended to chosen names that lack it and compared
     * ignoring case when badging files or trimming names.
     */
    private final String defaultFileExtension;
    
    /**
     * Both arguments are required; the extension must be non-empty and, when assertions are
     * enabled, must begin with a dot because it is appended directly to base names.
     */
    protected ContentRepository(Class<? extends T> contentClass, String defaultFileExtension) {
        Parameters.notNull("contentClass", contentClass);
        Parameters.notEmpty("defaultFileExtension", defaultFileExtension);
        assert defaultFileExtension.startsWith(".");
        
        this.contentClass = contentClass;
        this.defaultFileExtension = defaultFileExtension;
    }

    /**
     * Written as the first int of every file; loadFrom rejects any file whose stored value
     * differs, so changing it makes earlier files unreadable by this repository.
     */
    protected abstract int getVersion();
    
    /**
     * A data object counts as new only when its primary file carries the attribute TempContentFile
     * set to Boolean.TRUE; a missing attribute or any other value means the file already has a
     * real location.
     */
    public final boolean isNewContent(DataObject dob) {
        return Boolean.TRUE.equals(dob.getPrimaryFile().getAttribute("TempContentFile"));
    }
        
    /**
     * The correct way to save content is through this routine.
     * @param dob {@link ContentDataObject}
     */
    public final boolean save(DataObject dob) {
        Parameters.notNull("DataObject", dob);
                
        try {
            // New content must first be moved to a user-chosen location; if the user cancels, or
            // the call came from off the event thread (where the save is re-posted to the event
            // thread), save returns false without writing.
            if(isNewContent(dob)) if(!renameNewContent(dob)) return false;
            T content = dob.getLookup().lookup(contentClass);
            if(null == content) throw new IllegalArgumentException();
            
            // beforeSaving gets the folder the file now lives in, which after renameNewContent is
            // the user-chosen folder, and the stored config is the content's own rather than the
            // current lottery's.
            beforeSaving(content, dob.getPrimaryFile().getParent());
            saveTo(content, dob.getPrimaryFile(), content.getConfig());
            // Cleared only after saveTo returned normally; an IOException leaves the object
            // modified so the user can retry.
            dob.setModified(false);
            return true;
        }
        catch(IOException ioE) {
            // IO failures are logged at INFO and shown in an error dialog instead of propagating;
            // other exceptions, such as the missing-content IllegalArgumentException, still
            // propagate.
            LOG.log(Level.INFO, "Error while saving " + dob.getPrimaryFile().getPath(), ioE);
            notifyError(NbBundle.getMessage(ContentRepository.class, "Err_SaveContent", ioE.getLocalizedMessage()));
            return false;
        }
    }
    
    protected abstract void beforeSaving(T content, FileObject folder) throws IOException;
    
    /**
     * Asks the user for a target file and moves and renames the data object there, returning true
     * only when the move happened. Off the event thread it schedules a fresh save on the event
     * thread and returns false, so the current save reports false while the later one does the
     * work.
     */
    private boolean renameNewContent(final DataObject dob) throws IOException {
        if(!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    save(dob);
                }
            });
            return false;
        }
                
        AbstractContent content = dob.getLookup().lookup(AbstractContent.class);
        JFileChooser chooser = createSaveChooser(NbBundle.getMessage(ContentRepository.class, "Title_SaveAs", content.getDisplayName()));
        // Any result other than APPROVE_OPTION (0), such as cancel or an error, aborts the save.
        if(0 != chooser.showSaveDialog(WindowManager.getDefault().getMainWindow())) return false;
    
        File newFileName = chooser.getSelectedFile();
        if(null == newFileName) return false;
        // The extension is forced: picking "draw" with extension ".abc" yields "draw.abc", while
        // "Draw.ABC" is kept as typed because the comparison ignores case.
        if(!newFileName.getName().toLowerCase().endsWith(defaultFileExtension.toLowerCase())) {
            newFileName = new File(newFileName.getParent(), newFileName.getName() + defaultFileExtension);
        }
                
        Utilities.setLastUsedFolder(chooser.getCurrentDirectory());
        // An existing target is replaced only after the user confirms; its data object is deleted
        // so the move below does not collide with it.
        if(newFileName.exists()) {
            if(!canOverwriteExistingFile(NbBundle.getMessage(ContentRepository.class, "Title_Save_Content"))) return false;
            FileObject oldFile = FileUtil.toFileObject(newFileName);
            if(null != oldFile) {
                DataObject oldDob = DataObject.find(oldFile);
                if(null != oldDob) oldDob.delete();
            }
        }
        
        String newName = newFileName.getName();
        // rename expects a base name without extension, so "draw.abc" becomes "draw"; only the
        // extension's length is cut, so "Draw.ABC" becomes "Draw" as well.
        if(newName.toLowerCase().endsWith(defaultFileExtension.toLowerCase())) newName = newName.substring(0, newName.length() - defaultFileExtension.length());
        FileObject folder = FileUtil.toFileObject(newFileName.getParentFile());
        if(null == folder) {
            notifyError(NbBundle.getMessage(ContentRepository.class, "Err_CannotFindFolder", newFileName.getParent()));
            return false;
        }
        DataFolder df = DataFolder.findFolder(folder);
        if(null == df) {
            notifyError(NbBundle.getMessage(ContentRepository.class, "Err_CannotFindFolder", newFileName.getParent()));
            return false;
        }
        
        // Moving before renaming means the rename happens inside the target folder, where any
        // clashing file was removed above.
        dob.move(df);
        dob.rename(newName);    
        return true;
    }
    
    /**
     * Writes the content of dob into a new file in folder and then opens that file; dob itself is
     * neither moved nor marked unmodified. A name without any dot gets the default extension,
     * while a name that already contains a dot, such as "a.b", is used unchanged.
     */
    public final void saveAs(DataObject dob, FileObject folder, String name) 
            throws IOException 
    {
        if(name.indexOf('.') < 0) name += defaultFileExtension;
        FileObject fo = folder.getFileObject(name);
        
        if(null != fo) {
            // Overwriting needs confirmation; declining returns silently without writing anything.
            if(!canOverwriteExistingFile(NbBundle.getMessage(ContentRepository.class, "Title_Save_As"))) return ;
            DataObject oldDob = DataObject.find(fo);
            if(null != oldDob) oldDob.delete();
        } 
        fo = folder.createData(name);
                
        T content = dob.getLookup().lookup(contentClass);        
        if(null == content) throw new IllegalArgumentException();
        
        beforeSaving(content, folder);
        // Unlike save, the config stored here is the current lottery's rather than the content's
        // own.
        saveTo(content, fo, Lottery.getCurrent().getLookup().lookup(LotteryConfig.class));
        
        final FileObject newFile = fo;
        // Opening is deferred to the event thread; failures to find or open the new file are only
        // logged at FINE, so the caller does not learn whether opening succeeded.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    DataObject newDob = DataObject.find(newFile);
                    OpenCookie oc = newDob.getCookie(OpenCookie.class);
                    if(null == oc) throw new IOException(NbBundle.getMessage(
                            ContentRepository.class,
                            "Err_CannotOpenFile", newDob.getPrimaryFile()));
                    oc.open();
                }
                catch(IOException ioE) {
                    LOG.log(Level.FINE, "Cannot open content saved as " + newFile.getPath(), ioE);
                }
            }
        });
        
    }
    
    /**
     * Writes the header in the exact order loadFrom reads it back (version int, display name,
     * description, config), then the subclass data. The status bar message is set only after the
     * stream has closed without an exception.
     */
    protected void saveTo(T content, FileObject contentFile, LotteryConfig config)
            throws IOException 
    {
        OutputStream os = contentFile.getOutputStream();        
        ObjectOutputStream oos = null;
        try {
            oos = Serialization.getDefault().getObjectOutputStream(os);

            oos.writeInt(getVersion());
            oos.writeObject(content.getDisplayName());
            oos.writeObject(content.getDescription());
            oos.writeObject(config);
            storeContentData(oos, content);
        }
        finally {
            // Exactly one close is issued: on the wrapping object stream when it was created,
            // otherwise on the raw output stream so that it is not left open.
            if(null != oos) oos.close();
            else os.close();
        }

        StatusDisplayer.getDefault().setStatusText(NbBundle.getMessage(
                ContentRepository.class, "Msg_ContentSavedTo", contentFile.getPath()));
    }
    
    /**
     * Called right after the header; whatever it writes must be readable by createContentFrom from
     * the same stream position.
     */
    protected abstract void storeContentData(ObjectOutputStream oos, T content) throws IOException;
    
    /**
     * The save chooser starts in the last used folder and preselects the subclass filter while
     * keeping the accept-all filter available; only single files can be chosen.
     */
    private JFileChooser createSaveChooser(String title) {
        JFileChooser chooser = new JFileChooser(Utilities.getLastUsedFolder());
        
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setDialogTitle(title);   
        chooser.setFileFilter(getFileFilter());
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        return chooser;
    }
    
    protected abstract FileFilter getFileFilter();
    
    /**
     * True only when the user picks Yes; closing the dialog or choosing No keeps the existing
     * file.
     */
    private boolean canOverwriteExistingFile(String title) {
        return NotifyDescriptor.YES_OPTION == DialogDisplayer
                .getDefault().notify(new NotifyDescriptor.Confirmation(
                    NbBundle.getMessage(ContentRepository.class, "Ask_OverWriteExistingFile"),
                    title,
                    NotifyDescriptor.YES_NO_OPTION));        
    }    

    /**
     * Non-silent variant: failures are reported through the platform exception handler.
     */
    public boolean loadFrom(DataObject dob, boolean showProgress) {
        return loadFrom(dob, showProgress, false);
    }
    
    /**
     * Returns true at once when content is already attached. With progress it must run on the
     * event thread and shows a modal dialog; without progress it reads on the calling thread. Any
     * failure other than ThreadDeath is reported and turned into false.
     */
    public boolean loadFrom(DataObject dob, boolean showProgress, boolean silent) {
        Parameters.notNull("DataObject", dob);
        if(null != dob.getLookup().lookup(AbstractContent.class)) return true;

        if(showProgress) {
            if(!SwingUtilities.isEventDispatchThread()) 
                throw new IllegalStateException("This method must be invoked from Event Dispatch Thread.");
            return loadContentInAWT(dob);       
        }
        else {
            try {
                loadFrom(dob.getPrimaryFile());
                return true;
            }
            catch(ThreadDeath td) {
                // ThreadDeath is rethrown so a stopped thread can still terminate; the catch-all
                // below would otherwise swallow it.
                throw td;
            }
            catch(Throwable e) {
                reportLoadingFailed(e, silent);
                return false;
            }
        }
    }
    
    /**
     * Use this method only internally from UI helpers and action.
     * 
     * @param file
     * @return {@link ContentDataObject}
     * 
     * @throws ContentCompatibilityException
     * @throws UserException
     * @throws IOException
     * @throws NullPointerException
     */
    public DataObject loadFrom(FileObject file)
            throws ContentCompatibilityException, UserException, IOException
    {
        Parameters.notNull("file", file);

        // The lock covers the whole read, so loads of different files through the same repository
        // also run one after another.
        synchronized(this) {
            // just to be sure that fdob if already loaded 
            // is not being created by another thread
            
            DataObject dob = DataObject.find(file);
            // A file recognised as some other type is rejected with a UserException, which
            // reportLoadingFailed reports with the Err_CannotOpenContent text.
            if(!isOurDataObject(dob)) throw new UserException(NbBundle.getMessage(
                    ContentRepository.class,
                    "Err_UnsupportedFileType", file.getPath()));
            ContentDataObject cfdob = (ContentDataObject) dob;
            if(null != cfdob.getLookup().lookup(AbstractContent.class)) return cfdob;

            ObjectInputStream ois = null;            
            InputStream is = null;
            try {
                is = file.getInputStream();
                ois = Serialization.getDefault().getObjectInputStream(is);
            }
            catch(ThreadDeath td) {
                throw td;
            }
            catch(Throwable e) {
                // When opening the object stream fails, the raw input is closed and the cause is
                // mapped: after Serialization.translate, an EOFException (as from a file too short
                // to hold a stream header) becomes an Err_EmptyFile UserException, an IOException
                // is rethrown, and anything else is wrapped.
                if(null != is) {
                    try {
                        is.close();
                    }
                    catch(IOException ioE) {
                        LOG.log(Level.FINE, null, ioE);
                    }
                }
                Throwable e1 = Serialization.translate(e);
                if(e1 instanceof EOFException) throw new UserException(
                        NbBundle.getMessage(ContentRepository.class, "Err_EmptyFile", file.getPath()));
                if(e1 instanceof IOException) throw (IOException) e1;
                throw new IOException(NbBundle.getMessage(ContentRepository.class, "Err_OpenFile"), e1);
            }
            
            // headerRead guards the version check: on a mismatch or a read error the stream is
            // closed here, because the later finally that also closes it is never reached.
            boolean headerRead = false;
            try {
                int fileVersion = ois.readInt();
                // Only an exact match passes; a file written with version 2 when getVersion
                // returns 3 fails with Err_UnsupportedFileVersion.
                if(fileVersion != getVersion()) throw new UserException(
                            NbBundle.getMessage(ContentRepository.class, "Err_UnsupportedFileVersion", fileVersion));
                headerRead = true;
            }
            finally {
                if(!headerRead) {
                    try {
                        ois.close();
                    }
                    catch(IOException ioE) {
                        LOG.log(Level.FINE, null, ioE);
                    }
                }
            }
        
            try {
                String name = (String) ois.readObject();
                String description = (String) ois.readObject();
                LotteryConfig fileConfig = (LotteryConfig) ois.readObject();
                LotteryConfig currentConfig = Lottery.getCurrent().getLookup().lookup(LotteryConfig.class);

                // The exception thrown here passes through the catch below, which rethrows it
                // unchanged when translate yields an IOException and wraps it otherwise.
                if(!currentConfig.isCompatibleWith(fileConfig)) {
                    throw new ContentCompatibilityException(name, fileConfig);
                }

                // Compatible but unequal configs, or a file that cannot be written, still load but
                // read-only: equal configs on a writable file give false, while an unwritable file
                // alone gives true.
                boolean readOnly = !currentConfig.isEqualTo(fileConfig) || !file.canWrite();
                T content = createContentFrom(ois, name, description, fileConfig, readOnly);
                // Content is attached before afterLoading; if afterLoading or anything earlier in
                // this block throws, clear is called on the data object before the error is
                // rethrown, so it is not left half-loaded.
                cfdob.assign(content);
                                
                afterLoading(content, file.getParent());
                return cfdob;
            }
            catch(ThreadDeath td) {
                throw td;
            }
            catch(Throwable e) {
                cfdob.clear();
                Throwable e1 = Serialization.translate(e);
                if(e1 instanceof IOException) throw (IOException) e1;
                throw new IOException(e1);
            }
            finally {
                try {
                    // This finally also runs on success, closing the stream once the subclass has
                    // read its data.
                    if(null != ois) ois.close();
                }
                catch(IOException ioE) {
                    LOG.log(Level.FINE, null, ioE);
                }
            }
        }
    }
    
    /**
     * Counterpart of beforeSaving, called with the file's parent folder after the content has been
     * attached.
     */
    protected abstract void afterLoading(T content, FileObject folder) throws IOException;
    
    /**
     * Reads the subclass data that storeContentData wrote, starting right after the config;
     * readOnly carries the config and write checks made in loadFrom.
     */
    protected abstract T createContentFrom(ObjectInputStream ois, String name, String description, LotteryConfig config, boolean readOnly)
            throws ClassNotFoundException, IOException;
    
    /**
     * Must return true only for ContentDataObject instances, since both loadFrom and browse cast
     * to that type once this check passes.
     */
    protected abstract boolean isOurDataObject(DataObject dob);
    
    /**
     * Badge drawn by browse's file view on files whose names end with the default extension,
     * compared ignoring case.
     */
    protected abstract Icon getIconBadge();
    
    /**
     * Must be invoked from Event Dispatch Thread
     * @return DataObject if current contains selected content or null
     * if user has cancelled operation.
     */
    public DataObject browse() {
        if(!SwingUtilities.isEventDispatchThread()) throw new IllegalStateException("This method must be invoked from AWT thread.");
        
        JFileChooser chooser = new JFileChooser(Utilities.getLastUsedFolder());
        
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setDialogTitle(NbBundle.getMessage(ContentRepository.class, "Title_Open"));
        
        FileFilter ff = getFileFilter();  
        // The subclass filter is added and selected, while the accept-all filter stays available.
        chooser.addChoosableFileFilter(ff);
        chooser.setFileFilter(ff);
        
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        chooser.setMultiSelectionEnabled(false);
        chooser.setFileView(new AbstractFileView(chooser.getFileSystemView()) {
            protected Icon getIconBadgeFor(File file) {
                if(file.getName().toUpperCase().endsWith(defaultFileExtension.toUpperCase())) 
                    return getIconBadge();
                return null;
            }
        });
           
        // The dialog reopens after each rejected pick (file not found, unsupported type) because
        // of continue; cancelling the dialog ends the loop and returns null.
        while(0 == chooser.showOpenDialog(WindowManager.getDefault().getMainWindow())) {
            File selectedFile = chooser.getSelectedFile();
            if(null == selectedFile) return null;
        
            Utilities.setLastUsedFolder(chooser.getCurrentDirectory());
            // Normalizing lets FileUtil.toFileObject map the path; when it still yields null the
            // user sees Err_CannotFindFile and picks again.
            selectedFile = FileUtil.normalizeFile(selectedFile);
                    
            FileObject fo = FileUtil.toFileObject(selectedFile);
            if(null == fo) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ContentRepository.class, "Err_CannotFindFile", selectedFile.toString()),
                    NotifyDescriptor.Message.ERROR_MESSAGE));        
                continue;
            }
        
            DataObject dob = null;
            try {
                dob = DataObject.find(fo);
            }
            catch(DataObjectNotFoundException ex) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ContentRepository.class, "Err_UnsupportedFileType", fo.getPath()),
                    NotifyDescriptor.Message.ERROR_MESSAGE));        
                continue;
            }
            if(!isOurDataObject(dob)) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
                    NbBundle.getMessage(ContentRepository.class, "Err_UnsupportedFileType", fo.getPath()),
                    NotifyDescriptor.Message.ERROR_MESSAGE));        
                continue;
            }            
        
            ContentDataObject res = (ContentDataObject) dob;
            // This checks contentClass while loadFrom checks AbstractContent, so an object holding
            // some other AbstractContent falls through to loadContentInAWT; that load returns at
            // once because content is present, and res is returned below.
            if(null != res.getLookup().lookup(contentClass)) {
                return res;
            }
            
            // A cancelled or failed load ends browse with null rather than reopening the chooser.
            if(!loadContentInAWT(res)) return null;
            if(null != res.getLookup().lookup(AbstractContent.class)) return res;
        }
        return null;
    }
    
    /**
     * Shows a modal, indeterminate progress dialog while loadFrom(FileObject) runs on RP, and
     * returns true only when that load finished without throwing. setVisible(true) blocks the
     * event thread until the worker hides the dialog or the user presses Cancel.
     */
    private boolean loadContentInAWT(final DataObject dob) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JLabel lbl = new JLabel(NbBundle.getMessage(ContentRepository.class, "Lbl_LoadingFrom", dob.getPrimaryFile().getNameExt()));
        lbl.setHorizontalAlignment(JLabel.CENTER);
        lbl.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(lbl, BorderLayout.NORTH);
        
        JProgressBar progress = new JProgressBar(JProgressBar.HORIZONTAL);
        progress.setIndeterminate(true);
        panel.add(progress, BorderLayout.CENTER);
         
        JButton btnCancel = new JButton(NbBundle.getMessage(ContentRepository.class, "Btn_Cancel"));
        // The listener does nothing; Cancel closes the dialog through the closing options, leaving
        // aborted at true while the background load keeps running.
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            }            
        };
        
        DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(ContentRepository.class, "Title_Loading"), 
                true, new Object[] { btnCancel }, btnCancel, DialogDescriptor.BOTTOM_ALIGN, null, al);
        dd.setClosingOptions(new Object[] { btnCancel });
        
        final Dialog dlg = DialogDisplayer.getDefault().createDialog(dd);
        // One-element arrays let the anonymous runnables hand results back; they are read only
        // after the modal setVisible call returns.
        final Throwable[] ex = new Throwable[1];
        final boolean[] aborted = new boolean[1];
        // Starts as true so that any close other than the worker's own counts as a cancel.
        aborted[0] = true;
        
        // Posting through invokeLater means the load starts only once the event queue is pumped
        // again, which happens inside the modal loop of setVisible below.
        SwingUtilities.invokeLater(new Runnable() {
           public void run() {
                RP.post(new Runnable() {
                    public void run() {
                        try {
                            loadFrom(dob.getPrimaryFile());
                        }
                        catch(ThreadDeath td) {
                            throw td;
                        }
                        catch(Throwable e) {
                            ex[0] = e;
                        }
                        
                        // The flag and the hide both run on the event thread, so the checks after
                        // setVisible see aborted as false whenever the worker closed the dialog.
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                aborted[0] = false;
                                dlg.setVisible(false);
                            }
                        });
                    }
                });
           }
        });
        dlg.setVisible(true);
        
        // A cancel returns false without any report, whether the background load later succeeds or
        // fails.
        if(aborted[0]) return false;
        if(null != ex[0]) {
            reportLoadingFailed(ex[0], false);
            return false;
        }
        return true;
    }

    /**
     * UserException errors get the Err_CannotOpenContent text and all others Err_LoadingContent,
     * attached as the localized message; silent only lowers the report to a FINE log entry instead
     * of the platform exception handler.
     */
    private void reportLoadingFailed(Throwable err, boolean silent) {
        if(err instanceof UserException) {
            Exceptions.attachLocalizedMessage(err, NbBundle.getMessage(
                    ContentRepository.class, 
                    "Err_CannotOpenContent", err.getMessage()));
        }
        else {
            Exceptions.attachLocalizedMessage(err, NbBundle.getMessage(
                    ContentRepository.class, 
                    "Err_LoadingContent", err.getMessage()));
        }
        if(silent) LOG.log(Level.FINE, null, err);
        else Exceptions.printStackTrace(err);
    }
    
    /**
     * Shows message in an error dialog through the platform DialogDisplayer.
     */
    private void notifyError(String message) {
        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message,
                    NotifyDescriptor.Message.ERROR_MESSAGE));        
    }
}
