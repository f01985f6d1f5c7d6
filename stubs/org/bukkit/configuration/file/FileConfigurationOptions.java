// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	private final FileConfiguration config;

	FileConfigurationOptions(FileConfiguration config) {
		this.config = config;
	}

	/**
	 * Merges defaults immediately and ignores false, unlike Bukkit, which only stores a flag.
	 */
	public FileConfigurationOptions copyDefaults(boolean value) {
		if (value) {
			FileConfiguration.merge(config.map, config.defaults);
		}
		return this;
	}
}
