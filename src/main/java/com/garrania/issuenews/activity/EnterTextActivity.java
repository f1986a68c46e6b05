package com.garrania.issuenews.activity;

/**
 * Text entry for posts and profile fields: the news text editor ("text" in, "result" out). The profile
 * editors that open it apply a result only when it carries flag 1, so a text confirmed with the
 * action bar's button goes back with flag 1; back and a stray touch return none.
 */
public class EnterTextActivity extends com.garrania.newsmain.activity.EnterTextActivity {
	private boolean confirmed;

	@Override
	public void back() {
		confirmed = !finishBack;
		super.back();
	}

	@Override
	public void finish() {
		if (confirmed) {
			String text = ((android.widget.EditText) findViewById(com.garrania.R.id.editText1)).getText().toString().trim();
			try {
				text = text.contains("f") ? changeContent(text) : text;
			} catch (Exception e) {
			}
			setResult(RESULT_OK, new android.content.Intent().putExtra("result", text).putExtra("flag", 1));
		}
		super.finish();
	}
}
