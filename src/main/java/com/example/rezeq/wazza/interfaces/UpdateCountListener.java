/*
 * Single-method callback that passes one integer count to the implementer.
 */
package com.example.rezeq.wazza.interfaces;

public interface UpdateCountListener {
    void updateMessageCount(int count);
}
