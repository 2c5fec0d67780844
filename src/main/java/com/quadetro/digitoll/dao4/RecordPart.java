package com.quadetro.digitoll.dao4;

// One part of a record: its flags, type, level, priority, mode and limit, and the comma separated
// ids of its routes and members.
public class RecordPart 
{
    RecordPart(long paramFlags, byte paramType, byte paramLevel, byte paramPriority, byte paramMode, int paramLimit, String paramRoutes, String paramMembers) 
    {
    	flags = paramFlags;
    	type = paramType;
    	level = paramLevel;
    	priority = paramPriority;
    	mode = paramMode;
    	limit = paramLimit;
    	routes = paramRoutes;
    	members = paramMembers;
    }
    public long flags;
    public byte type;
    public byte level;
    public byte priority;
    public byte mode;
    public int limit;
    public String routes;
    public String members;
}
