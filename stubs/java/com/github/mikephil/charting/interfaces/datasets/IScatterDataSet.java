// Stand-in for MPAndroidChart IScatterDataSet: a data set drawn as scatter shapes.
package com.github.mikephil.charting.interfaces.datasets;

public interface IScatterDataSet extends IDataSet {
    float getScatterShapeSize();
}
