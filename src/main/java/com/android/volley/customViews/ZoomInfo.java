/*
 * The saved view state of a ZoomableComponent (its Restorable type). Nothing reads or writes
 * fields of it, so it has none.
 */
package com.android.volley.customViews;

public class ZoomInfo {
}
