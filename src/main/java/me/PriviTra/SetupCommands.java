/*
 * Executes the admin setup commands for warps, the cooldown and the stand-still delay. Only player
 * senders holding "warp.options" get through; the label then selects one branch, which edits the
 * plugin config and saves it. Warp entries live under "warps.<name>" with world, coordinates,
 * pitch, yaw and the held item's material and data value, which Main.onEnable and the teleport
 * code read back. The cooldown and stand-still flags are written as the strings "true" and
 * "false", and their times as integer seconds.
 */
package me.PriviTra;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class SetupCommands implements CommandExecutor {
	
	Main plugin;
	
	public SetupCommands(Main instance) {
		plugin = instance;
	}
	

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console senders skip every branch and get no reply.
		if (sender instanceof Player) {
			Player player = (Player) sender;
			if (!player.hasPermission("warp.options")) {
				player.sendMessage(ChatColor.RED + "You do not have the permission to do this!");
				return true;
			}
			// The label checks are separate ifs, but the labels differ, so at most one branch runs
			// per call.
			if (label.equalsIgnoreCase("setwarp")) {
				// Each argument is followed by a space: ["Old", "Town"] gives the key "Old Town "
				// with a trailing space, the same form /warp and /delwarp build.
				StringBuilder str = new StringBuilder();
				for (int i = 0; i < args.length; i++) {
					str.append(args[i] + " ");
				}
				String name = str.toString();
				if (args.length == 0) {
					player.sendMessage(ChatColor.RED + "You must specify the name of the warp!");
				} else if (plugin.getConfig().contains("warps." + name)){
					player.sendMessage(ChatColor.RED + "The warp " + ChatColor.DARK_RED + name + ChatColor.RED + "already exists!");
				} else if (player.getItemInHand() == null || player.getItemInHand().getTypeId() == 0){
					player.sendMessage(ChatColor.RED + "You must have an item in your hand to specify the warp in the menu!");
				} else {
					plugin.getConfig().set("warps." + name + ".world", player.getLocation().getWorld().getName());
					plugin.getConfig().set("warps." + name + ".x", player.getLocation().getX());
					plugin.getConfig().set("warps." + name + ".y", player.getLocation().getY());
					plugin.getConfig().set("warps." + name + ".z", player.getLocation().getZ());
					plugin.getConfig().set("warps." + name + ".pitch", player.getLocation().getPitch());
					plugin.getConfig().set("warps." + name + ".yaw", player.getLocation().getYaw());
					plugin.getConfig().set("warps." + name + ".item.material", player.getItemInHand().getType().name());
					// The legacy data byte from the item's MaterialData, read back in onEnable as
					// the item's short damage value.
					plugin.getConfig().set("warps." + name + ".item.data", player.getItemInHand().getData().getData());
					ItemStack clone = player.getItemInHand().clone();
					ItemMeta cloneMeta = clone.getItemMeta();
					// This menu item carries a reset colour code before the name; the server
					// reload below re-enables plugins, and onEnable then rebuilds the menu from
					// config with the bare key as display name.
					cloneMeta.setDisplayName(ChatColor.RESET + name);
					clone.setItemMeta(cloneMeta);
			        plugin.gui.addItem(clone);
					// Saving before the reload keeps the new warp in the file the reload reads.
					plugin.saveConfig();
					player.sendMessage(ChatColor.GREEN + "New warp created: " + ChatColor.AQUA + name);
					Bukkit.getServer().reload();
				}
			}
			if (label.equalsIgnoreCase("delwarp")) {
				StringBuilder str = new StringBuilder();
				for (int i = 0; i < args.length; i++) {
					str.append(args[i] + " ");
				}
				String name = str.toString();
				if (args.length == 0) {
					player.sendMessage(ChatColor.RED + "Please specify a warp.");
				} else if (!plugin.getConfig().contains("warps." + name)) {
					player.sendMessage(ChatColor.RED + "That warp doesn't exist!");
				} else {
					// Setting the section to null removes the warp and all its nested keys; its
					// menu item stays in the menu until onEnable builds the menu again.
					plugin.getConfig().set("warps." + name, null);
					plugin.saveConfig();
					player.sendMessage(ChatColor.GREEN + "The warp " + ChatColor.AQUA + name + ChatColor.GREEN + "has been removed!");
				}
			}
			if (label.equalsIgnoreCase("enablewarpcd")) {
				// Comparing from the constant side treats a missing key (null) as not enabled
				// instead of throwing.
				if ("true".equals(plugin.getConfig().get("warpcd.enabled"))) {
					player.sendMessage(ChatColor.RED +  "The warp cooldown is already enabled.");
				} else {
					plugin.getConfig().set("warpcd.enabled", "true");
					plugin.saveConfig();
					player.sendMessage(ChatColor.GREEN +  "Enabled the warp cooldown.");
				}
			}
			if (label.equalsIgnoreCase("disablewarpcd")) {
				if ("false".equals(plugin.getConfig().get("warpcd.enabled"))) {
					player.sendMessage(ChatColor.RED +  "The warp cooldown is already disabled.");
				} else {
					plugin.getConfig().set("warpcd.enabled", "false");
					plugin.saveConfig();
					player.sendMessage(ChatColor.GREEN +  "Disabled the warp cooldown.");
				}
			}
			if (label.equalsIgnoreCase("setwarpcd")) {
				if (args.length == 1) {
					// Integer.parseInt throws NumberFormatException for input such as "ten", and
					// the exception leaves onCommand unhandled; the value is seconds, later read
					// with getInt.
					plugin.getConfig().set("warpcd.time", Integer.parseInt(args[0]));
					plugin.saveConfig();
					player.sendMessage(ChatColor.GREEN + "The warp cooldown has been set to " + ChatColor.AQUA + args[0] + ChatColor.GREEN + " seconds.");
				} else {
					player.sendMessage(ChatColor.RED +  "You must specify the amount of seconds for the warp cooldown.");
				}
			}
			if (label.equalsIgnoreCase("setwarpstill")) {
				if (args.length == 1) {
					// Stored in seconds; /warp uses it both for the number of countdown tasks and
					// for their tick delays.
					plugin.getConfig().set("warpstill.time", Integer.parseInt(args[0]));
					plugin.saveConfig();
					player.sendMessage(ChatColor.GREEN + "The warp still time has been set to " + ChatColor.AQUA + args[0] + ChatColor.GREEN + " seconds.");
				} else {
					player.sendMessage(ChatColor.RED +  "You must specify the amount of seconds for the player to stand still.");
				}
			}
			if (label.equalsIgnoreCase("disablewarpstill")) {
				if ("false".equals(plugin.getConfig().get("warpstill.enabled"))) {
					player.sendMessage(ChatColor.RED +  "The warp still time is already disabled.");
				} else {
					plugin.getConfig().set("warpstill.enabled", "false");
					plugin.saveConfig();
					player.sendMessage(ChatColor.GREEN +  "Disabled the warp still time.");
				}
			}
			if (label.equalsIgnoreCase("enablewarpstill")) {
				if ("true".equals(plugin.getConfig().get("warpstill.enabled"))) {
					player.sendMessage(ChatColor.RED +  "The warp still time is already enabled.");
				} else {
					plugin.getConfig().set("warpstill.enabled", "true");
					plugin.saveConfig();
					player.sendMessage(ChatColor.GREEN +  "Enabled the warp still time.");
				}
			}	
		}
		// Always returns true, so Bukkit never shows the command's usage text, even for console
		// senders.
		return true;
	}

}
