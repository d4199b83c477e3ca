/*
 * Public-field record of one shared map's listing, from which ShareList reads the index, names,
 * rating and counts.
 */
package com.syvivel.bounceball.leveleditor;

public class ShareListStruct {

	public int idx;
	public String authorName;
	public String name;
	public float rating;
	public int reviewCount;
	public int downloadCount;
	public String date;
	public int authorIdx;
	public int version;
	public String time;

}
