// Stand-in for the Bukkit API.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
	boolean contains(String path);

	Set<String> getKeys(boolean deep);
}
