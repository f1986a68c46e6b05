/*
 * Plain title and content pair for one profile list row.
 */
package com.garrania.bodyinfo;

public class BodyInfoItem {
	public String title;
	public String content;
}
