/*
 * Sorts JsonElement values by descending scale field, so 3.0 comes before 1.5; because
 * Double.compare is negated, NaN sorts first.
 */
package com.quadetro.netflow.model;

import com.quadetro.database.JsonElement;

import java.util.Comparator;

final class ReverseScaleComparator implements Comparator<JsonElement> {
    @Override
    public int compare(JsonElement object1, JsonElement object2) {       	
        return -Double.compare(object1.scale, object2.scale);
    }
}
