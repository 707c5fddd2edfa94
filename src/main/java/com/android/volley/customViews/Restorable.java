/*
 * Generic contract for capturing a state snapshot and later reapplying it.
 */
package com.android.volley.customViews;

interface Restorable<T> {

    T save();

    void restore(T mViewState);

}
