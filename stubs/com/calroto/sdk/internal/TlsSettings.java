/*
 * Stand-in for the chat SDK (com.calroto.sdk.internal), which is not served here: the TLS settings a
 * configuration source is built with (an optional socket factory; null means the platform default).
 * Not the library's code.
 */
package com.calroto.sdk.internal;

import javax.net.ssl.SSLSocketFactory;

public final class TlsSettings {
    private final SSLSocketFactory socketFactory;

    public TlsSettings() {
        this(null);
    }

    public TlsSettings(SSLSocketFactory socketFactory) {
        this.socketFactory = socketFactory;
    }

    public SSLSocketFactory getSocketFactory() {
        return socketFactory != null ? socketFactory : (SSLSocketFactory) SSLSocketFactory.getDefault();
    }
}
