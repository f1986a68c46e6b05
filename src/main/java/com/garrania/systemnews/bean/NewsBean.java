/*
 * Wraps one SystemResponse.Item with an OPEN/CLOSE Flag and a selection mark, so a list entry
 * carries its own display state next to the server data.
 */
package com.garrania.systemnews.bean;

public class NewsBean {

	private SystemResponse.Item item;
	private Flag flag;

	/**
	 * Public with no getter or setter, unlike item and flag; it is read and written directly, and
	 * toString reports it.
	 */
	public boolean isSelected;

	public NewsBean() {

	}

	public NewsBean(SystemResponse.Item item, Flag flag, boolean isSelected) {
		this.item = item;
		this.flag = flag;
		this.isSelected = isSelected;
	}

	public SystemResponse.Item getItem() {
		return item;
	}

	public void setItem(SystemResponse.Item item) {
		this.item = item;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	@Override
	public String toString() {
		return "NewsBean{" +
				"item=" + item +
				", flag=" + flag +
				", isSelected=" + isSelected +
				'}';
	}
}
