/*
 * Callback that hands a single chosen Child to its listener.
 */
package com.example.rezeq.wazza.interfaces;

import com.example.rezeq.wazza.models.Child;

public interface ChildrenSelectListener {
    void childSelected(Child child);
}
