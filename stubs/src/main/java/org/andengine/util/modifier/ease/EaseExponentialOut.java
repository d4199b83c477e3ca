// Stand-in for AndEngine (GLES2): fast start, exponentially slowing to the end.
package org.andengine.util.modifier.ease;

public class EaseExponentialOut implements IEaseFunction {
	private static final EaseExponentialOut INSTANCE = new EaseExponentialOut();

	public static EaseExponentialOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		return EaseExponentialOut.getValue(pSecondsElapsed / pDuration);
	}

	static float getValue(final float pPercentage) {
		return (pPercentage >= 1) ? 1 : (float) (1 - Math.pow(2, -10 * pPercentage));
	}
}
