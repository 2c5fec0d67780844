/*
 * Serializable bag of report parameters held in public fields. The name, label and text fields
 * start as empty strings. The id and code arrays, including the two-dimensional groupIds and
 * categoryIds, stay null until a caller assigns them.
 */
package com.quadetro.digitoll.dao4;

import java.io.Serializable;

public class ReportParams
    implements Serializable
{
    public String reportName = "";
    public String reportTitle = "";
    public long primaryIds[];
    public long secondaryIds[];
    public String groupName = "";
    public String groupLabel = "";
    public String groupNames[];
    public long groupIds[][];
    public String categoryNames[];
    public long categoryIds[][];
    public String regionName = "";
    public String regionLabel = "";
    public long startIds[];
    public long endIds[];
    public String statusName = "";
    public int statusCodes[];
    public String ownerName = "";
    public String ownerLabel = "";
    public int levelCodes[];
    public String noteText = "";
    public String noteLabel = "";
    public String summaryText = "";
    public int flagCodes[];
    public int orderCodes[];

}
