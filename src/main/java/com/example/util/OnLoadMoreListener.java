package com.example.util;

/**
 * Called by JobAdapter when the list has been scrolled to its last row.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
