/*
 * Package-private contract for scaling to a level about a pivot; only code in this package can use
 * or implement it.
 */
package com.android.volley.customViews;

interface Scalable {

    /**
     * Zoom to the zoom level {@code level}
     * around the pivot point {@code (pivotX, pivotY)}.
     *
     * <br/>
     *
     * {@code (pivotX, pivotY)} represents
     * the pivot point for zooming
     * in coordinate system.
     *
     */
    void scaleTo(float level, float pivotX, float pivotY);

}
