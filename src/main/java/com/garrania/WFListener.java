/*
 * Callback for loading a URL, running a search or loading the home page.
 */
package com.garrania;

public interface WFListener {
	public void loadUrl(String url);

	public void search(String search);

	public void loadHomepage();

}
