package com.quadetro.netflow.dao;

import java.sql.Connection;

/**
 * The database side of a flow report: the connection its report is built on.
 */
public class ReportService {

	private Connection connection;

	public ReportService() {

	}

	public void setConnection(Connection connection) {
		this.connection = connection;
	}
}
