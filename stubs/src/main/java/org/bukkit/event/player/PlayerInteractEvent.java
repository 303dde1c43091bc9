// Stand-in for the Bukkit API: a player's right-click on a block with the main hand.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.EquipmentSlot;

public class PlayerInteractEvent {

	private final Player player;
	private final Block clickedBlock;

	public PlayerInteractEvent(Player player, Block clickedBlock) {
		this.player = player;
		this.clickedBlock = clickedBlock;
	}

	public Player getPlayer() {
		return player;
	}

	/**
	 * Always a right-click here. Bukkit reports the real action.
	 */
	public Action getAction() {
		return Action.RIGHT_CLICK_BLOCK;
	}

	public Block getClickedBlock() {
		return clickedBlock;
	}

	public EquipmentSlot getHand() {
		return EquipmentSlot.HAND;
	}

}
