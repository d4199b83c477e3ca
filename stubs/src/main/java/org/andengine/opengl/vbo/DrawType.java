// Stand-in for AndEngine (GLES2): how often a vertex buffer's contents change.
package org.andengine.opengl.vbo;

public enum DrawType {
	/**
	 * Unlike AndEngine, there is no STATIC or STREAM.
	 */
	DYNAMIC
}
