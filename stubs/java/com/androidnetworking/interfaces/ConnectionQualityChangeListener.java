// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: measured bandwidth changes.
package com.androidnetworking.interfaces;

import com.androidnetworking.common.ConnectionQuality;

public interface ConnectionQualityChangeListener {
    void onChange(ConnectionQuality currentConnectionQuality, int currentBandwidth);
}
