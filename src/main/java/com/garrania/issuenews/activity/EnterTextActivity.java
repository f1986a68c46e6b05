package com.garrania.issuenews.activity;

/** Text entry for posts and profile fields: the news text editor ("text" in, "result" out). */
public class EnterTextActivity extends com.garrania.newsmain.activity.EnterTextActivity {
}
