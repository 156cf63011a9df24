// Stand-in for the AmneziaWG tunnel library (org.amnezia.awg): only the members the app calls.
package org.amnezia.awg.backend;

import org.amnezia.awg.config.Config;

/** Raises and drops tunnels. */
public interface Backend {
    Tunnel.State getState(Tunnel tunnel) throws Exception;

    Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception;

    Statistics getStatistics(Tunnel tunnel) throws Exception;
}
