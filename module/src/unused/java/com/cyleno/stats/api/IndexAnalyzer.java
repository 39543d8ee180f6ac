package com.cyleno.stats.api;

import com.cyleno.core.api.TaskController;
import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.stats.impl.Settings;
import com.cyleno.stats.impl.analyzer.PresenterFactory;
import com.cyleno.stats.impl.analyzer.PropertyFilter;
import com.cyleno.stats.impl.counter.Counter;
import com.cyleno.stats.impl.counter.IntervalCounter;
import com.cyleno.ui.impl.Utilities;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

/**
 * The base class for {@link Analyzer} that index tickets, e.g. compute the
 * number of times some property appears in the tickets.
 */
public abstract class IndexAnalyzer extends Analyzer {

	/**
	 * Holds one counter per property, or a single counter while a property filter is active. It is
	 * null before prepare and after dispose.
	 */
	private Counter[] counters;
	private TaskController controller;
	private DrawAccessor drawAccessor;
	// when a PropertyFilter is set, this is the actual index of the filtered property
	private int filteredPropertyIndex = -1;
	/**
	 * Set by link(). It is disposed together with this analyzer.
	 */
	private IndexAnalyzer linkedAnalyzer;
	
	protected IndexAnalyzer(IndexAnalyzerFactory factory, TicketConfig config) {
		super(factory, config);
	}

	/**
	 * Returns the number of properties in which this analyzer indexes the
	 * tickets. 
         * @see #createTranslator(int)
	 */
	protected abstract int getPropertyCount();
	
	/**
	 * Returns the size (e.g. number of possible values) for the given property.
	 * Must NOT change between calls.
	 * @see #getPropertyCount()
	 */
	protected abstract int getPropertySize(int propertyIndex);
	
	/**
	 * Returns the number of values that can be associated with a single ticket.
	 * E.g. 1 for evaluators.
	 */
	protected abstract int getValuesPerTicket (int index);

	/**
	 * Returns the label for the property shown to the user.
	 * @param index 
	 * @return 
	 */
	protected abstract String getPropertyLabel (int index);
	
	/**
	 * TaskController and DrawAccessor must be in the context, otherwise IllegalStateException. The
	 * filter is read before createCounters, which sizes counters by it. onPrepare runs before the
	 * counters are sized, so property sizes may depend on what it sets up.
	 */
	@Override
	public final void prepare(Lookup context) throws IOException {
		controller = context.lookup(TaskController.class);
		if (null == controller) {
			// must be present, even if it is default empty implementation
			throw new IllegalStateException("TaskController not available.");
		}
		drawAccessor = context.lookup(DrawAccessor.class);
		if (null == drawAccessor) {
			// must be present, even if it is default empty implementation
			throw new IllegalStateException("DrawAccessor not available.");
		}
		// The filter is optional. Without one, filteredPropertyIndex stays -1 and every property
		// gets a counter.
		PropertyFilter filter = context.lookup(PropertyFilter.class);
		if (null != filter) {
			// apply filter
			filteredPropertyIndex = filter.getFilteredPropertyIndex();		
		}
		
		onPrepare(context);
		
		counters = createCounters(context);
	}
	
	/**
	 * A property count or size below 1 aborts with IOException. With a filter, only the filtered
	 * property gets a counter, at position 0. For example, filter index 3 with size 10 gives one
	 * counter of size 10.
	 */
	Counter[] createCounters(Lookup context) throws IOException {
		Counter.Factory counterFactory = context.lookup(Counter.Factory.class);
		if (null == counterFactory) {
			throw new IllegalStateException("Counter Factory not available.");
		}
		if (filteredPropertyIndex >= 0) {
			// single filtered property
			Counter[] res = new Counter[1];
			int propSize = getPropertySize(filteredPropertyIndex);
			if (propSize < 1) {
				throw new IOException("Invalid property size: " + propSize);
			}
			Counter c = counterFactory.createCounter(propSize, drawAccessor);
			res[0] =  c;
			return res;
		}
		int propCount = getPropertyCount();
		if (propCount < 1) {
			throw new IOException("Invalid property count: " + propCount);
		}
		Counter[] res = new Counter[propCount];
		for (int i = 0; i < res.length; i++) {
			int propSize = getPropertySize(i);
			if (propSize < 1) {
				throw new IOException("Invalid property size: " + propSize);
			}
			Counter c = counterFactory.createCounter(propSize, drawAccessor);
			res[i] =  c;
		}
		return res;
	}
	
	/**
	 * Called once before the first call to {@link #analyze(TicketNumbers)}.
	 * @param context
	 * @throws IOException 
	 */
	protected void onPrepare (Lookup context) throws IOException {
		// no-op
	}
	
