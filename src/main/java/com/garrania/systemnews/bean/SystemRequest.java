/*
 * NewsRequest plus an isread filter; toString repeats the four parent fields and appends isread.
 */
package com.garrania.systemnews.bean;

public class SystemRequest extends NewsRequest{

	
	public boolean isread;

	@Override
	public String toString() {
		return "SystemRequest{" +
				"itemsIndexMin=" + itemsIndexMin +
				", itemsLimit=" + itemsLimit +
				", scopeid=" + scopeid +
				", im_type=" + im_type +
				", isread=" + isread +
				'}';
	}
}
