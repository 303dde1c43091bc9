/*
 * Schedules a synchronous task with an empty body to run one server tick later.
 */
package com.obrino.eastereggs;

import org.bukkit.Bukkit;

public class Delay {

	@Deprecated
	public static void delayEggUse(final EasterEggs ee) {
		Bukkit.getScheduler().scheduleSyncDelayedTask(ee, new Runnable() {
			
			@Override
			public void run() {
			}
		}, 1);
	}
	
}
