// Stand-in for the Bukkit API: a block, which keeps the type set on it.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {

	private final Location location;
	private Material type = Material.STONE;

	public Block(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	public Material getType() {
		return type;
	}

	/**
	 * Only stores the type here. Bukkit changes the world.
	 */
	public void setType(Material type) {
		this.type = type;
	}

}
