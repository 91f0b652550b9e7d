// Stand-in for AndEngine's IDisposable: something that can be disposed once.
package org.andengine.util;

public interface IDisposable {
    void dispose();

    boolean isDisposed();

    class AlreadyDisposedException extends RuntimeException {
        public AlreadyDisposedException() {
            super("already disposed");
        }
    }
}