	/**
	 * Every call advances all counters by one time unit, even when index() added nothing, so each
	 * ticket is one step. prepare must have run first.
	 */
	@Override
	public final void analyze(TicketNumbers tn) throws IOException {
		// update the index
		index(tn);
		// next time unit
		for (Counter c : counters) {
			c.next();
		}
	}
	
	/**
	 * Used to index a ticket by adding values via {@link #addIndex(int, int)}.
	 */
	protected abstract void index(TicketNumbers tn) throws IOException;
	
	/**
	 * Add an index for the given property index.
	 * Must only be called within {@link #index(TicketNumbers)} for every
	 * property that appears in the ticket. 
	 * 
	 * @param propertyIndex
	 * @param valueIndex
	 */
	protected final void addIndex (int propertyIndex, int valueIndex) {
		// With a filter, calls for the filtered property go to counters[0] and all others are
		// dropped silently. Without one, an out-of-range property is reported once and ignored.
		// valueIndex is not range-checked here.
		if (filteredPropertyIndex >= 0) {
			if (propertyIndex != filteredPropertyIndex) {
				// ignore all calls for unfiltered properties
				return;
			}
			// change index to 0 for counters array
			counters[0].increment (valueIndex);
			counters[0].incrementTotal ();
		} else {
			if (propertyIndex < 0 || propertyIndex >= counters.length) {
				reportInvalidProperty(propertyIndex);
				return;
			}
			counters[propertyIndex].increment (valueIndex);
			counters[propertyIndex].incrementTotal ();
		}
	}

	@Override
	public final void finish() {
		// consolidate the counters so statistics can be computed
		if (null != counters) {
			for (Counter c : counters) {
				c.finish();
			}
		}
	
		onFinish();
	}

	/**
	 * Called once after the last call to {@link #analyze(TicketNumbers)}.
	 */
	protected void onFinish() {
		// no-op
	}
	
	@Override
	public final void dispose() {
		// onDispose runs first, while counters still exist. Then the linked analyzer and the
		// counters are released. Afterwards getCounter returns null.
		onDispose();
		if (null != linkedAnalyzer) {
			// linked analyzers must be disposed together with this one
			linkedAnalyzer.dispose();
			linkedAnalyzer = null;
		}
		if (null != counters) {
			for (Counter c : counters) {
				c.dispose();
			}
		}
		counters = null;
		drawAccessor = null;
		controller = null;
	}

	protected void onDispose () {
		// default no-op
	}
	
	/**
	 * Used to know if cancel was requested and the computation should be aborted. 
	 * For long-running computations, typically the {@link #analyze(TicketNumbers)}
	 * method should check this as often as possible and abort if required. 
	 * @return true if cancel is requested, false otherwise.
	 */
	protected final boolean isCancelRequested () {
		// Returns false before prepare and after dispose, when there is no controller.
		return null != controller && controller.isCancelRequested();
	}
	
	protected final DrawAccessor getDrawAccessor () {
		return drawAccessor;
	}
	
        /**
         * Creates the translator for the property with the given index.
         * @param counterIndex
         * @return the translator
         * @see #getPropertyCount() 
         */
	protected abstract IndexTranslator createTranslator(int counterIndex) throws IOException;

	/**
	 * Called to create the output presenters, after {@link #finish()}.
	 *
	 * @return
	 * @throws IOException
	 */
	@Override
	public Presenter[] createPresenters() throws IOException {
		Settings settings = Settings.getDefault();
		// With a single counter, large properties get a generic table label instead of the
		// property label.
		boolean shortLabels = (counters.length == 1);
		ArrayList<Presenter> res = new ArrayList<Presenter> (2*counters.length);

		Category[] categories = createPropertyCategories();
		if (null != categories) {
			// create subnodes for every property category in the array
			for (final Category c : categories) {
				int[] properties = c.getProperties();
				String[] labels = c.getLabels();
				ArrayList<Presenter> subPresenters = new ArrayList<Presenter> (properties.length);
				
				for (int i = 0; i < properties.length; i++) {
					int property = properties[i];
					String label = labels[i];
					// Properties with at most getMaxValuesInChart values get a table and a chart.
					// Larger ones get only a table.
					if (getPropertySize(property) <= settings.getMaxValuesInChart()) {
						// table+chart because only a few values and they are labeled
						subPresenters.add(PresenterFactory.createTableAndChart (label, this, property));
					} else {
						String tableLabel = (shortLabels ? NbBundle.getMessage(IndexAnalyzer.class, "Lbl_TABLE") : label);
						subPresenters.add(PresenterFactory.createTable (tableLabel, this, property));
					}
				}
				
				res.add(PresenterFactory.createMultiPresenter(c.getDisplayName(), this, subPresenters));
			}
		} else {
			for (int i = 0; i < counters.length; i++) {
				int prop = (filteredPropertyIndex >= 0 ? filteredPropertyIndex : i);
                            String label = getPropertyLabel(prop);
				if (getPropertySize(prop) <= settings.getMaxValuesInChart()) {
					res.add(PresenterFactory.createTableAndChart (label, this, i));
				} else {
					String tableLabel = (shortLabels ? NbBundle.getMessage(IndexAnalyzer.class, "Lbl_TABLE") : label);
					res.add(PresenterFactory.createTable (tableLabel, this, i));
				}
			}
		}
				

		return res.toArray(new Presenter[res.size()]);
	}

