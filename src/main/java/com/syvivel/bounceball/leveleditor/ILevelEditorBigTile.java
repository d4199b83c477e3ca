/*
 * Callbacks a BigTile relies on: report a pick, announce opening sub-tiles, supply the scene.
 */
package com.syvivel.bounceball.leveleditor;

import com.syvivel.bounceball.object.GameObjectEnum;

import org.andengine.entity.scene.Scene;

public interface ILevelEditorBigTile 
{
	public void selected(GameObjectEnum pType, int pTileID);
	
	public void showChildren();
	
	public Scene getScene();
}
