// Stand-in for AndEngine (GLES2): Base64, handed on to android.util.Base64.
package org.andengine.util.base64;

public class Base64 {
	public static final int DEFAULT = android.util.Base64.DEFAULT;

	public static byte[] encode(final byte[] pInput, final int pFlags) {
		return android.util.Base64.encode(pInput, pFlags);
	}
}
