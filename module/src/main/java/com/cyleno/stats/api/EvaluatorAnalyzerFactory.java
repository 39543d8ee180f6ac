/*
 * Adapts an evaluator factory into an index analyzer factory, taking its display name, description
 * and help context from the wrapped factory. createAnalyzer returns either an analyzer that
 * indexes each ticket with every evaluator, or one that indexes only a chosen property while still
 * reporting labels, sizes and translators for all of them. Each evaluator maps a ticket to a value
 * index, which addIndex records unless it is negative. An analyzer prepares its evaluators in
 * onPrepare, finishing them first if onFinish ran earlier, and finishes them in onDispose.
 */
package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.ui.api.PresentationHints;

import java.io.IOException;

import org.openide.util.Lookup;
import org.openide.util.Parameters;
import org.openide.util.lookup.Lookups;

/**
 * A factory for analyzers, backed by the evaluators.
 */
public class EvaluatorAnalyzerFactory extends IndexAnalyzerFactory {
  /**
   * Supplies the evaluators and the support check, and takes part in equals and hashCode.
   */
  private final EvaluatorFactory<IndexEvaluator> factory;

  public static IndexAnalyzerFactory create(EvaluatorFactory<IndexEvaluator> factory) {
    // The null check must come first because the constructor reads the display name from the
    // factory straight away.
    Parameters.notNull("factory", factory);
    return new EvaluatorAnalyzerFactory(factory);
  }

  /** Creates a new instance of EvaluatorAnalyzerFactory */
  protected EvaluatorAnalyzerFactory(EvaluatorFactory<IndexEvaluator> factory) {
    super(factory.getDisplayName(), factory.getDescription(), factory.getHelpCtx());
    this.factory = factory;
  }

  @Override
  public final IndexAnalyzer createAnalyzer(TicketConfig config) {
    // Each call builds a new analyzer, and with it a new set of evaluators from the wrapped
    // factory.
    return new AnalyzerImpl(this, config, factory);
  }

  @Override
  public final IndexAnalyzer createAnalyzer(TicketConfig config, int propertyIndex) {
    // An out-of-range propertyIndex is rejected with IllegalArgumentException when
    // SingleAnalyzerImpl is built.
    return new SingleAnalyzerImpl(this, config, factory, propertyIndex);
  }

