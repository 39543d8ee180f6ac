/*
 * Holds the choices for a statistics run and turns them into the draw accessor and analyzers the
 * run uses. The choices fall into three parts: the input (a ticket stream or the draw history),
 * the draw filter and whether draws are analyzed, and the enabled analyzers. Each part is a
 * non-static inner class, so the parts call each other's loadDefaults and read the outer
 * isDrawInput and getTicketConfig. Defaults live in a preference node of the current lottery.
 * Analyzer choices are stored separately for draw input and package input, so the input kind must
 * be settled before analyzer defaults load.
 */
package com.cyleno.stats.impl.analyzer;

import com.cyleno.core.api.Lottery;
import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.serialization.api.Serialization;
import com.cyleno.stats.api.Analyzer;
import com.cyleno.stats.api.AnalyzerFactory;
import com.cyleno.stats.api.DrawAccessor;
import com.cyleno.stats.api.IndexAnalyzer;
import com.cyleno.stats.api.IndexAnalyzerFactory;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.ui.api.CustomizableStreamProvider;
import com.cyleno.ui.impl.DefaultTaskInputSelector;
import com.cyleno.ui.impl.Utilities;
import com.cyleno.wn.WinningNumbersImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import org.openide.util.NbBundle;

class AnalyzerInputImpl implements AnalyzerInput {

    /**
     * Preference keys under the node from AbstractSetup.getPreferences; the two analyzer keys keep
     * separate selections for draw input and package input.
     */
    private static final String DEFAULT_DRAW_FILTER = "defaultDrawFilter";
    private static final String PREF_INPUT_TYPE = "inputType";
    private static final String PREF_ANALYZE_DRAWS = "analyzeDraws";
    private static final String PREF_WN_ANALYZERS = "wnAnalyzers";
    private static final String PREF_PKG_ANALYZERS = "pkgAnalyzers";

    private final InputSetup inputSetup;
    private final DrawSetup drawSetup;
    private final AnalyzerSetup analyzerSetup;

    /**
     * Leaves all three parts empty; each factory method decides which defaults to load and in
     * which order.
     */
    private AnalyzerInputImpl() {
        inputSetup = new InputSetup();
        drawSetup = new DrawSetup();
        analyzerSetup = new AnalyzerSetup();
    }

    /**
     * A non-empty draw list makes this a draw input at once, and the given filter becomes the draw
     * filter, so getTicketConfig has a draw config before analyzer defaults load.
     */
    private AnalyzerInputImpl(List<Draw> draws, DrawFilter filter, String description) {
        inputSetup = new InputSetup(description, draws, filter);
        drawSetup = new DrawSetup();
        drawSetup.setDrawFilter(filter);
        analyzerSetup = new AnalyzerSetup();
    }

    static AnalyzerInputImpl createPackageSetup() {
        AnalyzerInputImpl res = new AnalyzerInputImpl();
        res.inputSetup.loadDefaults();
        res.drawSetup.loadDefaults();
        res.analyzerSetup.loadDefaults();
        // Set after the defaults so the package provider replaces whatever provider they restored;
        // if the defaults had chosen draw input, the switch reloads draw and analyzer defaults
        // under the package key.
        res.inputSetup.setStreamProvider(DefaultTaskInputSelector.createPackageProvider());
        res.inputSetup.setVisible(false);
        return res;
    }

    /**
     * Setting a FakeDrawStreamProvider on an empty setup flips it to draw input. That reloads the
     * draw defaults, then applies the provider's filter, forces draw analysis and hides the draw
     * part. The draw part is therefore shown again afterwards, and only the checkbox stays hidden
     * because draws are always analyzed here.
     */
    static AnalyzerInputImpl createWinningNumbersSetup() {
        AnalyzerInputImpl res = new AnalyzerInputImpl();
        FakeDrawStreamProvider provider = new FakeDrawStreamProvider();
        // The filter comes from the stored default or DrawFilter.createDefault, so a missing
        // preference entry does not leave it null.
        provider.setDrawFilter(res.inputSetup.loadDefaultDrawFilter());
        res.inputSetup.setStreamProvider(provider);
        res.inputSetup.setVisible(false);
        res.drawSetup.setAnalyzeDraws(true);
        res.drawSetup.setVisible(true);
        res.drawSetup.setCheckBoxVisible(false);
        // Loaded again once the draw filter is in place, reading the selection stored under the
        // draw-input key.
        res.analyzerSetup.loadDefaults();
        return res;
    }

