/*
 * Plain serializable holder for one audit entry: a numeric id and timestamp plus four free-form
 * strings, kept in public fields that either constructor fills.
 */
package com.quadetro.digitoll.dao5;

import java.io.Serializable;

public class AuditRecord implements Serializable {

    private static final long serialVersionUID = 9046366297214373001L;
    public long recordId;
    public long timestamp;
    public String operator;
    public String operation;
    public String target;
    public String detail;

    /**
     * Leaves both longs at zero and all four strings null.
     */
    public AuditRecord() {
    }

    public AuditRecord(long recordId, long timestamp, String operator,
                       String operation, String target, String detail) {
        this.recordId = recordId;
        this.timestamp = timestamp;
        this.operator = operator;
        this.operation = operation;
        this.target = target;
        this.detail = detail;
    }
}
