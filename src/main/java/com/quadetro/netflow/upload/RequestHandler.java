package com.quadetro.netflow.upload;

import java.util.ArrayList;

import javax.servlet.ServletRequest;

import com.quadetro.digitoll.dao6.Constants;

public abstract class RequestHandler {

	public ArrayList<Constants> records;

	public abstract boolean loadParameters(ServletRequest request);

	public abstract boolean checkPermission(ServletRequest request);

	public abstract boolean processRecords(ServletRequest request);

	public abstract String createReport(ServletRequest request);
}
