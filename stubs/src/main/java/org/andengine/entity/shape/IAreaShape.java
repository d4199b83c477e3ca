// Stand-in for AndEngine (GLES2): a shape with a rectangular area.
package org.andengine.entity.shape;

public interface IAreaShape extends IShape {
	public void setWidth(final float pWidth);

	public void setHeight(final float pHeight);

	public void setSize(final float pWidth, final float pHeight);
}
