// Stand-in for AndEngine's VertexBufferObjectManager: keeps the vertex buffers waiting to be freed.
package org.andengine.opengl.vbo;

import java.util.ArrayList;

public class VertexBufferObjectManager {
    public final ArrayList<IVertexBufferObject> mVertexBufferObjectsToBeUnloaded = new ArrayList<IVertexBufferObject>();

    /** Frees the buffers waiting to be freed. */
    public synchronized void onDestroy() {
        for (final IVertexBufferObject vertexBufferObject : mVertexBufferObjectsToBeUnloaded) {
            if (!vertexBufferObject.isDisposed()) {
                vertexBufferObject.dispose();
            }
        }
        mVertexBufferObjectsToBeUnloaded.clear();
    }
}
