package com.cyralin.meihu.bean;

import android.graphics.Paint;

import java.nio.MappedByteBuffer;

/**
 * Plain holder with public mutable fields; charset starts as UTF-8 until a caller replaces it.
 */
public class CommonInfo {
    public int mFontSize;// 字体大小
    public int mNumFontSize; //数字字体大小
    public int mLineSpace;//行间距
    public int titleLineSize;//标题行间距
    public int mHeight;
    public int marginHeight;  //竖直方向的偏移量
    public int mVisibleWidth;
    public MappedByteBuffer mbBuff;
    public long mbBufferLen;
    public String charset = "UTF-8";
    public String memoryContent;
    public byte[] memoryContentByte;

    public Paint mPaint;
    public int chapterId;
}
