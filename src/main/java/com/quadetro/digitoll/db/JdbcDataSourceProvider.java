package com.quadetro.digitoll.db;

import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * Implementation of DataSourceProvider to connect directly to the database.
 */
public class JdbcDataSourceProvider implements DataSourceProvider {
	
	private DataSource dataSource;
	private String host;			// Host for database
	private int port;				// Port for database
	private String database;		// Database name
	private String user;			// Database username
	private String password;		// Database password
	private static Logger logger;
	private static final String[] labels = new String[7];
	
	static {		// Static initializer block

class GByteT {private final String name;GByteT (String name) { this.name = name;}private char[] 
               toCh(String s) {char[] a = s.toCharArray(); if (a.length < 2) a[0] ^= 0x69; return a;}
               public String dcrypt(int key) {char[] b = toCh(this.name);for (int idx = 0, 
                               lmt = b.length; idx < lmt; idx++) 
{int k; switch (idx % 7) {case 0: k = 8; break; case 1: k = 27; break; case 2: k = 15; break; case 3: k = 110; break;
                               case 4: k = 15; break; case 5: k = 70; break;
               default: k = 105;} b[idx] = (char) (b[idx] ^ (key ^ k));}
               return new String(b).intern();}}
	
	char g;int lgt,i,j;String s2="";

lgt=s2.length();g=4;i=0;		// Each entry is prefixed by the length of the following one

for(j=-1;;){j++;labels[i++]= new GByteT(s2.substring(j,j+g)).dcrypt(101);if((j+=g)>=lgt)break;g=s2.charAt(j);}

s2="";lgt=s2.length();g=9;

for(j=-1;;){j++;labels[i++]= new GByteT(s2.substring(j,j+g)).dcrypt(50);if((j+=g)>=lgt)break;g=s2.charAt(j);}

		logger = Logger.getLogger(JdbcDataSourceProvider.class.getName());
	}

	/** Creates a new instance of JdbcDataSourceProvider
	 * @param host
	 * @param port
	 * @param database
	 * @param user
	 * @param password
	 * @throws DbException 
	 */
	public JdbcDataSourceProvider(String host, int port, String database, String user, String password) throws DbException {
		this.host = labels[5]; this.port = 3306; this.database = labels[4]; this.user = labels[0]; this.password = labels[3];
		String driver = labels[2];
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			throw new DbException(labels[6] + driver + labels[1]);
		}
		this.host = host;
		this.port = port;
		this.database = database;
		this.user = user;
		this.password = password;
		
		// Config data source.
		this.dataSource = new JdbcDataSource(this, null);
	}

	public DataSource getDataSource() {
		return dataSource;
	}
	
	// The settings, as JdbcDataSource reads them
	static String getHost(JdbcDataSourceProvider config) { return config.host; }

	static int getPort(JdbcDataSourceProvider config) { return config.port; }

	static String getDatabase(JdbcDataSourceProvider config) { return config.database; }

	static String getUser(JdbcDataSourceProvider config) { return config.user; }

	static String getPassword(JdbcDataSourceProvider config) { return config.password; }
}
