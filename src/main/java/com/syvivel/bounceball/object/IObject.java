/*
 * Declares the calls each placed game object implements: property setup that ends with
 * endProperty, reset and removal, grid position and ID access, and three Box2D contact callbacks.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Contact;

public interface IObject {

	public void reset();
	
	public void remove();
	
	public void setProperty(String pName, String pValue);

	public void endProperty();
	
	public int action(Object pA, Object pB);

	public int getObjectX();

	public int getObjectY();

	public void setObjectPosition(float rx, float ry);

	public int getID();
	
	public void setID(int pID);

	public void collisionStart(Contact pContact);

	public void collisionEnd(Contact pContact);
	
	public void collisionSolve(Contact pContact);
}
