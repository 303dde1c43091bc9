// Stand-in for the Bukkit API: what holds event handlers.
package org.bukkit.event;

public interface Listener {
}
