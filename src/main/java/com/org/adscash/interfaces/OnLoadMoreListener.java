/*
 * Single no-argument callback, onLoadMore, for any implementer to handle.
 */
package com.org.adscash.interfaces;

public interface OnLoadMoreListener {
    void onLoadMore();
}
