// Stand-in for reactivenetwork-rx2's InternetObservingStrategy: how a one-shot internet check is made.
package com.github.pwittchen.reactivenetwork.library.rx2.internet.observing;

import com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error.ErrorHandler;

import io.reactivex.Single;

public interface InternetObservingStrategy {

    Single<Boolean> checkInternetConnectivity(String host, int port, int timeoutInMs, ErrorHandler errorHandler);

    String getDefaultPingHost();
}
