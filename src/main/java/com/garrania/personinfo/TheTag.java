/*
 * Pairs a TagsGetResult.Tag with the View that shows it.
 */
package com.garrania.personinfo;

import android.view.View;

import com.garrania.model.TagsGetResult;

public class TheTag {
	public View view;
	public TagsGetResult.Tag tag;

	public TheTag(TagsGetResult.Tag tag, View view) {
		this.tag = tag;
		this.view = view;
	}
}
