/*
 * Keeps an in-memory list of egg locations rebuilt from EggData, and a repeating server task plays
 * a block-break effect with the configured data value at each of them.
 */
package com.obrino.eastereggs;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class EggParticleEffect {
	
	/**
	 * Keys run from 1 up to the list size without gaps, which the timer's index loop relies on.
	 */
	public static HashMap<Integer, Location> locs = new HashMap<Integer, Location>();
	public static int counter = 1;
	
	public static void prepareSendingParticleEffects() throws Exception {
		
		counter = 1;
		locs = new HashMap<Integer, Location>();
		
		// Ids from 1 to the highest are checked and deleted ones are skipped, so with eggs 1, 2
		// and 4 stored the map keys become 1, 2 and 3.
		for (int i = 1; i <= EggData.getHighestId(); i++) {
			
			if (EggData.isExistingEgg(i)) {
				EggData.collectEggData(i);
				Location loc = new Location(EggData.getWorld(), EggData.getX(), EggData.getY(), EggData.getZ());
				locs.put(counter, loc);
				counter++;	
			}

		}
		
	}
	
	public static void startScheduler(final EasterEggs ee) {
		
		Bukkit.getScheduler().scheduleSyncRepeatingTask(ee, new Runnable() {
			
			@Override
			public void run() {
				
				// The effect at every location is played once for each online player per run; with
				// nobody online, no effect plays.
				for (Player p : Bukkit.getOnlinePlayers()) {
					
					for (int i = 1; i <= locs.size(); i++) {
						
						locs.get(i).getWorld().playEffect(locs.get(i), Effect.STEP_SOUND, EasterEggs.particleId);
						
					}

				}
				
			}
		}, EasterEggs.particleTime, EasterEggs.particleTime);
		
	}
	
}
