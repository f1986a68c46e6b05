/*
 * Handles clicks in the remark dialog: the close icon and cancel button dismiss the adapter's
 * shared dialog, and save sends the edited text through setCollectElem, only while the network is
 * connected.
 */
package com.garrania.collect.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.collect.bean.ElementEntity;
import com.garrania.collect.util.CollectUtil;

class MarkDialogClickListener implements View.OnClickListener {
    final CollectListAdapter adapter;
    final EditText et_mark;
    final ElementEntity elementEntity;

    MarkDialogClickListener(CollectListAdapter adapter, EditText et_mark, ElementEntity elementEntity) {
        this.adapter=adapter;
        this.et_mark = et_mark;
        this.elementEntity = elementEntity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv|| id == R.id.tv_cancel) {
            adapter.dialog.cancel();
        }else if(id == R.id.tv_save){
            if(CollectUtil.isNetworkConnected(adapter.context)){
                // Concatenating with an empty string turns the Editable into a String; an empty
                // field saves an empty subject.
                String text = et_mark.getText()+"";
                adapter.setCollectElem(elementEntity,text);
            }else{
                Toast.makeText(adapter.context,adapter.context.getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
            }
        }
    }
}
