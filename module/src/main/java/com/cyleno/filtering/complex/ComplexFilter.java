/*
 * Wraps a root GroupFilterSettings as named, described content tied to a LotteryConfig, and copies
 * the content's display name into the root both at construction and on each rename. Edits to the
 * filter tree are announced through notifyFilterConditionChanged, which fires
 * PROP_FILTER_CONDITION. The default name and description come from the resource bundle, and the
 * default-name and default-description checks compare against them.
 */
package com.cyleno.filtering.complex;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.LotteryConfig;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.ui.support.content.AbstractContent;

import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * Compound filter which consists of root group filter - which can have
 * as children arbitrary many groups or filters.
 * <p>
 * Also used internally as data class for content data object of type
 * {@link ComplexFilterDataObject}
 *
 * @see com.cyleno.filtering.complex.ComplexFilterDataObject
 */
public class ComplexFilter extends AbstractContent {

    public static final String PROP_FILTER_CONDITION = "complexFilterCondition";
    private static final String DEFAULT_FILTER_NAME = NbBundle.getMessage(ComplexFilter.class, "Default_Complex_Filter_Name");
    private static final String DEFAULT_FILTER_DESCRIPTION = NbBundle.getMessage(ComplexFilter.class, "Default_Complex_Filter_Description");
    private final GroupFilterSettings root;

    /**
     * Uses the current lottery's LotteryConfig, an empty root group and a writable state.
     */
    ComplexFilter() {
        this(DEFAULT_FILTER_NAME, DEFAULT_FILTER_DESCRIPTION,
                Lottery.getCurrent().getLookup().lookup(LotteryConfig.class),
                new GroupFilterSettings(), false);
    }

    ComplexFilter(String name, String description, LotteryConfig config, GroupFilterSettings root, boolean readonly) {
        super(name, description, config, readonly);
        Parameters.notNull("root", root);
        this.root = root;
        Accessor.DEFAULT.setDisplayName(root, name);
    }

    /**
     * Called on rename; pushes the new display name into the root so the two never diverge.
     */
    @Override
    protected void onDisplayNameChange() {
        Accessor.DEFAULT.setDisplayName(root, getDisplayName());
    }

    public GroupFilterSettings getRoot() {
        return root;
    }

    /**
     * Read-only filters reject this with IllegalStateException before any event is fired.
     */
    public void notifyFilterConditionChanged() {
        if (isReadonly()) {
            throw new IllegalStateException();
        }
        propSupport.firePropertyChange(PROP_FILTER_CONDITION, null, this);
    }

    @Override
    protected boolean isDefaultDescription(String text) {
        return DEFAULT_FILTER_DESCRIPTION.equals(text);
    }

    @Override
    protected boolean isDefaultDisplayName(String text) {
        return DEFAULT_FILTER_NAME.equals(text);
    }

    /**
     * Static form of the default-name check, usable without an instance.
     */
    public static boolean isDefaultName(String text) {
        return DEFAULT_FILTER_NAME.equals(text);
    }
}
