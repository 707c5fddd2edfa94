/*
 * Public contract for moving a view's viewport, either by zooming to a level about a pivot point
 * or by panning so that a chosen coordinate sits at the top-left corner. The interface itself sets
 * no order between the two calls.
 */
package com.android.volley.customViews;

public interface Zoomable {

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
    void zoomTo(float level, float pivotX, float pivotY);

    /**
     * Pan to the point {@code (toX, toY)}.
     *
     * <br/>
     *
     * {@code (toX, toY)} represents
     * the target location in coordinate system
     * which will be translated to the top left corner
     * to this {@link Zoomable}.
     */
    void panTo(float toX, float toY);

}
