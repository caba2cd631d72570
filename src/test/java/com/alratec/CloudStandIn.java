/*
 * Launches node with the script once, writes its combined output to target/cloud.log, and blocks
 * until something accepts TCP connections on loopback port 443.
 */
package com.alratec;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the stand-in cloud (stubs/cloud/server.js) once per test JVM and stops it at exit. */
public final class CloudStandIn {

    private static Process server;

    private CloudStandIn() {
    }

    public static synchronized void start() throws Exception {
        // Later calls return at once; synchronized keeps two threads from launching two servers.
        if (server != null) {
            return;
        }
        server = new ProcessBuilder("node", "stubs/cloud/server.js")
                .redirectErrorStream(true)
                .redirectOutput(new File("target/cloud.log"))
                .start();
        // The hook ends the node process when the JVM exits, so no server is left holding the
        // port.
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            try (Socket socket = new Socket()) {
                // Each attempt waits up to 500 ms, with 200 ms between attempts, for at most 20 s.
                // A process that has died makes the start fail at once, pointing to the log.
                socket.connect(new InetSocketAddress("127.0.0.1", 443), 500);
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > deadline || !server.isAlive()) {
                    throw new IllegalStateException("the cloud stand-in did not start, see target/cloud.log", e);
                }
                Thread.sleep(200);
            }
        }
    }
}
