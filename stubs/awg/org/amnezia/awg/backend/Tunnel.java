// Stand-in for the AmneziaWG tunnel library (org.amnezia.awg), which no registry serves and whose
// backend drives a device's VPN: only the members the app calls.
package org.amnezia.awg.backend;

/** A named tunnel whose owner hears of its state changes. */
public interface Tunnel {
    enum State { DOWN, UP }

    String getName();

    void onStateChange(State newState);
}
