/*
 * Holds paging, sorting and filter values, which callers set and read through public fields.
 */
package com.quadetro.digitoll.dao6;

/**
 * Query parameter holder.
 */
public class QueryParams {
    public int pageNumber;
    public int pageSize;
    public String sortField;
    public long startTime;
    public int statusFilter;
    public int limit;
    public String searchText;

    /**
     * Numeric fields start at 0 and sortField at an empty string, but searchText starts null, so
     * code reading it has to handle null.
     */
    public QueryParams() {
        this.pageNumber = 0;
        this.pageSize = 0;
        this.sortField = "";
        this.startTime = 0L;
        this.statusFilter = 0;
        this.limit = 0;
        this.searchText = null;
    }
}
