// Stand-in for AndEngine's ProgressCallable: work that reports its progress.
package org.andengine.util.progress;

public interface ProgressCallable<T> {
    T call(IProgressListener pProgressListener) throws Exception;
}
