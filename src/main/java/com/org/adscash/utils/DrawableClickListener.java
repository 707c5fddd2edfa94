/*
 * Callback receiving which of four positions, top, bottom, left or right, was clicked.
 */
package com.org.adscash.utils;

public interface DrawableClickListener {

    public static enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT };
    public void onClick(DrawablePosition target);
}
