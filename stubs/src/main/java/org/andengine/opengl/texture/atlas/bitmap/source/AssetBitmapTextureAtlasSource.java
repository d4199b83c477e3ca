// Stand-in for AndEngine (GLES2): an image from the assets, sized by decoding only its bounds; a missing asset is logged and is 0 x 0.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.andengine.util.StreamUtils;
import org.andengine.util.debug.Debug;

public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
	private final String mAssetPath;
	private int mTextureX;
	private int mTextureY;
	private final int mTextureWidth;
	private final int mTextureHeight;

	public AssetBitmapTextureAtlasSource(final AssetManager pAssetManager, final String pAssetPath, final int pTextureX, final int pTextureY) {
		this.mAssetPath = pAssetPath;
		this.mTextureX = pTextureX;
		this.mTextureY = pTextureY;

		final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		// Only the bounds are read, so no pixels are ever decoded, whereas AndEngine's source
		// decodes the whole bitmap when its atlas is uploaded.
		decodeOptions.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = pAssetManager.open(pAssetPath);
			BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (final IOException e) {
			Debug.e(e);
		} finally {
			StreamUtils.close(in);
		}
		this.mTextureWidth = Math.max(decodeOptions.outWidth, 0);
		this.mTextureHeight = Math.max(decodeOptions.outHeight, 0);
	}

	@Override
	public int getTextureX() {
		return this.mTextureX;
	}

	@Override
	public int getTextureY() {
		return this.mTextureY;
	}

	@Override
	public void setTextureX(final int pTextureX) {
		this.mTextureX = pTextureX;
	}

	@Override
	public void setTextureY(final int pTextureY) {
		this.mTextureY = pTextureY;
	}

	@Override
	public int getTextureWidth() {
		return this.mTextureWidth;
	}

	@Override
	public int getTextureHeight() {
		return this.mTextureHeight;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + "(" + this.mAssetPath + ")";
	}
}
