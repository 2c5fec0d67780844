package com.quadetro.netflow.dao;

import com.quadetro.netflow.model.FlowStat;

/**
 * The flow that an alert's messages are built for.
 */
public class FlowContext {

	public FlowStat context;

	public FlowContext(FlowStat context) {
		this.context = context;
	}
}
