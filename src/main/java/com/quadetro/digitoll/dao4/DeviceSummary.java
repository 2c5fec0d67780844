package com.quadetro.digitoll.dao4;

import java.util.ArrayList;

// The records of one device number.
public class DeviceSummary 
{
    DeviceSummary(int paramDevice, ArrayList<TollRecord> paramItems) 
    {
    	device = paramDevice;
    	items = paramItems;
    }
    public int device;
    public ArrayList<TollRecord> items;
}
