package com.quadetro.digitoll.db;

import javax.sql.DataSource;

/**
 * Interface to return a DataSource.
 */
public interface DataSourceProvider {
	public DataSource getDataSource();
}
