/*
 * Builds the Package menu actions, each wrapping a Runnable that works on
 * TicketPackage.getCurrent() at the moment it runs, with its label taken from the bundle by named.
 * The two static fields are shared by all actions. packageFile holds the file that New (null),
 * Open or a successful Save recorded, and packageOfFile holds the package it was recorded for.
 * Save reuses that file only while the same package object is still current; otherwise it asks for
 * one. getDir uses the same pair to pick the folder the file browsers start in. Undo and redo go
 * to the current package's UndoRedo and beep when they cannot run.
 */
package com.cyleno.ui.ticketpackage;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskExecutor;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.ticketpackage.PackageExecutorFactory;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.ticketpackage.WritePackageAccessor;
import com.cyleno.ui.api.ActionFactory;
import com.cyleno.ui.impl.InsertTicketsPanel;
import com.cyleno.ui.swapnumbers.Panel;

import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;

import javax.swing.Action;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.awt.UndoRedo;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * The actions of the Package menu (layer folder Actions/Package): new, open, save, save as,
 * insert tickets, sort, remove/keep duplicates, swap numbers, undo and redo on the current
 * package.
 */
public final class PackageActions {

    /** The file the package was last opened from or saved to, for Save. */
    private static TicketFileDescriptor packageFile;
    /**
     * The package that packageFile belongs to, compared by identity, so a file recorded for one
     * package is never reused for another one.
     */
    private static TicketPackage packageOfFile;

    private PackageActions() {
    }

    /**
     * Sets the display name from the bundle key and returns the same action, so each factory can
     * wrap its creation in one expression.
     */
    private static Action named(Action a, String key) {
        a.putValue(Action.NAME, NbBundle.getMessage(PackageActions.class, key));
        return a;
    }

    public static Action createNew() {
        return named(ActionFactory.getDefault().createPackageAvailableAction(new Runnable() {
            public void run() {
                TicketPackage pkg = TicketPackage.getCurrent();
                // an empty temp file becomes the content; the old one stays for undo
                pkg.writeAccess(new TaskExecutor<WritePackageAccessor>(NbBundle.getMessage(PackageActions.class, "CTL_NewPackage")) {
                    @Override
                    public void execute(WritePackageAccessor accessor, ProgressHandle progress) throws IOException {
                        accessor.setPackageContent(TicketFileManager.getDefault().createTempFile());
                    }
                });
                // Forgets the remembered file, so the next Save asks for a file instead of
                // overwriting the file that was opened before.
                setPackageFile(pkg, null);
            }
        }), "CTL_NewPackage");
    }

    public static Action createOpen() {
        return named(ActionFactory.getDefault().createPackageAvailableAction(new Runnable() {
            public void run() {
                // When no file comes back from the browser, the action returns without touching
                // the package.
                TicketFileDescriptor file = TicketFileManager.getDefault().browseForFile(null, true, getDir(),
                        NbBundle.getMessage(PackageActions.class, "CTL_OpenPackage"));
                if (null == file)
                    return;
                TicketPackage pkg = TicketPackage.getCurrent();
                try {
                    // The file's stream and ticket count feed an insert executor. The file is
                    // remembered only after writeAccess returns; an IOException, including one
                    // from getInputStream or getTicketCount, skips setPackageFile and is only
                    // printed.
                    pkg.writeAccess(PackageExecutorFactory.createInsertExecutor(file.getInputStream(), file.getTicketCount(),
                            null, NbBundle.getMessage(PackageActions.class, "CTL_OpenPackage"), file.toString(),
                            NbBundle.getMessage(PackageActions.class, "MSG_PackageOpened"), null));
                    setPackageFile(pkg, file);
                } catch (IOException ioE) {
                    Exceptions.printStackTrace(ioE);
                }
            }
        }), "CTL_OpenPackage");
    }

    /** The save action that TicketPackage looks for: it has the value "savePackage". */
    public static Action createSave() {
        Action a = named(ActionFactory.getDefault().createPackageAvailableAction(new Runnable() {
            public void run() {
                TicketPackage pkg = TicketPackage.getCurrent();
                // Uses the remembered file only when it was recorded for this very package.
                // Otherwise null is passed, and save() asks for a file just as Save As does.
                save(pkg, pkg == packageOfFile ? packageFile : null);
            }
        }), "CTL_SavePackage");
        a.putValue("savePackage", Boolean.TRUE);
        return a;
    }

