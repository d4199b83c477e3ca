// Stand-in for AndEngine (GLES2): a pool handing out recycled items, allocating new ones when empty.
package org.andengine.util.adt.pool;

import java.util.ArrayList;

public abstract class GenericPool<T> {
	private final ArrayList<T> mAvailableItems = new ArrayList<T>();

	protected abstract T onAllocatePoolItem();

	public synchronized T obtainPoolItem() {
		// Unlike AndEngine, onHandleObtainItem is never called.
		return this.mAvailableItems.isEmpty() ? this.onAllocatePoolItem() : this.mAvailableItems.remove(this.mAvailableItems.size() - 1);
	}

	public synchronized void recyclePoolItem(final T pItem) {
		if(pItem == null) {
			throw new IllegalArgumentException("Cannot recycle null item!");
		}
		this.mAvailableItems.add(pItem);
	}

	/** Drops every item waiting in the pool. */
	public synchronized void dumpPoolItems() {
		this.mAvailableItems.clear();
	}
}
