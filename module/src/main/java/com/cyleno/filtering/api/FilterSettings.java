/*
 * Base for the user-editable settings of one filter, which also act as a TicketFilterFactory. It
 * keeps the display name, the help context and a ticket configuration that is bound once and not
 * serialized. Subclasses supply initialization for a configuration, a text description, validation
 * and a customizer. checkLicense passes unless it is overridden.
 */
package com.cyleno.filtering.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.core.api.TicketFilterFactory;
import com.cyleno.filtering.impl.Utils;

import java.awt.Image;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.openide.util.HelpCtx;
import org.openide.util.Parameters;

public abstract class FilterSettings implements TicketFilterFactory {
//++++++FIELDS
	private String displayName;
	private HelpCtx helpCtx;
	public static final Image DEFAULT_FILTER_ICON = Utils.IMG_DEFAULT_FILTER;
	/**
	 * Declared transient, so it is not serialized with the settings and has to be set again
	 * through setTicketConfig.
	 */
	transient TicketConfig config;

//++++++CONSTRUCTORS
	protected FilterSettings(String displayName, HelpCtx helpCtx) {
		Parameters.notNull("displayName", displayName);
		this.displayName = displayName;
		this.helpCtx = helpCtx;
	}

//++++++METHODS
	public final String getDisplayName() {
		return displayName;
	}

	public final HelpCtx getHelpCtx() {
		return helpCtx;
	}

	protected final TicketConfig getTicketConfig() {
		if (null == config) {
			// A missing config is only reported, with a stack dump and a FINE log entry; null is
			// still returned to the caller.
			Thread.dumpStack();
			Logger.getLogger(FilterSettings.class.getName()).log(
							Level.FINE, "Ticket configuration not available yet.");
		}

		return config;
	}

	void setTicketConfig(TicketConfig config) {
		// Binding happens once. Calls made while the field is still null just set it, but any call
		// after a non-null config is set throws.
		if (null != this.config) {
			throw new IllegalStateException("Ticket config is already initialized: "
							+ this.config);
		}
		this.config = config;
	}

	protected abstract void initialize(TicketConfig config);

	public abstract String describe();

	public abstract void validate(FilterValidationResult fvr);

	public abstract FilterCustomizer createCustomizer();

	/**
	 * Takes the defaults the user selected in the statistics; nothing by default.
	 */
	protected void applyDefaults(DefaultFilterSettings defaults) {
	}

	public boolean checkLicense() {
		return true;
	}

	void setDisplayName(String newName) {
		Parameters.notEmpty("displayName", newName);
		// Parameters.notEmpty rejects null and empty names. The stored name is trimmed, e.g. " Odd
		// " becomes "Odd".
		this.displayName = newName.trim();
	}

}
