/*
 * Callback interface with a single no-argument notification, selectedChildChanged.
 */
package com.example.rezeq.wazza.interfaces;

public interface SelectedChildChangeListener {
    void selectedChildChanged();

}
