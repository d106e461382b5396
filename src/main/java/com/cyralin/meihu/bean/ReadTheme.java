/*
 * Holds one theme number in a public int field, 0 until assigned.
 */
package com.cyralin.meihu.bean;

public class ReadTheme {
    public int theme;
}
