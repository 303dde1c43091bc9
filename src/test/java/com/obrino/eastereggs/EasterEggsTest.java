/*
 * Drives the plug-in end to end: each test feeds console lines to Server.main, then checks the
 * printed output and the database. Before all tests it writes sql.yml for a local database named
 * test and opens a second connection to inspect and reset tables. Before each test both egg tables
 * are dropped, so each test starts without eggs or openings.
 */
package com.obrino.eastereggs;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Scanner;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// each test runs the stand-in server in-process on console lines, against the local MariaDB
public class EasterEggsTest {

	/**
	 * A join line gives the player's name, then every permission he holds; Steve may place eggs,
	 * Alex may not, and a plain join Bob has none.
	 */
	private static final String STEVE = "join Steve eastereggs.placeegg eastereggs.useegg eastereggs.foundeggs", ALEX = "join Alex eastereggs.useegg eastereggs.foundeggs";
	/**
	 * PLACE makes Steve's next click store an egg with the command say %p found an egg; CLICK
	 * follows a player name to right-click block 10 64 -3 in world.
	 */
	private static final String PLACE = "Steve /eeplace say %p found an egg", CLICK = " click world 10 64 -3";
	private static final File CONFIG = new File("plugins/EasterEggs/config.yml");
	private static Statement db;

