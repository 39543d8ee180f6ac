/*
 * Immutable description of one downloadable plugin as read from the plugin list: four strings set
 * once in the constructor.
 */
package com.cyleno.plugin;

/**
 * A plugin that the plugin list offers for download.
 */
public class PluginInfo {

	private final String id;
	private final String name;
	private final String version;
	private final String fileName;

	public PluginInfo(String id, String name, String version, String fileName) {
		this.id = id;
		this.name = name;
		this.version = version;
		this.fileName = fileName;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getVersion() {
		return version;
	}

	public String getVersionedId() {
		// Joins id and version with an underscore, so id "calc" and version "1.2" give "calc_1.2".
		return id + "_" + version;
	}

	public String getFileName() {
		return fileName;
	}
}
