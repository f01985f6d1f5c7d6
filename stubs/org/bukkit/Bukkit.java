// Stand-in for the Bukkit API.
package org.bukkit;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	static StubServer server;

	public static Server getServer() {
		return server;
	}

	public static BukkitScheduler getScheduler() {
		return server;
	}

	public static ItemFactory getItemFactory() {
		return server;
	}

	public static World getWorld(String name) {
		return server.worlds.get(name);
	}

	/**
	 * The owner is ignored, and any size passes, where Bukkit needs multiples of nine.
	 */
	public static Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new StubServer.Menu(size, title);
	}
}
