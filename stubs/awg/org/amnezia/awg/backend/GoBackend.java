// Stand-in for the AmneziaWG tunnel library (org.amnezia.awg), which no registry serves and whose
// backend drives a device's VPN. No packets are routed: while a tunnel is UP it exchanges UDP
// datagrams with the peer Endpoint of its config and counts the bytes really sent and received.
package org.amnezia.awg.backend;

import android.content.Context;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import org.amnezia.awg.config.Config;

/**
 * Keeps one UDP session per tunnel name, so any number of named tunnels can be up at once, whereas
 * the library's backend holds a single current tunnel and takes it down before raising another; an
 * UP call for a tunnel that is already up closes its session and opens a new one.
 */
public final class GoBackend implements Backend {
    private static final long KEEPALIVE_MS = 1_000;

    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    /**
     * The Context is ignored; the library's backend needs it to start the device VPN service,
     * which nothing here touches.
     */
    public GoBackend(Context context) {
    }

    @Override
    public Tunnel.State getState(Tunnel tunnel) {
        return sessions.containsKey(tunnel.getName()) ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    @Override
    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        Session old = sessions.remove(tunnel.getName());
        if (old != null) old.close();
        if (state == Tunnel.State.UP) {
            if (config == null) throw new IllegalStateException("No config for " + tunnel.getName());
            sessions.put(tunnel.getName(), new Session(config));
        }
        if ((old != null) != (state == Tunnel.State.UP)) tunnel.onStateChange(state);
        return state;
    }

    @Override
    public Statistics getStatistics(Tunnel tunnel) {
        Session session = sessions.get(tunnel.getName());
        return session == null ? new Statistics(0, 0) : new Statistics(session.rx.get(), session.tx.get());
    }

    /** The config a tunnel is up with (null when down). */
    public Config getConfig(String tunnelName) {
        Session session = sessions.get(tunnelName);
        return session == null ? null : session.config;
    }

    private static final class Session implements Runnable {
        final Config config;
        final AtomicLong rx = new AtomicLong();
        final AtomicLong tx = new AtomicLong();
        private final DatagramSocket socket;
        private volatile boolean open = true;

        Session(Config config) throws Exception {
            this.config = config;
            String endpoint = config.get("Peer", "Endpoint");
            if (endpoint == null) throw new IllegalArgumentException("No peer Endpoint");
            int colon = endpoint.lastIndexOf(':');
            socket = new DatagramSocket();
            socket.connect(new InetSocketAddress(endpoint.substring(0, colon), Integer.parseInt(endpoint.substring(colon + 1))));
            socket.setSoTimeout(100);
            Thread thread = new Thread(this, "awg-stand-in");
            thread.setDaemon(true);
            thread.start();
        }

        @Override
        public void run() {
            byte[] hello = new byte[148];
            byte[] buffer = new byte[2048];
            long nextSend = 0;
            while (open) {
                try {
                    if (System.currentTimeMillis() >= nextSend) {
                        socket.send(new DatagramPacket(hello, hello.length));
                        tx.addAndGet(hello.length);
                        nextSend = System.currentTimeMillis() + KEEPALIVE_MS;
                    }
                    DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
                    socket.receive(reply);
                    rx.addAndGet(reply.getLength());
                } catch (SocketTimeoutException e) {
                    // nothing came back in this slice
                } catch (Exception e) {
                    if (!open) return;
                    try { Thread.sleep(100); } catch (InterruptedException ie) { return; }
                }
            }
        }

        void close() {
            open = false;
            socket.close();
        }
    }
}
