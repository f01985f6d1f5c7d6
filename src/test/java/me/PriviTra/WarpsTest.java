/*
 * Drives the plug-in end to end through StubServer, with a new server for each test and a player
 * named Alex who starts at world 0 64 0. start() sends System.out into a buffer before the server
 * is built, so the enable message, the messages to Alex or the console, and the teleports, sounds
 * and particles StubServer prints all collect there. type() clears that buffer, queues each line
 * on the single server thread and waits for it, so its result holds what those lines printed.
 * after() waits on the same thread for later scheduled tasks without clearing. Saved settings are
 * checked by reading config.yml back from the temporary folder, which a second server on that
 * folder also loads.
 */
package me.PriviTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import org.bukkit.Bukkit;
import org.bukkit.StubServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs the plug-in on the stand-in server, typing lines as its console start does. */
public class WarpsTest {
	/**
	 * Each test gets a fresh root, so config.yml starts absent and no warps carry over from
	 * another test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Kept so stop() can put the console back after the redirect.
	 */
	private final PrintStream stdout = System.out;
	private StubServer server;

	@Before
	public void start() throws Exception {
		// The redirect has to come before the server is built, because the enable message is
		// printed while the constructor runs.
		System.setOut(new PrintStream(out, true));
		// Alex holds warp.options; Steve, started with no permissions in
		// adminCommandsNeedThePermission, is refused /setwarp.
		server = new StubServer(folder.getRoot(), "Alex", "warp.options");
	}

	@After
	public void stop() throws Exception {
		// Stopping first lets queued tasks finish printing into the buffer before System.out is
		// restored.
		server.stop();
		System.setOut(stdout);
	}

