package com.garrania.issuenews.activity;

/** Album picture grid of the post editor: holds the editor page it returns picked pictures to. */
public class ImageGridActivity {

	public static IssueNewsActivity.PlaceholderFragment placeholderFragment;
}
