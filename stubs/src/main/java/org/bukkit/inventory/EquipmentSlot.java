// Stand-in for the Bukkit API: the hand used.
package org.bukkit.inventory;

public enum EquipmentSlot {
	HAND
}
