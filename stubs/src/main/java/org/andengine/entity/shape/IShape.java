// Stand-in for AndEngine (GLES2): an entity with a shape that can be a touch area.
package org.andengine.entity.shape;

import org.andengine.entity.IEntity;
import org.andengine.entity.scene.ITouchArea;

public interface IShape extends IEntity, ITouchArea {
	public float getWidth();

	public float getHeight();

	public float getWidthScaled();

	public float getHeightScaled();
}
