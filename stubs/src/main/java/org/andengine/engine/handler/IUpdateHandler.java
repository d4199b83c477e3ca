// Stand-in for AndEngine (GLES2): something updated once per engine tick.
package org.andengine.engine.handler;

public interface IUpdateHandler {
	public void onUpdate(final float pSecondsElapsed);

	public void reset();
}
