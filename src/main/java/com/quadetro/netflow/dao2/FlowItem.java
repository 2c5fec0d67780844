/*
 * Serializable holder for one chain item of a flow record: the record id, the chain text and its
 * id, a category and a summary, all public and filled by the constructor.
 */
package com.quadetro.netflow.dao2;

import java.io.Serializable;

/**
 * One item of a flow record's chain, as FlowStore.findItems reads it.
 */
public class FlowItem implements Serializable {
    private static final long serialVersionUID = 9046366297214210006L;
    public int recordId;
    public String chain;
    public int chainId;
    public String category;
    public String summary;

    public FlowItem(int recordId, String chain, int chainId, String category, String summary) {
        this.recordId = recordId;
        this.chain = chain;
        this.chainId = chainId;
        this.category = category;
        this.summary = summary;
    }
}
