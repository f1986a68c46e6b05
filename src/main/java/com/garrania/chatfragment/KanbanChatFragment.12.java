package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.adapter.MatterAdapter;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.bean.AddMatterRequest;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterSortRequest;
import com.garrania.matter.bean.MatterSortResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.SetMatterRequest;
import com.garrania.matter.bean.UpdateMatterRequest;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import java.util.ArrayList;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Fragment that sends matter and task actions for a kanban board: add, edit, finish, restart,
 * archive, delete, member changes and ordering. After each successful call it mirrors the result
 * in matterTagBeans, which is indexed by tag position. Every callback stops the progress dialog
 * that its method started.
 */
public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>,ChatListener, View.OnClickListener, DoneListener,TakeObject
{

    private String login_userid;
    public String headIcon;

    private Context ctx;
    public WaitDialog waitDialog;
    private WPService restService;
    private String sessionId;
    private String str_ask_failure;
    private String str_bad_net;
    public static boolean isadmin = false;

    private RecyclerView recyclerView;
    private MeetingGet.Item item;
    private String keywordtagid;
    private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;

    public void addMatter(int tagId, String msubject, View v) {

        AddMatterRequest request = new AddMatterRequest();
        request.keywordtagid = tagId;
        request.msubject = msubject;
        // The subject is sent as both subject and body.
        request.message_body = msubject;

        waitDialog.startProgressDialog(null);

        restService.addMatter(sessionId, request, new retrofit.Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse res, Response response) {
                waitDialog.stopProgressDialog();
                if (res != null && res.isSuccess)
                {
                    // tagId is set from the request's argument before the item is passed on, so
                    // the added matter carries the tag it was created under.
                    res.item.tagId = tagId;
                    WorkUitls.getImageViewSize(ctx, res.item);

                    updateOtherAllMatters(res.item, MatterUtils.OperateTypeMatter.MATTER_ADD);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
            }
        });

    }

    public void updateMatter(int docid, String msubject, int tagId, View v) {

        UpdateMatterRequest request = new UpdateMatterRequest();
        // The id is sent as a string, for example 42 becomes "42".
        request.docId = "" + docid;
        request.msubject = msubject;

        waitDialog.startProgressDialog(null);

        restService.updateMatter(sessionId, request, new retrofit.Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse res, Response response) {
                waitDialog.stopProgressDialog();
                if (res != null && res.isSuccess)
                {
                    res.item.tagId = tagId;
                    updateOtherAllMatters(res.item, MatterUtils.OperateTypeMatter.MATTER_UPDATE);

                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    public void setMatterFinish(int tagPosition, MatterResponse.Matter matter) {

        // When offline, the method shows a toast and returns before the progress dialog opens or
        // any request is made.
        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;

        restService.setMatterFinish(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {
                waitDialog.stopProgressDialog();
                if (data != null && data.isSuccess)
                {
                    try {
                        // The local matter is marked finished without refetching: completed 0,
                        // wfstateseq 5. setMatterRestart reverses this with completed 1,
                        // wfstateseq 2.
                        matter.completed = 0;
                        matter.wfstateseq = 5;
                        matter.last_save_date = AndroidMethod.getCurrentTime();

                        // An out-of-range tagPosition or a null matterTagBeans throws and is
                        // caught. The server change stands, but the row is not refreshed.
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        updateMatterUI(tagPosition, matterTag, matter);

                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_FINISH);
                    }catch (Exception e){}
                }
                else
                {
                    Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setMatterRestart(int tagPosition, MatterResponse.Matter matter) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;

        restService.setMatterRestart(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {
                waitDialog.stopProgressDialog();
                if (data != null && data.isSuccess)
                {
                    matter.completed = 1;
                    matter.wfstateseq = 2;
                    matter.last_save_date = AndroidMethod.getCurrentTime();

                    try {
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        updateMatterUI(tagPosition, matterTag, matter);

                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_RESTART);
                    }catch (Exception e){}
                }
                else
                {
                    Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refreshes one matter inside the tag row at position. findViewByPosition returns null for a
     * row not currently laid out; the row then shows the changed data when it is next bound. The
     * cast assumes every row holder is a MatterViewHolder. A different type throws, and the
     * callers' catch absorbs it.
     */
    private void updateMatterUI(int position, MatterTagResponse.MatterTag mattertag, MatterResponse.Matter matter)
    {
        View v = recyclerView.getLayoutManager().findViewByPosition(position);
        if(v!=null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
            if (viewHolder !=null) {
                MatterTagAdapter.MatterViewHolder holder = (MatterTagAdapter.MatterViewHolder) viewHolder;

                // Both sections are checked because the caller does not say which one holds the
                // matter.
                judgeMatter(mattertag.matters_normal, holder.matterAdapter_normal, matter);

                judgeMatter(mattertag.matters_archive,holder.matterAdapter_archive,matter);
            }
        }
    }
    private void judgeMatter(ArrayList<MatterResponse.Matter> matters, MatterAdapter matterAdapter, MatterResponse.Matter matter)
    {
        if(matters != null && matterAdapter != null) {
            // indexOf returns -1 when the matter is not in this section, and then nothing is
            // notified.
            int position = matters.indexOf(matter);
            if (position != -1)
                matterAdapter.notifyItemChanged(position);
        }
    }

    public void deleteMatter(int tagPosition, MatterResponse.Matter matter) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;

        restService.deleteMatter(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {
                waitDialog.stopProgressDialog();
                if (data != null && data.isSuccess)
                {
                    try {
                        // The matter is dropped from whichever section holds it; remove on a list
                        // without it does nothing.
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        if(matterTag.matters_normal!=null) {
                            matterTag.matters_normal.remove(matter);
                        }
                        if(matterTag.matters_archive!=null) {
                            matterTag.matters_archive.remove(matter);
                        }
                    }catch (Exception e){}
                }
                else
                {
                    Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void archiveMatter(boolean isNormal, int tagPosition, MatterResponse.Matter matter) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request;


        if (isNormal)
        {
            request = new SetMatterRequest();
            request.docId = matter.formdocid;
        }
        else
        {
            // Unarchiving goes to the same endpoint as archiving, using the subclass with type
            // "undo".
            SetMatterRequest.SetMatterRequestC requestC = new SetMatterRequest.SetMatterRequestC();
            requestC.docId = matter.formdocid;
            requestC.type = "undo";
            request = requestC;
        }

        restService.archiveMatter(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {
                waitDialog.stopProgressDialog();
                if (data != null && data.isSuccess)
                {
                    try {
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        if(isNormal)
                        {
                            // Local state is set without refetching the matter: archive writes
                            // wfstateseq 6, and undo writes 2, the same value restart writes.
                            matter.wfstateseq = 6;
                            if(matterTag.matters_normal!=null) {
                                matterTag.matters_normal.remove(matter);
                            }
                            if (matterTag.matters_archive == null) {
                                matterTag.matters_archive = new ArrayList<>();
                            }
                            // Archived matters go to the front, so the newest one is listed first.
                            // The list is created if the tag had none.
                            matterTag.matters_archive.add(0, matter);
                        }
                        else
                        {
                            matter.wfstateseq = 2;
                            if(matterTag.matters_archive!=null) {
                                matterTag.matters_archive.remove(matter);
                            }
                            // Inserts at index 1, so whatever sits at index 0 stays at the head:
                            // restoring m into [a, b] gives [a, m, b]. A null or empty normal list
                            // throws here, the catch skips the rest, and the server has already
                            // unarchived the matter.
                            matterTag.matters_normal.add(1, matter);
                        }

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ARCHIVE);
                    }catch (Exception e){}
                }
                else
                {
                    Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setDocTaskComplete(MatterResponse.Matter matter, Member user, boolean isNormal, int tagIndex) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = ""+matter.formdocid;
        restService.setDocTaskComplete(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {

                waitDialog.stopProgressDialog();

                // The server's message is shown whenever a response arrives, on success or not.
                // The local state changes only when isSuccess is true.
                if (data != null) {
                    Toast.makeText(ctx, "" + data.message, Toast.LENGTH_SHORT).show();
                    if (data.isSuccess)
                    {
                        int completed = 0;
                        updateUsers(matter, user, isNormal, tagIndex, completed);

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_COMPLETE);
                    }
                } else {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {

                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void setDocTaskAccepted(MatterResponse.Matter matter, Member user, boolean isNormal, int tagIndex)
    {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = ""+matter.formdocid;
        restService.setDocTaskAccepted(sessionId, request, new Callback<SetDocTaskResponse>()
        {
            @Override
            public void success(SetDocTaskResponse data, Response response) {

                waitDialog.stopProgressDialog();

                if (data != null) {
                    Toast.makeText(ctx, "" + data.message, Toast.LENGTH_SHORT).show();
                    if (data.isSuccess)
                    {
                        int completed = 3;
                        updateUsers(matter, user, isNormal, tagIndex, completed);

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ACCEPTED);
                    }
                } else {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {

                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setDocTaskRefused(MatterResponse.Matter matter, Member user, boolean isNormal, int tagIndex) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = ""+matter.formdocid;
        restService.setDocTaskRefused(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response)
            {

                waitDialog.stopProgressDialog();

                if (data != null)
                {
                    Toast.makeText(ctx, "" + data.message, Toast.LENGTH_SHORT).show();
                    if (data.isSuccess)
                    {
                        int completed = 4;
                        updateUsers(matter, user, isNormal, tagIndex, completed);

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_REFUSED);
                    }
                }
                else
                {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {

                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Records the login user's new completed value on the matter: 0 after complete, 3 after
     * accept, 4 after refuse. It does nothing when the matter is no longer in the chosen section,
     * normal or archive. Any exception, such as a bad tagIndex or a null section list, skips the
     * update.
     */
    private void updateUsers(MatterResponse.Matter matter, Member user, boolean isNormal, int tagIndex, int completed)
    {
        try {
            MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagIndex);

            int position = -1;
            if(isNormal) {
                position = matterTag.matters_normal.indexOf(matter);
            }
            else
            {
                position = matterTag.matters_archive.indexOf(matter);
            }
            if(position!=-1) {

                // With no member given, a new member for the login user is appended, using
                // headIcon as its icon. An existing member only has completed changed.
                if (user == null)
                {
                    user = new Member();
                    user.id_user = login_userid;
                    user.icon = headIcon;
                    user.completed = completed;
                    if (matter.members == null) {
                        matter.members = new ArrayList<>();
                    }
                    matter.members.add(user);
                } else {
                    user.completed = completed;
                }
            }
        }catch (Exception e){}
    }

    public void addMember(MatterResponse.Matter matter,boolean isNormal,final int tagIndex,final int completed) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        Member user = null;
        if(matter.tagMembers!= null)
        {
            // No break, so if the login user appears more than once among tagMembers, the last
            // match is used.
            for (Member m : matter.tagMembers)
            {
                if (login_userid.equals(m.id_user))
                {
                    user = m;
                }
            }
        }

        // Only a user already among the tag's members can be added. Otherwise the call fails
        // locally and no request is sent.
        if(user == null)
        {
            Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            waitDialog.stopProgressDialog();
            return;
        }
        final Member foundUser = user;

        SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
        request.docId = ""+matter.formdocid;
        // The matter's current wfstateseq is sent unchanged, so adding a member does not move its
        // state.
        request.wfstateseq = matter.wfstateseq;

        request.addMembers = new ArrayList<Member>();

        Member userAdd = new Member();
        userAdd.userid = user.id_user;
        userAdd.project_id = user.project_id;
        userAdd.isadmin = 1;
        request.addMembers.add(userAdd);

        restService.setDocTask(sessionId, request, new Callback<IssueWorkResponse>()
        {
            @Override
            public void success(IssueWorkResponse responseIssueWork, Response response) {

                waitDialog.stopProgressDialog();

                if (responseIssueWork != null)
                {
                    Toast.makeText(ctx, ""+ responseIssueWork.message, Toast.LENGTH_SHORT).show();
                    if(responseIssueWork.isSuccess)
                    {
                        if (responseIssueWork.item != null)
                        {
                            try {
                                MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagIndex);

                                int position = -1;
                                if (isNormal)
                                {
                                    position = matterTag.matters_normal.indexOf(matter);
                                } else {
                                    position = matterTag.matters_archive.indexOf(matter);
                                }
                                if (position != -1)
                                {
                                    int userCompeleted = completed;
                                    if(matter.members == null)
                                    {
                                        matter.members = new ArrayList<>();
                                    }

                                    // Clearing and refilling keeps the list object the matter
                                    // already holds. Anything else holding that list sees the
                                    // server's members.
                                    matter.members.clear();
                                    matter.members.addAll(responseIssueWork.item.members);

                                    // Only 0 and 4 chain a second request, once the server has
                                    // returned the member list that now includes the login user. 0
                                    // goes on to setDocTaskComplete and 4 to setDocTaskRefused.
                                    // Any other value, such as 3, only replaces the local member
                                    // list.
                                    if(userCompeleted==0 || userCompeleted==4) {
                                        for(Member m : matter.members)
                                        {
                                            if (login_userid.equals(m.id_user))
                                            {
                                                if(userCompeleted==0) {
                                                    setDocTaskComplete(matter, m, isNormal, tagIndex);
                                                    return;
                                                }
                                                if(userCompeleted==4) {
                                                    setDocTaskRefused(matter, m, isNormal,tagIndex);
                                                    return;
                                                }
                                                updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ADD_MEMBER);
                                                return;
                                            }
                                        }
                                    }


                                }
                            }catch (Exception e){}
                        }
                        else {
                            // With no item in the response, the found member is marked locally
                            // with 3, the value setDocTaskAccepted also writes.
                            int userCompeleted = 3;
                            updateUsers(matter, foundUser, isNormal, tagIndex, userCompeleted);
                        }
                    }
                } else {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the new order of docids for the tag. matters is only used to skip an empty list. There
     * is no dialog, and the request is skipped without notice when offline. The result is ignored.
     */
    public void saveMatterSort(MatterTagResponse.MatterTag tag, ArrayList<MatterResponse.Matter> matters, ArrayList<Integer> docids) {
        if(!CollectUtil.isNetworkConnected(ctx))
            return;
        if(tag == null || matters == null || matters.size()==0)
            return;

        MatterSortRequest request = new MatterSortRequest();
        request.keywordtagid = tag.keywordtagid;
        request.docids = docids;
        restService.saveMatterSort(sessionId, request, new Callback<MatterSortResponse>() {
            @Override
            public void success(MatterSortResponse data, Response response)
            {
            }

            @Override
            public void failure(RetrofitError error)
            {
            }
        });
    }
}
