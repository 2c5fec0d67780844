/*
 * Orders NetflowEntry objects by start time, end time or their sum, as chosen by
 * SortSettings.sortField. SortSettings.sortOrder is multiplied into each key, so a negative order
 * reverses the result. Both static fields are read on every call, so they must stay fixed during a
 * single sort.
 */
package com.quadetro.netflow.model;

import java.util.Comparator;

final class NetflowEntryComparator implements Comparator {
    @Override
    public int compare(Object object1, Object object2) {
       	String[] settings = Settings.getValues();
       	long i1 = 0;
       	long i2 = 0;
    	if (SortSettings.sortField == 0) {
    		i1 = (((NetflowEntry)object1).getStartTime()) * SortSettings.sortOrder;
    		i2 = (((NetflowEntry)object2).getStartTime()) * SortSettings.sortOrder;
    		// The single-field keys are compared only when Settings.getValues() is non-null;
    		// otherwise sortField 0 and 1 fall through to the sum below.
    		if (settings != null) {
    			if (i1 > i2) return(1);
    			else if (i1 < i2) return(-1);
    			else return(0);
    		}
    	}
    	 
       	if (SortSettings.sortField == 1) {
    		i1 = (((NetflowEntry)object1).getEndTime()) * SortSettings.sortOrder;
    		i2 = (((NetflowEntry)object2).getEndTime()) * SortSettings.sortOrder;
    		
    		if (settings != null) {
    	    	if (i1 > i2) return(1);
    	    	else if (i1 < i2) return(-1);
    	    	else return(0);
    		}
       	}
    	
    	// Any other sortField compares start plus end time. With order 1, entries (10, 30) and
    	// (20, 15) give 40 and 35, so the first sorts after the second. The long sum and product
    	// wrap on overflow.
    	i1 = (((NetflowEntry)object1).getStartTime() + ((NetflowEntry)object1).getEndTime()) * SortSettings.sortOrder;
    	i2 = (((NetflowEntry)object2).getStartTime() + ((NetflowEntry)object2).getEndTime()) * SortSettings.sortOrder;
        	
    	if (i1 > i2) return(1);
    	else if (i1 < i2) return(-1);
    	else return(0);
    }
}
