// Stand-in for AndEngine's ISpriteVertexBufferObject: a sprite's vertex buffer.
package org.andengine.entity.sprite.vbo;

import org.andengine.opengl.vbo.IVertexBufferObject;

public interface ISpriteVertexBufferObject extends IVertexBufferObject {
}
