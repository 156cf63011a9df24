// Stand-in for the AmneziaWG tunnel library (org.amnezia.awg): only the members the app calls.
package org.amnezia.awg.backend;

/** Bytes received and sent by one tunnel since it came up. */
public final class Statistics {
    private final long rx;
    private final long tx;

    Statistics(long rx, long tx) {
        this.rx = rx;
        this.tx = tx;
    }

    public long totalRx() {
        return rx;
    }

    public long totalTx() {
        return tx;
    }
}
