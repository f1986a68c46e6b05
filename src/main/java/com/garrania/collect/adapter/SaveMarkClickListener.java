/*
 * Handles clicks on a remark-editing view for the adapter's dialog. The close and cancel ids
 * cancel the adapter's dialog. The save id sends the EditText contents through setCollectElem when
 * the network is connected and shows a bad-network toast otherwise. Any other id does nothing.
 */
package com.garrania.collect.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.util.CollectUtil;

class SaveMarkClickListener implements View.OnClickListener {
    final QuickToDoCollectListAdapter adapter;
    final EditText markEditText;
    final ElementEntity elementEntity;

    SaveMarkClickListener(QuickToDoCollectListAdapter adapter, EditText markEditText, ElementEntity elementEntity) {
        this.adapter = adapter;
        this.markEditText = markEditText;
        this.elementEntity = elementEntity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv || id == R.id.tv_cancel) {
            adapter.dialog.cancel();
        } else if (id == R.id.tv_save) {
            if (CollectUtil.isNetworkConnected(adapter.context)) {
                // Appending "" turns the Editable into a String, so empty text is sent as an empty
                // subject.
                String markContent = markEditText.getText() + "";
                adapter.setCollectElem(elementEntity, markContent);
            } else {
                Toast.makeText(adapter.context, adapter.context.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
