/*
 * Shows a list of languages and asks the chat screen to switch language when the user confirms a
 * different entry. initLanguages builds the entries and marks the one matching
 * CommonField.localLanguage. It records that entry's position both in the adapter's oldPosition
 * and in currentSystemLanguageIndex. On confirm, onClick compares the adapter's oldPosition with
 * that saved index to decide whether anything changed.
 */
package com.garrania.setup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.CommonField;

import java.util.ArrayList;

public class SetLanguageActivity extends BaseYSJActivity implements View.OnClickListener {
	private TextView tv_title;
	private ListView listView;
	private Button btn_cancel, btn_send;
	private LanguageAdapter adapter;
	private ArrayList<SetLanguageModel> items = new ArrayList<>();
	private int currentSystemLanguageIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setlanguage);
		tv_title = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.listview);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_cancel.setOnClickListener(this);
		btn_send.setOnClickListener(this);

		tv_title.setText(getString(R.string.language_set));
		btn_cancel.setText(getString(R.string.action_cancel));
		btn_send.setText(getString(R.string.Completed));

		// The adapter must exist before initLanguages, because initLanguages writes
		// adapter.oldPosition.
		adapter = new LanguageAdapter(this, items, listView);
		initLanguages();
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initLanguages() {
		String localLanguage = CommonField.localLanguage;
		this.items.clear();

		SetLanguageModel cn = new SetLanguageModel(getString(R.string.simplified_chinese), "cn");
		this.items.add(cn);

		SetLanguageModel zh = new SetLanguageModel(getString(R.string.traditional_chinese), "zh");
		this.items.add(zh);

		SetLanguageModel en = new SetLanguageModel(getString(R.string.english), "en");
		// English is listed only when isGoogeModel is set; if it is absent and the locale is not
		// Chinese, indexOf returns -1 and oldPosition becomes -1.
		if(CommonField.isGoogeModel) {
			this.items.add(en);
		}

		// localLanguage must be non-null here, because equals is called on it.
		if(localLanguage.equals("zh-cn")) {
			cn.isSelect = true;
			adapter.oldPosition = this.items.indexOf(cn);
		} else if(localLanguage.equals("zh-hk") || localLanguage.equals("zh-tw")) {
			zh.isSelect = true;
			adapter.oldPosition = this.items.indexOf(zh);
		} else {
			en.isSelect = true;
			adapter.oldPosition = this.items.indexOf(en);
		}

		currentSystemLanguageIndex = adapter.oldPosition;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_cancel) {
			finish();
		} else if (viewId == R.id.btn_send) {
			if (adapter != null) {
				// The selection is unchanged from the starting language, so the screen just
				// closes.
				if(currentSystemLanguageIndex == adapter.oldPosition){
					finish();
				} else {
					if(CommonField.chatNewActivity != null && adapter.selectLanguage != null){
						// This path does not finish the screen itself; it passes the entry's code
						// value, such as "en", to userChangeLanguage.
						CommonField.chatNewActivity.userChangeLanguage(adapter.selectLanguage.value);
					} else {
						finish();
					}
				}
			} else {
				finish();
			}
		}
	}
}
