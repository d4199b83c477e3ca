// Stand-in for AndEngine (GLES2): the pixel format of a bitmap texture.
package org.andengine.opengl.texture.bitmap;

public enum BitmapTextureFormat {
	RGBA_8888
}