	/**
	 * Returns the categories of the {@link #getPropertyCount() } properties
	 * managed by this analyzer. If this analyzer has no categories, then
	 * null should be returned.
	 *
	 * @return
	 */
	protected Category[] createPropertyCategories() {
		return null; // no-categories by default
	}
	
	/**
	 * Returns null after dispose. An out-of-range index throws.
	 */
	Counter getCounter (int counterIndex) {
		if (null == counters) {
			return null; // get called after dispose -> no counters
		}
		if (counterIndex < 0 || counterIndex >= counters.length) {
			throw new IllegalArgumentException("Invalid counter index: " + counterIndex
					+ ", counters.length=" + counters.length);
		}
		return counters[counterIndex];
	}

	/**
	 * Requires this analyzer to be prepared. Each counter is linked to the IntervalCounter of the
	 * matching property in the other analyzer, with the index mapped by convertPropertyIndex.
	 * Properties without an IntervalCounter there are skipped. The other analyzer is then disposed
	 * together with this one, unless it was already disposed, in which case nothing is linked or
	 * stored.
	 */
	void link (IndexAnalyzer intervalSequenceAnalyzer) {
		Parameters.notNull("intervalSequenceAnalyzer", intervalSequenceAnalyzer);
		if (null == intervalSequenceAnalyzer.counters) {
			// may have been disposed
			return;
		}
		for (int i = 0; i < counters.length; i++) {
			int propertyIndex = convertPropertyIndex(i, intervalSequenceAnalyzer.getTicketConfig());
			if (propertyIndex < 0 || propertyIndex >= intervalSequenceAnalyzer.counters.length
					|| !(intervalSequenceAnalyzer.counters[propertyIndex] instanceof IntervalCounter)) {
				continue;
			}
			IntervalCounter ic = (IntervalCounter) intervalSequenceAnalyzer.counters[propertyIndex];
			counters[i].link(ic);
		}
		linkedAnalyzer = intervalSequenceAnalyzer;
	}
	
	/**
	 * Converts an index within this analyzer into an index that can also
	 * be handled by a linked analyzer.
	 * @param propertyIndex
	 * @param linkedConfig
	 * @return 
	 */
	protected int convertPropertyIndex (int propertyIndex, TicketConfig linkedConfig) {
		return propertyIndex;
	}
	
	final int getFilteredPropertyIndex() {
		return filteredPropertyIndex;
	}

	final void setFilteredPropertyIndex(int index) {
		filteredPropertyIndex = index;
	}

	/**
	 * Only the first invalid property index is logged per analyzer, so repeated invalid calls do
	 * not flood the log.
	 */
	private transient boolean alreadyReported = false;
	
	private void reportInvalidProperty (int propertyIndex) {
		if (alreadyReported) {
			return;
		}
		alreadyReported = true;
		
		String msg = MessageFormat.format("Invalid property index ({0}), property count is {1}",
				propertyIndex, counters.length);
		Throwable ex = new IllegalArgumentException(msg).fillInStackTrace();
		Logger.getLogger(IndexAnalyzer.class.getName()).log(Level.WARNING, msg, ex);
	}
	
	/**
	 * Creates a new category.
	 * @param displayName
	 * @param properties
	 * @param labels
	 * @return 
	 */
	protected static Category createCategory (String displayName, int[] properties, String[] labels) {
		return new Category(displayName, properties, labels);
	}
	
	/**
	 * Property categories.
	 */
	protected static final class Category {
		private final String displayName;
		private final int[] properties;
		private final String[] labels;

		private Category (String displayName, int[] properties, String[] labels) {
			Parameters.notEmpty("displayName", displayName);
			Parameters.notNull("property", displayName);
			if (properties.length < 1) {
				throw new IllegalArgumentException("Property array cannot be empty.");
			}
			Parameters.notNull("labels", labels);
			if (properties.length != labels.length) {
				throw new IllegalArgumentException();
			}
			this.displayName = displayName;
			this.properties = Utilities.copyArray(properties);
			this.labels = Utilities.copyArray(labels);
		}

		String getDisplayName () {
			return displayName;
		}
		
		/**
		 * Returns the stored array itself, so callers must not modify it.
		 */
		int[] getProperties () {
			return properties;
		}
		
		String[] getLabels () {
			return labels;
		}
		
		@Override
		public String toString() {
			return getDisplayName();
		}
	}
}
