// Stand-in for MPAndroidChart ScatterDataSet: a series of scatter points and their shape.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

import java.util.List;

public class ScatterDataSet extends DataSet<Entry> implements IScatterDataSet {
    private ScatterChart.ScatterShape shape = ScatterChart.ScatterShape.SQUARE;
    private float shapeSize = 15f, holeRadius;
    private int holeColor;

    public ScatterDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public void setScatterShape(ScatterChart.ScatterShape shape) {
        this.shape = shape;
    }

    public ScatterChart.ScatterShape getScatterShape() {
        return shape;
    }

    public void setScatterShapeSize(float size) {
        shapeSize = size;
    }

    @Override
    public float getScatterShapeSize() {
        return shapeSize;
    }

    public void setScatterShapeHoleRadius(float radius) {
        holeRadius = radius;
    }

    public float getScatterShapeHoleRadius() {
        return holeRadius;
    }

    public void setScatterShapeHoleColor(int color) {
        holeColor = color;
    }

    public int getScatterShapeHoleColor() {
        return holeColor;
    }
}
