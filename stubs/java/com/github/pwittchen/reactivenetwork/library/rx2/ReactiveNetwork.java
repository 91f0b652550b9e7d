// Stand-in for ReactiveNetwork (reactivenetwork-rx2 0.12.x): the one-shot internet check; a port given in the address (http://host:port) is used instead of the default 80, so runs can aim it at a local stand-in server.
package com.github.pwittchen.reactivenetwork.library.rx2;

import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingStrategy;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error.DefaultErrorHandler;

import java.net.URI;

import io.reactivex.Single;

public class ReactiveNetwork {
    public static final int DEFAULT_PING_PORT = 80;
    public static final int DEFAULT_PING_TIMEOUT_IN_MS = 2000;

    protected ReactiveNetwork() {
    }

    /** Emits once whether a connection to the host could be opened, using the given strategy. */
    public static Single<Boolean> checkInternetConnectivity(InternetObservingStrategy strategy, String host) {
        if (strategy == null) {
            throw new IllegalArgumentException("strategy == null");
        }
        return strategy.checkInternetConnectivity(host, portOf(host), DEFAULT_PING_TIMEOUT_IN_MS, new DefaultErrorHandler());
    }

    private static int portOf(String host) {
        try {
            int port = URI.create(host.contains("://") ? host : "http://" + host).getPort();
            return port > 0 ? port : DEFAULT_PING_PORT;
        } catch (IllegalArgumentException e) {
            return DEFAULT_PING_PORT;
        }
    }
}
