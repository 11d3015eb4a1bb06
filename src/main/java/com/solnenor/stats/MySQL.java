/*
 * Keeps per-player kill, death and last-join records for a Bukkit server in a MySQL table named
 * stats, keyed by the player's UUID. connect reads host, port, credentials and database name from
 * the config and opens the shared static connection, which createTable, the update helpers and
 * getTopPlayers use; the query methods instead open a fresh connection from the same stored
 * settings and return detached in-memory rows. Player rows are created on demand through
 * createPlayer and addPlayer after a playerExists lookup. connect must run before the other
 * database methods, since they read the connection or settings it fills.
 */
package com.solnenor.stats;

import com.mysql.jdbc.DatabaseMetaData;
import com.mysql.jdbc.PreparedStatement;
import com.mysql.jdbc.Statement;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MySQL {
	public static Connection connection;
	public static String host,
    database, username, password;
	public static int port;
	public static Statement stmt = null;
	/**
	 * Read once when the class is first used, with & turned into § so the message config's colour
	 * codes display in chat; the message config must already be loaded by then.
	 */
	static String prefix = Configs.messageCFG.getString("prefix").replace("&", "§");

	public static void connect() throws SQLException, ClassNotFoundException
	{
	host = Configs.configCFG.getString("host"); 
	port = Configs.configCFG.getInt("port");
	username = Configs.configCFG.getString("username");
	password = Configs.configCFG.getString("password");
	database = Configs.configCFG.getString("database");	
	// Loads the driver class so DriverManager can resolve the jdbc:mysql URL built on the next
	// line.
	Class.forName("com.mysql.jdbc.Driver");
	connection =  DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password);
	}

	public static void createTable() {
	Statement statement = null;
	try {
	DatabaseMetaData dbm = (DatabaseMetaData)connection.getMetaData();
	// The table-name pattern "stats" returns a row only if such a table exists, so the create
	// statement runs only when nothing came back.
	ResultSet tables = dbm.getTables(null, null, "stats", null);
	if(!(tables.next()))
	{
	statement = (Statement) connection.createStatement();
	String createtable = "CREATE TABLE IF NOT EXISTS stats (UUID VARCHAR(255) NOT NULL, NAME VARCHAR(255) NOT NULL , KILLS INT, DEATHS INT, LASTJOIN VARCHAR(255) NOT NULL, PRIMARY KEY (UUID))";
	statement.execute(createtable);
	}
	} catch (SQLException e) {
	e.printStackTrace();
	}
	}

	/**
	 * The value is embedded as a quoted literal, which MySQL converts for the INT columns; a
	 * player with no row updates zero rows and reports nothing.
	 */
	public static void addData(Player p, String column, Integer s) {
	       try {
	           PreparedStatement statement = (PreparedStatement) connection.prepareStatement("UPDATE stats SET `" + column + "`='" + s + "' WHERE UUID='" + p.getUniqueId() + "'");
	           statement.executeUpdate();
	           statement.close();
	       }catch(Exception e) {
	           e.printStackTrace();
	       }
	}
	
	public static void setData(Player p, String column, String s) {
	       try {
	           // A column name cannot be a bound parameter, so it is concatenated into the SQL
	           // while the value and UUID are bound.
	           PreparedStatement statement = (PreparedStatement) connection.prepareStatement("UPDATE stats SET `" + column + "`=? WHERE UUID=?");
	           statement.setString(1, s);
	           statement.setString(2, p.getUniqueId().toString());
	           statement.executeUpdate();
	           statement.close();
	       }catch(Exception e) {
	           e.printStackTrace();
	       }
	}
		

	public static String getTime(){
	    final Calendar calendar = Calendar.getInstance();    
	    // Day/month/year, a pipe, then 24-hour time and the zone abbreviation, all in the JVM's
	    // default time zone.
	    final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/y | HH:mm z");
	    return dateFormat.format(calendar.getTime()); 
	}	
	
	public static void addPlayer(Player p) {
	       try {
	           // A new row starts at no kills and no deaths; LASTJOIN is NOT NULL, so it holds a
	           // single space until setDate runs.
	           PreparedStatement statement = (PreparedStatement) connection.prepareStatement("INSERT INTO stats (`UUID`, `NAME`, `KILLS`, `DEATHS`, `LASTJOIN`) VALUES (?, ?, '0', '0', ' ');");
	           statement.setString(1, p.getUniqueId().toString());
	           statement.setString(2, p.getName());
	           statement.executeUpdate();
	           statement.close();
	       }catch(Exception e) {
	           e.printStackTrace();
	       }
	}
	
	/**
	 * A missing row is created first, and once it exists the call repeats so LASTJOIN is written
	 * through the update branch.
	 */
	public static void setDate(Player p) throws ClassNotFoundException, SQLException {
	if(playerExists(p.getUniqueId() + ""))
	    update("UPDATE stats SET LASTJOIN= '" + getTime() + "' WHERE UUID= '" + p.getUniqueId() + "';");
	else {
	    createPlayer(p.getUniqueId() + "", p);            
	    // Recursion happens only when the insert actually produced a row, so a failing insert ends
	    // here and LASTJOIN keeps its placeholder.
	    if(playerExists(p.getUniqueId() + ""))
	        setDate(p);
	}
	}
	
	public static Integer getData(Player p, String column) {
		// Stays 0 when the query fails (null rows) or the player has no row.
		Integer value = 0;
		try {				
			ResultSet rs = query("SELECT " + column + " FROM stats WHERE UUID= '" + p.getUniqueId() + "'");					
			if (rs == null) return value;
	                if (rs.next())
	                	rs.getInt(column);
	                	value = rs.getInt(column);                
			} catch (SQLException e) {
				e.printStackTrace();
		} 
		return value;
	}
 
 
 
	 public static void update(String qry) throws ClassNotFoundException, SQLException {
	 try {
	 	Statement st = (Statement) connection.createStatement();
	 	st.executeUpdate(qry);
	 	st.close();
	 	} catch (SQLException e) {
	 		// On failure the shared connection is replaced by a new one; the failed statement
	 		// itself is not run again.
	 		connect();
	 		System.err.println(e);
	 		}
	 	}
 
	 /**
	  * Each call opens its own connection from the stored settings instead of using the shared
	  * one, and closes it again after copying the rows. Returns null for a null command or when
	  * the query throws.
	  */
	 public static ResultSet query (String command) {
	 	if (command == null) return null;
	 	ResultSet rs = null;
	 	try (Connection conn = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password)) {
	 		 	Statement st = (Statement) conn.createStatement();
	 		 	// Copying into a CachedRowSet keeps the rows readable after the try-with-resources
	 		 	// closes the connection.
	 		 	CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
	 		 	rows.populate(st.executeQuery(command));
	 		 	rs = rows;
	 	} catch (Exception e) {
	 		String message = e.getMessage();
	 		// Exceptions without a message are not reported and still yield null.
	 		if (message != null) {
	 			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "SQL Query:");
	 			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Command: " + command);
	 			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error: " + message);
	 			}
	 	}
	 return rs;
	 }
 
	 /**
	  * Same as query(String) but binds value to the single ? in command; playerExists and
	  * topPlayer use it for the UUID and NAME lookups.
	  */
	 private static ResultSet query(String command, String value) {
	 	ResultSet rs = null;
	 	try (Connection conn = DriverManager.getConnection("jdbc:mysql://" + host + ":" + port + "/" + database, username, password)) {
	 		PreparedStatement st = (PreparedStatement) conn.prepareStatement(command);
	 		st.setString(1, value);
	 		CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
	 		rows.populate(st.executeQuery());
	 		rs = rows;
	 	} catch (Exception e) {
	 		String message = e.getMessage();
	 		if (message != null) {
	 			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "SQL Query:");
	 			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Command: " + command);
	 			Bukkit.getConsoleSender().sendMessage(ChatColor.RED + "Error: " + message);
	 		}
	 	}
	 	return rs;
	 }
 
	 public static boolean playerExists(String uuid) {
	 try
	 	{
	 		ResultSet rs = query("SELECT * FROM stats WHERE UUID= ?", uuid);
	 		if (rs == null) return false;
	 		// True only when the first matching row has a non-null UUID; an empty result or a
	 		// failed query gives false, which makes createPlayer attempt an insert.
	 		if (rs.next())
	     if (rs.getString("UUID") != null)
	       return true;
	 	    return false; } catch (SQLException e) {
	 	      e.printStackTrace();
	 	    }
	 	    return false;
	 	  }
	 
		/**
		 * Returns an empty string when nothing could be read; for a player without a row it
		 * creates the row and returns "" without querying the column.
		 */
		public static String getColumn(Player p, String column) {
			String value = "";
			if(playerExists(p.getUniqueId() + ""))
			    try {				
				ResultSet rs = query("SELECT " + column + " FROM stats WHERE UUID= '" + p.getUniqueId() + "'");					
				if (rs == null) return value;
		                if (rs.next())
		                	rs.getString(column);
		                	value = rs.getString(column);                
				} catch (SQLException e) {
					e.printStackTrace();
			} else {
			    createPlayer(p.getUniqueId() + "", p);
			}
			return value;
		}
		
		


		/**
		 * Looks the row up by NAME rather than UUID, so when several rows share a name the first
		 * one returned is used.
		 */
		public static String topPlayer(String name, String column) {
			String value = "";
			  try {				
				ResultSet rs = query("SELECT " + column + " FROM stats WHERE NAME= ?", name);					
				if (rs == null) return value;
		                if (rs.next())
		                	rs.getString(column);
		                	value =  rs.getString(column);                
				} catch (SQLException e) {
					e.printStackTrace();
			} 
			return value;
		}
		
		public static ArrayList<String> getTopPlayers(Player p) throws SQLException {
			ArrayList<String> result = new ArrayList<>();
			Statement s = (Statement) MySQL.connection.createStatement();
		    if (s != null) {
			    // Ascending order puts the most kills last, so the code walks backward from the
			    // last row. Example: kills 3, 9, 5 sort to 3, 5, 9; last gives 9 as First,
			    // previous gives 5 as Second, and 3 as Third.
			    ResultSet rs = s.executeQuery("SELECT NAME FROM `stats` ORDER BY `KILLS`");
			    // Throws SQLException if the result has no NAME column, before any message is
			    // sent.
			    rs.findColumn("NAME");
			    
			    p.sendMessage(prefix + "§6Top Kills;");
			    
			    if (rs.last()){
			    result.add(rs.getString("NAME"));
			    // The kill count comes from a separate name lookup over a new connection, not from
			    // this result set.
			    String kills = topPlayer(rs.getString("NAME"), "KILLS");
			     p.sendMessage(prefix + "§6First§8: §d" + rs.getString("NAME") + "§8(§e" + kills + "§8)");
			    }
			    
			    // With fewer than three rows, previous() returns false and the missing places are
			    // neither sent nor added to the result.
			    if (rs.previous()){
			    result.add(rs.getString("NAME"));
			    String kills = topPlayer(rs.getString("NAME"), "KILLS");
			    p.sendMessage(prefix + "§6Second§8: §b" + rs.getString("NAME") + "§8(§e" + kills + "§8)");
			    }
				    	if (rs.previous()){
				    		result.add(rs.getString("NAME"));
				    		String kills = topPlayer(rs.getString("NAME"), "KILLS");
				    		p.sendMessage(prefix + "§6Third§8: §a" + rs.getString("NAME") + "§8(§e" + kills + "§8)");
				    	}	    	
			    s.close();
		    }
		    return result;
		  }

		
	 	
	/**
	 * The existence check keeps repeated calls from inserting again; the UUID primary key would
	 * also reject a duplicate row.
	 */
	public static void createPlayer(String uuid, Player p) {
		if(!playerExists(uuid))
		addPlayer(p);
	}
}
