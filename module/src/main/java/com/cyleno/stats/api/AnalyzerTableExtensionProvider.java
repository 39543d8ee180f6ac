/*
 * Abstract source from which AnalyzerTableExtension objects are obtained through createExtension.
 */
package com.cyleno.stats.api;

public abstract class AnalyzerTableExtensionProvider {
  public abstract AnalyzerTableExtension createExtension();
}