	@BeforeClass
	public static void pointSqlYmlAtMariaDB() throws Exception {
		CONFIG.getParentFile().mkdirs();
		CONFIG.delete();
		// The query part rides along in the database name into the plug-in's URL;
		// useServerPrepStmts=true makes the driver prepare statements on the server, which
		// Prepared_stmt_count below relies on.
		Files.write(new File(CONFIG.getParentFile(), "sql.yml").toPath(), "host: localhost\nport: 3306\ndatabase: test?useServerPrepStmts=true\nusername: root\npassword: ''\n".getBytes());
		db = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "").createStatement();
	}

	@Before
	public void dropTables() throws Exception {
		db.executeUpdate("DROP TABLE IF EXISTS TotalEasterEggs, UsedEggs");
	}

	/**
	 * Runs one whole server session on the given lines, which ends at a stop line or at the end of
	 * input; System.in and System.out are restored even if main throws, and everything printed is
	 * returned.
	 */
	private static String run(String... lines) throws Exception {
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes("UTF-8")));
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			Server.main(null);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	@Test
	public void enableWritesConfigAndDisableDisconnects() throws Exception {
		CONFIG.delete();
		assertTrue(run("stop").contains("Connected to MySQL"));
		assertTrue(new String(Files.readAllBytes(CONFIG.toPath()), "UTF-8").contains("particleid: 'enter the particle id default: 51'"));
		assertFalse(MySQL.isConnected());
	}

	@Test
	public void firstStartCannotConnectAndRegistersNoListener() throws Exception {
		File dir = Files.createTempDirectory("eastereggs").toFile();
		// A fresh temporary directory holds no sql.yml, so the plug-in writes the placeholder file
		// and cannot connect.
		Process server = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "org.bukkit.Server").directory(dir).redirectErrorStream(true).start();
		server.getOutputStream().write("join Steve eastereggs.placeegg\nSteve /eeplace say hi\nSteve click world 1 2 3\n".getBytes());
		server.getOutputStream().close();
		String out = new Scanner(server.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		assertTrue(out.contains("Connection failed!") && out.contains("Couldn't connect to MySQL."));
		assertFalse(out.contains("into the database"));
		assertTrue(new String(Files.readAllBytes(new File(dir, "plugins/EasterEggs/sql.yml").toPath()), "UTF-8").contains("host: 'enter IP here (default: localhost)'"));
	}

	@Test
	public void eeplaceWithoutArgumentShowsUsage() throws Exception {
		String out = run(STEVE, "Steve /eeplace");
		assertTrue(out.contains("Usage: /eeplace <command>") && out.contains("Activate the ID-Finder with: /eeid"));
	}

	@Test
	public void placeEggStoresIt() throws Exception {
		assertTrue(run(STEVE, PLACE, "Steve" + CLICK).contains("[Steve] [EasterEggs] The EasterEgg has been added to the database. Command: say %p found an egg"));
		ResultSet rs = db.executeQuery("SELECT CONCAT_WS(' ', id, x, y, z, world, cmd) FROM TotalEasterEggs");
		rs.next();
		assertEquals("1 10 64 -3 world say %p found an egg ", rs.getString(1));
	}

	@Test
	public void geteggdataShowsTheEggOrAnError() throws Exception {
		String out = run(STEVE, PLACE, "Steve" + CLICK, "Steve /eeplace geteggdata 1", "Steve /eeplace geteggdata 2");
		assertTrue(out.contains("EggData: X: 10 Y: 64 Z: -3 World: world CMD: say %p found an egg"));
		assertTrue(out.contains("Are you sure, that this is an existing egg?"));
	}

	@Test
	public void idFinderShowsIdsAndOpensNothing() throws Exception {
		// The first click places egg 1; /eeid turns debug mode on, so the next click reports the
		// id instead of opening; after /eedel 1 the click finds no egg; the second /eeid turns
		// debug mode off.
		String out = run(STEVE, PLACE, "Steve" + CLICK, "Steve /eeid", "Steve" + CLICK, "Steve /eedel 1", "Steve" + CLICK, "Steve /eeid");
		assertTrue(out.contains("Debug mode turned ON") && out.contains("The EggId is: 1") && out.contains("Debug mode turned OFF"));
		assertTrue(out.contains("This is not an EasterEgg!"));
		assertFalse(out.contains("[console]"));
	}

	@Test
	public void eedelDeletesTheEggAndItsParticles() throws Exception {
		// tick 120 gives the particle task a chance to run, and no effect may be printed for the
		// deleted egg; the non-numeric id x must give the error message.
		String out = run(STEVE, PLACE, "Steve" + CLICK, "Steve /eedel 1", "Steve /eedel x", "tick 120");
		assertTrue(out.contains("Egg: 1 deleted!") && out.contains("An error occured. Check the console"));
		assertFalse(out.contains("[effect]") || db.executeQuery("SELECT id FROM TotalEasterEggs").next());
	}

	@Test
	public void openEggOnceWithPermission() throws Exception {
		String out = run(STEVE, ALEX, "join Bob", PLACE, "Steve" + CLICK, "Bob" + CLICK, "Alex" + CLICK, "Alex" + CLICK);
		assertTrue(out.contains("[console] say Alex found an egg"));
		// Two parts means exactly one dispatched command: Bob lacks the permission and Alex's
		// second click is refused.
		assertEquals(2, out.split("\\[console\\]").length);
		assertTrue(out.contains("[Alex] [EasterEggs] You can't open this EasterEgg twice!"));
	}

	@Test
	public void foundeggsCountsThePlayersOpenedEggs() throws Exception {
		String out = run(STEVE, ALEX, PLACE, "Steve" + CLICK, "Alex" + CLICK, "Alex /foundeggs", "Steve /foundeggs");
		assertTrue(out.contains("[Alex] [EasterEggs] You found 1 EasterEggs!") && out.contains("[Steve] [EasterEggs] You found 0 EasterEggs!"));
		// Two calls on a fresh connection: because prepare closes the previous statement, only one
		// prepared statement is expected on the server.
		MySQL.connect();
		EggData.getHighestId();
		EggData.getHighestId();
		ResultSet rs = db.executeQuery("SHOW GLOBAL STATUS LIKE 'Prepared_stmt_count'");
		rs.next();
		MySQL.disconnect();
		assertEquals(1, rs.getInt(2));
	}

	@Test
	public void particlesEveryParticleTimeTicksForEachPlayer() throws Exception {
		// An empty session lets the plug-in create the tables, so the row can then be inserted
		// directly.
		run("stop");
		db.executeUpdate("INSERT INTO TotalEasterEggs (x, y, z, world, cmd) VALUES (1, 2, 3, 'world', 'say hi')");
		String out = run(STEVE, ALEX, "tick 119", "Steve /eeid", "tick 1");
		assertTrue(out.indexOf("[effect] world 1 2 3 STEP_SOUND 51") > out.indexOf("Debug mode turned ON"));
		// Three parts means two effects at tick 120, one for each of the two online players.
		assertEquals(3, out.split("STEP_SOUND").length);
	}

}
