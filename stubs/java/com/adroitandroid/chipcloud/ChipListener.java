// Stand-in for ChipCloud (com.adroitandroid.chipcloud), which no registry serves: told which chip was chosen.
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
