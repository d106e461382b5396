/*
 * Bundles text-rendering settings with the text source: font and number sizes, line and title
 * spacing, height, vertical margin, visible width, a Paint and a chapter id. The text comes either
 * from a memory-mapped buffer with its length or from an in-memory string and byte array. All
 * fields are public and the getters only return them; mbBufferLen is the one field with a setter.
 */
package com.cyralin.meihu.bean;

import android.graphics.Paint;

import java.nio.MappedByteBuffer;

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
    /**
     * Defaults to UTF-8; with no setter, it changes only through direct field access.
     */
    public String charset = "UTF-8";
    public String memoryContent;
    public byte[] memoryContentByte;

    public Paint mPaint;
    public int chapterId;

    public int getmFontSize() { return mFontSize; }
    public int getmNumFontSize() { return mNumFontSize; }
    public int getmLineSpace() { return mLineSpace; }
    public int getTitleLineSize() { return titleLineSize; }
    public int getmHeight() { return mHeight; }
    public int getMarginHeight() { return marginHeight; }
    public int getmVisibleWidth() { return mVisibleWidth; }
    public MappedByteBuffer getMbBuff() { return mbBuff; }
    public long getMbBufferLen() { return mbBufferLen; }
    public void setMbBufferLen(long mbBufferLen) { this.mbBufferLen = mbBufferLen; }
    public String getCharset() { return charset; }
    public String getMemoryContent() { return memoryContent; }
    public byte[] getMemoryContentByte() { return memoryContentByte; }
    public Paint getPaint() { return mPaint; }
    public int getChapterId() { return chapterId; }
}
