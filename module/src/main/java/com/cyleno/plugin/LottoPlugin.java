package com.cyleno.plugin;

import com.cyleno.util.ModuleList;
import javax.help.HelpSet;

/**
 * A plugin jar's entry class: it says which program version it needs, loads itself, adds its help and
 * customizes the program's parts by their type name.
 */
public interface LottoPlugin {

	String getId();

	String getName();

	String getVersion();

	String getVersionedId();

	String getRequiredAppVersion();

	boolean isApplicable();

	boolean isEnabled();

	boolean isLoaded();

	void load() throws Exception;

	HelpSet getHelpSet();

	void customize(String classType);

	void customize(String classType, ModuleList list);
}