    static AnalyzerInputImpl create(List<Draw> draws, DrawFilter filter, String description) {
        AnalyzerInputImpl res = new AnalyzerInputImpl(draws, filter, description);
        res.inputSetup.setVisible(false);
        // Draw analysis is forced and the draw part hidden, since both the filter and the draws
        // come from the caller.
        res.drawSetup.setAnalyzeDraws(true);
        res.drawSetup.setVisible(false);
        res.analyzerSetup.loadDefaults();
        return res;
    }

    /**
     * The stored input type and the previously saved provider are not consulted here; only draw
     * and analyzer defaults are read from preferences.
     */
    static AnalyzerInputImpl create(CustomizableStreamProvider streamProvider) {
        AnalyzerInputImpl res = new AnalyzerInputImpl();
        res.inputSetup.setStreamProvider(streamProvider);
        res.inputSetup.setVisible(false);
        res.drawSetup.loadDefaults();
        res.analyzerSetup.loadDefaults();
        return res;
    }

    /**
     * Restores the whole previous setup: the provider from the last save or the stored input type,
     * then the draw and analyzer defaults.
     */
    static AnalyzerInputImpl create() {
        AnalyzerInputImpl res = new AnalyzerInputImpl();
        res.inputSetup.loadDefaults();
        res.drawSetup.loadDefaults();
        res.analyzerSetup.loadDefaults();
        return res;
    }

    /**
     * Returns null for draw input, where the provider is a FakeDrawStreamProvider or absent, so
     * callers get either a real ticket stream or nothing.
     */
    public CustomizableStreamProvider getInputProvider() {
        if (inputSetup.isDrawInput()) {
            return null;
        }

        return inputSetup.getStreamProvider();
    }

    @Override
    public boolean isDrawInput() {
        return inputSetup.isDrawInput();
    }

    @Override
    public boolean isAnalyzeDraws() {
        return drawSetup.isAnalyzeDraws();
    }

    @Override
    public boolean hasIndexAnalyzers() {
        return analyzerSetup.hasIndexAnalyzers();
    }

    /**
     * With no draw filter the run gets DrawAccessor.EMPTY; otherwise the accessor is built from
     * the filtered history.
     */
    @Override
    public DrawAccessor createDrawAccessor(TaskController controller) {
        DrawAccessor res = null;
        DrawFilter drawFilter = drawSetup.getDrawFilter();

        if (null == drawFilter) {
            res = DrawAccessor.EMPTY;
        } else {
            // The current lottery's whole history is filtered under the caller's controller, so a
            // cancel request can cut the filtering short.
            List<Draw> allDraws = drawFilter.filter(Lottery.getCurrent().getWinningNumbers().getDraws(), controller);
            // Fixed draws given at creation, when non-empty, become the draws to analyze, while
            // the filtered list is still passed as the full set.
            List<Draw> drawsToAnalyze = (null != inputSetup.drawsToAnalyze && !inputSetup.drawsToAnalyze.isEmpty())
                    ? inputSetup.drawsToAnalyze : allDraws;
            res = ApiAccessor.DEFAULT.createDrawAccessor(allDraws, drawFilter, drawsToAnalyze);
        }
        return res;
    }

    @Override
    public Analyzer[] createAnalyzers() {
        return analyzerSetup.createAnalyzers();
    }

    @Override
    public IndexAnalyzer[] createIndexAnalyzers() {
        return analyzerSetup.createIndexAnalyzers();
    }

    @Override
    public String describe() {
        return inputSetup.describe();
    }

    void saveDefaults() {
        inputSetup.saveDefaults();
        drawSetup.saveDefaults();
        analyzerSetup.saveDefaults();
    }

    InputSetup getInputSetup() {
        return inputSetup;
    }

    DrawSetup getDrawSetup() {
        return drawSetup;
    }

    AnalyzerSetup getAnalyzerSetup() {
        return analyzerSetup;
    }

    /**
     * Draw input takes the config from the draw filter, so a filter must be set before this is
     * called in that case; package input uses the current lottery's ticket config. AnalyzerSetup
     * uses this both to look up factories and to create analyzers.
     */
    TicketConfig getTicketConfig() {
        if (isDrawInput()) {
            return getDrawSetup().getDrawFilter().getDrawConfig();
        } else {
            return Lottery.getCurrent().getTicketConfig();
        }
    }

    /**
     * Non-static, so each part reaches the outer instance and its sibling parts.
     */
    abstract class AbstractSetup {

        /**
         * Visibility is a flag for whatever displays the part; it has no effect on loading, saving
         * or validity here.
         */
        private boolean visible = true;

