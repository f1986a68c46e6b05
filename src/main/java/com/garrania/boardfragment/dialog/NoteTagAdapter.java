/*
 * Shows a form item's keyword tags as a list and opens the discussion screen when a tag is tapped.
 * It also sends a tag-change request when the unbind prompt is confirmed. updateData copies the
 * item's keywords into the adapter's own list and keeps the item for the click handler. The
 * constructor builds the REST service from the session's domain and session id. It wires the
 * prompt's confirm callback to build a SetNoteTagRequest and pass it to setNoteTag, which shows a
 * wait dialog, posts the request and, on success, removes the keyword from the item and calls
 * AndroidMethod.updateNoteTagData.
 */
package com.garrania.boardfragment.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.GetNoteTag;
import com.garrania.boardfragment.bean.SetNoteTag;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.discord.DisCordActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NoteTagAdapter extends RecyclerView.Adapter<NoteTagAdapter.NoteTagViewHolder> {

    private Context context;
    /**
     * The adapter's own copy of the keywords; it stays null until the first updateData, and
     * getItemCount treats null as empty.
     */
    private List<GetNoteTag.MyKeyWord> items;

    private WPService restService;
    private String sessionId;
    private UnBindPromptDialog unBindPromptDialog;
    private WaitDialog waitDialog;

    private String str_prompt;
    private String str_bad_net;
    private String str_unbind_success;
    private String str_ask_failure;
    /**
     * The last item passed to updateData; when it is non-null, the click handler takes the store,
     * project and group ids from it instead of from the tapped keyword.
     */
    private DformGetResponse.Item dformItem;

    public NoteTagAdapter(Context context){
        this.context=context;
        initRestService();
        unBindPromptDialog=new UnBindPromptDialog(context);
        waitDialog = new WaitDialog(context);

        str_prompt = context.getString(R.string.Prompt);
        str_bad_net = context.getString(R.string.bad_net);
        str_unbind_success = context.getString(R.string.str_unbind_success);
        str_ask_failure = context.getString(R.string.ask_failure);

        unBindPromptDialog.setOnClickListener(new UnBindPromptDialog.OnClickListener() {
            @Override
            public void confirm(DformGetResponse.Item cdformItem, GetNoteTag.MyKeyWord keyWord) {
                // Checked before anything is built, so when offline no request or wait dialog is
                // started and only the bad-network toast appears.
                if(!CollectUtil.isNetworkConnected(context)){
                    Toast.makeText(context,str_bad_net,Toast.LENGTH_SHORT).show();
                } else {
                    SetNoteTag.SetNoteTagRequest  setNoteTagRequest = new SetNoteTag.SetNoteTagRequest();
                    setNoteTagRequest.keywordtagid = keyWord.keywordtagid;
                    // Every request built here sets deleted to "0"; only the ids below vary.
                    setNoteTagRequest.deleted = "0";
                    setNoteTagRequest.dform_id = cdformItem.dform_id;

                    setNoteTagRequest.wfkeyworddoc_id = keyWord.id;

                    // Ids are sent only when they are non-blank and not "0" after trimming, so " 0
                    // " or "" leave project_id unset; the untrimmed value is what gets sent.
                    if(cdformItem.project_id!=null&&cdformItem.project_id.trim().length()>0&&!"0".equals(cdformItem.project_id.trim())){
                        setNoteTagRequest.project_id = cdformItem.project_id;
                    }

                    if(cdformItem.store_id!=null&&cdformItem.store_id.trim().length()>0&&!"0".equals(cdformItem.store_id.trim())){
                        setNoteTagRequest.stores_id = cdformItem.store_id;
                    }

                    setNoteTag(setNoteTagRequest,cdformItem,keyWord);
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void initRestService(){
        SessionManager session = new SessionManager(context);
        // A Domain stored in the session overrides the default; CommonField.endpoint is used only
        // when the session has no Domain entry.
        String endpoint=session.getUserDetails().get("Domain");
        if(endpoint==null)
            endpoint= CommonField.endpoint;

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
        // Read once at construction, so this adapter sends the same session id for its whole life.
        sessionId=session.getUserDetails().get("SessionId");
    }

    public void updateData(DformGetResponse.Item dformItem) {
        this.dformItem = dformItem;
        // The list object is created once and then cleared and refilled on later calls; a null
        // item or null keywords leaves it empty.
        if(items==null){
            items=new ArrayList<>();
        } else
            items.clear();

        if(dformItem!=null && dformItem.keywords!=null)
            items.addAll(dformItem.keywords);

        notifyDataSetChanged();
    }

    @Override
    public NoteTagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_note_tag2, parent, false);
        return new NoteTagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(NoteTagViewHolder holder, int position) {
        GetNoteTag.MyKeyWord item = items.get(position);
        // String concatenation turns a null caption into the text "null" rather than passing null
        // to setText.
        holder.tv.setText(""+item.keywordcaption);

        TextPaint paint = holder.tv.getPaint();
        paint.setAntiAlias(true);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while the hosting BoardManageActivity has isSelectPic set.
                if(context instanceof BoardManageActivity){
                    if(((BoardManageActivity) context).isSelectPic){
                        return;
                    }
                }
                Intent disCordDialog = new Intent(context,DisCordActivity.class);
                disCordDialog.putExtra("from","board");

                if(dformItem!=null){
                    // The store id wins; the project id is added only when there is no usable
                    // store id, using the same non-blank, not-"0" test, and both are sent trimmed.
                    if(dformItem.store_id!=null&&dformItem.store_id.trim().length()>0&&!"0".equals(dformItem.store_id.trim())) {
                        disCordDialog.putExtra("store_id", dformItem.store_id.trim());
                    } else {
                        if (dformItem.project_id != null && dformItem.project_id.trim().length() > 0
                                && !"0".equals(dformItem.project_id.trim())) {
                            disCordDialog.putExtra("project_id", dformItem.project_id.trim());
                        }
                    }

                    // group_id comes from the first keyword of the form item, not from the tapped
                    // one, so every row opens with the same group id.
                    if(dformItem.keywords!=null&&dformItem.keywords.size()>0){
                        disCordDialog.putExtra("group_id", dformItem.keywords.get(0).keywordtagid);
                    }
                } else {
                    // Without a form item, the ids come from the tapped keyword itself and no
                    // group_id is added.
                    if(item.stores_id!=null&&item.stores_id.trim().length()>0&&!"0".equals(item.stores_id.trim())) {
                        disCordDialog.putExtra("store_id", item.stores_id.trim());
                    } else {
                        if (item.project_id != null && item.project_id.trim().length() > 0
                                && !"0".equals(item.project_id.trim())) {
                            disCordDialog.putExtra("project_id", item.project_id.trim());
                        }
                    }
                }

                AndroidMethod.startTargetActivity(context, DisCordActivity.class, disCordDialog, CommonField.disCordActivity);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items==null?0:items.size();
    }

    public class NoteTagViewHolder extends RecyclerView.ViewHolder {
        View view;
        TextView tv;
        ImageView iv_modify;

        public NoteTagViewHolder(View itemView) {
            super(itemView);
            view=itemView;

            tv=(TextView)view.findViewById(R.id.tv_name);
            iv_modify=(ImageView)view.findViewById(R.id.iv_modify);
            // The edit icon is hidden on every row.
            iv_modify.setVisibility(View.GONE);
        }
    }

    private void setNoteTag(SetNoteTag.SetNoteTagRequest  setNoteTagRequest,
                            DformGetResponse.Item cdformItem,GetNoteTag.MyKeyWord keyWord){
        // The wait dialog is stopped first in both callbacks, before any toast.
        waitDialog.startProgressDialog(null);
        restService.setNoteTag(sessionId, setNoteTagRequest, new Callback<SetNoteTag.SetNoteTagResponse>() {
            @Override
            public void success(SetNoteTag.SetNoteTagResponse setNoteTagResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (setNoteTagResponse != null) {
                    if(setNoteTagResponse.isSuccess){
                        Toast.makeText(context, str_unbind_success, Toast.LENGTH_SHORT).show();
                        // Removes from the form item's own keywords list; items, the adapter's
                        // copy, changes only when updateData runs again.
                        if(cdformItem!=null)
                            cdformItem.keywords.remove(keyWord);
                        AndroidMethod.updateNoteTagData(context,cdformItem,keyWord);
                    } else {
                        Toast.makeText(context, str_ask_failure +"\n"+setNoteTagResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // When the body is null, the HTTP reason phrase is shown instead of a server
                    // message.
                    Toast.makeText(context, str_ask_failure+"\n"+response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure+"\n"+error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
