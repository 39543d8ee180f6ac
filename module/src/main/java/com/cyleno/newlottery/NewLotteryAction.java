/*
 * Runs the new-lottery wizard and turns its result into a lottery folder on disk. After the wizard
 * finishes, the folder is filled in one of two ways: by extracting the chosen archive's local ZIP,
 * or by writing lottery.xml and an empty winning-numbers file from the wizard's data. The folder
 * is then loaded to check it, and the user is offered the chance to open the new lottery. The
 * wizard data's cleanup runs on both cancel and finish, so a downloaded ZIP is removed either way.
 */
package com.cyleno.newlottery;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryDescription;
import com.cyleno.core.impl.LotteryLoader;
import com.cyleno.core.impl.ui.OpenLotteryAction;
import com.cyleno.newlottery.ui.SetupWizardIterator;

import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.SwingUtilities;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.WizardDescriptor;
import org.openide.util.NbBundle;

public final class NewLotteryAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        SetupWizardIterator iterator = new SetupWizardIterator();
        final WizardDescriptor wizardDescriptor = new WizardDescriptor(iterator);
        wizardDescriptor.setTitleFormat(new MessageFormat("{0}"));
        wizardDescriptor.setTitle(NbBundle.getMessage(NewLotteryAction.class,"Title_NEW_LOTTERY"));
        Dialog dialog = DialogDisplayer.getDefault().createDialog(wizardDescriptor);
        dialog.setVisible(true);
        dialog.toFront();
        // The result is read after setVisible returns, and any outcome other than Finish,
        // including closing the dialog, counts as cancelled.
        boolean cancelled = wizardDescriptor.getValue() != WizardDescriptor.FINISH_OPTION;
        
        if( cancelled ) {
            iterator.getLotteryData().cleanup();
            return;
        }
        
        File lotteryDir = iterator.getLotteryDir();
        
        LotteryDescription newLotteryDescription = exportConfiguration( iterator.getLotteryData(), lotteryDir );
        // The archive's ZIP is deleted only after export, because extraction reads it.
        iterator.getLotteryData().cleanup();

        // Export failures have already been reported to the user, so nothing else is shown.
        if( null == newLotteryDescription )
            return;
                
        askSwitchLottery( newLotteryDescription, lotteryDir );
    }
    
    private void askSwitchLottery( LotteryDescription newLotteryDescription, File lotteryDir ) {
        String message = NbBundle.getMessage(NewLotteryAction.class, "Ask_OpenNewLottery", lotteryDir);
        String title = NbBundle.getMessage(NewLotteryAction.class, "Title_LotteryCreated", newLotteryDescription.getDisplayName() );
        NotifyDescriptor.Confirmation nd = new NotifyDescriptor.Confirmation(message, title, NotifyDescriptor.YES_NO_OPTION );
        
        // The confirmation is posted to the event queue rather than shown from within this call.
        SwingUtilities.invokeLater(new Runnable() {
           @Override
           public void run() {
                Object response = DialogDisplayer.getDefault().notify(nd);
                if( !NotifyDescriptor.YES_OPTION.equals(response))
                    return;

                OpenLotteryAction.openLottery(lotteryDir, false);
            } 
        });
    }
    
    private LotteryDescription exportConfiguration( LotteryData config, File destFolder ) {
        Lottery newLottery = null;
        try {
            
            // An attached archive takes precedence over the wizard's section data. Either way the
            // folder must then load as a lottery; a failed load and an IOException both end in the
            // same error message and a null result.
            if( null != config.getLotteryArchive() ) {
                extractLocalZip(config.getLotteryArchive().getZipFile(), destFolder );
            } else {
                createCustomLottery(config,destFolder);
            }
            newLottery = LotteryLoader.getDefault().loadLotteryFrom(destFolder);
        } catch( IOException ioE ) {
            Logger.getLogger(SetupWizardIterator.class.getName()).log(Level.INFO, "Error while creating new lottery.", ioE );
        }

        if( null == newLottery ) {
            DialogDisplayer.getDefault().notifyLater(new NotifyDescriptor.Message(NbBundle.getMessage(NewLotteryAction.class, "Err_CreateLottery")));
            return null;
        }

        return newLottery.getDescription();
    }

    /**
     * Writes a new lottery into destFolder. It refuses with IOException when lottery.xml or
     * winningnumbers.db is already present, so an existing lottery is not overwritten.
     */
    static void createCustomLottery(LotteryData data, File destFolder) throws IOException {
        // Just make sure the directory exists.
        destFolder.mkdirs();
        
        File configFile = new File( destFolder, "lottery.xml" );
        if( configFile.exists() )
            throw new IOException("Destination folder is not empty.");
        File wnFile = new File( destFolder, "winningnumbers.db" );
        if( wnFile.exists() )
            throw new IOException("Destination folder is not empty.");
        
        // lottery.xml is written as UTF-8 to match its declaration. After the DOCTYPE and a
        // comment carrying the build-number system property (written as "null" when unset), the
        // body is the root fragment from LotteryData.
        PrintWriter writer = new PrintWriter( configFile, "UTF-8");
        writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        writer.println();
        writer.println("<!DOCTYPE lottery-configuration PUBLIC \"-//CyleNo//Lottery Configuration 1.1//EN\" \"http://www.drawtool.example/dtds/lottery-configuration-1-1.dtd\">");
        writer.println();
        writer.append( "<!-- Created with Expert Lotto Version 5 [");
        writer.append( System.getProperty("netbeans.buildnumber") );
        writer.append("] -->");
        writer.println();
        writer.println();
        writer.write(data.getXMLFragment());
        writer.close();
        // The winning-numbers file gets a serialized "1.0" string followed by three zero ints. A
        // failure here is only logged, so lottery.xml can exist without this file and the caller's
        // later load decides the outcome.
        try ( FileOutputStream wnStream = new FileOutputStream(wnFile);
              ObjectOutputStream wnOutput = new ObjectOutputStream( wnStream ) ) {
            wnOutput.writeObject("1.0");
            wnOutput.writeInt(0);
            wnOutput.writeInt(0);
            wnOutput.writeInt(0);
            wnOutput.close();
        } catch( IOException ioE ) {
            Logger.getLogger(NewLotteryAction.class.getName()).log( Level.WARNING, NbBundle.getMessage(NewLotteryAction.class, "Err_SaveLottery"), ioE );
        }        
    }
    
    
    /**
     * Copies each ZIP entry into destFolder, creating directories as needed. It fails with
     * IOException on the first entry that resolves outside destFolder, and files extracted before
     * that point remain.
     */
    private void extractLocalZip(File zipFile, File destFolder) throws IOException {
        // One buffer is reused for every entry.
        final byte[] buffer = new byte[4096];

        destFolder.mkdirs();
        
        ZipInputStream zip = null;
        try {
            zip = new ZipInputStream( new FileInputStream(zipFile));

            for( ZipEntry e = zip.getNextEntry(); null != e; e = zip.getNextEntry() ) {
                if( e.isDirectory() ) {
                    File dir = entryFile(destFolder, e);
                    dir.mkdirs();
                } else {
                    File outputFile = entryFile(destFolder, e);
                    // Make sure the output directory exists (some ZIP files rely
                    // on java adding the directory...)
                    outputFile.getParentFile().mkdirs();
                    try ( OutputStream output = new FileOutputStream( outputFile ) ) {

                    int len = 0;
                    // ZipInputStream.read returns -1 at the end of the current entry, which ends
                    // the copy for that entry.
                    while((len = zip.read(buffer) ) > 0) {
                        output.write(buffer, 0, len);
                    }
                    output.close();
                    }

                    zip.closeEntry();
                }
            }
        } finally {
            // A failure while closing is ignored so it cannot replace an exception thrown during
            // extraction.
            if( null != zip ) {
                try {
                    zip.close();
                } catch ( IOException e ) {
                    // ignore
                }
            }
        }
   
    }

    // Resolves a ZIP entry and rejects entries that point outside the destination folder.
    private static File entryFile( File destFolder, ZipEntry entry ) throws IOException {
        // Canonical paths resolve ".." and links before comparing. For example, an entry
        // "../other/x" under destFolder /d canonicalizes to /other/x, which neither equals /d nor
        // starts with "/d/", so it is rejected. Appending the separator also rejects a sibling
        // path such as /d2.
        File file = new File(destFolder, entry.getName());
        String destPath = destFolder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if( !filePath.equals(destPath) && !filePath.startsWith(destPath + File.separator) )
            throw new IOException("ZIP entry outside of destination folder: " + entry.getName());
        return file;
    }
    
}
