// Stand-in for AndEngine (GLES2): the manager of vertex buffers; nothing is drawn, so it holds none.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
	public VertexBufferObjectManager() {
	}
}