  @Override
  public final boolean isSupported(TicketConfig config) {
    return factory.isSupported(config);
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final EvaluatorAnalyzerFactory other = (EvaluatorAnalyzerFactory) obj;
    // Null-safe comparison: two null names count as equal, while null and non-null do not.
    if ((this.displayName == null) ? (other.displayName != null) : !this.displayName.equals(other.displayName)) {
      return false;
    }
    if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
      return false;
    }
    // Checks reference identity first, so two null help contexts match without calling equals.
    if (this.hlpCtx != other.hlpCtx && (this.hlpCtx == null || !this.hlpCtx.equals(other.hlpCtx))) {
      return false;
    }
    if (this.factory != other.factory && (this.factory == null || !this.factory.equals(other.factory))) {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode() {
    // Hashes the same four fields that equals compares, so equal factories get equal hashes, and a
    // null field adds 0.
    int hash = 7;
    hash = 71 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
    hash = 71 * hash + (this.description != null ? this.description.hashCode() : 0);
    hash = 71 * hash + (this.hlpCtx != null ? this.hlpCtx.hashCode() : 0);
    hash = 71 * hash + (this.factory != null ? this.factory.hashCode() : 0);
    return hash;
  }

  @Override
  protected final String getDefaultFilterSettingsId() {
    // Keys the default filter settings on the wrapped factory's class, so wrappers of different
    // evaluator factories get separate defaults.
    return factory.getClass().getName();
  }

  private static class AnalyzerImpl extends IndexAnalyzer {
    private final IndexEvaluator[] evaluators;
    /**
     * Becomes true after the first onFinish and is never reset, so from then on every later
     * prepare first finishes the evaluators.
     */
    private boolean finishNeeded = false;

    public AnalyzerImpl(IndexAnalyzerFactory factory, TicketConfig config, EvaluatorFactory<IndexEvaluator> evalFactory) {
      super(factory, config);
      // Checks every element before any cast, so a factory that returns a non-index evaluator
      // fails here with both class names in the message.
      Evaluator[] tmp = evalFactory.createEvaluators(config);
      for (Evaluator e : tmp) {
        if (!(e instanceof IndexEvaluator)) {
          throw new IllegalStateException("Evaluator factory " + evalFactory.getClass().getName() + " creates evaluator " + e.getClass().getName() + " - " + e.getDisplayName());
        }
      }
      evaluators = new IndexEvaluator[tmp.length];
      for (int i = 0; i < tmp.length; i++) {
        evaluators[i] = (IndexEvaluator) tmp[i];
      }
    }

    @Override
    protected final void onPrepare(Lookup context) throws IOException {
      // Finishes the previous run's evaluators before preparing them again.
      if (finishNeeded) {
        for (Evaluator e : evaluators) {
          e.finish();
        }
      }
      for (Evaluator e : evaluators) {
        e.prepare(context);
      }
    }

    @Override
    protected final int getPropertyCount() {
      return evaluators.length;
    }

    @Override
    protected String getPropertyLabel(int index) {
      if (index < 0 || index >= evaluators.length) {
        throw new IllegalArgumentException("Invalid index: " + index);
      }
      PresentationHints hints = evaluators[index].getPresentationHints();
      Object title = hints.getHint("hint_title");
      // A non-null "hint_title" hint takes the place of the display name, turned into text with
      // toString.
      return null == title ? evaluators[index].getDisplayName() : title.toString();
    }

    @Override
    protected final int getPropertySize(int counterIndex) {
      return evaluators[counterIndex].getIndexSize();
    }

    @Override
    protected final int getValuesPerTicket(int index) {
      return 1;
    }

    @Override
    protected final void index(TicketNumbers tn) throws IOException {
      for (int i = 0; i < evaluators.length; i++) {
        // A negative result means the ticket has no value for this evaluator; for example, -1
        // records nothing for property i.
        int valueIndex = evaluators[i].toIndex(tn);
        if (valueIndex >= 0) {
          addIndex(i, valueIndex);
        }
      }
    }

    @Override
    protected final void onFinish() {
      // Only sets a flag, so the evaluators stay prepared until the next onPrepare or onDispose.
      finishNeeded = true;
    }

    @Override
    protected void onDispose() {
      for (Evaluator e : evaluators) {
        e.finish();
      }
    }

    @Override
    protected final IndexTranslator createTranslator(int counterIndex) throws IOException {
      // The translator's lookup holds only DrawAccessor.EMPTY.
      return IndexTranslator.create(evaluators[counterIndex], Lookups.singleton(DrawAccessor.EMPTY));
    }
  }

  private static class SingleAnalyzerImpl extends IndexAnalyzer {
    private final IndexEvaluator evaluator;
    /**
     * Holds every evaluator so that labels, sizes and translators work for all properties, even
     * though only one is indexed.
     */
    private final IndexEvaluator[] allEvaluators;
    private boolean finishNeeded = false;
    private final int propertyIndex;

    public SingleAnalyzerImpl(IndexAnalyzerFactory factory, TicketConfig config, EvaluatorFactory<IndexEvaluator> evalFactory, int propertyIndex) {
      super(factory, config);

      this.propertyIndex = propertyIndex;

      // Unlike AnalyzerImpl, no per-element type check is made here.
      allEvaluators = evalFactory.createEvaluators(config);
      if (propertyIndex < 0 || propertyIndex >= allEvaluators.length) {
        throw new IllegalArgumentException("Invalid index: " + propertyIndex);
      }
      this.evaluator = allEvaluators[propertyIndex];
    }

    @Override
    protected final void onPrepare(Lookup context) throws IOException {
      if (finishNeeded) {
        // Only the selected evaluator is ever prepared or finished; the others in allEvaluators
        // are never prepared.
        evaluator.finish();
      }
      evaluator.prepare(context);
    }

    @Override
    protected final int getPropertyCount() {
      // Reports the full property count, so counter positions match the multi-property analyzer.
      return allEvaluators.length;
    }

    @Override
    protected String getPropertyLabel(int index) {
      if (index < 0 || index >= allEvaluators.length) {
        throw new IllegalArgumentException("Invalid index: " + index);
      }
      PresentationHints hints = allEvaluators[index].getPresentationHints();
      Object title = hints.getHint("hint_title");
      return null == title ? allEvaluators[index].getDisplayName() : title.toString();
    }

    @Override
    protected final int getPropertySize(int counterIndex) {
      return allEvaluators[counterIndex].getIndexSize();
    }

    @Override
    protected final int getValuesPerTicket(int index) {
      return 1;
    }

    @Override
    protected final void index(TicketNumbers tn) throws IOException {
      int valueIndex = evaluator.toIndex(tn);
      if (valueIndex < 0) {
        return;
      }
      // Records the value under the original propertyIndex, not under 0.
      addIndex(propertyIndex, valueIndex);
    }

    @Override
    protected final void onFinish() {
      finishNeeded = true;
    }

    @Override
    protected void onDispose() {
      // Finishes only the selected evaluator, matching what onPrepare prepared.
      evaluator.finish();
    }

    @Override
    protected final IndexTranslator createTranslator(int counterIndex) throws IOException {
      return IndexTranslator.create(allEvaluators[counterIndex], Lookups.singleton(DrawAccessor.EMPTY));
    }
  }
}
