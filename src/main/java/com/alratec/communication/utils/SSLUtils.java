/*
 * Builds TLS socket factories from a BKS keystore read from the app assets, using the same store
 * for client keys and trusted certificates. The two loader overloads open the keystore stream
 * through AssetsUtils and pass it to the stream overload, which does the real work and closes the
 * stream. A missing keystore or a failed setup mostly comes back as a null result rather than an
 * exception.
 */
package com.alratec.communication.utils;

import android.content.Context;

import java.io.InputStream;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SSLUtils {

	/**
	 * Uses the context held by the engine delegate, and any exception is caught and returned as
	 * null.
	 */
	public static SSLSocketFactory getSSLSocketFactory() {
		try {
			InputStream keyIn = AssetsUtils
					.getAssetFileInputStream(Constants.KEY_STORE_FILE_NAME);
			if (keyIn == null)
				return null;
			else
				return getSSLSocketFactory(keyIn);
		} catch (Exception e) {

		}

		return null;
	}

	public static SSLSocketFactory getSSLSocketFactory(Context context,
			String keyStoreFileName) throws Exception {
		InputStream keyIn = AssetsUtils.getAssetFileInputStream(context,
				keyStoreFileName);
		if (keyIn == null)
			return null;
		else
			return getSSLSocketFactory(keyIn);
	}

	public static SSLSocketFactory getSSLSocketFactory(
			InputStream keystoreFileInputStream) throws Exception {
		SSLSocketFactory factory = null;
		try {
			// The keystore serves both roles: its private key entries feed the key manager, and
			// its certificates become the trust anchors.
			KeyStore keyStore = KeyStore.getInstance(Constants.STORE_TYPE);
			keyStore.load(keystoreFileInputStream,
					Constants.STORE_PASSWORD.toCharArray());

			KeyManagerFactory keyManagerFactory = KeyManagerFactory
					.getInstance(Constants.KEY_MANAGER);
			keyManagerFactory.init(keyStore,
					Constants.KEY_PASSWORD.toCharArray());

			TrustManagerFactory trustManagerFactory = TrustManagerFactory
					.getInstance(Constants.TRUST_MANAGER);
			trustManagerFactory.init(keyStore);

			SSLContext context = SSLContext.getInstance(Constants.AGREEMENT);
			// Passing null as the SecureRandom lets the platform choose its default source.
			context.init(keyManagerFactory.getKeyManagers(),
					trustManagerFactory.getTrustManagers(), null);

			factory = context.getSocketFactory();
		} catch (Exception e) {

		} finally {
			// The stream is closed here even when setup fails, so callers must not use it again.
			if (keystoreFileInputStream != null)
				keystoreFileInputStream.close();
		}

		return factory;
	}

	public static Socket getSecureSocket(InputStream keystoreFileInputStream)
			throws Exception {
		SSLSocketFactory factory = getSSLSocketFactory(keystoreFileInputStream);
		// Returns an unconnected socket, or null when no factory could be built.
		return (factory != null) ? factory.createSocket() : null;
	}

}
