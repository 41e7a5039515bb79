/*
 * Callback with a single method that asks for more items to be loaded.
 */
package com.example.matrix.myapplication.Interface;

public interface OnLoadMoreListener {
    void onLoadMore();
}
