// Stand-in for AndEngine's IProgressListener: hears progress from 0 to 100.
package org.andengine.util.progress;

public interface IProgressListener {
    void onProgressChanged(int pProgress);
}
