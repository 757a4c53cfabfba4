/*
 * Holds the screen's width and height; both read 0 until assigned.
 */
package app.utils;

/**
 * The screen's size in pixels, set when the application starts.
 */
public class ScreenSize {

    public static int width;
    public static int height;
}
