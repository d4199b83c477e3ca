// Stand-in for AndEngine (GLES2): a stream decoding Base64, handed on to android.util.Base64InputStream.
package org.andengine.util.base64;

import java.io.InputStream;

public class Base64InputStream extends android.util.Base64InputStream {
	public Base64InputStream(final InputStream pInputStream, final int pFlags) {
		super(pInputStream, pFlags);
	}
}
