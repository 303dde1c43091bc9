// Stand-in for the Bukkit API: the action used.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
