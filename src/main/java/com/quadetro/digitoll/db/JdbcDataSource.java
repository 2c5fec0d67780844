package com.quadetro.digitoll.db;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

import javax.sql.DataSource;

/**
 * A very simple implementation of javax.sql.DataSource that opens a new JDBC
 * connection through the DriverManager for each request, using the settings
 * of its JdbcDataSourceProvider.
 */
class JdbcDataSource implements DataSource {

  // ~ Private Fields --------------------------------------------------------

  /** Configuration settings/parameters to be used by this data source object */
  final JdbcDataSourceProvider config;

  // ~ Konstruktoren ---------------------------------------------------------

  private JdbcDataSource(JdbcDataSourceProvider config) {
    super();

    this.config = config;
  }

  // ~ Methoden --------------------------------------------------------------

  /*
   * This method is not implemented. It always returns true, instead of
   * throwing an exception.
   * 
   * @see java.sql.Wrapper#isWrapperFor(java.lang.Class)
   */
  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return true;
  }

  /*
   * This method is not implemented. It always returns null, instead of
   * throwing an exception.
   * 
   * @see java.sql.Wrapper#unwrap(java.lang.Class)
   */
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return null;
  }

  /**
   * Always returns zero.
   */
  @Override
  public int getLoginTimeout() throws SQLException {
    return 0;
  }

  /**
   * Changing the login timeout setting is ignored.
   */
  @Override
  public void setLoginTimeout(int seconds) throws SQLException {}

  /**
   * Always returns null, because this implementation does no support logging.
   */
  @Override
  public PrintWriter getLogWriter() throws SQLException {
    return null;
  }

  /**
   * Changing the log writer is ignored because no logging is supported in the
   * first place.
   */
  @Override
  public void setLogWriter(PrintWriter writer) throws SQLException {}

  /**
   * Opens a new JDBC connection to the RDBMS using the same settings and/or
   * properties each time.
   */
  @Override
  public Connection getConnection() throws SQLException {
    String[] strings = JdbcDataSource.strings;
    return DriverManager.getConnection(strings[1]
        + JdbcDataSourceProvider.getHost(config) + ""
        + JdbcDataSourceProvider.getPort(config) + ""
        + JdbcDataSourceProvider.getDatabase(config) + strings[0],
        JdbcDataSourceProvider.getUser(config),
        JdbcDataSourceProvider.getPassword(config));
  }

  /**
   * Not supported; always returns null.
   */
  @Override
  public Connection getConnection(String username, String password)
      throws SQLException {
    return null;
  }

  /*
   * This method is not implemented. It always returns null, instead of
   * throwing an exception.
   * 
   * @see javax.sql.CommonDataSource#getParentLogger()
   */
  @Override
  public Logger getParentLogger() {
    return null;
  }

  // Constructor used by the enclosing provider
  JdbcDataSource(JdbcDataSourceProvider config, Placeholder placeholder) {
    this(config);
  }

  private static final String strings[];
  // Decodes the string table used by this class
  static {
      String[] initialStrings = new String[2];
      int i = 0;
      String s = "";
      int i3 = s.length();
      char c2 = 51;
      int i1 = -1;
      while (true) {
          i1++;
          char ac[] = s.substring(i1, i1 + c2).toCharArray();
          if (ac.length < 2)
              ac[0] ^= 117;
          int i2 = ac.length;
          int j = 0;
          for (int k = 0; i2 > k; k++) {
              char c1 = ac[k];
              switch (k % 7) {
              case 0:
                  j = 45;
                  break;

              case 1:
                  j = 111;
                  break;

              case 2:
                  j = 59;
                  break;

              case 3:
                  j = 21;
                  break;

              case 4:
                  j = 74;
                  break;

              case 5:
                  j = 10;
                  break;

              case 6:
                  j = 117;
                  break;
              }
              ac[k] = (char) (c1 ^ (25 ^ j));
          }

          initialStrings[i++] = (new String(ac)).intern();
          i1 += c2;
          if (i1 >= i3)
              break;
          c2 = s.charAt(i1);
      }
      strings = initialStrings;
  }

}
