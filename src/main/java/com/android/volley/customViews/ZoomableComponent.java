/*
 * Combines zooming, panning and ZoomInfo save/restore, and exposes the current zoom level.
 */
package com.android.volley.customViews;

public interface ZoomableComponent
        extends Zoomable, Restorable<ZoomInfo> {

    float getZoomLevel();

}
