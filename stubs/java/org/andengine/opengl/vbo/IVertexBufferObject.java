// Stand-in for AndEngine's IVertexBufferObject: a buffer of vertices; here no GPU buffer stands behind it.
package org.andengine.opengl.vbo;

import org.andengine.util.IDisposable;

public interface IVertexBufferObject extends IDisposable {
}
