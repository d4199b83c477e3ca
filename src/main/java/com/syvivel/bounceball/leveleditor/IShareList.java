/*
 * Told when a shared-map row is tapped, with that row and its map index.
 */
package com.syvivel.bounceball.leveleditor;

public interface IShareList 
{
	public void select(ShareList pShareList, int idx);
}
