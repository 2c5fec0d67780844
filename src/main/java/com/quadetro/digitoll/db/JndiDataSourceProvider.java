/*
 * Obtains a DataSource through JNDI once, at construction, and hands out that same instance from
 * getDataSource. The constructor opens an InitialContext, looks up a subcontext named by table
 * entry 1, and inside it looks up the data source named by entry 2. The static table is decoded
 * before any constructor call because static initializers run first.
 */
package com.quadetro.digitoll.db;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * This class wraps an instance of DataSource that was retrieved via JNDI and
 * implements the DataSourceProvider interface for it.
 */
public class JndiDataSourceProvider implements DataSourceProvider {

  // ~ Private Fields --------------------------------------------------------

  // Underlying data source
  private DataSource dataSource;

  private static final String strings[];
  // Decodes the string table used by this class
  static {
      String as[] = new String[3];
      int j = 0;
      String s = "";
      int i = s.length();
      char c2 = 24;
      int i1 = -1;
      while (true) {
          i1++;
          char ac[] = s.substring(i1, i1 + c2).toCharArray();
          if (ac.length < 2)
              ac[0] ^= 109;
          int k = ac.length;
          int l = 0;
          for (int i3 = 0; k > i3; i3++) {
              char c1 = ac[i3];
              switch (i3 % 7) {
              case 0:
                  l = 64;
                  break;

              case 1:
                  l = 38;
                  break;

              case 2:
                  l = 102;
                  break;

              case 3:
                  l = 114;
                  break;

              case 4:
                  l = 113;
                  break;

              case 5:
                  l = 111;
                  break;

              case 6:
                  l = 109;
                  break;
              }
              // Each character is XORed with the position key (position modulo 7) combined with
              // 50; single-character chunks first get an extra XOR with 109.
              ac[i3] = (char) (c1 ^ (50 ^ l));
          }

          as[j++] = (new String(ac)).intern();
          i1 += c2;
          if (i1 >= i)
              break;
          c2 = s.charAt(i1);
      }
      strings = as;
  }

  // ~ Konstruktoren ---------------------------------------------------------

  public JndiDataSourceProvider() throws DbException {
    super();

    DataSource ds = null;
    try {
      Context ctx = new InitialContext();
      // If the bound object is not a Context, this cast throws ClassCastException, which the catch
      // below does not handle.
      ctx = (Context) ctx.lookup(strings[1]);

      ds = (DataSource) ctx.lookup(strings[2]);

    } catch (NamingException e) {
      // A NamingException from either lookup is wrapped in a DbException whose message is table
      // entry 0, so no provider is created without a data source.
      throw new DbException(strings[0], e);
    }

    this.dataSource = ds;
  }

  // ~ Methoden --------------------------------------------------------------

  /*
   * @see com.quadetro.digitoll.db.DataSourceProvider#getDataSource()
   */
  @Override
  public DataSource getDataSource() {
    // No new lookup happens here; each call returns the instance found by the constructor.
    return dataSource;
  }
}