        final boolean isVisible() {
            return visible;
        }

        /**
         * All parts share one node for this class under the current lottery's preferences, so
         * defaults follow whichever lottery is current at call time.
         */
        protected final Preferences getPreferences() {
            Preferences prefs = Lottery.getCurrent().getPreferences();
            return Utilities.nodeForClass(prefs, AnalyzerInputImpl.class);
        }

        protected final void setVisible(boolean visible) {
            this.visible = visible;
        }

        abstract boolean isValid();

        abstract void loadDefaults();

        abstract void saveDefaults();

        /**
         * A missing stored filter falls back to DrawFilter.createDefault.
         */
        protected final DrawFilter loadDefaultDrawFilter() {
            DrawFilter filter = Serialization.getDefault().readObject(DrawFilter.class, getPreferences(), DEFAULT_DRAW_FILTER);
            if (null == filter) {
                filter = DrawFilter.createDefault();
            }
            return filter;
        }

        /**
         * A null filter is written as the default filter, so the key is always overwritten.
         */
        protected final void saveDefaultDrawFilter(DrawFilter filter) {
            if (null == filter) {
                filter = DrawFilter.createDefault();
            }
            Serialization.getDefault().writeObject(filter, getPreferences(), DEFAULT_DRAW_FILTER);
        }
    }
    /**
     * Static and shared by every instance: saveDefaults records the current provider here, and
     * loadDefaults reuses it while it has not been garbage collected.
     */
    private static WeakReference<CustomizableStreamProvider> previousProvider = null;

    /**
     * Decides the input: a stream provider, where a FakeDrawStreamProvider means draw input, or a
     * fixed list of draws with its own description.
     */
    class InputSetup extends AbstractSetup {

        private CustomizableStreamProvider streamProvider;
        private final String drawsDescription;
        private final List<Draw> drawsToAnalyze;

        /**
         * streamProvider stays null, so the input kind depends only on whether the draw list is
         * non-empty.
         */
        public InputSetup(String drawsDescription, List<Draw> drawsToAnalyze, DrawFilter historyFilter) {
            this.drawsDescription = drawsDescription;
            this.drawsToAnalyze = drawsToAnalyze;
            streamProvider = null;
        }

        public InputSetup() {
            drawsDescription = null;
            drawsToAnalyze = null;
        }

        @Override
        boolean isValid() {
            return null != streamProvider && streamProvider.isValidStream()
                    || null != drawsToAnalyze && !drawsToAnalyze.isEmpty();
        }

        @Override
        void loadDefaults() {
            // The provider from the last save is taken only if the weak reference still holds it;
            // otherwise the stored input type is checked next.
            if (null != previousProvider) {
                streamProvider = previousProvider.get();
            }

            if (null == streamProvider) {
                boolean pkgInput = getPreferences().getBoolean(PREF_INPUT_TYPE, false);
                if (pkgInput) {
                    streamProvider = DefaultTaskInputSelector.createPackageProvider();
                }
            }

            // Parsed as: no provider, or an invalid provider while the history has draws. For
            // example, a first use with no saved provider and the input type false leaves null, so
            // draw input with the stored filter is chosen; an invalid package provider is kept
            // only when the history is empty.
            if (null == streamProvider
                    || !streamProvider.isValidStream()
                    && !Lottery.getCurrent().getWinningNumbers().getDraws().isEmpty()) {
                // Assigned directly rather than through setStreamProvider, so the draw part keeps
                // its visibility and the fake provider's filter is not copied into it.
                FakeDrawStreamProvider provider = new FakeDrawStreamProvider();
                provider.setDrawFilter(loadDefaultDrawFilter());
                streamProvider = provider;
            }
            // Run after the provider is settled, because AnalyzerSetup.loadDefaults picks its
            // preference key from isDrawInput.
            getDrawSetup().loadDefaults();
            getAnalyzerSetup().loadDefaults();
        }

        @Override
        void saveDefaults() {
            // The provider object is kept only in memory and weakly; preferences store just
            // whether it was a package provider, which loadDefaults turns back into a new package
            // provider.
            previousProvider = new WeakReference<CustomizableStreamProvider>(streamProvider);

            getPreferences().putBoolean(PREF_INPUT_TYPE,
                    null != streamProvider && DefaultTaskInputSelector.isPackageProvider(streamProvider));
        }

