// Stand-in for the Bukkit API.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Takes the inventory and item directly, where Bukkit's event is built from a view and a slot.
 */
public class InventoryClickEvent {
	private final Inventory clicked;
	private final ItemStack current;
	private final HumanEntity who;
	private boolean cancelled;

	public InventoryClickEvent(Inventory clicked, ItemStack current, HumanEntity who) {
		this.clicked = clicked;
		this.current = current;
		this.who = who;
	}

	public Inventory getClickedInventory() {
		return clicked;
	}

	public ItemStack getCurrentItem() {
		return current;
	}

	public HumanEntity getWhoClicked() {
		return who;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
