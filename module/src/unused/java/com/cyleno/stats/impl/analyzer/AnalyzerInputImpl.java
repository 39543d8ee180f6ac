/*
 * Holds the choices the analyzer wizard collects: the ticket or draw input, the draw-history
 * filter and the chosen analyzer factories, kept in three inner setup objects that share the outer
 * instance. Static factory methods configure these setups for each entry point and hide the steps
 * the caller has already fixed. The setups read and write their defaults in a preferences node for
 * this class, under the current lottery's preferences. A static weak reference also carries the
 * last stream provider across instances. Changing the provider can switch between draw input and
 * ticket input, which reloads the draw and analyzer defaults because analyzer choices are stored
 * under a separate key for each kind.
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

class AnalyzerInputImpl implements AnalyzerInput {
    private final InputSetup inputSetup;
    private final DrawSetup drawSetup;
    private final AnalyzerSetup analyzerSetup;
    /**
     * Leaves all three setups unloaded; a factory method must load defaults or set a provider
     * before the input is used.
     */
    private AnalyzerInputImpl(){
        this.inputSetup = new InputSetup();
        this.drawSetup = new DrawSetup();
        this.analyzerSetup = new AnalyzerSetup();
    }
    
    /**
     * The filter goes into the draw setup so that createDrawAccessor filters the history with it,
     * while the list itself becomes the set of draws to analyze.
     */
    private AnalyzerInputImpl(List<Draw> draws, DrawFilter filter, String description){
        this.inputSetup = new InputSetup(description, draws, filter);
        this.drawSetup = new DrawSetup();
        this.drawSetup.setDrawFilter(filter);
        this.analyzerSetup = new AnalyzerSetup();
    }
    
    /**
     * setStreamProvider may reload the draw and analyzer defaults a second time if the package
     * provider changes the input kind from the one loadDefaults chose.
     */
    static AnalyzerInputImpl createPackageSetup(){
        AnalyzerInputImpl res = new AnalyzerInputImpl();
        
        res.inputSetup.loadDefaults();
        res.drawSetup.loadDefaults();
        res.analyzerSetup.loadDefaults();
    
        res.inputSetup.setStreamProvider(DefaultTaskInputSelector.createPackageProvider());
        res.inputSetup.setVisible(false);
        return res;
    }
    
    /**
     * The fake draw provider makes this a draw input, so setStreamProvider copies its filter into
     * the draw setup, hides that step and reloads defaults (the kind changes from ticket to draw).
     * The lines below then show the draw step again with its checkbox hidden, so the filter stays
     * editable while draw analysis stays on.
     */
    static AnalyzerInputImpl createWinningNumbersSetup(){
        AnalyzerInputImpl res = new AnalyzerInputImpl();

        FakeDrawStreamProvider provider = new FakeDrawStreamProvider();
        provider.setDrawFilter(res.inputSetup.loadDefaultDrawFilter());

        res.inputSetup.setStreamProvider(provider);
        res.inputSetup.setVisible(false);

        res.drawSetup.setAnalyzeDraws(true);
        res.drawSetup.setVisible(true);
        res.drawSetup.setCheckBoxVisible(false);

        res.analyzerSetup.loadDefaults();
        return res;
    }
    
    /**
     * A non-empty list makes isDrawInput true, so the analyzers load from the "wnAnalyzers" key;
     * with an empty list they load from "pkgAnalyzers". Both the input and draw steps are hidden.
     */
    static AnalyzerInputImpl create(List<Draw> draws, DrawFilter filter, String description) {
        AnalyzerInputImpl res = new AnalyzerInputImpl(draws, filter, description);
        res.inputSetup.setVisible(false);
        res.drawSetup.setAnalyzeDraws(true);
        res.drawSetup.setVisible(false);
        res.analyzerSetup.loadDefaults();
        return res;
    }

    /**
     * The provider is set before the defaults load, so the draw and analyzer setups load for the
     * final input kind.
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
     * InputSetup.loadDefaults already loads the draw and analyzer defaults after choosing a
     * provider; the two calls below load them again.
     */
    static AnalyzerInputImpl create() {
        AnalyzerInputImpl res = new AnalyzerInputImpl();
        
        res.inputSetup.loadDefaults();
        res.drawSetup.loadDefaults();
        res.analyzerSetup.loadDefaults();
        
        return res;
    }

    /**
     * Draw input has no ticket stream; its draws come through createDrawAccessor instead.
     */
    public CustomizableStreamProvider getInputProvider() {
        if (inputSetup.isDrawInput())
            return null;
        return inputSetup.getStreamProvider();
    }

    public boolean isDrawInput() {
        return inputSetup.isDrawInput();
    }

    public boolean isAnalyzeDraws() {
        return this.drawSetup.isAnalyzeDraws();
    }

    public boolean hasIndexAnalyzers() {
        return this.analyzerSetup.hasIndexAnalyzers();
    }

    /**
     * Filters the current lottery's winning-number draws to form the history. An explicit draw
     * list, when present, becomes the set analyzed, while the filtered draws remain the history.
     * Without a filter, DrawAccessor.EMPTY is returned.
     */
    public DrawAccessor createDrawAccessor(TaskController controller) {
        final DrawAccessor res;

        DrawFilter drawFilter = this.drawSetup.getDrawFilter();

        if (null == drawFilter)
            res = DrawAccessor.EMPTY;
        else {
            List<Draw> allDraws = drawFilter.filter(
                    Lottery.getCurrent().getWinningNumbers().getDraws(),
                    controller);
            List<Draw> drawsToAnalyze;

            if (null != inputSetup.drawsToAnalyze)
                drawsToAnalyze = inputSetup.drawsToAnalyze;
            else
                drawsToAnalyze = allDraws;

            res = ApiAccessor.DEFAULT.createDrawAccessor(allDraws, drawFilter, drawsToAnalyze);
        }
        return res;
     }

    public Analyzer[] createAnalyzers() {
        return this.analyzerSetup.createAnalyzers();
    }
    
    public IndexAnalyzer[] createIndexAnalyzers() {
        return this.analyzerSetup.createIndexAnalyzers();
    }

    public String describe() {
        return this.inputSetup.describe();
    }

    void saveDefaults() {
        this.inputSetup.saveDefaults();
        this.drawSetup.saveDefaults();
        this.analyzerSetup.saveDefaults();
    }
    
    InputSetup getInputSetup() {
        return this.inputSetup;
    }
    
    DrawSetup getDrawSetup() {
        return this.drawSetup;
    }
    
    AnalyzerSetup getAnalyzerSetup() {
        return this.analyzerSetup;
    }
    
    /**
     * AnalyzerSetup uses this config to look up and build analyzers, so the analyzers on offer
     * depend on the input kind.
     */
    TicketConfig getTicketConfig() {
        if (this.isDrawInput())
            return Lottery.getCurrent().getWinningNumbers().getTicketConfig();
        else
            return Lottery.getCurrent().getTicketConfig();
    }
    
    /**
     * Common base of the three setups. The static factories clear the visible flag for the steps
     * they have already decided. The class is a non-static inner class, so subclasses can reach
     * the outer instance.
     */
    abstract class AbstractSetup {
        private boolean visible = true;
        
        final boolean isVisible() {
            return this.visible;
        }

        /**
         * All setups share one preferences node keyed by this class under the current lottery, so
         * their keys must not clash.
         */
        final protected Preferences getPreferences() {
            Preferences prefs = Lottery.getCurrent().getPreferences();
            return Utilities.nodeForClass(prefs, AnalyzerInputImpl.class);
        }

        final protected void setVisible(boolean value) {
            this.visible = value;
        }
        
        abstract boolean isValid();

        abstract void loadDefaults();

        abstract void saveDefaults();
        
        /**
         * Falls back to DrawFilter.createDefault() when nothing can be read under
         * "defaultDrawFilter".
         */
        final protected DrawFilter loadDefaultDrawFilter() {
            DrawFilter filter = (DrawFilter) Serialization.getDefault().readObject(
                    DrawFilter.class, this.getPreferences(), "defaultDrawFilter");

            if (null == filter)
                filter = DrawFilter.createDefault();

            return filter;
        }

        /**
         * A null filter is stored as the default filter, so a value exists under the key after
         * every save.
         */
        final protected void saveDefaultDrawFilter(DrawFilter filter) {
            if (null == filter)
                filter = DrawFilter.createDefault();
            Serialization.getDefault().writeObject(filter,
                    this.getPreferences(), "defaultDrawFilter");
        }
    }
    
    /**
     * Shared by all instances. Because the reference is weak, the provider can be collected; get
     * then returns null and loadDefaults falls back to the "inputType" preference.
     */
    private static WeakReference<CustomizableStreamProvider> previousProvider = null;
    
    class InputSetup extends AbstractSetup {
        private CustomizableStreamProvider streamProvider;
        private final String drawsDescription;
        /**
         * When non-empty, this list makes the input a draw input whatever the provider is.
         */
        private final List<Draw> drawsToAnalyze;
        public InputSetup(String drawsDescription, List<Draw> drawsToAnalyze, DrawFilter historyFilter) {
            this.drawsDescription = drawsDescription;
            this.drawsToAnalyze = drawsToAnalyze;
            this.streamProvider = null;
        }
        public InputSetup() {
            this.drawsDescription = null;
            this.drawsToAnalyze = null;
        }
        /**
         * Valid when a provider reports a valid stream or when an explicit, non-empty draw list
         * exists.
         */
        @Override
        boolean isValid() {
            return (null != streamProvider && streamProvider.isValidStream())
                    || (null != drawsToAnalyze && !drawsToAnalyze.isEmpty());
        }
        /**
         * Tries the remembered provider first, then a package provider if "inputType" says so,
         * then falls back to a fake draw provider. Example: no remembered provider and "inputType"
         * false leave streamProvider null, so the draw provider with the saved filter is used. An
         * invalid provider is kept when there are no winning-number draws, and isValid then
         * reports false.
         */
        @Override
        void loadDefaults() {
            if (null != AnalyzerInputImpl.previousProvider)
                streamProvider = AnalyzerInputImpl.previousProvider.get();
            
            if (null == streamProvider) {
                boolean pkgInput = getPreferences().getBoolean("inputType", false);
                if (pkgInput)
                    streamProvider =
                            DefaultTaskInputSelector.createPackageProvider();
            }
            
            if ((null == streamProvider)
                    || (!streamProvider.isValidStream()
                    && !Lottery.getCurrent().getWinningNumbers().getDraws().isEmpty())) {
                FakeDrawStreamProvider provider = new FakeDrawStreamProvider();
                provider.setDrawFilter(loadDefaultDrawFilter());
                streamProvider = provider;
            }
            
            // The chosen provider decides the input kind, so the dependent setups load only after
            // it is settled.
            getDrawSetup().loadDefaults();
            getAnalyzerSetup().loadDefaults();
        }
        @Override
        void saveDefaults() {
            // Remembers the provider for the next instance in this session; the boolean below is
            // used only once the weak reference has been cleared.
            AnalyzerInputImpl.previousProvider = new WeakReference<CustomizableStreamProvider>(streamProvider);
            
            getPreferences().putBoolean("inputType", null != streamProvider
                    && DefaultTaskInputSelector.isPackageProvider(streamProvider));
        }
        boolean isDrawInput() {
            return (streamProvider instanceof FakeDrawStreamProvider)
                    || (null != drawsToAnalyze && !drawsToAnalyze.isEmpty());
        }
        /**
         * Captures the input kind before the swap so that a change can be detected afterwards.
         */
        void setStreamProvider(CustomizableStreamProvider newProvider) {
            boolean wasDrawInput = isDrawInput();
            this.streamProvider = newProvider;
            
            // A draw provider carries its own filter. That filter replaces the draw setup's filter
            // and analyzing draws is forced on, because the draws are the input itself.
            if (streamProvider instanceof FakeDrawStreamProvider) {
                FakeDrawStreamProvider fakeProvider =
                        (FakeDrawStreamProvider)newProvider;
                getDrawSetup().setDrawFilter(fakeProvider.getDrawFilter());
                getDrawSetup().setVisible(false);
                getDrawSetup().setAnalyzeDraws(true);
            }
            else
                getDrawSetup().setVisible(true);
            
            // Analyzer choices and the ticket config differ by kind. For example, switching from
            // the draw provider to a package provider reloads analyzers from "pkgAnalyzers".
            if (this.isDrawInput() != wasDrawInput){
                getDrawSetup().loadDefaults();
                getAnalyzerSetup().loadDefaults();
            }
        }
        CustomizableStreamProvider getStreamProvider() {
            return streamProvider;
        }
        /**
         * An explicit description wins. Draw input is described by its filter. Otherwise the
         * provider's description is used, with the filter text added on a second line through an
         * HTML break when draws are analyzed too.
         */
        String describe() {
            if (null != this.drawsDescription)
                return this.drawsDescription;
            
            if (this.streamProvider instanceof FakeDrawStreamProvider)
                return AnalyzerInputImpl.this.getDrawSetup().
                        getDrawFilter().toString();
            
            String res = this.streamProvider.getDescription();
            if (AnalyzerInputImpl.this.isAnalyzeDraws()) {
                res = "<html>" + res + "<br>" + AnalyzerInputImpl.this.getDrawSetup().
                        getDrawFilter().toString();
            }
            return res;
        }
    }
    
    /**
     * Holds the history filter and whether draws are analyzed alongside the main input;
     * checkBoxVisible is cleared only for winning-number input.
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
        void setAnalyzeDraws(boolean newVal){
            analyzeDraws = newVal;
        }
        DrawFilter getDrawFilter() {
            return historyFilter;
        }
        void setDrawFilter(DrawFilter filter){
            historyFilter = filter;
        }
        @Override
        boolean isValid() {
            // Only analyzing draws requires a filter; with analysis off, a null filter is fine.
            return (!this.analyzeDraws || null != historyFilter);
        }
        @Override
        void loadDefaults() {
            // Analyzing draws defaults to on when nothing has been stored.
            analyzeDraws = this.getPreferences().getBoolean("analyzeDraws", true);
            historyFilter = loadDefaultDrawFilter();
        }
        @Override
        void saveDefaults() {
            this.getPreferences().putBoolean("analyzeDraws", this.analyzeDraws);
            // A null filter is skipped, so the previously stored default is kept.
            if (null != historyFilter)
                this.saveDefaultDrawFilter(historyFilter);
        }
        boolean isCheckBoxVisible() {
            return checkBoxVisible;
        }
        private void setCheckBoxVisible(boolean newVal) {
            this.checkBoxVisible = newVal;
        }
    }
    
    /**
     * Holds the enabled analyzer factories. After loadDefaults they follow the repository's
     * display-name order.
     */
    class AnalyzerSetup extends AbstractSetup {
        private List<AnalyzerFactory> factories;
        AnalyzerSetup() {
            factories = new ArrayList<AnalyzerFactory>(100);
        }
        @Override
        boolean isValid() {
            return !this.factories.isEmpty();
        }
        @Override
        void loadDefaults() {
            Preferences prefs = this.getPreferences();
            // The key depends on the input kind, so ticket and draw analyses remember separate
            // selections.
            String key = AnalyzerInputImpl.this.isDrawInput() ? "wnAnalyzers"
                    : "pkgAnalyzers";

            this.factories.clear();

            // Stored ids are matched against the factories available for the current ticket
            // config. Ids with no match are dropped, and the result keeps the repository order
            // rather than the stored order. An empty or missing value leaves the list empty, so
            // isValid is false.
            String idList = prefs.get(key, "");
            if (!idList.isEmpty()) {
                List<String> ids = Arrays.asList(idList.split(","));
                AnalyzerFactory[] allFactories = AnalyzerRepository.getDefault().
                        getFactories(AnalyzerInputImpl.this.getTicketConfig());

                for (AnalyzerFactory af : allFactories){
                    if (ids.contains(ApiAccessor.DEFAULT.getId(af)))
                        this.factories.add(af);
                }
            }
        }
        @Override
        void saveDefaults() {
            Preferences prefs = this.getPreferences();
            String key = AnalyzerInputImpl.this.isDrawInput() ? "wnAnalyzers"
                    : "pkgAnalyzers";
            // Appends a comma after each id, so two factories give "x,y,". The trailing comma does
            // no harm because String.split drops trailing empty strings when loading.
            StringBuilder enabledFactoryIds = new StringBuilder();
            for (AnalyzerFactory af : this.factories) {
                enabledFactoryIds.append(ApiAccessor.DEFAULT.getId(af));
                enabledFactoryIds.append(',');
            }
            prefs.put(key, enabledFactoryIds.toString());
        }
        /**
         * Builds one analyzer per enabled factory, in list order, for the ticket config that
         * matches the input kind.
         */
        Analyzer[] createAnalyzers() {
            Analyzer[] res = new Analyzer[this.factories.size()];

            for (int i = 0; i < res.length; i++) {
                AnalyzerFactory af = this.factories.get(i);
                Analyzer a = af.createAnalyzer(getTicketConfig());
                res[i] = a;
            }
            return res;
        }
        /**
         * Keeps only the index factories in their list order and always builds them for the
         * winning-numbers ticket config, whatever the input kind.
         */
        IndexAnalyzer[] createIndexAnalyzers() {
            List<IndexAnalyzerFactory> indexFactories = new ArrayList<IndexAnalyzerFactory>(this.factories.size());
            
            for (AnalyzerFactory af : this.factories)
                if (af instanceof IndexAnalyzerFactory)
                    indexFactories.add((IndexAnalyzerFactory) af);
            
            IndexAnalyzer[] res = new IndexAnalyzer[indexFactories.size()];

            for (int i = 0; i < res.length; i++) {
                IndexAnalyzerFactory af = indexFactories.get(i);
                IndexAnalyzer a = af.createAnalyzer(WinningNumbersImpl.getInstance().getTicketConfig());
                res[i] = a;
            }
            return res;
        }
        boolean hasIndexAnalyzers() {
            for (AnalyzerFactory af : this.factories)
                if (af instanceof IndexAnalyzerFactory)
                    return true;
            return false;
        }
        /**
         * Copies the given factories into this setup's own list, so later changes to the argument
         * do not affect it.
         */
        void setFactories(List<AnalyzerFactory> factories) {
            this.factories.clear();
            this.factories.addAll(factories);
        }
        /**
         * Returns the live list, so changes a caller makes here change the enabled set.
         */
        List<? extends AnalyzerFactory> getFactories() {
            return this.factories;
        }
        boolean isFactoryEnabled(AnalyzerFactory af) {
            return this.factories.contains(af);
        }
    }
}