        /**
         * An empty fixed list counts as no draws, leaving the decision to the provider type.
         */
        boolean isDrawInput() {
            return streamProvider instanceof FakeDrawStreamProvider
                    || null != drawsToAnalyze && !drawsToAnalyze.isEmpty();
        }

        void setStreamProvider(CustomizableStreamProvider newProvider) {
            // The kind is sampled before and after the change; only a switch between draw and
            // package input reloads draw and analyzer defaults, since analyzer choices are stored
            // per kind.
            boolean wasDrawInput = isDrawInput();
            this.streamProvider = newProvider;
            if (isDrawInput() != wasDrawInput) {
                getDrawSetup().loadDefaults();
                getAnalyzerSetup().loadDefaults();
            }
            // A draw provider hands its filter to the draw part, which is hidden and forced to
            // analyze draws; any other provider shows the draw part and leaves its analyze flag as
            // it was.
            if (streamProvider instanceof FakeDrawStreamProvider) {
                FakeDrawStreamProvider fakeProvider = (FakeDrawStreamProvider) newProvider;
                getDrawSetup().setDrawFilter(fakeProvider.getDrawFilter());
                getDrawSetup().setVisible(false);
                getDrawSetup().setAnalyzeDraws(true);
            } else {
                getDrawSetup().setVisible(true);
            }
        }

        CustomizableStreamProvider getStreamProvider() {
            return streamProvider;
        }

        /**
         * Priority: the fixed description first, then for draw input only the draw selection, else
         * the provider's description with the draw selection appended when draws are analyzed. The
         * html prefix makes the br separators act as markup.
         */
        String describe() {
            if (null != drawsDescription) {
                return drawsDescription;
            } else {
                if (streamProvider instanceof FakeDrawStreamProvider) {
                    return "<html>" + describeLatestDraw(getDrawSetup());
                } else {
                    String res = streamProvider.getDescription();
                    if (isAnalyzeDraws()) {
                        res = "<html>" + res + "<br>" + describeLatestDraw(getDrawSetup());
                    }
                    return res;
                }
            }
        }

        /**
         * Gives "-" without a draw part or filter; otherwise it gives the filter's text plus the
         * last element left after filtering the full history with a controller that never cancels
         * and ignores progress. For example, a filter keeping three draws reports the third.
         */
        private String describeLatestDraw(DrawSetup drawSetup) {
            String res = "-";
            if (null != drawSetup) {
                DrawFilter drawFilter = drawSetup.getDrawFilter();
                if (null != drawFilter) {
                    res = NbBundle.getMessage(AnalyzerInputImpl.class, "Msg_SelectedDraws", drawFilter.toString());
                    List<Draw> draws = drawFilter.filter(WinningNumbersImpl.getInstance().getDraws(), new TaskController() {
                        @Override
                        public boolean isCancelRequested() {
                            return false;
                        }

                        public void progress(String message) {
                        }
                    });
                    if (!draws.isEmpty()) {
                        res += "<br>" + NbBundle.getMessage(AnalyzerInputImpl.class, "Msg_LatestDraw", draws.get(draws.size() - 1).toString());
                    }
                }
            }
            return res;
        }
    }

    /**
     * Holds the draw filter and whether draws are analyzed alongside the input; checkBoxVisible
     * covers only the analyze checkbox, apart from the part's own visibility.
     */
    class DrawSetup extends AbstractSetup {

        private DrawFilter historyFilter;
        private boolean analyzeDraws;
        private boolean checkBoxVisible = true;

        DrawSetup() {
        }

        boolean isAnalyzeDraws() {
            return analyzeDraws;
        }

        void setAnalyzeDraws(boolean analyzeDraws) {
            this.analyzeDraws = analyzeDraws;
        }

        DrawFilter getDrawFilter() {
            return historyFilter;
        }

        void setDrawFilter(DrawFilter filter) {
            this.historyFilter = filter;
        }

        /**
         * Valid when draws are not analyzed, or when a filter is present to select them.
         */
        @Override
        boolean isValid() {
            return !analyzeDraws || null != historyFilter;
        }

        @Override
        void loadDefaults() {
            // Draw analysis defaults to on when nothing is stored.
            analyzeDraws = getPreferences().getBoolean(PREF_ANALYZE_DRAWS, true);
            historyFilter = loadDefaultDrawFilter();
        }

        @Override
        void saveDefaults() {
            getPreferences().putBoolean(PREF_ANALYZE_DRAWS, analyzeDraws);
            // A null filter is not saved, so the previously stored filter stays in place.
            if (null != historyFilter) {
                saveDefaultDrawFilter(historyFilter);
            }
        }

