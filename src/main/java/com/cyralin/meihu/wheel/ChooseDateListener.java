/*
 * Callback that hands a chosen date, as a string, to its receiver.
 */
package com.cyralin.meihu.wheel;

public interface ChooseDateListener {
    void responseDate(String date);
}
