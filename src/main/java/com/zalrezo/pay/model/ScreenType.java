/*
 * Holds integer codes for landscape (1) and portrait (2) orientation.
 */
package com.zalrezo.pay.model;

public class ScreenType {
    /**横屏*/
    public static int SCREEN_LAND=1;
    /**竖屏*/
    public static int SCREEN_PORT=2;
}