        boolean isCheckBoxVisible() {
            return checkBoxVisible;
        }

        /**
         * Private, yet set from createWinningNumbersSetup, since the outer class may use an inner
         * class's private members.
         */
        private void setCheckBoxVisible(boolean visible) {
            this.checkBoxVisible = visible;
        }
    }

    class AnalyzerSetup extends AbstractSetup {

        /**
         * Enabled factories in order; this order fixes the order of the created analyzers.
         */
        private List<AnalyzerFactory> factories = new ArrayList<>(100);

        AnalyzerSetup() {
        }

        @Override
        boolean isValid() {
            return !factories.isEmpty();
        }

        @Override
        void loadDefaults() {
            Preferences prefs = getPreferences();
            // The key follows the input kind, so the same instance loads a different selection
            // after a switch.
            String key = isDrawInput() ? PREF_WN_ANALYZERS : PREF_PKG_ANALYZERS;
            // Cleared even when nothing is stored, so an empty preference means no analyzers.
            factories.clear();
            String idList = prefs.get(key, "");
            if (!idList.isEmpty()) {
                // Stored ids are matched against the factories the repository offers now, and
                // unknown ids are dropped. The list follows repository order, not stored order.
                // For example, "b,a," splits to [b, a] without the trailing empty string and
                // restores a before b if a sorts first by display name.
                List<String> ids = Arrays.asList(idList.split(","));
                AnalyzerFactory[] allFactories = AnalyzerRepository.getDefault().getFactories(getTicketConfig());
                for (AnalyzerFactory af : allFactories) {
                    if (ids.contains(ApiAccessor.DEFAULT.getId(af))) {
                        factories.add(af);
                    }
                }

            }
        }

        @Override
        void saveDefaults() {
            Preferences prefs = getPreferences();
            // Each id is followed by a comma, so ids p and q give "p,q,"; an empty list stores an
            // empty string, which loadDefaults reads as no selection.
            String key = isDrawInput() ? PREF_WN_ANALYZERS : PREF_PKG_ANALYZERS;
            StringBuilder enabledFactoryIds = new StringBuilder();
            for (AnalyzerFactory af : factories) {
                enabledFactoryIds.append(ApiAccessor.DEFAULT.getId(af));
                enabledFactoryIds.append(',');
            }
            prefs.put(key, enabledFactoryIds.toString());
        }

        /**
         * One analyzer per enabled factory, in list order, all built for the same ticket config.
         */
        Analyzer[] createAnalyzers() {
            Analyzer[] res = new Analyzer[factories.size()];
            for (int i = 0; i < res.length; ++i) {
                AnalyzerFactory af = factories.get(i);
                Analyzer a = af.createAnalyzer(getTicketConfig());
                res[i] = a;
            }
            return res;
        }

        /**
         * Only index factories that support the draw filter's config are used, so the result can
         * be shorter than the enabled index factories, even empty while hasIndexAnalyzers is true;
         * a draw filter must be set.
         */
        IndexAnalyzer[] createIndexAnalyzers() {
            List<IndexAnalyzerFactory> indexFactories = new ArrayList<>(factories.size());
            for (AnalyzerFactory af : factories) {
                if (af instanceof IndexAnalyzerFactory) {
                    indexFactories.add((IndexAnalyzerFactory) af);
                }
            }

            ArrayList<IndexAnalyzer> res = new ArrayList<>(indexFactories.size());
            for (IndexAnalyzerFactory af : indexFactories) {
                if (af.isSupported(getDrawSetup().getDrawFilter().getDrawConfig())) {
                    IndexAnalyzer a = af.createAnalyzer(getDrawSetup().getDrawFilter().getDrawConfig());
                    res.add(a);
                }
            }
            return res.toArray(new IndexAnalyzer[res.size()]);
        }

        /**
         * Any enabled index factory counts, with no support check, unlike createIndexAnalyzers.
         */
        boolean hasIndexAnalyzers() {
            for (AnalyzerFactory af : factories) {
                if (af instanceof IndexAnalyzerFactory) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Copies the given list into the field, so later changes to the caller's list do not alter
         * the selection.
         */
        void setFactories(List<AnalyzerFactory> factories) {
            this.factories.clear();
            this.factories.addAll(factories);
        }

        /**
         * Returns the internal list itself, not a copy.
         */
        List<? extends AnalyzerFactory> getFactories() {
            return factories;
        }

        boolean isFactoryEnabled(AnalyzerFactory af) {
            return factories.contains(af);
        }
    }
}
