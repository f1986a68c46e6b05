/*
 * Describes a transformable view: position, overall and per-axis scale, and rotation, each read
 * and written in getter and setter pairs, plus read-only size and pivot, with addScale as a
 * separate scale update.
 */
package com.brirovex.core;

/**
 * 对图片的变换
 */
public interface IMGViewPortrait {

    float getX();

    void setX(float x);

    float getY();

    void setY(float y);

    float getScale();

    void setScale(float scale);

    void addScale(float scale);

    float getScaleX();

    void setScaleX(float scaleX);

    float getScaleY();

    void setScaleY(float scaleY);

    float getRotation();

    void setRotation(float rotation);

    int getWidth();

    int getHeight();

    float getPivotX();

    float getPivotY();
}
