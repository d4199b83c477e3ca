// Stand-in for AndEngine (GLES2): a sprite's vertex buffer; nothing is drawn, so it only knows its manager.
package org.andengine.entity.sprite.vbo;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

public interface ISpriteVertexBufferObject {
	public VertexBufferObjectManager getVertexBufferObjectManager();
}
