/*
 * Runs the plugin: on enable it writes default config and SQL files when they are absent, reads
 * the particle settings and connection fields, connects to MySQL, creates the egg and usage
 * tables, then builds the particle locations and starts their timer. Commands let staff queue a
 * console command for a new egg, toggle an id-finder mode, delete or inspect eggs, and let players
 * count the eggs they found. Placement takes two steps: /eeplace stores the command and flags the
 * player, and their next right click on a block turns it into a skull and stores it as an egg. Any
 * other right click on a skull shows its id in finder mode or, with permission, dispatches the
 * egg's stored command from the console.
 */
package com.obrino.eastereggs;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.java.JavaPlugin;

public class EasterEggs extends JavaPlugin implements Listener {

	// PREFIX
	public static final String prefix = "§7[§6Easter§bEggs§7]§a ";
	
	// SOURCES
	public static File file = new File("plugins/EasterEggs", "sql.yml");
	/**
	 * Both configurations are loaded when the class loads, before onEnable runs, so a missing file
	 * yields an empty configuration that onEnable then fills and saves.
	 */
	public static FileConfiguration cfg = YamlConfiguration.loadConfiguration(file);
	public static File file2 = new File("plugins/EasterEggs", "config.yml");
	public static FileConfiguration cfg2 = YamlConfiguration.loadConfiguration(file2);
	
	// VARIABLES
	public static String host, port, database, username, password;
	/**
	 * Repeat interval and initial delay of the particle task in ticks; at 20 ticks per second, 120
	 * means every 6 seconds.
	 */
	public static long particleTime = 120;
	/**
	 * Passed as the data value of the STEP_SOUND effect at every egg location.
	 */
	public static int particleId = 51;
	
	// ARRAYS
	private ArrayList<String> mustRightClick = new ArrayList<String>();
	/**
	 * Names of players in id-finder mode, toggled by /eeid; while a name is here, right-clicking a
	 * skull reports its id instead of opening it.
	 */
	private ArrayList<String> idFindMode = new ArrayList<String>();
	/**
	 * Pending egg command per player name, set by /eeplace and read when that player's next block
	 * click places the egg.
	 */
	private HashMap<String, String> command = new HashMap<String, String>();
	
