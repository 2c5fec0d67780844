package com.quadetro.digitoll.db;

import javax.sql.DataSource;

/**
 * This class wraps an instance of DataSource and implements the
 * DataSourceProvider interface for it.
 */
public class DataSourceHolder implements DataSourceProvider {

  // ~ Private Fields --------------------------------------------------------

  // Underlying data source
  private DataSource dataSource;

  // ~ Konstruktoren ---------------------------------------------------------

  /**
   * @param dataSource
   *          The DataSource object this instance wraps
   */
  public DataSourceHolder(DataSource dataSource) {
    super();

    this.dataSource = dataSource;

  }

  // ~ Methoden --------------------------------------------------------------

  /*
   * @see com.quadetro.digitoll.db.DataSourceProvider#getDataSource()
   */
  @Override
  public DataSource getDataSource() {
    return dataSource;
  }

}
