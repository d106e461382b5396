/*
 * Holds one touch point's x and y coordinates in public, mutable float fields.
 */
package com.cyralin.meihu.activity.readerengine;

/**
 * <p>Description ：[关于点的相关操作]</p>
 */
public class TouchValueObject {
    public float xValue;
    public float yValue;

    public TouchValueObject(float xValue, float yValue) {
        this.xValue = xValue;
        this.yValue = yValue;
    }
}
