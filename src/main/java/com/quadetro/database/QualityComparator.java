/*
 * Orders JsonElement values by scale from highest to lowest, so sorting puts the largest scale
 * first.
 */
package com.quadetro.database;

import java.util.Comparator;

final class QualityComparator implements Comparator<JsonElement> {
    @Override
    public int compare(JsonElement a, JsonElement b) {
        return -Double.compare(a.scale, b.scale);
    }
}
