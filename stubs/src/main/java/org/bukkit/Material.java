// Stand-in for the Bukkit API: the block types used, an untouched block being STONE.
package org.bukkit;

public enum Material {
	STONE, SKULL
}
