// Stand-in for AndEngine's ITiledSpriteVertexBufferObject: a tiled sprite's vertex buffer.
package org.andengine.entity.sprite.vbo;

public interface ITiledSpriteVertexBufferObject extends ISpriteVertexBufferObject {
}
