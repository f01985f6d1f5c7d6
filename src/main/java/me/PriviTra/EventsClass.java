/*
 * Handles two player events against state held by the plugin: clicks in the shared warp menu and
 * player movement. A click on an item with meta in that menu is cancelled, checked against the
 * cooldown map shared with the /warp command, and, when the item's display name is a key under
 * "warps", teleports the player to the location stored there. Any movement removes the player from
 * the stand-still list, which the countdown tasks scheduled by /warp check before marking a warp
 * ready.
 */
package me.PriviTra;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class EventsClass implements Listener {
	
	Main plugin;
	
	public EventsClass(Main instance) {
		plugin = instance;
	}

	@EventHandler
	public void onGuiclick(InventoryClickEvent event) {
		// Compares against the one inventory object held by the plugin, so clicks in any other
		// inventory are left alone.
		if (event.getClickedInventory() != null && event.getClickedInventory().equals(plugin.gui)) {
			if (event.getCurrentItem() != null && event.getCurrentItem().hasItemMeta()) {
				// Cancelling keeps the clicked item in the menu instead of letting the player take
				// it.
				event.setCancelled(true);
				Player player = (Player)event.getWhoClicked();
				// The flag is stored as the string "true" by the enable/disable commands, so it is
				// compared as a string.
				if (plugin.getConfig().get("warpcd.enabled").equals("true")) {
					int cooldownTime = plugin.getConfig().getInt("warpcd.time");
					if (plugin.cooldowns.containsKey(player.getName())) {
						// Both times are truncated to whole seconds first. Example: stamp 100000
						// ms, cooldown 30, now 120000 ms gives 100 + 30 - 120 = 10 seconds left.
						long secondsLeft = ((plugin.cooldowns.get(player.getName())/1000)+cooldownTime) - (System.currentTimeMillis()/1000);
						if (secondsLeft > 0) {
							 player.sendMessage(ChatColor.RED + "You cant warp again for another " + secondsLeft + " seconds!");
							 return;
						}
					}
				}
				// The stamp is written before the name is looked up, so a click on an item with no
				// matching warp still starts the cooldown.
				plugin.cooldowns.put(player.getName(), System.currentTimeMillis());
				String name = event.getCurrentItem().getItemMeta().getDisplayName();
				// The display name must equal the config key exactly, trailing space included, as
				// onEnable sets it when building the menu.
				if (plugin.getConfig().getConfigurationSection("warps").contains(name)) {
					World world = Bukkit.getWorld((String) plugin.getConfig().get("warps." + name + ".world"));
		            double x = plugin.getConfig().getDouble("warps." + name + ".x");
		            double y = plugin.getConfig().getDouble("warps." + name + ".y");
		            double z = plugin.getConfig().getDouble("warps." + name + ".z");
		            float pitch = (float) plugin.getConfig().getDouble("warps." + name + ".pitch");
		            float yaw = (float) plugin.getConfig().getDouble("warps." + name + ".yaw");
		            Location loc = new Location(world, x, y, z, yaw, pitch);
		            player.teleport(loc);
		    		loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMEN_TELEPORT, 10, 1);
		    		loc.getWorld().spawnParticle(Particle.END_ROD, loc, 500);
		    		player.sendMessage(ChatColor.GREEN + "Teleported you to " + ChatColor.AQUA + name);
		    		player.closeInventory();
				}
			}
		}
	}
	
	@EventHandler
	public void onMove(PlayerMoveEvent event) {
		Player player = event.getPlayer();
		// remove(Object) takes out one occurrence of the name, which is enough to stop the pending
		// countdown's particles and ready mark.
		if (plugin.still.contains(player.getName())) {
			plugin.still.remove(player.getName());
			player.sendMessage(ChatColor.RED + "Teleportation cancelled!");
		}
	}
}
