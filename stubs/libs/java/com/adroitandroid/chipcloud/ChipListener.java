// Stand-in for the chip-cloud library (not served): told when a tap selects or deselects a chip.
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
