// Stand-in for MPAndroidChart IDataSet: what a chart reads from a data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

import java.util.List;

public interface IDataSet {
    List<? extends Entry> getEntries();

    int getColor(int index);

    String getLabel();

    boolean isDrawValuesEnabled();
}
