// Stand-in for AndEngine (GLES2): told about the render surface; nothing is rendered here, so there is nothing to tell.
package org.andengine.opengl.view;

public interface IRendererListener {
}
