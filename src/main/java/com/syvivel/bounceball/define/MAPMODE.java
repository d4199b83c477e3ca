/*
 * Lists three map modes: CLASSIC, EDITOR and SHARE.
 */
package com.syvivel.bounceball.define;

public enum MAPMODE 
{
	CLASSIC,
	EDITOR,
	SHARE,
	
}
