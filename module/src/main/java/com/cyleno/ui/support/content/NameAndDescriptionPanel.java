/*
 * Builds a two-row form that writes to the given content as the user types. Every document change
 * in the name field or the description area calls the matching setter, so there is no separate
 * apply step and no cancel. Both fields are read-only when the content is.
 */
package com.cyleno.ui.support.content;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.openide.util.NbBundle;

/**
 * Edits the display name and the description of a content document.
 */
public class NameAndDescriptionPanel extends JPanel {

    public NameAndDescriptionPanel(final AbstractContent content) {
        super(new GridBagLayout());
        final JTextField txtName = new JTextField(content.getDisplayName());
        final JTextArea txtDescription = new JTextArea(content.getDescription(), 3, 30);
        txtName.setEditable(!content.isReadonly());
        txtDescription.setEditable(!content.isReadonly());
        // Insert and remove events are routed to changedUpdate, so every kind of edit reaches one
        // code path.
        txtName.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                // Blank text is not written, so the content keeps its last non-blank name.
                // Deleting "Ab" key by key sets "A", then the empty field is skipped and "A"
                // remains. Text that is not blank is stored untrimmed.
                if (txtName.getText().trim().length() > 0) {
                    content.setDisplayName(txtName.getText());
                }
            }
        });
        txtDescription.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }

            public void changedUpdate(DocumentEvent e) {
                // The description has no such check, so an empty description is written as is.
                content.setDescription(txtDescription.getText());
            }
        });
        // Labels sit in column 0 with no weight and the fields in column 1 take all extra width.
        // Only the description row has vertical weight, so it alone grows, and its label is
        // anchored north-west to stay at the top.
        add(new JLabel(NbBundle.getMessage(NameAndDescriptionPanel.class, "Lbl_Name")), new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(txtName, new GridBagConstraints(1, 0, 1, 1, 1, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 5, 5), 0, 0));
        add(new JLabel(NbBundle.getMessage(NameAndDescriptionPanel.class, "Lbl_Description")), new GridBagConstraints(0, 1, 1, 1, 0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
        add(new JScrollPane(txtDescription), new GridBagConstraints(1, 1, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(5, 5, 5, 5), 0, 0));
    }
}