	/** Types the lines and gives what the server printed meanwhile. */
	private String type(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			// get() blocks until the line has run on the server thread; without it the buffer
			// could be read before the command printed anything.
			server.type(line).get();
		}
		return out.toString();
	}

	/** Waits the ticks out on the server thread and gives all printed since the last lines typed. */
	private String after(long ticks) throws Exception {
		// The latch task joins the same single server thread, so it runs only after tasks due
		// earlier, such as a delayed teleport.
		CountDownLatch done = new CountDownLatch(1);
		// StubServer counts 50 ms per tick, so after(22) waits 1100 ms, just past the 1 second
		// still time the tests set.
		Bukkit.getScheduler().runTaskLater(null, done::countDown, ticks);
		done.await();
		// Not reset here, so the text still includes what the last typed lines printed.
		return out.toString();
	}

	private String config() throws Exception {
		// StubServer.reload gives the plug-in a data folder under plugins/ in the test root; these
		// tests expect it to be named WarpsPlus.
		return new String(Files.readAllBytes(new File(folder.getRoot(), "plugins/WarpsPlus/config.yml").toPath()), "UTF-8");
	}

	private void setHome() throws Exception {
		// Saves home at 100 70 -20 with a diamond, then walks back to 0 64 0 so a later teleport
		// shows a real change of place.
		type("hold DIAMOND", "move world 100 70 -20", "/setwarp home", "move world 0 64 0");
	}

	@Test
	public void enablesAndASecondStartFindsTheSavedWarps() throws Exception {
		assertTrue(out.toString().contains("WarpsPlus v. 1.0 has been enabled.\nThere are no warps yet."));
		setHome();
		server.stop();
		out.reset();
		// The second server gives Alex no permissions, yet /warpmenu still lists home, so the
		// saved warp was read back and the menu needs no permission.
		server = new StubServer(folder.getRoot(), "Alex");
		assertFalse(out.toString().contains("There are no warps yet."));
		assertTrue(type("/warpmenu").contains("0: DIAMOND home"));
	}

	@Test
	public void setwarpSavesThePlaceAndItemAndReloads() throws Exception {
		// Seven words make the move set yaw 90 and pitch 10; hold WOOL 14 gives the item the data
		// value 14.
		String said = type("hold WOOL 14", "move world 100 70 -20 90 10", "/setwarp far away");
		// The name is kept as "far away " with a trailing space, and the plug-in prints its enable
		// message again right after /setwarp.
		assertTrue(said.contains("New warp created: far away \nWarpsPlus v. 1.0 has been enabled."));
		// The key is quoted because of its trailing space; yaw and pitch come back as floats,
		// written as 90.0 and 10.0.
		assertTrue(config().contains("'far away ':\n    world: world\n    x: 100.0\n    y: 70.0\n    z: -20.0\n"
				+ "    pitch: 10.0\n    yaw: 90.0\n    item:\n      material: WOOL\n      data: 14"));
		assertTrue(type("/warpmenu").contains("0: WOOL far away"));
	}

	@Test
	public void delwarpRemovesTheWarp() throws Exception {
		setHome();
		assertTrue(type("/delwarp home").contains("The warp home has been removed!"));
		assertFalse(config().contains("home"));
	}

	@Test
	public void cooldownSettingsAreSaved() throws Exception {
		assertTrue(type("/enablewarpcd", "/setwarpcd 10").contains("Enabled the warp cooldown.\n[to Alex] The warp cooldown has been set to 10 seconds."));
		// The enabled flag is stored as the string 'true', not as a YAML boolean.
		assertTrue(config().contains("warpcd:\n  enabled: 'true'\n  time: 10"));
		assertTrue(type("/disablewarpcd").contains("Disabled the warp cooldown."));
		assertTrue(config().contains("warpcd:\n  enabled: 'false'"));
	}

	@Test
	public void standStillSettingsAreSaved() throws Exception {
		assertTrue(type("/enablewarpstill", "/setwarpstill 1").contains("Enabled the warp still time.\n[to Alex] The warp still time has been set to 1 seconds."));
		assertTrue(config().contains("warpstill:\n  enabled: 'true'\n  time: 1"));
		assertTrue(type("/disablewarpstill").contains("Disabled the warp still time."));
		assertTrue(config().contains("warpstill:\n  enabled: 'false'"));
	}

	@Test
	public void warplistPrintsTheNames() throws Exception {
		assertTrue(type("/warplist").contains("There are no warps yet!"));
		setHome();
		// Each name keeps its trailing space inside the square brackets.
		assertTrue(type("hold STONE", "/setwarp far away", "/warplist").contains("[to Alex] [home , far away ]"));
	}

	@Test
	public void warpmenuOpensTheMenuWithASound() throws Exception {
		setHome();
		// StubPlayer.openInventory prints the title and each filled slot as index, material and
		// name; the sound plays where Alex stands, 0 64 0.
		assertTrue(type("/warpmenu").contains("Alex opened WarpMenu\n  0: DIAMOND home \nSound ENTITY_ENDERMEN_TELEPORT at world 0.0 64.0 0.0"));
	}

	@Test
	public void warpTeleportsAtOnce() throws Exception {
		setHome();
		assertTrue(type("/warp home").contains("Alex is now at world 100.0 70.0 -20.0\n[to Alex] Teleported you to home \n"
				+ "500 END_ROD particles at world 100.0 70.0 -20.0\nSound ENTITY_ENDERMEN_TELEPORT at world 100.0 70.0 -20.0"));
	}

	@Test
	public void standStillWarpTeleportsAfterTheDelay() throws Exception {
		setHome();
		// The second /warp home comes while the first still waits; no teleport may happen before
		// the delay.
		String said = type("/setwarpstill 1", "/enablewarpstill", "/warp home", "/warp home");
		assertTrue(said.contains("Stand still! Teleporting in 1 seconds."));
		assertFalse(said.contains("Teleported"));
		said = after(22);
		// The cloud marks the starting place, 0 64 0, not the warp.
		assertTrue(said.contains("50 CLOUD particles at world 0.0 64.0 0.0"));
		assertTrue(said.contains("Alex is now at world 100.0 70.0 -20.0\n[to Alex] Teleported you to home"));
	}

	@Test
	public void aClickInTheMenuWarpsAndKeepsTheItem() throws Exception {
		setHome();
		// Slot 0 holds the diamond of home, the only warp.
		assertTrue(type("/warpmenu", "click 0").contains("Alex is now at world 100.0 70.0 -20.0\n"));
		assertTrue(out.toString().contains("[to Alex] Teleported you to home \nAlex closed the inventory"));
		// The reopened menu still lists the diamond, so the warp and its item survived the click.
		assertTrue(type("/warpmenu").contains("0: DIAMOND home"));
	}

	@Test
	public void otherSendersAreRefusedOrIgnored() throws Exception {
		// Lines without a slash are sent by CONSOLE; /warp refuses it with a message, while
		// setwarp and enablewarpcd print nothing.
		assertTrue(type("warp home").contains("[to CONSOLE] This command is for players only."));
		assertEquals("", type("setwarp home", "enablewarpcd"));
	}

	@Test
	public void adminCommandsNeedThePermission() throws Exception {
		server.stop();
		server = new StubServer(folder.getRoot(), "Steve");
		assertTrue(type("hold DIAMOND", "/setwarp home").contains("You do not have the permission to do this!"));
		assertTrue(type("/warplist").contains("There are no warps yet!"));
	}

	@Test
	public void setwarpAndDelwarpRefuseBadNames() throws Exception {
		assertTrue(type("/setwarp").contains("You must specify the name of the warp!"));
		assertTrue(type("/setwarp home").contains("You must have an item in your hand"));
		setHome();
		assertTrue(type("/setwarp home").contains("The warp home already exists!"));
		assertTrue(type("/delwarp").contains("Please specify a warp."));
		assertTrue(type("/delwarp away").contains("That warp doesn't exist!"));
	}

	@Test
	public void settingsSayWhenAlreadySetAndNeedSeconds() throws Exception {
		// Each setting is set to its current state and then repeated; "ten" is not a number, and
		// StubServer.command turns the exception into the internal error message.
		String said = type("/disablewarpcd", "/enablewarpcd", "/enablewarpcd", "/disablewarpstill", "/enablewarpstill", "/enablewarpstill", "/setwarpcd", "/setwarpcd ten");
		for (String expected : new String[] {"cooldown is already disabled", "cooldown is already enabled", "still time is already disabled",
				"still time is already enabled", "You must specify the amount of seconds for the warp cooldown.", "An internal error occurred"}) {
			assertTrue(expected, said.contains(expected));
		}
		// Neither bad /setwarpcd changed the saved time.
		assertTrue(config().contains("time: 30"));
	}

	@Test
	public void warpNeedsAKnownNameAndTheCooldownRefusesASecondWarp() throws Exception {
		setHome();
		assertTrue(type("/warp").contains("You must specify a warp!"));
		assertTrue(type("/warp away").contains("That warp doesn't exist!"));
		// Warps once while the cooldown is still off; enabling it afterwards already refuses the
		// next warp.
		type("/warp home");
		assertTrue(type("/enablewarpcd", "/warp home").contains("You cant warp again for another"));
		// A click in the menu meets the same cooldown refusal.
		String said = type("/warpmenu", "click 0");
		assertTrue(said.contains("You cant warp again for another"));
		assertFalse(said.contains("Teleported"));
	}

	@Test
	public void aMoveCancelsAStandStillWarp() throws Exception {
		setHome();
		// StubServer fires the move event before changing the location, and the plug-in answers by
		// cancelling.
		assertTrue(type("/setwarpstill 1", "/enablewarpstill", "/warp home", "move world 1 64 0").contains("Teleportation cancelled!"));
		// Waits out the delay to show the cancelled teleport never happens.
		assertFalse(after(22).contains("Teleported"));
	}
}