	/**
	 * The order matters: the particle settings must be read before startScheduler uses
	 * particleTime, and the listener is registered last, only once the connection state is known.
	 */
	@Override
	public void onEnable() {
		
		// CONFIG
		
		if (!file2.exists()) {
			// The first key only holds a note for whoever edits the file; nothing reads it back.
			cfg2.set("For color codes use \"§\" instead of \"&\"! Leave space between the placeholder and the color codes!", " ");
			cfg2.set("eggsfoundmessage", "§7[§6Easter§bEggs§7]§a You found§b %eggsfound §aEasterEggs!");
			cfg2.set("eggsfounderrormessage", "§7[§6Easter§bEggs§7] §cSorry, but there was an error while checking your found eggs. Please try again later!");
			cfg2.set("dontuseeggstwicemessage", EasterEggs.prefix + "You can't open this EasterEgg twice!");
			// On a fresh install these keys hold instruction text, so the parse below fails and
			// the default stays in use.
			cfg2.set("particlespawntimeinterval", "enter here the time interval for the particle spawn (20 ticks = 1 second)");
			cfg2.set("particleid", "enter the particle id default: 51");
			try {
				cfg2.save(file2);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// SQL
		
		if (!file.exists()) {
			// Default SQL values are instructions, not usable settings, so the first start fails
			// to connect until the file is edited.
			cfg.set("host", "enter IP here (default: localhost)");
			cfg.set("port", "enter your port here (default: 3306)");
			cfg.set("database", "enter the database here (Create a new database with: CREATE DATABASE *NAME*)");
			cfg.set("username", "enter your username here (default: root)");
			cfg.set("password", "enter your password here (for \"root\" you maybe can leave this field blank)");
			try {
				cfg.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// CONFIG
		try {	
			// Any parse failure, including a missing key, leaves the previous value, 120 ticks by
			// default.
			particleTime = Long.parseLong(cfg2.getString("particlespawntimeinterval"));
		} catch (Exception e) {
			// If the value can't be parsed, the default interval is kept
		}
		
		try {
			particleId = Integer.parseInt(cfg2.getString("particleid"));
		} catch (Exception e) {
			// same here as above
		}
		
		// SQL
		
		host = cfg.getString("host");
		port = cfg.getString("port");
		database = cfg.getString("database");
		username = cfg.getString("username");
		password = cfg.getString("password");

		// A failed connection is only logged; startup continues and the listener registration
		// below depends on the result.
		try {
			System.out.println("[EasterEggs] Connecting to MySQL...");
			MySQL.connect();
		} catch (SQLException e1) {
			e1.printStackTrace();
			System.out.println("[EasterEggs] Connection failed!");
		}

		PreparedStatement ps;
		
		try {
			// Each egg is a row with an auto-incremented id, block coordinates, world name and the
			// command it runs.
			ps = MySQL.getCon().prepareStatement("CREATE TABLE IF NOT EXISTS `TotalEasterEggs` (`id` int(11) NOT NULL AUTO_INCREMENT, `x` int(11) NOT NULL, `y` int(11) NOT NULL, `z` int(11) NOT NULL, `world` varchar(255) NOT NULL, `cmd` varchar(255) NOT NULL, PRIMARY KEY (`id`))");
			ps.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Each row records that one player UUID has used one egg id.
			ps = MySQL.getCon().prepareStatement("CREATE TABLE IF NOT EXISTS UsedEggs (UUID VARCHAR(100), ID INT(100))");
			ps.executeUpdate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Locations are collected before the timer starts so the first run already has eggs to
			// show; any failure here leaves particles off for the whole session.
			EggParticleEffect.prepareSendingParticleEffects();
			EggParticleEffect.startScheduler(this);
		} catch (Exception e) {
			System.out.println("[EasterEggs] An error occured while trying to create the particle effects! They won't work during this session!");
			e.printStackTrace();
		}
		
		// Without a connection the right-click handler is never registered, so eggs can be neither
		// placed nor used.
		if (MySQL.isConnected()) {
			getServer().getPluginManager().registerEvents(this, this);
		} else {
			System.out.println("\n\n\t[EasterEggs] Couldn't connect to MySQL. You are not able to place EasterEggs without a SQL connection. Please check the sql.yml and if MySQL is online!\n\n ");
		}
		
		
	}
	
	@Override
	public void onDisable() {
		MySQL.disconnect();
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdlabel, String[] args) {
		
		Player p = (Player) sender;
		
		if (cmd.getName().equalsIgnoreCase("foundeggs") && p.hasPermission("eastereggs.foundeggs")) {
			try {
				// The message is split at spaces and a token equal to "%eggsfound", ignoring case,
				// is replaced by the count, so the placeholder must stand apart from colour codes;
				// "You found §b %eggsfound §aEggs!" with 3 finds becomes "You found §b 3 §aEggs!
				// ".
				p.sendMessage(Placeholder.replacePlaceholder(cfg2.getString("eggsfoundmessage"), EggData.getUsedEggs(p.getUniqueId()) + "", "%eggsfound", " "));
			} catch (SQLException e) {
				p.sendMessage(cfg2.getString("eggsfounderrormessage"));
				e.printStackTrace();
			}
		}
		
		// With no arguments, /eeplace only prints its usage.
		if (args.length == 0) {
			
			if (cmd.getName().equalsIgnoreCase("eeplace") && p.hasPermission("eastereggs.placeegg")) {
				p.sendMessage(prefix + "§cUsage: /eeplace <command>");
				p.sendMessage(prefix + "§cOr: /eeplace geteggdata <id>");
				p.sendMessage(prefix + "§cOr: /eedel <id>");
				p.sendMessage(prefix + "Activate the ID-Finder with:§c /eeid");
			}
			
		}
				
		// Each call flips the player between finder mode on and off.
		if (cmd.getName().equalsIgnoreCase("eeid") && p.hasPermission("eastereggs.placeegg")) {
	
			if (!idFindMode.contains(p.getName())) {
				idFindMode.add(p.getName());
				p.sendMessage(prefix + "Debug mode turned §cON");
			} else {
				idFindMode.remove(p.getName());
				p.sendMessage(prefix + "Debug mode turned §cOFF");
			}
			
		}
		
		// A missing or non-numeric id throws inside the try and is reported as an error to the
		// player.
		if (cmd.getName().equalsIgnoreCase("eedel") && p.hasPermission("eastereggs.placeegg")) {
			try {
				EggData.deleteEgg(Integer.parseInt(args[0]));
				p.sendMessage(prefix + "Egg: §e" + args[0] + "§a deleted!");
				
				// Rebuilding the location list makes the deleted egg stop emitting particles.
				EggParticleEffect.prepareSendingParticleEffects();
				
			} catch (Exception e) {
				p.sendMessage(prefix + "§cAn error occured. Check the console for more information!");
				e.printStackTrace();
			}
		}
			
		// CMD
		
		if (args.length >= 1) {
			
			// PLACE EGG
			
			String sCmd = "";

			// The geteggdata sub-command is excluded so that an egg lookup does not start a
			// placement.
			if (cmd.getName().equalsIgnoreCase("eeplace") && p.hasPermission("eastereggs.placeegg") && !args[0].equalsIgnoreCase("geteggdata")) {

				if (command.containsKey(p.getName())) {
					command.remove(p.getName());
				}

				// All arguments are joined with a trailing space, so "/eeplace give %p diamond"
				// stores "give %p diamond ".
				for (int i = 0; i < args.length; i++) {
					sCmd = sCmd + args[i] + " ";
				}
				
				// A second /eeplace before the click replaces the stored command for that player.
				command.put(p.getName(), sCmd);
				
				p.sendMessage(prefix + "Right click on the block, which should be transformed into an EasterEgg");
				p.sendMessage(prefix + "§cImportant: You can use a placeholder for the player's name! Use §a%p§c as a placeholder!");
				mustRightClick.add(p.getName());
				p.sendMessage(prefix + "Command: §e" + command.get(p.getName()));

			}
			
		}
		
		// GET INFO

		if (args.length == 2 && cmd.getName().equalsIgnoreCase("eeplace") && args[0].equalsIgnoreCase("geteggdata") && p.hasPermission("eastereggs.placeegg")) {
			// collectEggData loads one egg into EggData's shared static fields, which the getters
			// then read, so the two calls must stay together; an unknown or bad id ends in the
			// catch.
			try {
				EggData.collectEggData(Integer.parseInt(args[1]));
				p.sendMessage(prefix + "EggData: X: " + EggData.getX() + " Y: " + EggData.getY() + " Z: " + EggData.getZ() + " World: " + EggData.getWorld().getName() + " CMD: " + EggData.getCmd());
			} catch (Exception e) {
				p.sendMessage(prefix + "§cAn error occured. Are you sure, that this is an existing egg?");
			}
		}
		
		// Returning true for every command keeps Bukkit from printing the usage text.
		return true;
	}
	
	@EventHandler
	public void rightClickEvent(PlayerInteractEvent e) {
		
		Player p = e.getPlayer();
		
		// the hand is null for physical interactions such as pressure plates
		if (EquipmentSlot.HAND.equals(e.getHand())) {
			
			// PLACE EGG
			
			if (p.hasPermission("eastereggs.placeegg") && (e.getAction() == Action.RIGHT_CLICK_BLOCK) && mustRightClick.contains(p.getName())) {
				
				// The flag is removed first so that later clicks by this player count as ordinary
				// clicks again.
				mustRightClick.remove(p.getName());
				Location loc = e.getClickedBlock().getLocation();
				loc.getBlock().setType(Material.SKULL);
				
				try {
					EggParticleEffect.prepareSendingParticleEffects();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				
				try {
					// The stored location comes from the clicked block, which is now the skull
					// placed above.
					EggData.addEgg(e.getClickedBlock().getLocation(), command.get(p.getName()));
					p.sendMessage(prefix + "The EasterEgg has been added to the database. §6Command: §c" + command.get(p.getName()));
					
					EggParticleEffect.prepareSendingParticleEffects();
					
				} catch (Exception e2) {
					p.sendMessage(prefix + "§cError: The EasterEgg may not be put into the database!");
				}
				
				// Returning here keeps the placing click from also being treated as opening the
				// egg.
				return;
				
			}
			
			// USE EGG
			
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {
				// Only skull blocks are checked against the database; clicks on other blocks are
				// ignored.
				if (e.getClickedBlock().getType() == Material.SKULL) {
					
					// Finder mode takes precedence over opening, so a staff member in this mode
					// never triggers an egg's command.
					if (p.hasPermission("eastereggs.placeegg") && idFindMode.contains(p.getName())) {
						
						try {
							// getEggId returns -1 for a location that holds no stored egg.
							if (EggData.getEggId(e.getClickedBlock().getLocation()) != -1) {
								p.sendMessage(prefix + "§c[Debug] §aThe EggId is: §9" + EggData.getEggId(e.getClickedBlock().getLocation()));
							} else {
								p.sendMessage(prefix + "This is not an EasterEgg!");
							}
							
							p.sendMessage(prefix + "§cYou can't open this EasterEgg at the moment. Turn debug mode off if you want to open it.");
							
						} catch (SQLException e1) {
							e1.printStackTrace();
							p.sendMessage(prefix + "§cError");
						}
						
						return;
						
					}
					
					if (p.hasPermission("eastereggs.useegg")) {
						
						try {
							
							// The stored command is split at spaces and each "%p" token is
							// replaced by the player's name before the console runs it; "give %p
							// diamond " for a player named Sam becomes "give Sam diamond ".
							if (EggData.canBeUsed(EggData.getEggId(e.getClickedBlock().getLocation()), p.getUniqueId())) {
								Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), Placeholder.replacePlaceholder(EggData.openEgg(EggData.getEggId(e.getClickedBlock().getLocation()), p.getUniqueId()), p.getName(), "%p", " "));
							} else {
								// The already-used message is sent only when the id belongs to an
								// existing egg, so an ordinary skull gives no reply.
								if (EggData.isExistingEgg(EggData.getEggId(e.getClickedBlock().getLocation()))) {
									p.sendMessage(cfg2.getString("dontuseeggstwicemessage"));
								}
							}
							
						} catch (Exception e2) {
							p.sendMessage(prefix + "§cAn error occured. Check the console for more information!");
							e2.printStackTrace();
						}
					}
					
				}
			}
			
		}
		
	}

}
