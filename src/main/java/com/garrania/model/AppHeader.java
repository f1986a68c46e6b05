/*
 * Holds header display settings as strings: title text with its color, size and font family, a
 * JavaScript snippet tied to title clicks, an icon image URL and a background color. Each private
 * field has a plain getter and setter, and toString prints them all on one line.
 */
package com.garrania.model;

public class AppHeader {

	private String header_title;
	private String header_title_text_color;
	/**
	 * The size is text, so it must be parsed before it can be used as a number.
	 */
	private String header_title_text_size;
	private String header_title_text_family;
	/**
	 * Script text kept as a plain string; nothing here runs it or checks it.
	 */
	private String header_title_click_javascript;
	//image url
	private  String header_icon;
	private String header_background_color;
	
	public String getHeader_title() {
		return header_title;
	}
	public void setHeader_title(String header_title) {
		this.header_title = header_title;
	}
	public String getHeader_title_text_color() {
		return header_title_text_color;
	}
	public void setHeader_title_text_color(String header_title_text_color) {
		this.header_title_text_color = header_title_text_color;
	}
	public String getHeader_title_text_size() {
		return header_title_text_size;
	}
	public void setHeader_title_text_size(String header_title_text_size) {
		this.header_title_text_size = header_title_text_size;
	}
	public String getHeader_title_text_family() {
		return header_title_text_family;
	}
	public void setHeader_title_text_family(String header_title_text_family) {
		this.header_title_text_family = header_title_text_family;
	}
	public String getHeader_title_click_javascript() {
		return header_title_click_javascript;
	}
	public void setHeader_title_click_javascript(
			String header_title_click_javascript) {
		this.header_title_click_javascript = header_title_click_javascript;
	}
	public String getHeader_icon() {
		return header_icon;
	}
	public void setHeader_icon(String header_icon) {
		this.header_icon = header_icon;
	}
	public String getHeader_background_color() {
		return header_background_color;
	}
	public void setHeader_background_color(String header_background_color) {
		this.header_background_color = header_background_color;
	}
	@Override
	public String toString() {
		// Prints the fields in declaration order inside square brackets; a null field shows as the
		// word null.
		return "AppHeader [header_title=" + header_title
				+ ", header_title_text_color=" + header_title_text_color
				+ ", header_title_text_size=" + header_title_text_size
				+ ", header_title_text_family=" + header_title_text_family
				+ ", header_title_click_javascript="
				+ header_title_click_javascript + ", header_icon="
				+ header_icon + ", header_background_color="
				+ header_background_color + "]";
	}
}
