/*
 * Builds a connection to the given server and gives it a socket from SSLUtils.getSecureSocket,
 * built from a keystore asset. If loading the keystore or building the socket throws, the error is
 * printed and a null socket is set, but the connection is still returned.
 */
package com.alratec.communication.websocket;

import com.alratec.communication.utils.AssetsUtils;
import com.alratec.communication.utils.SSLUtils;

import java.io.InputStream;
import java.net.Socket;
import java.net.URI;

public class OctopusWebSocketConnectionFactory {

    public static OctopusWebSocketConnection createJWSWebSocketConnection(URI serverUri, String userId,
                                                                          String userKey, String keyStoreFileName) {
        OctopusJWSWebSocketConnection webSocketConnection = new OctopusJWSWebSocketConnection(serverUri, userId, userKey);

        Socket socket = null;
        try {
            InputStream keyStoreFileInputStream = AssetsUtils.getAssetFileInputStream(keyStoreFileName);
            socket = SSLUtils.getSecureSocket(keyStoreFileInputStream);
            // Disables Nagle's algorithm, so small frames such as heart-beats are sent without
            // batching.
            socket.setTcpNoDelay(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        webSocketConnection.setSocket(socket);
        return webSocketConnection;
    }
}
