// Stand-in for AndEngine (GLES2): what a scene shows behind its entities.
package org.andengine.entity.scene.background;

import org.andengine.engine.handler.IUpdateHandler;

public interface IBackground extends IUpdateHandler {
}
