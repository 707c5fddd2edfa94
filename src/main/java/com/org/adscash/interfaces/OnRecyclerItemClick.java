/*
 * Callback that receives an item's int position through onItemClick.
 */
package com.org.adscash.interfaces;

public interface OnRecyclerItemClick {

    void onItemClick(int position);
}
