/*
 * Describes a predictor kind by display name, description and help context, and builds new
 * Predictor instances through createPredictor. Factories sort by display name, then by
 * description, and toString returns the display name so a factory can be shown directly in lists.
 */
package com.cyleno.predictor.api;

import java.text.Collator;

import org.openide.util.HelpCtx;

/**
 * Describes a way to create Predictor
 */
public abstract class PredictorFactory implements Comparable<PredictorFactory> {
  private final String displayName;
  private final String description;
  private final HelpCtx help;
  protected PredictorFactory(final String displayName,
          final String description, final HelpCtx helpCtx) {
    this.displayName = displayName;
    this.description = description;
    this.help = helpCtx;
  }
  public abstract Predictor createPredictor();
  public final String getDescription() {
    return description;
  }
  public final String getDisplayName() {
    return displayName;
  }
  public final HelpCtx getHelp() {
    return help;
  }
  @Override
  public final int compareTo(final PredictorFactory o) {
    // Collator.getInstance uses the default locale, so the order follows that locale's rules
    // rather than raw char codes; names the collator treats as equal fall back to comparing the
    // description.
    final Collator collator = Collator.getInstance();
    int res = collator.compare(displayName, o.getDisplayName());
    if (0 == res) {
      res = collator.compare(description, o.getDescription());
    }
    return res;
  }
  @Override
  public boolean equals(final Object obj) {
    if (obj == null) {
      return false;
    }
    // The class must match exactly, so two different subclasses with the same name, description
    // and help are never equal.
    if (getClass() != obj.getClass()) {
      return false;
    }
    final PredictorFactory other = (PredictorFactory) obj;
    if (displayName == null ? other.displayName != null : !displayName
            .equals(other.displayName)) {
      return false;
    }
    if (description == null ? other.description != null : !description
            .equals(other.description)) {
      return false;
    }
    if (help != other.help && (help == null || !help.equals(other.help))) {
      return false;
    }
    return true;
  }
  @Override
  public int hashCode() {
    // Mixes the same three fields that equals compares, with null counting as 0, so equal
    // factories hash alike.
    int hash = 5;
    hash = 61 * hash + (displayName != null ? displayName.hashCode() : 0);
    hash = 61 * hash + (description != null ? description.hashCode() : 0);
    hash = 61 * hash + (help != null ? help.hashCode() : 0);
    return hash;
  }
  @Override
  public final String toString() {
    return getDisplayName();
  }
}
