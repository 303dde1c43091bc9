// Stand-in for the Bukkit API: the effect used.
package org.bukkit;

public enum Effect {
	STEP_SOUND
}
