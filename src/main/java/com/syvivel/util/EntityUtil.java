package com.syvivel.util;

import com.badlogic.gdx.math.Vector2;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class EntityUtil {

	static protected IEntityModifier.IEntityModifierListener mEntityListnerAlphaZero = new IEntityModifier.IEntityModifierListener() {
		
		@Override
		public void onModifierStarted(
				IModifier<IEntity> pModifier,
				IEntity pItem) {

		}
		
		@Override
		public void onModifierFinished(
				IModifier<IEntity> pModifier,
				IEntity pItem) {
			// 비활성화 해준다.
			pItem.setAlpha(0f);
		}
	};
	
	static protected IEntityModifier[] mRotationModifer = new  RotationModifier[14];
	
	public static IEntityModifier.IEntityModifierListener getFinishedAlphaZero() {
		return mEntityListnerAlphaZero;
	}
	
	public static IEntityModifier getRotationModifier() {
		
		if(mRotationModifer[0] == null) {
			
			for(int i=0; i<mRotationModifer.length;i++) {
				mRotationModifer[i] = new RotationModifier(0.2f + (i / 10f / 2f), 0 , MathUtils.random(180, 1080));
			}
		}
		
		int idx = MathUtils.random(0, mRotationModifer.length - 1);
		mRotationModifer[idx].reset();
		return mRotationModifer[idx];
	}
	
	

	 public static Vector2 getPositionByAngle(float angle,float speed) {
		double radian = Math.PI*angle/180f;
		Vector2 position = new Vector2();
		position.x = (float) (speed * Math.cos(radian));
		position.y = (float) (speed * Math.sin(radian));
		return position;
	}
}
