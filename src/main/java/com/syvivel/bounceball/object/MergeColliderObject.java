package com.syvivel.bounceball.object;

/**
 * map 상에 object가 존재하는지 확인하기 위한 class
 */
public class MergeColliderObject extends GameObject {

	/**
	 * Set by map loading code to record whether a real collider occupies this cell.
	 */
	boolean hasCollider; 	// object collider 생성 여부

	/**
	 * MergeColliderObject 생성자
	 *
	 * @param x x 좌표
	 * @param y y 좌표
	 */	
	public MergeColliderObject(int x, int y) {
		mX = x;
		mY = y;
		setWall(true);			// wall 타입 지정
		
		hasCollider = false;
	}

	/**
	 * map 상에 object collider 존재 여부 지정
	 *
	 * @param value object의 collider 존재 여부
	 */	
	public void setCollider(boolean value) {
		hasCollider = value;
	}
	
	/**
	 * map 상에 object collider 존재 여부 반환
	 *
	 * @return collider 존재 여부
	 */
	public boolean hasCollider() {
		return hasCollider;
	}
}
