package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketNumbers;
import com.cyleno.core.api.wn.Draw;
import com.cyleno.core.api.wn.DrawDate;
import com.cyleno.core.api.wn.DrawFilter;
import com.cyleno.stats.impl.ApiAccessor;
import com.cyleno.stats.impl.counter.Counter;

import java.io.IOException;
import java.util.List;

@SuppressWarnings("unchecked")
class ApiAccessorImpl extends ApiAccessor {
  @Override
  public DrawAccessor createDrawAccessor(List<? extends Draw> draws, DrawFilter filter, List<? extends Draw> drawsToAnalyze) {
    return new DrawAccessorImpl(draws, filter, drawsToAnalyze);
  }

  @Override
  public List<? extends Draw> getDrawsToAnalyze(DrawAccessor drawAccessor) {
    return drawAccessor.getDrawsToAnalyze();
  }

  @Override
  public IndexAnalyzerFactory getFactory(IndexAnalyzer analyzer) {
    // The cast relies on an IndexAnalyzer's factory always being an IndexAnalyzerFactory; any
    // other factory throws ClassCastException here.
    return (IndexAnalyzerFactory) analyzer.getFactory();
  }

  @Override
  public String getDisplayName(Analyzer analyzer) {
    return analyzer.getFactory().getDisplayName();
  }

  @Override
  public void link(IndexAnalyzer defaultAnalyzer, IndexAnalyzer drawDetailsAnalyzer) {
    defaultAnalyzer.link(drawDetailsAnalyzer);
  }

  @Override
  public IndexTranslator createTranslator(IndexAnalyzer analyzer, int counterIndex) throws IOException {
    return analyzer.createTranslator(counterIndex);
  }

  @Override
  public Counter getCounter(IndexAnalyzer analyzer, int counterIndex) {
    return analyzer.getCounter(counterIndex);
  }

  @Override
  public DrawAccessor getDrawAccessor(IndexAnalyzer analyzer) {
    return analyzer.getDrawAccessor();
  }

  @Override
  public int getValuesPerTicket(IndexAnalyzer analyzer, int counterIndex) {
    return analyzer.getValuesPerTicket(counterIndex);
  }

  @Override
  public int getIndexCount(IndexAnalyzer analyzer) {
    // Here an "index" is a property of the analyzer, so the index count is the property count.
    return analyzer.getPropertyCount();
  }

  @Override
  public int getPropertySize(IndexAnalyzer analyzer, int propertyIndex) {
    return analyzer.getPropertySize(propertyIndex);
  }

  @Override
  public String getIndexLabel(IndexAnalyzer analyzer, int index) {
    // The index is a property index, ranging from 0 to getIndexCount - 1.
    return analyzer.getPropertyLabel(index);
  }

  @Override
  public int index(IndexEvaluator evaluator, TicketNumbers tn) {
    return evaluator.toIndex(tn);
  }

  @Override
  public int getIndexSize(IndexEvaluator evaluator) {
    return evaluator.getIndexSize();
  }

  @Override
  public Comparable toValue(IndexEvaluator evaluator, int index) {
    return evaluator.toValue(index);
  }

  @Override
  public Number toNumber(NumberEvaluator evaluator, TicketNumbers tn) {
    return evaluator.toNumber(tn);
  }

  @Override
  public Comparable toValue(NumberEvaluator evaluator, Number num) {
    return evaluator.toValue(num);
  }

  @Override
  public TicketConfig getTicketConfig(Evaluator evaluator) {
    return evaluator.getTicketConfig();
  }

  @Override
  public int getDrawCount(DrawAccessor drawAccessor) {
    return drawAccessor.getDrawCount();
  }

  @Override
  public DrawAccessor createDrawAccessor(DrawFilter filter) {
    return DrawAccessor.create(filter);
  }

  @Override
  public TicketConfig getTicketConfig(Analyzer analyzer) {
    return analyzer.getTicketConfig();
  }

  @Override
  public int convertPropertyIndex(IndexAnalyzer analyzer, int propertyIndex, TicketConfig config) {
    return analyzer.convertPropertyIndex(propertyIndex, config);
  }

  @Override
  public DrawDate getDrawDate(DrawAccessor drawAccessor, TicketNumbers tn) {
    // Only DrawAccessorImpl keeps draw dates. Other accessors, such as those from
    // DrawAccessor.create, yield null, so callers must handle null.
    if(drawAccessor instanceof DrawAccessorImpl) {
      return ((DrawAccessorImpl) drawAccessor).getDrawDate(tn);
    } else {
      return null;
    }
  }

  @Override
  public String getId(AbstractFactory factory) {
    return factory.getId();
  }

  @Override
  public void setId(AbstractFactory factory, String newId) {
    factory.setId(newId);
  }

  @Override
  public void dispose(AnalyzerTableExtension ex) {
    ex.dispose();
  }

  @Override
  public void initialize(AnalyzerTableExtension ex, Counter c) {
    ex.initialize(c);
  }

  @Override
  public boolean isPackageFilteringSupported(NumberEvaluator eval) {
    return eval.isPackageFilteringSupported();
  }

  @Override
  public EvaluatorFactory getFactory(Evaluator eval) {
    return eval.getFactory();
  }

  @Override
  public int toIndex(IndexEvaluator evaluator, TicketNumbers tn) {
    return evaluator.toIndex(tn);
  }

  @Override
  public String getDefaultFilterSettingsId(IndexAnalyzerFactory factory) {
    return factory.getDefaultFilterSettingsId();
  }

  @Override
  public TicketConfig getDrawConfig(IndexAnalyzer analyzer) {
    // This is the config of the analyzer's draw accessor, which can differ from the analyzer's own
    // ticket config.
    return analyzer.getDrawAccessor().getDrawConfig();
  }
}
