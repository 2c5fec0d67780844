package com.quadetro.database;

import java.util.Comparator;

final class QualityComparator implements Comparator<RankedItem> {
    @Override
    public int compare(RankedItem a, RankedItem b) {
        return -Double.compare(a.scale, b.scale);
    }
}
