/*
 * Builds the shared part of a positional filter editor. PositionsSupport holds a check box per
 * position plus the min and max spinners, and the subclass supplies each position's control, its
 * validation and the filters. Toggling a position and changing a spinner both fire the
 * filter-changed event. The panel is filled on the first addNotify. validate checks the positions
 * before each enabled position, and applyChanges writes the positions and limits before the
 * subclass applies its own values.
 */
package com.cyleno.filtering.api;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * Customizer of positional filter settings: the base shows a check box per position with the
 * subclass's control for it, and the minimum and maximum count of positions to pass.
 */
public abstract class PositionalFilterCustomizer<S extends PositionalFilterSettings> extends FilterCustomizer<S, PositionalTicketFilter> {

    private final PositionsSupport positions;
    /**
     * Makes addNotify build the panel once, even when the component is removed and added to a
     * parent again.
     */
    private boolean initialized = false;

    protected PositionalFilterCustomizer(S settings) {
        super(settings);
        setLayout(new BorderLayout());
        int count = getTicketConfig().getMainNumberCount();
        boolean[] enabled = new boolean[count];
        for (int i = 0; i < count; i++) {
            enabled[i] = settings.isPositionEnabled(i);
        }
        // Starts from the positions and limits stored in the settings. A toggle goes to the
        // subclass first and then notifies listeners.
        positions = new PositionsSupport(count, enabled, settings.getMinPositionsToPass(), settings.getMaxPositionsToPass()) {
            @Override
            void positionChanged(int position) {
                onPositionsChanged(position);
                fireFilterChanged();
            }
        };
        trackChangesIn(positions.modelMin);
        trackChangesIn(positions.modelMax);
    }

    @Override
    public void addNotify() {
        if (!initialized) {
            initialized = true;
            // This runs here, not in the constructor, because a subclass's fields are not yet set
            // while the base constructor runs, and createCustomizer may need them.
            Component[] perPosition = new Component[getTicketConfig().getMainNumberCount()];
            for (int i = 0; i < perPosition.length; i++) {
                perPosition[i] = createCustomizer(i);
            }
            add(positions.createPanel(createTopPanel(), perPosition), BorderLayout.NORTH);
        }
        super.addNotify();
    }

    protected final boolean isPositionEnabled(int position) {
        return positions.isEnabled(position);
    }

    @Override
    public final void validate(FilterValidationResult fvr) {
        if (!positions.validate(fvr)) {
            // If the positions or limits are invalid, no per-position checks run.
            return;
        }
        for (int i = 0; i < getTicketConfig().getMainNumberCount(); i++) {
            if (isPositionEnabled(i)) {
                validatePosition(i, fvr);
            }
        }
    }

    @Override
    public final void applyChanges() {
        S settings = getFilterSettings();
        settings.setPositionsToUse(positions.getPositions());
        settings.setMinPositionsToPass(positions.getMin());
        settings.setMaxPositionsToPass(positions.getMax());
        onApplyChanges();
    }

    @Override
    public final PositionalTicketFilter[] createFilters(int filterCount) {
        PositionalTicketFilter[] res = doCreateFilters(filterCount);
        for (PositionalTicketFilter f : res) {
            // Each filter gets the limits and positions shown now rather than those stored in the
            // settings, so previews reflect edits not yet applied.
            f.initialize(positions.getMin(), positions.getMax(), positions.getPositions());
        }
        return res;
    }

    /**
     * Component shown above the positions, or null.
     */
    protected Component createTopPanel() {
        return null;
    }

    protected abstract Component createCustomizer(int position);

    protected abstract void onPositionsChanged(int position);

    protected abstract void validatePosition(int position, FilterValidationResult fvr);

    protected abstract void onApplyChanges();

    protected abstract PositionalTicketFilter[] doCreateFilters(int filterCount);
}
