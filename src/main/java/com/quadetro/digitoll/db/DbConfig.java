package com.quadetro.digitoll.db;

/**
 * Settings shared by the data access classes.
 */
public class DbConfig {

  /** Rows fetched at a time by the queries that read many rows. */
  public static int fetchSize = 100;

  /** Port to which the SNMP traps are sent when the form names none. */
  public static String defaultPort = "162";

  /** Reason sent with a test trap when the form names none. */
  public static String defaultReason = "test";

}
