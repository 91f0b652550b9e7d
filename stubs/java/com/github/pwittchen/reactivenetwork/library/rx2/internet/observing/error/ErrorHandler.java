// Stand-in for reactivenetwork-rx2's ErrorHandler: told about errors while checking the connection.
package com.github.pwittchen.reactivenetwork.library.rx2.internet.observing.error;

public interface ErrorHandler {

    void handleError(Exception exception, String message);
}
