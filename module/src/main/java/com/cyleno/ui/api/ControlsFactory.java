package com.cyleno.ui.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketBuffer;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.io.TicketFileDescriptor;
import com.cyleno.core.api.io.TicketFileManager;
import com.cyleno.core.api.ticketpackage.TicketPackage;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.impl.PanelNumberSelector;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.ui.impl.InsertTicketsPanel;
import com.cyleno.wn.filter.AbstractDrawFilter;
import com.cyleno.wn.filter.DefaultDrawSelector;
import com.cyleno.wn.filter.DrawSelectorCustomizer;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.netbeans.spi.options.OptionsPanelController;
import org.openide.awt.Mnemonics;
import org.openide.util.Exceptions;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;

/**
 * Creates the common controls of the program's windows and dialogs.
 */
public final class ControlsFactory {

    private ControlsFactory() {
    }

    public static JSpinner createSpinner() {
        return createSpinner(new SpinnerNumberModel());
    }

    public static JSpinner createSpinner(SpinnerNumberModel model) {
        // The editor comes from createEditor, so a model set later (as the forms do) gets a new
        // editor too; an editor set with setEditor would stay bound to the first model.
        JSpinner spinner = new JSpinner(model) {
            @Override
            protected JComponent createEditor(javax.swing.SpinnerModel m) {
                return m instanceof SpinnerNumberModel ? new JSpinner.NumberEditor(this, "#") : super.createEditor(m);
            }
        };
        return spinner;
    }

    /** @return a placeholder telling there is nothing to show */
    public static JComponent createNoDataComponent() {
        return createMessageComponent("LBL_NoData");
    }

    /** @return a placeholder asking to select an item */
    public static JComponent createNoSelectionComponent() {
        return createMessageComponent("LBL_NoSelection");
    }

    /** @return a placeholder asking to open a lottery */
    public static JComponent createNoLotteryComponent() {
        return createMessageComponent("LBL_NoLottery");
    }

    /** @return a placeholder telling that more than one item is selected */
    public static JComponent createMultipleSelectionComponent() {
        return createMessageComponent("LBL_MultipleSelection");
    }

    private static JComponent createMessageComponent(String key) {
        JPanel panel = new JPanel(new BorderLayout());
        JLabel label = new JLabel(NbBundle.getMessage(ControlsFactory.class, key), SwingConstants.CENTER);
        label.setEnabled(false);
        panel.add(label, BorderLayout.CENTER);
        return panel;
    }

