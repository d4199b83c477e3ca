// Stand-in for AndEngine (GLES2): a background showing an entity (a sprite and its children), behind the scene.
package org.andengine.entity.scene.background;

import org.andengine.entity.IEntity;

public class SpriteBackground extends Background {
	private final IEntity mEntity;

	public SpriteBackground(final IEntity pEntity) {
		super(0, 0, 0);
		this.mEntity = pEntity;
	}

	public IEntity getSprite() {
		return this.mEntity;
	}
}
