/*
 * Receives one flag saying whether a finger scroll went left.
 */
package com.lanleza.suishoupai.camers2.callback;

public interface FingerScrollCallBack {
    void scrollLeft(boolean scrolledLeft);
}