    /** @return a split pane whose divider location is remembered under name */
    public static JSplitPane createSplitPane(int orientation, final String name) {
        final JSplitPane split = new JSplitPane(orientation);
        final Preferences prefs = NbPreferences.forModule(ControlsFactory.class).node("splitPanes");
        int location = prefs.getInt(name, -1);
        if (location > 0) {
            split.setDividerLocation(location);
        }
        split.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                if (split.isShowing()) {
                    prefs.putInt(name, split.getDividerLocation());
                }
            }
        });
        return split;
    }

    /** @return a button that looks like a hyperlink */
    public static JButton createLinkButton(String text) {
        JButton button = new JButton("<html><u>" + text + "</u></html>");
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setForeground(UIManager.getColor("nb.html.link.foreground") != null
                ? UIManager.getColor("nb.html.link.foreground") : java.awt.Color.BLUE);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        return button;
    }

    /** @return a combo box with one item per main number position of the current lottery */
    public static JComboBox createTicketPositionSelector() {
        TicketConfig config = Lottery.getCurrent().getTicketConfig();
        JComboBox combo = new JComboBox();
        for (int i = 0; i < config.getMainNumberCount(); i++) {
            combo.addItem(NbBundle.getMessage(ControlsFactory.class, "LBL_Position", i + 1));
        }
        return combo;
    }

    /** @return a selector of the current lottery's main and separate bonus numbers */
    public static NumberSelector createPanelNumberSelector() {
        return createPanelNumberSelector(Lottery.getCurrent().getTicketConfig(), false);
    }

    /** @return a selector of the lottery's main numbers, and its separate bonus numbers unless mainOnly */
    public static NumberSelector createPanelNumberSelector(TicketConfig config, boolean mainOnly) {
        return new PanelNumberSelector(config, mainOnly);
    }

    /** @return a draw selector over the winning numbers of the current lottery */
    public static DrawSelector createDefaultDrawSelector() {
        final DefaultDrawSelector selector = new DefaultDrawSelector(WinningNumbersImpl.getInstance());
        final PropertyChangeSupport support = new PropertyChangeSupport(selector);
        selector.setPropertyChangeSupport(support);
        return new DrawSelector() {
            public JComponent getComponent() {
                return selector;
            }

            public List<Draw> getSelectedDraws() {
                return selector.getSelectedDraws();
            }

            public DrawFilter getDrawFilter() {
                return selector.getDrawFilter();
            }

            public void setDrawFilter(DrawFilter filter) {
                selector.setDrawFilter(filter);
            }

            public void addPropertyChangeListener(PropertyChangeListener l) {
                support.addPropertyChangeListener(l);
            }

            public void removePropertyChangeListener(PropertyChangeListener l) {
                support.removePropertyChangeListener(l);
            }
        };
    }

    /**
     * @return a draw selector that is the whole "select draws" panel (all filter types, days,
     * jackpot box) over the winning numbers of the current lottery
     */
    public static DrawSelector createExtendedDrawSelector() {
        final WinningNumbersImpl wn = WinningNumbersImpl.getInstance();
        final DrawSelectorCustomizer customizer = new DrawSelectorCustomizer(wn,
                AbstractDrawFilter.createDefault(wn.getDrawSchedule()));
        return new DrawSelector() {
            public JComponent getComponent() {
                return customizer;
            }

            public List<Draw> getSelectedDraws() {
                List<Draw> draws = customizer.getFilteredDraws();
                // null while the count still runs: the draws are filtered here instead
                return null != draws ? draws : customizer.getFilter().filter(wn.getDraws(), new TaskController() {
                    public boolean isCancelRequested() {
                        return false;
                    }

                    public void progress(String message) {
                    }
                });
            }

            public DrawFilter getDrawFilter() {
                return customizer.getFilter();
            }

            public void setDrawFilter(DrawFilter filter) {
                customizer.setFilter((AbstractDrawFilter) filter);
            }

            public void addPropertyChangeListener(PropertyChangeListener l) {
                customizer.addPropertyChangeListener(l);
            }

            public void removePropertyChangeListener(PropertyChangeListener l) {
                customizer.removePropertyChangeListener(l);
            }
        };
    }

    /**
     * @return a button that puts the stream of the provider into the current package, the way the
     * user chooses in {@link InsertTicketsPanel}
     */
    public static JButton createInsertTicketStreamButton(final CustomizableStreamProvider provider) {
        JButton button = new JButton();
        Mnemonics.setLocalizedText(button, NbBundle.getMessage(ControlsFactory.class, "Btn_Insert"));
        button.setEnabled(provider.isValidStream());
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                InsertTicketsPanel.showDialog(provider, null);
            }
        });
        return button;
    }

    /** @return a button that adds the ticket of the provider at the end of the current package */
    public static JButton createAddTicketToPackage(final TicketNumbersProvider provider) {
        final JButton button = new JButton(NbBundle.getMessage(ControlsFactory.class, "Btn_AddToPackage"));
        final TicketBuffer buffer = Lottery.getCurrent().getTicketFactory().createTicketBuffer();
        button.setEnabled(provider.getTicketNumbers(buffer));
        provider.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                button.setEnabled(provider.getTicketNumbers(buffer));
            }
        });
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TicketPackage pkg = TicketPackage.getCurrent();
                if (null == pkg || !provider.getTicketNumbers(buffer)) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                try {
                    pkg.addTicket(buffer);
                } catch (IOException ioE) {
                    Exceptions.printStackTrace(ioE);
                }
            }
        });
        return button;
    }

    /**
     * @return a label, the name of the selected ticket file and a browse button; the component
     * fires "selectedTicketFile" when the user picks a file
     */
    public static JComponent createTicketFileSelector(final boolean openFileDialog, TicketFileDescriptor selectedFile,
            String label, final String dialogTitle, boolean editable) {
        final JPanel panel = new JPanel(new BorderLayout(5, 0));
        final JTextField field = new JTextField(null == selectedFile ? "" : selectedFile.getFile().getAbsolutePath(), 30);
        field.setEditable(editable);
        JButton browse = new JButton();
        Mnemonics.setLocalizedText(browse, NbBundle.getMessage(ControlsFactory.class, "Btn_Browse"));
        final TicketFileDescriptor[] current = {selectedFile};
        browse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                File dir = null == current[0] ? Lottery.getCurrent().getLotteryDir() : current[0].getFile().getParentFile();
                TicketFileDescriptor file = TicketFileManager.getDefault().browseForFile(panel, openFileDialog, dir, dialogTitle);
                if (null != file) {
                    current[0] = file;
                    field.setText(file.getFile().getAbsolutePath());
                    // a client property change reaches the panel's property change listeners
                    panel.putClientProperty("selectedTicketFile", file);
                }
            }
        });
        panel.add(new JLabel(label), BorderLayout.WEST);
        panel.add(field, BorderLayout.CENTER);
        panel.add(browse, BorderLayout.EAST);
        return panel;
    }

    /** @return the options dialog controller of the panels the factory creates */
    public static OptionsPanelController createOptionsController(AbstractOptionsPanel.Factory factory) {
        return new OptionsController(factory);
    }

    private static final class OptionsController extends OptionsPanelController implements PropertyChangeListener {

        private final AbstractOptionsPanel.Factory factory;
        private final PropertyChangeSupport support = new PropertyChangeSupport(this);
        private AbstractOptionsPanel panel;
        private boolean changed;

        OptionsController(AbstractOptionsPanel.Factory factory) {
            this.factory = factory;
        }

        private AbstractOptionsPanel getPanel() {
            if (null == panel) {
                panel = factory.createSettingsPanel();
                panel.addPropertyChangeListener(AbstractOptionsPanel.PROP_CHANGED, this);
            }
            return panel;
        }

        public void propertyChange(PropertyChangeEvent evt) {
            if (!changed) {
                changed = true;
                support.firePropertyChange(PROP_CHANGED, false, true);
            }
            support.firePropertyChange(PROP_VALID, null, null);
        }

        public void update() {
            getPanel().load();
            changed = false;
        }

        public void applyChanges() {
            getPanel().store();
            changed = false;
        }

        public void cancel() {
            changed = false;
        }

        public boolean isValid() {
            return getPanel().valid();
        }

        public boolean isChanged() {
            return changed;
        }

        public JComponent getComponent(Lookup masterLookup) {
            return getPanel();
        }

        public HelpCtx getHelpCtx() {
            return factory.getHelpCtx();
        }

        public void addPropertyChangeListener(PropertyChangeListener l) {
            support.addPropertyChangeListener(l);
        }

        public void removePropertyChangeListener(PropertyChangeListener l) {
            support.removePropertyChangeListener(l);
        }
    }
}
