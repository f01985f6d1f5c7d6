// Stand-in for the Bukkit API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Map<String, PluginCommand> commands;
	private FileConfiguration config;

	public final void init(Server server, PluginDescriptionFile description, File dataFolder, Map<String, PluginCommand> commands) {
		this.server = server;
		this.description = description;
		this.dataFolder = dataFolder;
		this.commands = commands;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = FileConfiguration.load(new File(dataFolder, "config.yml"), getClass().getResourceAsStream("/config.yml"));
		}
		return config;
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			// Prints the trace where Bukkit logs a severe message.
			e.printStackTrace();
		}
	}

	public void onEnable() {
	}
}
