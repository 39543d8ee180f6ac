package com.cyleno.ui.api;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.ui.impl.PanelNumberSelector;
import com.cyleno.wn.WinningNumbersImpl;
import com.cyleno.wn.filter.DefaultDrawSelector;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import org.netbeans.spi.options.OptionsPanelController;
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
        JSpinner spinner = new JSpinner(model);
        spinner.setEditor(new JSpinner.NumberEditor(spinner, "#"));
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

    /** @return a draw selector over the winning numbers of the current lottery, for a ticket input choice */
    public static DrawSelector createExtendedDrawSelector() {
        return createDefaultDrawSelector();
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
