/*
 * Callback interface with a single no-argument method, loadMore.
 */
package com.example.rezeq.wazza.interfaces;

public interface LoadMoreListener {
    void loadMore();
}
