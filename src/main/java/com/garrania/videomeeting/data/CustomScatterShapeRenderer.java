/*
 * Draws each scatter point as one diagonal line, from upper-left to lower-right, centred on the
 * point and as long as the data set's scatter shape size.
 */
package com.garrania.videomeeting.data;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.renderer.scatter.IShapeRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;

/*
自定义散点样式：以斜线绘制
 */
public class CustomScatterShapeRenderer implements IShapeRenderer {

    @Override
    public void renderShape(Canvas c, IScatterDataSet dataSet, ViewPortHandler viewPortHandler, float posX, float posY, Paint renderPaint) {
        float shapeHalf = dataSet.getScatterShapeSize() / 2f;
        // Screen y grows downward, so a size of 10 at (50, 80) draws from (45, 75) to (55, 85).
        c.drawLine(posX - shapeHalf,posY - shapeHalf,posX + shapeHalf,posY + shapeHalf,renderPaint);
    }
}
