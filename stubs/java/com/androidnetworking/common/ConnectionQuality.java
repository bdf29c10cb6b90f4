// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: bandwidth class in kbps
// (POOR < 150, MODERATE < 550, GOOD < 2000, EXCELLENT above).
package com.androidnetworking.common;

public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN
}
