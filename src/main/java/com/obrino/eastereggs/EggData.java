/*
 * Keeps easter eggs in MySQL through the connection MySQL holds, which must be open first:
 * TotalEasterEggs stores each egg's block, world name and command, and UsedEggs records which
 * player UUID opened which egg id. All queries share one statement field through prepare, so a
 * result set is only valid until the next call in this class. collectEggData copies one row into
 * static fields that the getters return afterwards.
 */
package com.obrino.eastereggs;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;

public class EggData {

	private static int x, y, z;
	private static String world, cmd;
	private static PreparedStatement ps;

	/**
	 * JDBC placeholders are 1-based, hence i + 1; closing the old statement also closes any result
	 * set that was taken from it.
	 */
	private static PreparedStatement prepare(String sql, Object... values) throws SQLException {
		if (ps != null) {
			ps.close();
		}
		ps = MySQL.getCon().prepareStatement(sql);
		for (int i = 0; i < values.length; i++) {
			ps.setObject(i + 1, values[i]);
		}
		return ps;
	}

	public static void addEgg(Location loc, String cmd) throws SQLException {
		prepare("INSERT INTO TotalEasterEggs (x, y, z, world, cmd) VALUES (?, ?, ?, ?, ?)", loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), loc.getWorld().getName(), cmd).executeUpdate();
	}

	public static int getEggId(Location loc) throws SQLException {
		ResultSet rs = prepare("SELECT id FROM TotalEasterEggs WHERE x = ? AND y = ? AND z = ? AND world = ?", loc.getBlockX(), loc.getBlockY(), loc.getBlockZ(), loc.getWorld().getName()).executeQuery();
		// -1 stands for no egg stored at that block.
		return rs.next() ? rs.getInt("id") : -1;
	}

	public static boolean isExistingEgg(int id) throws SQLException {
		return prepare("SELECT id FROM TotalEasterEggs WHERE id = ?", id).executeQuery().next();
	}

	public static void collectEggData(int id) throws SQLException {
		ResultSet rs = prepare("SELECT * FROM TotalEasterEggs WHERE id = ?", id).executeQuery();
		if (!rs.next()) {
			throw new SQLException("There is no egg with the id " + id);
		}
		x = rs.getInt("x");
		y = rs.getInt("y");
		z = rs.getInt("z");
		world = rs.getString("world");
		cmd = rs.getString("cmd");
	}

	public static int getHighestId() throws SQLException {
		ResultSet rs = prepare("SELECT MAX(id) FROM TotalEasterEggs").executeQuery();
		rs.next();
		// MAX over an empty table is SQL NULL, which getInt reads as 0.
		return rs.getInt(1);
	}

	public static void deleteEgg(int id) throws SQLException {
		prepare("DELETE FROM TotalEasterEggs WHERE id = ?", id).executeUpdate();
	}

	public static boolean canBeUsed(int id, UUID player) throws SQLException {
		// isExistingEgg reads its row before it returns, so the second prepare closing its
		// statement loses nothing; for a missing egg the UsedEggs query is skipped.
		return isExistingEgg(id) && !prepare("SELECT ID FROM UsedEggs WHERE UUID = ? AND ID = ?", player.toString(), id).executeQuery().next();
	}

	public static String openEgg(int id, UUID player) throws SQLException {
		// Writes the UsedEggs row first, then loads the egg so that cmd holds this egg's command.
		prepare("INSERT INTO UsedEggs (UUID, ID) VALUES (?, ?)", player.toString(), id).executeUpdate();
		collectEggData(id);
		return cmd;
	}

	public static int getUsedEggs(UUID player) throws SQLException {
		ResultSet rs = prepare("SELECT COUNT(*) FROM UsedEggs WHERE UUID = ?", player.toString()).executeQuery();
		rs.next();
		return rs.getInt(1);
	}

	public static int getX() {
		return x;
	}

	public static int getY() {
		return y;
	}

	public static int getZ() {
		return z;
	}

	public static World getWorld() {
		return Bukkit.getWorld(world);
	}

	public static String getCmd() {
		return cmd;
	}

}
