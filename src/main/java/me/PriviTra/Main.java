/*
 * Plugin entry point that owns the state shared by the listener and the command executors: the
 * warp menu, the per-player cooldown stamps and the lists of players waiting to warp. On enable it
 * registers the listener and the command executors, then builds one menu item per key under
 * "warps", using the stored material and data value and the key as display name. The listener maps
 * a clicked item back to its warp through that display name.
 */
package me.PriviTra;

import java.util.ArrayList;
import java.util.HashMap;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	/**
	 * Three rows of nine, 27 slots, created with no holder when the plugin object is constructed.
	 */
	Inventory gui = Bukkit.createInventory(null, 9*3, ChatColor.LIGHT_PURPLE + "WarpMenu");
	
	/**
	 * Player name to the System.currentTimeMillis() value stamped when a warp was last started,
	 * read by both the menu and /warp cooldown checks.
	 */
	public HashMap<String, Long> cooldowns = new HashMap<String, Long>();
	/**
	 * Names of players in a stand-still countdown; /warp adds them, and a move or the final
	 * countdown task removes them.
	 */
	public ArrayList<String> still = new ArrayList<String>();
	/**
	 * Names of players whose stand-still warp is marked ready, one entry a warp.
	 */
	public ArrayList<String> readyToWarp = new ArrayList<String>();

	@Override
	public void onEnable() {
		System.out.println("WarpsPlus v. " + this.getDescription().getVersion() + " has been enabled.");
		getServer().getPluginManager().registerEvents(new EventsClass(this), this);
		registerCommands();
		// Makes values from the bundled default config apply where the file lacks them.
		getConfig().options().copyDefaults(true);
		if (getConfig().contains("warps")) {
			ConfigurationSection configSection = getConfig().getConfigurationSection("warps");
			// getKeys(false) yields only the direct children, i.e. the warp names, not their
			// nested coordinate keys.
			for (String key : configSection.getKeys(false)) {
				@SuppressWarnings("deprecation")
				ItemStack item = new ItemStack(Material.valueOf(getConfig().getString("warps." + key + ".item.material")), 1, (short) getConfig().getInt("warps." + key + ".item.data"));
				ItemMeta meta = item.getItemMeta();
				if (meta == null)
		            meta = Bukkit.getItemFactory().getItemMeta(item.getType());
		        // The raw key becomes the display name so a menu click can be looked up as
		        // "warps." + name.
		        meta.setDisplayName(key);
		        item.setItemMeta(meta);
		        // addItem fills the first free slot; once the 27 slots are full, further items are
		        // returned as leftovers and not shown.
		        gui.addItem(item);
			}
		} else {
			System.out.println("There are no warps yet.");
		}
	}
	
	/**
	 * Each command gets its own executor instance, all holding the same plugin; each command must
	 * be declared in plugin.yml or getCommand returns null.
	 */
	public void registerCommands() {
		this.getCommand("setwarp").setExecutor(new SetupCommands(this));
		this.getCommand("delwarp").setExecutor(new SetupCommands(this));
		this.getCommand("enablewarpcd").setExecutor(new SetupCommands(this));
		this.getCommand("disablewarpcd").setExecutor(new SetupCommands(this));
		this.getCommand("setwarpcd").setExecutor(new SetupCommands(this));
		this.getCommand("enablewarpstill").setExecutor(new SetupCommands(this));
		this.getCommand("setwarpstill").setExecutor(new SetupCommands(this));
		this.getCommand("disablewarpstill").setExecutor(new SetupCommands(this));
		this.getCommand("warpmenu").setExecutor(new UserCommands(this));
		this.getCommand("warp").setExecutor(new UserCommands(this));
		this.getCommand("warplist").setExecutor(new UserCommands(this));
	}
}
