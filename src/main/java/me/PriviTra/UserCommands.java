/*
 * Runs the player commands for listing warps, opening the warp menu and warping by name. /warp
 * checks the cooldown shared with the menu, stamps it, then either teleports at once or, when
 * stand-still is enabled, schedules countdown tasks. Those tasks cooperate through the plugin's
 * still and readyToWarp lists with the movement listener, which cancels a countdown by removing
 * the player from still. Warp names are joined from the arguments with a trailing space per word,
 * matching the keys setwarp writes.
 */
package me.PriviTra;

import java.util.Set;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UserCommands implements CommandExecutor {
	
	Main plugin;
	
	public UserCommands(Main instance) {
		plugin = instance;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console senders only get the message; the method still returns true.
		if (!(sender instanceof Player)) {
			sender.sendMessage("This command is for players only.");
		} else {
			Player player = (Player) sender;
			if (label.equalsIgnoreCase("warplist")) {
				if (plugin.getConfig().contains("warps")) {
					Set<String> names = plugin.getConfig().getConfigurationSection("warps").getKeys(false);
					// Prints the set's toString, for example "[Old Town , Spawn ]", keys shown as
					// stored with their trailing spaces.
					player.sendMessage(names.toString());
					return true;
				} else {
					player.sendMessage(ChatColor.RED + "There are no warps yet!");
				}
			}
			if (label.equalsIgnoreCase("warpmenu")) {
				// Every player opens the same inventory object, the one the click listener
				// compares against.
				player.openInventory(plugin.gui);
				Location loc = player.getLocation();
				loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMEN_TELEPORT, 10, 1);
				return true;
			}
			// Same whole-second formula as the menu click, using the same map, so a warp from
			// either path blocks the other until the time passes.
			if (plugin.getConfig().get("warpcd.enabled").equals("true")) {
				int cooldownTime = plugin.getConfig().getInt("warpcd.time");
				if (plugin.cooldowns.containsKey(sender.getName())) {
					long secondsLeft = ((plugin.cooldowns.get(sender.getName())/1000)+cooldownTime) - (System.currentTimeMillis()/1000);
					if (secondsLeft > 0) {
						 sender.sendMessage(ChatColor.RED + "You cant warp again for another " + secondsLeft + " seconds!");
						 return true;
					}
				}
			}
			// The cooldown starts here, only when /warp is given a name.
			if (label.equalsIgnoreCase("warp") && args.length > 0) {
				plugin.cooldowns.put(sender.getName(), System.currentTimeMillis());
			}
			if (label.equalsIgnoreCase("warp")) {
				StringBuilder str = new StringBuilder();
				if (args.length == 0) {
					player.sendMessage(ChatColor.RED + "You must specify a warp!");
				} else {
					for (int i = 0; i < args.length; i++) {
						str.append(args[i] + " ");
					}
					// Joined exactly as setwarp builds keys, so "/warp Old Town" looks up
					// "warps.Old Town ".
					String name = str.toString();
					// The cooldown was stamped above already, so an unknown name still starts it.
					if (!plugin.getConfig().contains("warps." + name)) {
						player.sendMessage(ChatColor.RED + "That warp doesn't exist!");
					} else if (plugin.getConfig().get("warpstill.enabled").equals("true")) {
						// ArrayList allows duplicates, so a repeated /warp during a countdown adds
						// the name again.
						plugin.still.add(sender.getName());
						player.sendMessage(ChatColor.GREEN + "Stand still! Teleporting in " + plugin.getConfig().get("warpstill.time") + " seconds.");
						// One task per second: particles while waiting, and on the last one the pending warp is marked ready
						for (int i = plugin.getConfig().getInt("warpstill.time"); i >= 0; i--) {
							final int secondsLeft = i;
							// Delays run from 0 up to time*20 ticks: for time 3, i = 3, 2, 1, 0
							// gives 0, 20, 40 and 60 ticks, particles at the first three and the
							// ready mark at 60.
							Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
								public void run() {
									// Checked inside each task, so once a move removes the player
									// from still, the remaining particles and the ready mark are
									// skipped.
									if (secondsLeft > 0 && plugin.still.contains(player.getName())) {
										player.getLocation().getWorld().spawnParticle(Particle.CLOUD, player.getLocation(), 50);
									}
									if (secondsLeft == 0 && plugin.still.contains(player.getName())) {
										plugin.still.remove(player.getName());
										plugin.readyToWarp.add(player.getName());
									}
								}
							}, 20*(plugin.getConfig().getInt("warpstill.time") - i));
						}
						// Runs at time*21 ticks, after the ready mark at time*20 (63 versus 60
						// ticks for 3 s). A move before then leaves the player unmarked, so no
						// teleport happens.
						Bukkit.getScheduler().runTaskLater(plugin, new Runnable() {
							public void run() {
								// Proceeds only when this player's warp is marked ready.
								if (plugin.readyToWarp.contains(player.getName())) {
									// The warp's config is read when the task runs, not when the
									// command was given; name is the value captured from the
									// command.
									World world = Bukkit.getWorld((String) plugin.getConfig().get("warps." + name + ".world"));
						            double x = plugin.getConfig().getDouble("warps." + name + ".x");
						            double y = plugin.getConfig().getDouble("warps." + name + ".y");
						            double z = plugin.getConfig().getDouble("warps." + name + ".z");
						            float pitch = (float) plugin.getConfig().getDouble("warps." + name + ".pitch");
						            float yaw = (float) plugin.getConfig().getDouble("warps." + name + ".yaw");
						            Location loc = new Location(world, x, y, z, yaw, pitch);
						            player.teleport(loc);
						    		player.sendMessage(ChatColor.GREEN + "Teleported you to " + ChatColor.AQUA + name);
						    		// Clears the ready mark of this warp.
						    		plugin.readyToWarp.remove(player.getName());
						    		loc.getWorld().spawnParticle(Particle.END_ROD, loc, 500);
						    		loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMEN_TELEPORT, 10, 1);
								}
							}
						}, plugin.getConfig().getInt("warpstill.time")*21);
					} else {
						// Immediate path when stand-still is disabled: the same location lookup
						// with no delay and no ready mark.
						World world = Bukkit.getWorld((String) plugin.getConfig().get("warps." + name + ".world"));
			            double x = plugin.getConfig().getDouble("warps." + name + ".x");
			            double y = plugin.getConfig().getDouble("warps." + name + ".y");
			            double z = plugin.getConfig().getDouble("warps." + name + ".z");
			            float pitch = (float) plugin.getConfig().getDouble("warps." + name + ".pitch");
			            float yaw = (float) plugin.getConfig().getDouble("warps." + name + ".yaw");
			            Location loc = new Location(world, x, y, z, yaw, pitch);
			            player.teleport(loc);
			    		player.sendMessage(ChatColor.GREEN + "Teleported you to " + ChatColor.AQUA + name);
			    		loc.getWorld().spawnParticle(Particle.END_ROD, loc, 500);
			    		loc.getWorld().playSound(loc, Sound.ENTITY_ENDERMEN_TELEPORT, 10, 1);
					}
				}
			}
		}
		// Returning true in every path keeps Bukkit from printing the usage text.
		return true;
	}
}
