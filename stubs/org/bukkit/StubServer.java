// Stand-in for a Bukkit server, not the real one: loads the plug-in from plugin.yml and runs one player's typed actions.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemFactory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StubServer implements Server, PluginManager, BukkitScheduler, ItemFactory {
	final Map<String, World> worlds = new HashMap<String, World>();
	private final ScheduledExecutorService thread = Executors.newSingleThreadScheduledExecutor();
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private final File folder;
	private final Sender console = new Sender("CONSOLE");
	private final StubPlayer player;
	private int tasks;

	public StubServer(File folder, String name, String... permissions) throws Exception {
		this.folder = folder;
		Bukkit.server = this;
		for (String world : new String[] {"world", "world_nether", "world_the_end"}) {
			worlds.put(world, new StubWorld(world));
		}
		player = new StubPlayer(name, new HashSet<String>(Arrays.asList(permissions)), new Location(worlds.get("world"), 0, 64, 0, 0, 0));
		thread.submit(this::reload).get();
	}

	/** Arguments: the player's name, then the permissions that player holds. Standard input: one action a line. */
	public static void main(String[] args) throws Exception {
		StubServer server = new StubServer(new File("."), args[0], Arrays.copyOfRange(args, 1, args.length));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			server.type(line).get();
		}
		server.stop();
	}

	/** Runs the tasks already scheduled, then ends the server thread. */
	public void stop() throws InterruptedException {
		thread.shutdown();
		thread.awaitTermination(1, TimeUnit.HOURS);
	}

	/** Queues one line on the server thread, as the console start reads it. */
	public Future<?> type(String line) {
		return thread.submit(() -> handle(line.trim()));
	}

	private void handle(String line) {
		String[] words = line.split("\\s+");
		try {
			if (line.startsWith("/")) {
				command(player, words[0].substring(1), Arrays.copyOfRange(words, 1, words.length));
			} else if (words[0].equals("hold")) {
				player.hand = new ItemStack(Material.valueOf(words[1]), 1, words.length > 2 ? Short.parseShort(words[2]) : 0);
			} else if (words[0].equals("move")) {
				World world = Objects.requireNonNull(worlds.get(words[1]), "unknown world");
				float yaw = words.length > 6 ? Float.parseFloat(words[5]) : 0;
				float pitch = words.length > 6 ? Float.parseFloat(words[6]) : 0;
				Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), yaw, pitch);
				// Fires the event before the location changes and without a from or to place, and
				// the move happens whatever a listener does; Bukkit's event carries both places
				// and can be cancelled.
				callEvent(new PlayerMoveEvent(player));
				player.location = to;
			} else if (words[0].equals("click")) {
				Menu menu = (Menu) Objects.requireNonNull(player.view, "no inventory open").getTopInventory();
				int slot = Integer.parseInt(words[1]);
				ItemStack item = menu.slots[slot] == null ? new ItemStack(Material.AIR, 0, (short) 0) : menu.slots[slot];
				InventoryClickEvent event = new InventoryClickEvent(menu, item, player);
				callEvent(event);
				if (!event.isCancelled()) {
					// A click that is not cancelled just empties the slot; there is no cursor or
					// player inventory to receive the item.
					menu.slots[slot] = null;
				}
			} else if (!line.isEmpty()) {
				command(console, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		} catch (RuntimeException e) {
			System.out.println("Cannot do \"" + line + "\": " + e);
		}
	}

	private void command(CommandSender sender, String label, String[] args) {
		PluginCommand command = commands.get(label.toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return;
		}
		try {
			command.execute(sender, label, args);
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage(ChatColor.RED + "An internal error occurred while attempting to perform this command");
		}
	}

	private void callEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				// Calls each matching handler in registration order with no priorities or
				// ignoreCancelled, and a handler that throws only gets its trace printed.
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1 && method.getParameterTypes()[0].isInstance(event)) {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Enables a new instance of the main class without disabling the old one first, unlike
	 * Bukkit's reload.
	 */
	public void reload() {
		listeners.clear();
		commands.clear();
		try (InputStream in = getClass().getResourceAsStream("/plugin.yml")) {
			Map<String, Object> yaml = new Yaml().load(in);
			for (Object name : ((Map<?, ?>) yaml.get("commands")).keySet()) {
				commands.put((String) name, new PluginCommand());
			}
			JavaPlugin plugin = (JavaPlugin) Class.forName((String) yaml.get("main")).getDeclaredConstructor().newInstance();
			plugin.init(this, new PluginDescriptionFile(String.valueOf(yaml.get("version"))), new File(folder, "plugins/" + yaml.get("name")), commands);
			plugin.onEnable();
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		listeners.add(listener);
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	/**
	 * Each tick becomes 50 ms of wall time; the plugin argument is ignored, so null passes, where
	 * Bukkit's scheduler rejects it.
	 */
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		thread.schedule(() -> {
			try {
				task.run();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}, delay * 50, TimeUnit.MILLISECONDS);
		return ++tasks;
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		scheduleSyncDelayedTask(plugin, task, delay);
		return new BukkitTask() {
		};
	}

	public ItemMeta getItemMeta(Material material) {
		return new ItemStack(material, 1, (short) 0).getItemMeta();
	}

	static class Sender implements CommandSender {
		private final String name;

		Sender(String name) {
			this.name = name;
		}

		public void sendMessage(String message) {
			System.out.println("[to " + name + "] " + ChatColor.stripColor(message));
		}

		public String getName() {
			return name;
		}
	}

	static class StubPlayer extends Sender implements Player {
		private final Set<String> permissions;
		private Location location;
		private ItemStack hand = new ItemStack(Material.AIR, 0, (short) 0);
		private InventoryView view;

		StubPlayer(String name, Set<String> permissions, Location location) {
			super(name);
			this.permissions = permissions;
			this.location = location;
		}

		/**
		 * Checks only the names given at start; Bukkit also grants ops and permission defaults.
		 */
		public boolean hasPermission(String permission) {
			return permissions.contains(permission);
		}

		public ItemStack getItemInHand() {
			return hand;
		}

		public Location getLocation() {
			return location;
		}

		public boolean teleport(Location to) {
			location = to;
			System.out.println(getName() + " is now at " + to);
			// Always succeeds and fires no teleport event, unlike Bukkit.
			return true;
		}

		public InventoryView openInventory(Inventory inventory) {
			Menu menu = (Menu) inventory;
			System.out.println(getName() + " opened " + ChatColor.stripColor(menu.title));
			for (int i = 0; i < menu.slots.length; i++) {
				if (menu.slots[i] != null) {
					System.out.println("  " + i + ": " + menu.slots[i].getType() + " " + ChatColor.stripColor(menu.slots[i].getItemMeta().getDisplayName()));
				}
			}
			return view = new InventoryView(inventory);
		}

		public void closeInventory() {
			view = null;
			System.out.println(getName() + " closed the inventory");
		}
	}

	static class StubWorld implements World {
		private final String name;

		StubWorld(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void playSound(Location location, Sound sound, float volume, float pitch) {
			System.out.println("Sound " + sound + " at " + location);
		}

		public void spawnParticle(Particle particle, Location location, int count) {
			System.out.println(count + " " + particle + " particles at " + location);
		}
	}

	static class Menu implements Inventory {
		private final ItemStack[] slots;
		private final String title;

		Menu(int size, String title) {
			slots = new ItemStack[size];
			this.title = title;
		}

		public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
			HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
			for (int i = 0; i < items.length; i++) {
				int free = Arrays.asList(slots).indexOf(null);
				if (free < 0) {
					left.put(i, items[i]);
				} else {
					slots[free] = items[i];
				}
			}
			return left;
		}
	}
}
