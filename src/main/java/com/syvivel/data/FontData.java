/*
 * Builds and loads four AndEngine fonts once, in the constructor, and hands them out through
 * getters. Each font gets its own bitmap texture atlas from the engine's texture manager and is
 * created through the engine's font manager, so the engine must already have both managers ready
 * when the constructor runs. Every font is loaded before the constructor returns, so callers can
 * use the getters right away.
 */
package com.syvivel.data;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import org.andengine.engine.Engine;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.font.FontFactory;
import org.andengine.opengl.font.StrokeFont;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/* 获取字体 */
public class FontData {
	private Context mContext;
	private Engine mEngine;
	private Font mDefault;
	private Font mSystem;
	private Font mGame;
	private StrokeFont mStrokeFont;

	public FontData(Context pContext, Engine pEngine) {
		mContext = pContext;
		mEngine = pEngine;

		/* stroke */
		ITexture strokeFontTexture = new BitmapTextureAtlas(
				pEngine.getTextureManager(), 256, 256, TextureOptions.BILINEAR);
		// Bold default typeface at size 28 with anti-aliasing, white fill and a white stroke of
		// width 3; the last argument turns off stroke-only drawing.
		mStrokeFont = new StrokeFont(pEngine.getFontManager(),
				strokeFontTexture,
				Typeface.create(Typeface.DEFAULT, Typeface.BOLD), 28, true,
				Color.WHITE, 3, Color.WHITE, false);
		mStrokeFont.load();
		/* game */
		ITexture fontTextureGame = new BitmapTextureAtlas(mEngine
				.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		mGame = FontFactory.createFromAsset(mEngine.getFontManager(),
				fontTextureGame, mContext.getAssets(), "font/qarmic.ttf", 40,
				true, Color.WHITE);
		mGame.load();

		/* default */
		ITexture fontTextureDefault = new BitmapTextureAtlas(mEngine
				.getTextureManager(), 512, 512, TextureOptions.BILINEAR);
		mDefault = FontFactory.createFromAsset(mEngine.getFontManager(),
				fontTextureDefault, mContext.getAssets(), "font/gilc.ttf", 30,
				true, Color.WHITE);
		mDefault.load();
		/* system */
		mSystem = FontFactory.create(mEngine.getFontManager(), mEngine
				.getTextureManager(), 256, 256, Typeface.create(
				Typeface.DEFAULT, Typeface.NORMAL), 20, true, Color.WHITE);
		mSystem.load();
	}

	public StrokeFont getStroke() {
		return mStrokeFont;
	}

	public Font getDefault() {
		return mDefault;
	}

	public Font getSystem() {
		return mSystem;
	}

	public Font getGame() {
		return mGame;
	}
}
