/*
 * Opens the Version-4 import dialog when the action fires. It also holds a batch path that imports
 * every subdirectory of a fixed data folder that LotteryImporter recognises into a fixed export
 * folder. In both paths importConfiguration runs before any export.
 */
package com.cyleno.ver4x;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import org.openide.util.Task;
import org.openide.util.TaskListener;

/**
 * Provides "Import Version-4 lottery" action.
 * <br>
 * Loads Version-4 lottery data, winning numbers and player's playslip from the selected directory
 * and exports them to a new lottery folder.
 */
public final class ImportLotteryAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
    
        // All import work is done by the panel; the action only creates and shows it.
        ImportPanel importPanel = new ImportPanel();
        importPanel.showDialog();
        
    }

    private void bulkImport( ) {    
        File parentFolder = new File( "c:/cyleno/data" );
        File exportFolder = new File( "d:/temp/imported" );
        exportFolder.mkdirs();
        
        for( File dir : parentFolder.listFiles()) {
            if( dir.isDirectory() ) {
                if( LotteryImporter.isVersion4LotteryDir(dir)) {
                    importLottery( dir, exportFolder );
                }
            }
        }
    }
    
    /**
     * Each lottery gets its own subfolder under targetRoot, named after the source directory, with
     * its playslip saved as that name plus .playslip. Any Throwable is reported and swallowed, so
     * one bad lottery doesn't stop the caller's loop.
     */
    private void importLottery( File lotteryDir, File targetRoot ) {
        try {
            LotteryImporter importer = new LotteryImporter( lotteryDir );
            // A null description means the configuration couldn't be read, and nothing is written
            // to disk.
            if( null == importer.importConfiguration()) {
                System.err.println( "failed to import: "+lotteryDir.getName() );
                return;
            }

            File destDir = new File( targetRoot, lotteryDir.getName() );
            destDir.mkdir();

            importer.exportConfiguration(destDir);
            importer.exportPlayslip(destDir, lotteryDir.getName()+".playslip");

            importer.exportWinningNumbers( new TaskListener() {
                @Override
                public void taskFinished(Task task) {
                }
            });
            importer.dispose();
        } catch( Throwable e ) {
            System.err.println( "failed to import: "+lotteryDir.getName() );
        }
    }
    

}
