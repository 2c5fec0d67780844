/*
 * Carries a growable list of SelectItem entries plus an index, kind byte, size, name and
 * description, all public and set directly or through the five-argument constructor.
 */
package com.quadetro.database;

import java.util.ArrayList;

import com.quadetro.digitoll.records.SelectItem;

/**
 * Data transfer object containing information about a list of selections
 */
public class Batch
{
    /**
     * Starts empty under either constructor; neither one fills it.
     */
    public ArrayList<SelectItem> items = new ArrayList<SelectItem>();
    public int index = 0;
    public byte kind = 0;
    public long size = 0;
    public String name ="";
    public String description = null;

    public Batch(int index, byte kind, long size, String name, String description)
    {this.index = index;
     this.kind = kind;
     this.size = size;
     this.name = name;
     this.description = description;
    }
    
    public Batch() {}
    
}
