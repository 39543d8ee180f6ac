/*
 * Base for report consumers that write their output to a file the user picks. The customizer panel
 * holds a read-only path field, a browse button and, where the desktop can open files, an "open
 * natively" check box. Subclasses supply the file filter and extension, read the path through
 * getOutputFile and call openNatively after writing. The panel reports validity with
 * "settings_valid" property changes: false each time it is added to a container and true once a
 * file has been chosen.
 */
package com.cyleno.stats.impl.analyzer;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import org.openide.filesystems.FileChooserBuilder;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public abstract class AbstractIntervalsReportFileConsumer extends IntervalsReportConsumer {

    /**
     * Created with the consumer; getCustomizer returns this same panel each time.
     */
    private final Customizer customizer = new Customizer();

    protected final File getOutputFile() {
        // The text is filled only by browseOutputFile.
        String fileName = customizer.txtFileName.getText();
        return new File( fileName );
    }

    protected final void openNatively() {
        // When opening is unsupported the box is never added and stays unselected, so Desktop is
        // not used.
        if( customizer.checkOpenNatively.isSelected() ) {
            try {
                Desktop.getDesktop().open( getOutputFile() );
            } catch( IOException ex ) {
                // A failure to open is reported but not rethrown.
                Exceptions.printStackTrace( ex );
            }
        }
    }

    protected abstract FileFilter createFileFilter();

    protected abstract String getDefaultExtension();

    @Override
    public final JComponent getCustomizer() {
        return customizer;
    }

    private class Customizer extends JPanel {

        private final JTextField txtFileName = new JTextField();
        private final JButton btnBrowse;
        private final JCheckBox checkOpenNatively;

        public Customizer() {
            super( new BorderLayout( 5, 5 ) );

            // Read-only, so every path passes through the chooser and gets the extension check.
            txtFileName.setEditable( false );
            btnBrowse = new JButton( NbBundle.getMessage( AbstractIntervalsReportFileConsumer.class, "Btn_BROWSE" ) );

            add( new JLabel( NbBundle.getMessage( AbstractIntervalsReportFileConsumer.class, "Lbl_OutputFile" ) ), BorderLayout.NORTH );
            add( txtFileName, BorderLayout.CENTER );
            add( btnBrowse, BorderLayout.EAST );
            setBorder( BorderFactory.createEmptyBorder( 20, 0, 0, 0 ) );

            btnBrowse.addActionListener( new ActionListener() {

                public void actionPerformed( ActionEvent e ) {
                    browseOutputFile();
                }
            } );

            checkOpenNatively = new JCheckBox( NbBundle.getMessage( AbstractIntervalsReportFileConsumer.class, "Lbl_OpenNatively" ) );
            if( Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported( Desktop.Action.OPEN ) ) {
                add( checkOpenNatively, BorderLayout.SOUTH );
                checkOpenNatively.setSelected( true );
            }
        }

        @Override
        public void addNotify() {
            super.addNotify();
            firePropertyChange( "settings_valid", true, false );
        }

        private void browseOutputFile() {
            // A builder keyed by this class remembers the last directory between dialogs.
            FileChooserBuilder fcb = new FileChooserBuilder( AbstractIntervalsReportFileConsumer.class );
            fcb.setTitle( NbBundle.getMessage( AbstractIntervalsReportFileConsumer.class, "Title_SelectOutput" ) );
            fcb.setFilesOnly( true );
            fcb.setFileFilter( createFileFilter() );
            fcb.setAcceptAllFileFilterUsed( true );
            // Null means the dialog was cancelled; the earlier path and validity are kept.
            File f = fcb.showSaveDialog();
            if( null == f ) {
                return;
            }
            String fileName = f.getAbsolutePath();
            // Only the file name is lower-cased. For example, with an extension of ".txt",
            // "out.TXT" is kept and "out" becomes "out.txt".
            if( !fileName.toLowerCase().endsWith( getDefaultExtension() ) ) {
                fileName += getDefaultExtension();
            }
            txtFileName.setText( fileName );
            firePropertyChange( "settings_valid", false, true );
        }
    }
}
