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

/**
 * The <code>AbstractIntervalsReportFileConsumer</code> class implements a
 * simple report consumer that asks the user for a file to which the generated
 * data is written to.
 */
public abstract class AbstractIntervalsReportFileConsumer extends IntervalsReportConsumer {

    /**
     * customizer GUI for this consumer - contains elements to select file
     * name and location.
     */
    private final Customizer customizer = new Customizer();

    /**
     * Returns the file associated with this report.
     *
     * @return the file of this report
     */
    protected final File getOutputFile(){
        // The name comes from a read-only field that only the browse dialog fills in.
        String fileName = customizer.txtFileName.getText();
        return new File(fileName);
    }

    /**
     * Opens this file with an appropriate platform dependent application.
     */
    protected final void openNatively(){
        // Opens only when the box is ticked. The box is ticked and shown only where Desktop
        // supports OPEN. Failures are reported and never thrown.
        if( customizer.checkOpenNatively.isSelected() ){
            try {
                Desktop.getDesktop().open(getOutputFile());
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
    }

    protected abstract FileFilter createFileFilter();

    protected abstract String getDefaultExtension();

    /**
     * {@inheritDoc}
     *
     * @return the customizer GUI components for this report
     */
    @Override
    public final JComponent getCustomizer() {
        return customizer;
    }

    /**
     * The <code>Customizer</code> is the GUI that asks the user for some
     * information such as file location of the report.
     */
    private class Customizer extends JPanel{

        /** contains the absolute file path that points to the result */
        private final JTextField txtFileName = new JTextField();

        /** browse button that offers a file-choser dialog */
        private final JButton btnBrowse;

        private final JCheckBox checkOpenNatively;

        /**
         * Creates an empty customizer GUI.
         */
        public Customizer() {
            super( new BorderLayout(5, 5) );
            // Read-only, so the path can only come from the dialog, and each set path has just
            // fired settings_valid.
            txtFileName.setEditable(false);

            btnBrowse = new JButton( NbBundle.getMessage(
                    AbstractIntervalsReportFileConsumer.class, "Btn_BROWSE")
                    );
            add( new JLabel( NbBundle.getMessage(AbstractIntervalsReportFileConsumer.class, "Lbl_OutputFile") ),
                    BorderLayout.NORTH );
            add(txtFileName, BorderLayout.CENTER);
            add(btnBrowse, BorderLayout.EAST);
            setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));

            btnBrowse.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    browseOutputFile();
                }
            });

            checkOpenNatively = new JCheckBox(NbBundle.getMessage(
                    AbstractIntervalsReportFileConsumer.class, "Lbl_OpenNatively"));

            // Without OPEN support the box is never added and stays unticked, so openNatively does
            // nothing.
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
                add(checkOpenNatively, BorderLayout.SOUTH);
                checkOpenNatively.setSelected(true);
            }
        }

        @Override
        public void addNotify(){
            // Runs on every addition to a container, so the invalid-settings event is fired again
            // each time the panel is shown.
            super.addNotify();
            // settings are invalid until an output file has been selected
            firePropertyChange("settings_valid", true, false);
        }

        /**
         * Displays a file-chooser dialog and asks the user to specify the 
         * output file that all the generated data shall be written to. If the
         * user has successfully selected/specified this file, the GUI is
         * notified about this change by firing a valid-settings-property.
         */
        private void browseOutputFile(){
            // Keyed on this class, so all report file dialogs share one remembered directory.
            FileChooserBuilder fcb = new FileChooserBuilder(AbstractIntervalsReportFileConsumer.class);

            fcb.setTitle( NbBundle.getMessage(AbstractIntervalsReportFileConsumer.class, "Title_SelectOutput"));
            fcb.setFilesOnly(true);
            fcb.setFileFilter( createFileFilter() );
            fcb.setAcceptAllFileFilterUsed(true);

            File f = fcb.showSaveDialog();
            // Cancelling leaves the previous file name and the settings state unchanged.
            if( null == f ){
                return;
            }
            String fileName = f.getAbsolutePath();
            // The check lowercases the name, and the extension is appended as given, so it should
            // be lowercase and include any dot. With ".txt", "out" becomes "out.txt" and "OUT.TXT"
            // is kept.
            if( !fileName.toLowerCase().endsWith(getDefaultExtension()) ){
                fileName += getDefaultExtension();
            }
            txtFileName.setText(fileName);
            firePropertyChange("settings_valid", false, true);
        }
    }
}
