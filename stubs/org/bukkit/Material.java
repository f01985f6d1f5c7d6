// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
	AIR, STONE, GRASS, DIRT, WOOL, BED, DIAMOND, EMERALD, COMPASS, ENDER_PEARL
}
