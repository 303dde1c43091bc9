/*
 * Holds the one JDBC connection EggData uses, opened from the host, port, database and credentials
 * in EasterEggs' static fields.
 */
package com.obrino.eastereggs;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class MySQL {

	private static Connection con;

	public static void connect() throws SQLException {
		con = DriverManager.getConnection("jdbc:mysql://" + EasterEggs.host + ":" + EasterEggs.port + "/" + EasterEggs.database, EasterEggs.username, EasterEggs.password);
		System.out.println("[EasterEggs] Connected to MySQL!");
	}

	public static void disconnect() {
		try {
			if (isConnected()) {
				con.close();
				// Clearing the field is what makes isConnected false, since it checks only for
				// null.
				con = null;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static boolean isConnected() {
		return con != null;
	}

	public static Connection getCon() {
		return con;
	}

}
