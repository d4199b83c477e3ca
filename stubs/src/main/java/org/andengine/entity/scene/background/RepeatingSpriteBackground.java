// Stand-in for AndEngine (GLES2): a texture region repeated over the camera's area.
package org.andengine.entity.scene.background;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class RepeatingSpriteBackground extends SpriteBackground {
	public RepeatingSpriteBackground(final float pCameraWidth, final float pCameraHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(new Sprite(0, 0, pCameraWidth, pCameraHeight, pTextureRegion, pVertexBufferObjectManager));
	}
}
