package com.quadetro.action;

/**
 * An entry sorted by SortKeyComparator: by its key, or by its order.
 */
public class RequestUtil {
    public String key = "";
    public int order;
}