    public static Action createSaveAs() {
        return named(ActionFactory.getDefault().createPackageAvailableAction(new Runnable() {
            public void run() {
                save(TicketPackage.getCurrent(), null);
            }
        }), "CTL_SavePackageAs");
    }

    /**
     * Takes the file from the browser when none is given, and a null result from the browser ends
     * the save. The file is recorded only when readAccess returns non-null, so an export that
     * yields null leaves the earlier file in place.
     */
    private static void save(TicketPackage pkg, TicketFileDescriptor file) {
        if (null == file)
            file = TicketFileManager.getDefault().browseForFile(null, false, getDir(),
                    NbBundle.getMessage(PackageActions.class, "CTL_SavePackageAs"));
        if (null == file)
            return;
        if (null != pkg.readAccess(PackageExecutorFactory.createExportExecutor(file, true, true)))
            setPackageFile(pkg, file);
    }

    /** @return the folder of the last package file, else the lottery folder */
    private static File getDir() {
        // For example, after opening a file from folder X, the browsers start in X while that
        // package is current. Once another package is current, or nothing was recorded, they start
        // in the lottery folder.
        if (null != packageFile && TicketPackage.getCurrent() == packageOfFile)
            return packageFile.getFile().getParentFile();
        return Lottery.getCurrent().getLotteryDir();
    }

    /**
     * Both fields are always set together, so the file and its package stay paired.
     */
    private static void setPackageFile(TicketPackage pkg, TicketFileDescriptor file) {
        packageOfFile = pkg;
        packageFile = file;
    }

    public static Action createInsertTickets() {
        return named(ActionFactory.getDefault().createPackageAvailableAction(new Runnable() {
            public void run() {
                TicketFileDescriptor file = TicketFileManager.getDefault().browseForFile(null, true, getDir(),
                        NbBundle.getMessage(PackageActions.class, "CTL_InsertTickets"));
                // Inserting tickets leaves packageFile unchanged. The dialog gets a provider of
                // the file's stream, named by the file's text.
                if (null != file)
                    InsertTicketsPanel.showDialog(file.toInputStreamProvider(file.toString()), null);
            }
        }), "CTL_InsertTickets");
    }

    public static Action createSort() {
        return named(ActionFactory.getDefault().createTicketsAvailableWriteAction(new Runnable() {
            public void run() {
                TicketPackage.getCurrent().writeAccess(PackageExecutorFactory.createSortExecutor(true));
            }
        }, 2), "CTL_SortPackage");
    }

    public static Action createRemoveDuplicates() {
        return named(ActionFactory.getDefault().createTicketsAvailableWriteAction(new Runnable() {
            public void run() {
                TicketPackage.getCurrent().writeAccess(PackageExecutorFactory.createRemoveDuplicatesExecutor());
            }
        }, 2), "CTL_RemoveDuplicates");
    }

    public static Action createKeepDuplicates() {
        return named(ActionFactory.getDefault().createTicketsAvailableWriteAction(new Runnable() {
            public void run() {
                TicketPackage.getCurrent().writeAccess(PackageExecutorFactory.createKeepDuplicatesExecutor());
            }
        }, 2), "CTL_KeepDuplicates");
    }

    public static Action createSwapNumbers() {
        return named(ActionFactory.getDefault().createTicketsAvailableWriteAction(new Runnable() {
            public void run() {
                // The swap dialog does all the work; this runnable only opens it.
                new Panel().showDialog();
            }
        }, 1), "CTL_SwapNumbers");
    }

    public static Action createUndo() {
        return named(ActionFactory.getDefault().createPackageAvailableAction(new Runnable() {
            public void run() {
                // The UndoRedo is looked up at each run, so the action works on whichever package
                // is current. A CannotUndoException becomes a beep instead of propagating.
                UndoRedo undoRedo = TicketPackage.getCurrent().getUndoRedo();
                try {
                    undoRedo.undo();
                } catch (CannotUndoException cuE) {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }), "CTL_UndoPackage");
    }

    public static Action createRedo() {
        return named(ActionFactory.getDefault().createPackageAvailableAction(new Runnable() {
            public void run() {
                // Same as undo: the current package's UndoRedo is used, and a CannotRedoException
                // only beeps.
                UndoRedo undoRedo = TicketPackage.getCurrent().getUndoRedo();
                try {
                    undoRedo.redo();
                } catch (CannotRedoException crE) {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }), "CTL_RedoPackage");
    }
}
