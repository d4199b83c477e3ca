// Stand-in for AndEngine (GLES2): a texture of a given size, loaded and unloaded through its TextureManager.
package org.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();

	public int getHeight();

	public boolean isLoadedToHardware();

	public void load();

	public void unload();
}
