// Stand-in for the Bukkit API.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public interface Player extends HumanEntity, CommandSender {
	boolean hasPermission(String permission);

	ItemStack getItemInHand();

	Location getLocation();

	boolean teleport(Location location);

	InventoryView openInventory(Inventory inventory);

	void closeInventory();
}
