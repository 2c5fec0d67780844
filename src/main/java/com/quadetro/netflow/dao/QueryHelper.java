package com.quadetro.netflow.dao;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

import com.quadetro.digitoll.configuration.ConfigReader;

/**
 * Query steps of the report pages.
 */
public class QueryHelper {

	/** Prefix of the tables that the record queries select from (a schema name and a dot); none by default. */
	public static String selectPrefix = "";

	/** Forgets the settings read for the session, so that the next query reads them anew. */
	public static void refresh(ServletRequest request) {
		if (request instanceof HttpServletRequest)
			ConfigReader.reset((HttpServletRequest) request);
	}
}
