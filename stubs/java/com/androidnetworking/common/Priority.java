// Stand-in for Fast Android Networking (com.androidnetworking), which no registry serves: queue order of requests.
package com.androidnetworking.common;

public enum Priority {
    LOW,
    MEDIUM,
    HIGH,
    IMMEDIATE
}
