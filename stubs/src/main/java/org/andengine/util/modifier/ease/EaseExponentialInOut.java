// Stand-in for AndEngine (GLES2): exponentially slow at both ends, fast in the middle.
package org.andengine.util.modifier.ease;

public class EaseExponentialInOut implements IEaseFunction {
	private static final EaseExponentialInOut INSTANCE = new EaseExponentialInOut();

	public static EaseExponentialInOut getInstance() {
		return INSTANCE;
	}

	@Override
	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		final float percentage = pSecondsElapsed / pDuration;
		if(percentage < 0.5f) {
			final float p = percentage * 2;
			return (p <= 0) ? 0 : 0.5f * (float) Math.pow(2, 10 * (p - 1));
		} else {
			return 0.5f + 0.5f * EaseExponentialOut.getValue(percentage * 2 - 1);
		}
	}
}
