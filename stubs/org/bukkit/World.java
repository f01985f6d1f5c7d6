// Stand-in for the Bukkit API.
package org.bukkit;

public interface World {
	String getName();

	void playSound(Location location, Sound sound, float volume, float pitch);

	void spawnParticle(Particle particle, Location location, int count);
}
