/*
 * Keeps the predictor settings and the panel that edits them. The no-argument constructor and
 * getDefaultSettings read every value from the current lottery's pm-predictor preferences node,
 * using fixed defaults for keys that are missing. apply takes the panel's values and writes them
 * back under the same keys. Edits in the panel reach registered listeners through panelChanged,
 * which fires a change event from this object.
 */
package com.cyleno.predictor.impl.pm;

import com.cyleno.core.api.Lottery;
import com.cyleno.predictor.api.Configurator;

import java.awt.Component;
import java.util.prefs.Preferences;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

public final class ConfiguratorImpl extends Configurator {

    private final ChangeSupport changeSupport = new ChangeSupport(this);
    private Settings settings;
    private ConfiguratorPanel panel;

    public ConfiguratorImpl() {
        settings = loadDefaults(); // New instances always get settings from configuration
    }

    public ConfiguratorImpl(Settings settings) {
        this.settings = settings;
    }

    public void apply() {
        // The field must be replaced first because saveDefaults reads from it, not from the panel.
        settings = getPanel().getSettings();
        saveDefaults();
    }

    public Component getVisualComponent() {
        return getPanel();
    }

    private ConfiguratorPanel getPanel() {
        // The panel is created lazily under the instance lock, so each configurator has one panel.
        // The panel copies getSettings only when it is built, so later changes to the field do not
        // show in it.
        synchronized (this) {
            if (null == panel) {
                panel = new ConfiguratorPanel(this);
            }
            return panel;
        }
    }

    public boolean isValid() {
        // ConfiguratorPanel.isInputValid returns true, so this is always true; the first call also
        // builds the panel.
        return getPanel().isInputValid();
    }

    public void addChangeListener(ChangeListener cl) {
        changeSupport.addChangeListener(cl);
    }

    public void removeChangeListener(ChangeListener cl) {
        changeSupport.removeChangeListener(cl);
    }

    public Settings getSettings() {
        return settings;
    }

    void panelChanged() {
        changeSupport.fireChange();
    }

    public static Settings getDefaultSettings() {
        return loadDefaults();
    }

    /**
     * The key names must match those used in saveDefaults. If they differ, saved values are
     * ignored and the defaults given here come back.
     */
    private static Settings loadDefaults() {
        Preferences prefs = Lottery.getCurrent().getPreferences().node("pm-predictor");
        return new Settings(prefs.getInt("patternMin", 2), prefs.getInt("patternMax", 30), prefs.getInt("validationCount", 10),
                prefs.getDouble("weightMin", 0.70d), prefs.getDouble("weightMax", 1d), prefs.getDouble("weightIncrement", 0.05d),
                prefs.getDouble("weightDecreaseStep", 0.05d), prefs.getBoolean("matchValues", true),
                prefs.getBoolean("logging", true), prefs.getBoolean("backTestComparesValues", false),
                prefs.getDouble("backTestSuccessRate", 0.5d));
    }

    private void saveDefaults() {
        Preferences prefs = Lottery.getCurrent().getPreferences().node("pm-predictor");
        prefs.putInt("patternMin", settings.getMinPatternSize());
        prefs.putInt("patternMax", settings.getMaxPatternSize());
        prefs.putInt("validationCount", settings.getValidationCount());
        prefs.putDouble("weightMax", settings.getMaxWeight());
        prefs.putDouble("weightMin", settings.getMinWeight());
        prefs.putDouble("weightIncrement", settings.getWeightIncrement());
        prefs.putDouble("weightDecreaseStep", settings.getWeightDecreaseStep());
        prefs.putBoolean("matchValues", settings.isMatchValues());
        prefs.putBoolean("logging", settings.isLogResults());
        prefs.putBoolean("backTestComparesValues", settings.isBackTestComparesValues());
        prefs.putDouble("backTestSuccessRate", settings.getMinBackTestSuccessRate());
    }
}
