/*
 * Dialog panel with a depth spinner (1..100) and a text field of comma-separated segment bounds.
 * The constructor fills the field with every segment size except the last. showDialog shows the
 * panel through DialogDisplayer and parses the field back. It then builds new Settings through
 * ApiAccessor, adding Integer.MAX_VALUE as the open-ended last segment.
 */
package com.cyleno.history.impl;

import com.cyleno.history.api.Settings;
import com.cyleno.ui.api.ControlsFactory;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.util.NbBundle;

/**
 * Asks for the history depth and the segment bounds (the last segment is open-ended) that the
 * selected history filters of a complex filter get.
 */
final class SegmentSettingsCustomizerPanel extends JPanel {

    private final SpinnerNumberModel modelDepth;
    private final JTextField txtSegments = new JTextField();

    private SegmentSettingsCustomizerPanel(Settings settings) {
        super(new GridLayout(2, 2, 5, 5));
        // A stored depth outside 1..100 makes the SpinnerNumberModel constructor throw.
        modelDepth = new SpinnerNumberModel(settings.getDepth(), 1, 100, 1);
        StringBuilder segments = new StringBuilder();
        // The last segment is left out because showDialog always sets it back to
        // Integer.MAX_VALUE; for example, sizes 5, 10 and MAX show as "5, 10".
        for (int i = 0; i < settings.getSegmentCount() - 1; i++) {
            segments.append(i > 0 ? ", " : "").append(settings.getSegmentSize(i));
        }
        txtSegments.setText(segments.toString());
        add(new JLabel(NbBundle.getMessage(SegmentSettingsCustomizerPanel.class, "Lbl_Depth")));
        add(ControlsFactory.createSpinner(modelDepth));
        add(new JLabel(NbBundle.getMessage(SegmentSettingsCustomizerPanel.class, "Lbl_Segments")));
        add(txtSegments);
    }

    /** @return the new settings, or null when the dialog is cancelled or the bounds are not numbers */
    static Settings showDialog(Settings settings) {
        SegmentSettingsCustomizerPanel panel = new SegmentSettingsCustomizerPanel(settings);
        DialogDescriptor dd = new DialogDescriptor(panel, NbBundle.getMessage(SegmentSettingsCustomizerPanel.class, "Lbl_SEGMENTATION_SETTINGS"));
        if (DialogDescriptor.OK_OPTION != DialogDisplayer.getDefault().notify(dd)) {
            return null;
        }
        // Trimming and then splitting on commas with any surrounding blanks turns " 5 , 10 " into
        // "5" and "10".
        String[] bounds = panel.txtSegments.getText().trim().split("\\s*,\\s*");
        // An empty field splits into one empty string and gives a single open segment. "5, 10"
        // gives three entries, and the last of them is filled with MAX_VALUE.
        int[] segments = new int[bounds[0].isEmpty() ? 1 : bounds.length + 1];
        try {
            for (int i = 0; i < segments.length - 1; i++) {
                segments[i] = Integer.parseInt(bounds[i]);
            }
        } catch (NumberFormatException e) {
            // A bound that is not an integer discards the whole dialog, and the popup action then
            // treats it like a cancel.
            return null;
        }
        segments[segments.length - 1] = Integer.MAX_VALUE;
        return ApiAccessor.DEFAULT.createSettings(panel.modelDepth.getNumber().intValue(), segments);
    }
}
