// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final Material type;
	private final int amount;
	private final short damage;
	private Meta meta;

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
		this.amount = amount;
		this.damage = damage;
	}

	public Material getType() {
		return type;
	}

	/**
	 * Gives the enum position, not Bukkit's numeric item id.
	 */
	public int getTypeId() {
		return type.ordinal();
	}

	public MaterialData getData() {
		return new MaterialData((byte) damage);
	}

	public ItemMeta getItemMeta() {
		return type == Material.AIR ? null : new Meta(meta);
	}

	public boolean setItemMeta(ItemMeta itemMeta) {
		meta = itemMeta == null ? null : new Meta((Meta) itemMeta);
		return true;
	}

	public boolean hasItemMeta() {
		return meta != null && meta.name != null;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount, damage);
		copy.meta = meta;
		return copy;
	}

	private static class Meta implements ItemMeta {
		private String name;

		Meta(Meta from) {
			name = from == null ? null : from.name;
		}

		public String getDisplayName() {
			return name;
		}

		public void setDisplayName(String name) {
			this.name = name;
		}
	}
}
