package com.syvivel.enc;

/**
 * Holds a long value; GetValue and GetDisplayValue return the value last set.
 */
public class t_protect {
	private long mValue;

	public t_protect(long pValue) {
		SetValue(pValue);
	}

	public void SetValue(long pValue) {
		mValue = pValue;
	}

	public long GetValue() {
		return mValue;
	}

	/**
	 * No transform is applied; this returns the same value as GetValue.
	 */
	public long GetDisplayValue() {
		return mValue;
	}
}
