// Stand-in for AndEngine's Callable: work that returns a result or throws.
package org.andengine.util.call;

public interface Callable<T> {
    T call() throws Exception;
}
