// Stand-in for reactivenetwork-rx2's SocketInternetObservingStrategy: opens a plain socket to the host and port to tell whether the internet is reachable.
package com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.strategy;

import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.InternetObservingStrategy;
import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error.ErrorHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Callable;

import io.reactivex.Single;

public class SocketInternetObservingStrategy implements InternetObservingStrategy {
    private static final String DEFAULT_HOST = "www.google.com";
    private static final String HTTP_PROTOCOL = "http://";
    private static final String HTTPS_PROTOCOL = "https://";

    @Override
    public String getDefaultPingHost() {
        return DEFAULT_HOST;
    }

    @Override
    public Single<Boolean> checkInternetConnectivity(final String host, final int port, final int timeoutInMs,
                                                     final ErrorHandler errorHandler) {
        // Unlike the library, which checks that the host is non-empty, the port and timeout are
        // positive and the handler is non-null before building the Single, this stub checks
        // nothing up front. A null host fails only when the Single is subscribed, inside
        // adjustHost.
        return Single.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isConnected(adjustHost(host), port, timeoutInMs, errorHandler);
            }
        });
    }

    /** Strips the protocol, and (unlike the library) any port or path after the host name. */
    protected String adjustHost(final String host) {
        String adjusted = host;
        if (adjusted.startsWith(HTTP_PROTOCOL)) {
            adjusted = adjusted.substring(HTTP_PROTOCOL.length());
        } else if (adjusted.startsWith(HTTPS_PROTOCOL)) {
            adjusted = adjusted.substring(HTTPS_PROTOCOL.length());
        }
        int end = adjusted.length();
        for (char c : new char[]{':', '/'}) {
            int i = adjusted.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return adjusted.substring(0, end);
    }

    protected boolean isConnected(final String host, final int port, final int timeoutInMs,
                                  final ErrorHandler errorHandler) {
        final Socket socket = new Socket();
        boolean isConnected;
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutInMs);
            isConnected = socket.isConnected();
        } catch (IOException e) {
            isConnected = false;
        } finally {
            try {
                socket.close();
            } catch (IOException exception) {
                errorHandler.handleError(exception, "Could not close the socket");
            }
        }
        return isConnected;
    }
}
