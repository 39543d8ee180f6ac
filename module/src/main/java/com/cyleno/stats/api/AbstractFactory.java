package com.cyleno.stats.api;

import com.cyleno.core.api.TicketConfig;

import org.openide.util.HelpCtx;

/**
 * Base class for all kinds of factories.
 *
 */
public abstract class AbstractFactory {
  /**
   * Display name and description are non-empty once construction succeeds; equals and hashCode
   * still tolerate null for these fields.
   */
  protected final String displayName;

  protected final String description;

  protected final HelpCtx hlpCtx;

  private String id;

  /**
   * Creates an instance of AbstractFactory.
   *
   * @param displayName name for visualization
   * @param description a description
   * @param hlpCtx a reference to online help (may be null)
   */
  protected AbstractFactory(String displayName,
                            String description,
                            HelpCtx hlpCtx) {
    org.openide.util.Parameters.notEmpty("displayName", displayName);
    org.openide.util.Parameters.notEmpty("description", description);
    this.displayName = displayName;
    this.description = description;
    this.hlpCtx = hlpCtx;
  }

  /**
   * Returns display name.
   *
   * @return name for visualization
   */
  public final String getDisplayName() {
    return displayName;
  }

  /**
   * Returns description.
   *
   * @return a description
   */
  public final String getDescription() {
    return description;
  }

  /**
   * Returns help context.
   *
   * @return help context (maybe null)
   */
  public final HelpCtx getHelpCtx() {
    return hlpCtx;
  }

  /**
   * Checks if configuration target is supported.
   *
   * @param config configuration object
   * @return true if supported, false otherwise
   */
  public abstract boolean isSupported(TicketConfig config);

  /**
   * Checks if the modules is unlocked/licensed.
   *
   * @return true if it is unlocked, false otherwise
   */
  public boolean checkLicense() {
    // Always true here; a subclass overrides this to gate a licensed module.
    return true;
  }

  /**
   * Rejects null or empty ids; once an id is set, getId returns it instead of the derived one.
   */
  void setId(String newId) {
    org.openide.util.Parameters.notEmpty("id", newId);
    this.id = newId;
  }
  
  /**
   * Without an explicit id, derives one from the class name and display name, e.g. class p.F named
   * "Pairs" gives "p.F-Pairs".
   */
  String getId() {
    if (null == id) {
      return getClass().getName() + "-" + getDisplayName();
    }

    return id;
  }

    /**
     * The id takes no part in equality: same class, display name, description and help context
     * make two factories equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AbstractFactory other = (AbstractFactory) obj;
        if ((this.displayName == null) ? (other.displayName != null) : !this.displayName.equals(other.displayName)) {
            return false;
        }
        if ((this.description == null) ? (other.description != null) : !this.description.equals(other.description)) {
            return false;
        }
        if (this.hlpCtx != other.hlpCtx && (this.hlpCtx == null || !this.hlpCtx.equals(other.hlpCtx))) {
            return false;
        }
        return true;
    }

    /**
     * Hashes exactly the fields equals compares, so equal factories hash alike.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 71 * hash + (this.displayName != null ? this.displayName.hashCode() : 0);
        hash = 71 * hash + (this.description != null ? this.description.hashCode() : 0);
        hash = 71 * hash + (this.hlpCtx != null ? this.hlpCtx.hashCode() : 0);
        return hash;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }
}
