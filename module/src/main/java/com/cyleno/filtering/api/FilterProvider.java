/*
 * Base class for a filter type. It holds the fixed display name, short description, help context
 * and icon shown for that type, and leaves it to subclasses to decide which ticket configurations
 * are supported and how new FilterSettings are built for one. Loading the class also installs the
 * api accessor. checkIsSupported turns a configuration rejected by isSupported into a localized
 * UserException that names the provider.
 */
package com.cyleno.filtering.api;

import com.cyleno.core.api.TicketConfig;
import com.cyleno.filtering.impl.Accessor;
import com.cyleno.filtering.impl.Utils;
import com.cyleno.ui.support.UserException;

import java.awt.Image;
import java.io.IOException;

import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Parameters;

public abstract class FilterProvider {
//+++++FIELDS
	private final String displayName;
	private final String description;
	private final HelpCtx helpCtx;
	private final Image icon;
	private static final HelpCtx DEFAULT_HELP = new HelpCtx(FilterProvider.class);

//++++++CONSTRUCTRS

	static {
		// Runs once, when the class is initialized, so Accessor.DEFAULT is already set before any
		// provider instance exists.
		Accessor.DEFAULT = new AccessorImpl();
	}

	protected FilterProvider(String displayName, String description) throws NullPointerException {
		// Falls back to the class-level default help context and the package's default filter
		// icon.
		this(displayName, description, DEFAULT_HELP, Utils.IMG_DEFAULT_FILTER);
	}

	protected FilterProvider(
					String displayName, String description, HelpCtx helpCtx) throws NullPointerException {
		this(displayName, description, helpCtx, Utils.IMG_DEFAULT_FILTER);
	}

	protected FilterProvider(
					String displayName, String description, HelpCtx helpCtx, Image icon) throws NullPointerException {
		// Every argument must be non-null. Parameters.notNull throws NullPointerException naming
		// the first null one, before any field is assigned.
		Parameters.notNull("displayName", displayName);
		Parameters.notNull("description", description);
		Parameters.notNull("helpCtx", helpCtx);
		Parameters.notNull("icon", icon);
		this.displayName = displayName;
		this.description = description;
		this.icon = icon;
		this.helpCtx = helpCtx;
	}

//+++++METHODS
	public final String getDisplayName() {
		return displayName;
	}

	public final String getShortDescription() {
		return description;
	}

	public final Image getIcon() {
		return icon;
	}

	public final HelpCtx getHelpCtx() {
		return helpCtx;
	}

	/**
	 * Id under which defaults for new settings are found, or null for none.
	 */
	protected String getDefaultSettingsId() {
		return null;
	}

	public abstract boolean isSupported(TicketConfig config);

	public abstract FilterSettings createFilterSettings(TicketConfig config) throws IOException;

	protected final void checkIsSupported(TicketConfig config) throws UserException {
		// The message key receives the provider's display name as its argument, so the error names
		// the filter that cannot be used.
		if (!isSupported(config)) {
			throw new UserException(NbBundle.getMessage(
							FilterProvider.class,
							"Err_CannotUseFilterInCurrentLottery",
							getDisplayName()));
		}
	}
}
