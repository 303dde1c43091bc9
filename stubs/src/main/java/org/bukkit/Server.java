// Stand-in for the Minecraft server: plugin manager, scheduler, console and its main.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {

	final Map<String, Player> players = new LinkedHashMap<>();
	final Map<String, World> worlds = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	// each task with its next tick and its period (0: runs once)
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	private long tick;

	public Server getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	/**
	 * Unlike Bukkit, which runs the command, this stub only prints it after [console] and always
	 * returns true.
	 */
	public boolean dispatchCommand(CommandSender sender, String command) {
		System.out.println("[console] " + command);
		return true;
	}

	public void sendMessage(String message) {
		System.out.println(message);
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		return scheduleSyncRepeatingTask(plugin, task, delay, 0);
	}

	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
		tasks.put(task, new long[] { tick + Math.max(delay, 1), period });
		return tasks.size();
	}

	private void tick() {
		tick++;
		for (Map.Entry<Runnable, long[]> task : new ArrayList<>(tasks.entrySet())) {
			long[] due = task.getValue();
			if (due[0] == tick) {
				task.getKey().run();
				if (due[1] > 0) {
					due[0] += due[1];
				} else {
					tasks.remove(task.getKey());
				}
			}
		}
	}

	private void callEvent(Object event) throws Exception {
		for (Listener listener : listeners) {
			for (Method method : listener.getClass().getMethods()) {
				if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
	}

	/**
	 * Unlike Bukkit, where Server is an interface, this class has a main: it enables the main
	 * class named in plugin.yml, then reads console lines (join, tick, a click or a slash command
	 * per player) until stop or end of input, and then disables the plug-in.
	 */
	public static void main(String[] args) throws Exception {
		Map<String, Object> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		Map<?, ?> commands = (Map<?, ?>) description.get("commands");
		Server server = Bukkit.server = new Server();
		JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.onEnable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop");) {
			String[] w = line.trim().split(" +");
			try {
				if (w[0].equals("join")) {
					server.players.put(w[1], new Player(w[1], Arrays.asList(w).subList(2, w.length)));
				} else if (w[0].equals("tick")) {
					for (int i = Integer.parseInt(w[1]); i > 0; i--) {
						server.tick();
					}
				} else if (w[1].equals("click")) {
					Block block = Bukkit.getWorld(w[2]).getBlockAt(Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]));
					server.callEvent(new PlayerInteractEvent(server.players.get(w[0]), block));
				} else if (commands.containsKey(w[1].substring(1))) {
					plugin.onCommand(server.players.get(w[0]), new Command(w[1].substring(1)), w[1].substring(1), Arrays.copyOfRange(w, 2, w.length));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		plugin.onDisable();
	}

}
