package com.garrania.chatfragment;
import android.app.LoaderManager;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.garrania.ChatActivity;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.MatterCommon;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.adapter.MatterAdapter;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.bean.AddMatterRequest;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterSortRequest;
import com.garrania.matter.bean.MatterSortResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.MatterTagSortRequest;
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
 * Chat screen fragment that also edits matters (tasks grouped under tags). Each edit sends one
 * request and, only after the server reports success, changes the local lists, refreshes the
 * visible row and passes the change to updateOtherAllMatters.
 */
public class ChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener , View.OnClickListener , DoneListener, TakeObject {
    private Context ctx;
    public String id_user;
    public WaitDialog waitDialog;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static boolean isadmin=false;
    public String headIcon;
    private RecyclerView recyclerView;
    private WPService restService;
    private String sessionId;
    private MeetingGet.Item item;
    private String str_ask_failure,str_bad_net;
    private String keywordtagid;
    /**
     * The tag index passed to the matter methods is used both as an index into this list and as
     * the RecyclerView adapter position of that tag's row, so the two orders must stay the same.
     */
    private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
    ChatActivity activity;

    /**
     * Unlike most calls here, there is no connectivity check, and a failure only closes the dialog
     * with no toast.
     */
    public void addMatter(int tagId, String msubject, View view) {
        AddMatterRequest request = new AddMatterRequest();
        request.keywordtagid = tagId;
        request.msubject = msubject;
        // The body is sent with the same text as the subject.
        request.message_body = msubject;
        waitDialog.startProgressDialog(null);
        restService.addMatter(sessionId, request, new Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse s, Response response) {
                waitDialog.stopProgressDialog();
                if (s != null && s.isSuccess) {
                    // The returned item gets the tag id that was passed in before it goes to
                    // updateOtherAllMatters.
                    s.item.tagId=tagId;
                    WorkUitls.getImageViewSize(activity,s.item);
                    updateOtherAllMatters(s.item, MatterUtils.OperateTypeMatter.MATTER_ADD);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    public void updateMatter(int docId, String msubject, int tagId, View view) {
        UpdateMatterRequest request = new UpdateMatterRequest();
        // The server takes the id as a string, e.g. 42 becomes "42".
        request.docId = ""+docId;
        request.msubject = msubject;
        waitDialog.startProgressDialog(null);
        restService.updateMatter(sessionId, request, new Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse s, Response response) {
                waitDialog.stopProgressDialog();
                if (s != null && s.isSuccess) {
                    s.item.tagId=tagId;
                    updateOtherAllMatters(s.item, MatterUtils.OperateTypeMatter.MATTER_UPDATE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Marks a matter finished. Local fields change only after the server confirms, so a failed
     * call leaves the list as it was.
     */
    public void setMatterFinish(int tagPosition, final MatterResponse.Matter matter) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;
        restService.setMatterFinish(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse setMatterResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (setMatterResponse != null && setMatterResponse.isSuccess) {
                    try{
                        // Finished state as written locally: completed 0 and wfstateseq 5.
                        // setMatterRestart writes 1 and 2.
                        matter.completed = 0;
                        matter.wfstateseq = 5;
                        matter.last_save_date= AndroidMethod.getCurrentTime();
                        // An index outside the list throws here, and the empty catch drops the
                        // whole local update, including the call to updateOtherAllMatters.
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        updateMatterUI(tagPosition,matterTag,matter);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_FINISH);
                    }catch (Exception e){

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

    public void setMatterRestart(int tagPosition, final MatterResponse.Matter matter) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;
        restService.setMatterRestart(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse setMatterResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (setMatterResponse != null && setMatterResponse.isSuccess) {
                    // These fields are set before the try, so they stay changed even if the tag
                    // lookup below throws.
                    matter.completed = 1;
                    matter.wfstateseq = 2;
                    matter.last_save_date= AndroidMethod.getCurrentTime();
                    try{
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        updateMatterUI(tagPosition,matterTag,matter);
                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_RESTART);
                    }catch (Exception e){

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
     * Refreshes only a tag row that is laid out now. findViewByPosition returns null for an
     * off-screen row; that row picks up the changed matter when it is bound again.
     */
    private void updateMatterUI(int tagPosition, MatterTagResponse.MatterTag matterTag, MatterResponse.Matter matter){
        View tagView = recyclerView.getLayoutManager().findViewByPosition(tagPosition);
        if(tagView==null){
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(tagView);
        if(holder==null){
            return;
        }
        MatterTagAdapter.MatterViewHolder matterViewHolder = (MatterTagAdapter.MatterViewHolder) holder;

        // The matter may be in either list, so both are checked. judgeMatter skips a list it is
        // not in.
        judgeMatter(matterTag.matters_normal,matterViewHolder.matterAdapter_normal,matter);
        judgeMatter(matterTag.matters_archive,matterViewHolder.matterAdapter_archive,matter);
    }

    /**
     * indexOf compares with equals, so the same object or an equal matter must be in the list for
     * its row to be redrawn.
     */
    private void judgeMatter(ArrayList<MatterResponse.Matter> matters_normal , MatterAdapter matterAdapter_normal , MatterResponse.Matter matter){
        if(matters_normal==null || matterAdapter_normal==null){
            return;
        }
        int position = matters_normal.indexOf(matter);
        if(position!=-1){
            matterAdapter_normal.notifyItemChanged(position);
        }
    }

    public void deleteMatter(int tagPosition, final MatterResponse.Matter matter) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;
        restService.deleteMatter(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse s, Response response) {
                waitDialog.stopProgressDialog();
                if (s != null && s.isSuccess) {
                    try{
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        // The matter is removed from both lists because it may be in either one.
                        // remove does nothing when it is absent.
                        if(matterTag.matters_normal!=null){
                            matterTag.matters_normal.remove(matter);
                        }
                        if(matterTag.matters_archive!=null) {
                            matterTag.matters_archive.remove(matter);
                        }
                    }catch (Exception e){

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
     * One endpoint does both actions. Archiving sends a plain request, and undoing sends the
     * SetMatterRequestC subclass with type "undo".
     */
    public void archiveMatter(boolean archive, int tagPosition, final MatterResponse.Matter matter) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request;
        if(archive){
            request = new SetMatterRequest();
            request.docId = matter.formdocid;
        }else{
            request = new SetMatterRequest.SetMatterRequestC();
            request.docId = matter.formdocid;
            ((SetMatterRequest.SetMatterRequestC)request).type = "undo";
        }
        restService.archiveMatter(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse s, Response response) {
                waitDialog.stopProgressDialog();
                if (s != null && s.isSuccess) {
                    try{
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        if(archive){
                            // An archived matter gets wfstateseq 6 and goes to the head of the
                            // archive list. The list is created if the tag had none.
                            matter.wfstateseq = 6;
                            if(matterTag.matters_normal!=null){
                                matterTag.matters_normal.remove(matter);
                            }
                            if(matterTag.matters_archive==null) {
                                matterTag.matters_archive = new ArrayList<>();
                            }
                            matterTag.matters_archive.add(0,matter);
                        }else{
                            matter.wfstateseq = 2;
                            if(matterTag.matters_archive!=null){
                                matterTag.matters_archive.remove(matter);
                            }
                            // Index 1 keeps the current first normal entry first. The normal list
                            // must exist and hold at least one entry; otherwise add throws and the
                            // catch ends the update before updateOtherAllMatters.
                            matterTag.matters_normal.add(1,matter);
                        }

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ARCHIVE);
                    }catch (Exception e){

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
     * The dialog is stopped even on the offline path, so a caller that already opened one is not
     * left with it showing.
     */
    public void setDocTaskComplete(final MatterResponse.Matter matter,final Member me,final boolean normal,final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = "" + matter.formdocid;
        restService.setDocTaskComplete(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response1) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    // The server message is shown whether or not the call succeeded.
                    Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess) {
                        // The value written to the member's completed field depends on the call: 0
                        // after complete, 3 after accept, 4 after refuse.
                        updateUsers(matter,me,normal,tagIndex,0);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_COMPLETE);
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

    public void setDocTaskAccepted(final MatterResponse.Matter matter,final Member me,final boolean normal,final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = "" + matter.formdocid;
        restService.setDocTaskAccepted(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response1) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess) {
                        updateUsers(matter,me,normal,tagIndex,3);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ACCEPTED);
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

    public void setDocTaskRefused(final MatterResponse.Matter matter,final Member me,final boolean normal,final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = "" + matter.formdocid;
        restService.setDocTaskRefused(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response1) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess) {
                        updateUsers(matter,me,normal,tagIndex,4);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_REFUSED);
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
     * Changes member state only if the matter is still in the chosen list (normal or archive) of
     * that tag. With no member, an entry for the current user is appended using id_user and
     * headIcon. Otherwise the given member is changed in place. A bad index or a missing list
     * throws, and the empty catch ignores it.
     */
    private void updateUsers(MatterResponse.Matter matter, Member member,boolean isNormal, int tagPositionIndex,int status ) {
        try{
            MatterTagResponse.MatterTag matterTag= matterTagBeans.get(tagPositionIndex);

            int matterIndex = -1;
            if(isNormal){
                matterIndex = matterTag.matters_normal.indexOf(matter);
            }else{
                matterIndex = matterTag.matters_archive.indexOf(matter);
            }
            if(matterIndex!=-1){
                if(member==null){
                    Member memberNew = new Member();
                    memberNew.id_user = id_user;
                    memberNew.icon = headIcon;
                    memberNew.completed = status;
                    if(matter.members==null){
                        matter.members = new ArrayList<>();
                    }
                    matter.members.add(memberNew);
                }else{
                    member.completed = status;
                }
            }
        }catch (Exception e){

        }
    }


    /* 添加指派人 */
    public void addMember(final MatterResponse.Matter matter, final boolean normal, final int tagIndex, final int completed)
    {
        if (!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,  str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        waitDialog.startProgressDialog(null);
        Member memberOld=null;
        // If the current user appears more than once, the last matching entry wins.
        if(matter.tagMembers!=null){
            for(Member member:matter.tagMembers){
                if(id_user.equals(member.id_user)){
                    memberOld=member;
                }
            }
        }
        // The current user must be among the matter's tagMembers; otherwise nothing is sent.
        if(memberOld==null){
            Toast.makeText(ctx, str_ask_failure,Toast.LENGTH_SHORT).show();
            waitDialog.stopProgressDialog();
            return;
        }
        // memberOld is reassigned above, so the callback captures this final copy instead.
        final Member memberFound = memberOld;

        SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
        request.docId="" + matter.formdocid;
        // The matter's current wfstateseq is sent back with the request.
        request.wfstateseq=matter.wfstateseq;
        request.addMembers=new ArrayList<>();
        Member member=new Member();
        member.userid=memberOld.id_user;
        member.project_id=memberOld.project_id;
        // The current user is added with isadmin 1 and their project_id from the tag member entry.
        member.isadmin=1;
        request.addMembers.add(member);
        restService.setDocTask(sessionId, request, new Callback<IssueWorkResponse>()
        {
            @Override
            public void success(IssueWorkResponse workResponse, Response response)
            {
                waitDialog.stopProgressDialog();
                if (workResponse != null)
                {
                    Toast.makeText(ctx, "" + workResponse.message, Toast.LENGTH_SHORT).show();
                    if(workResponse.isSuccess)
                    {
                        if(workResponse.item!=null){
                            try{
                                MatterTagResponse.MatterTag matterTag= matterTagBeans.get(tagIndex);

                                int matterIndex = -1;
                                if(normal){
                                    matterIndex = matterTag.matters_normal.indexOf(matter);
                                }else{
                                    matterIndex = matterTag.matters_archive.indexOf(matter);
                                }

                                if(matterIndex!=-1){
                                    if(matter.members==null){
                                        matter.members=new ArrayList<>();
                                    }
                                    // The local members are replaced by the server's list rather
                                    // than merged.
                                    matter.members.clear();
                                    matter.members.addAll(workResponse.item.members);
                                    // For completed 0 or 4, the pending complete or refuse call
                                    // follows at once. It uses the user's entry from the fresh
                                    // server list, so updateUsers changes that entry in place.
                                    if(completed==0 || completed==4){
                                        for(Member member1:matter.members){
                                            if(id_user.equals(member1.id_user)){
                                                if(completed==0) {
                                                    setDocTaskComplete(matter, member1,normal,tagIndex);
                                                    return;
                                                }
                                                if(completed==4) {
                                                    setDocTaskRefused(matter, member1,normal,tagIndex);
                                                    return;
                                                }
                                                updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ADD_MEMBER);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){

                            }
                        }else{
                            // With no item in the response, the tagMembers entry found earlier
                            // gets status 3, the same as after accept.
                            updateUsers(matter, memberFound,normal,tagIndex,3);
                        }

                    }
                }
                else
                {
                    Toast.makeText(ctx, str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 保存分类下事项排序 */
    public void saveMatterSort(MatterTagResponse.MatterTag matterTagBean, ArrayList<MatterResponse.Matter> matterBeans , ArrayList<Integer> matterIntegers) {
        // Runs in the background: no dialog, nothing happens when offline, and the result is
        // ignored.
        if (!CollectUtil.isNetworkConnected(ctx)) {
            return;
        }

        // The order actually sent is matterIntegers. matterBeans is only checked for being
        // non-empty.
        if(matterTagBean==null || matterBeans==null || matterBeans.size()==0){
            return;
        }
        MatterSortRequest request = new MatterSortRequest();
        request.keywordtagid = matterTagBean.keywordtagid;
        request.docids=matterIntegers;

        restService.saveMatterSort(sessionId, request, new Callback<MatterSortResponse>() {
            @Override
            public void success(MatterSortResponse matterResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /* 保存分类排序 */
    public void saveMatterTagSort(ArrayList<MatterTagResponse.MatterTag> matterTagBeans, ArrayList<Integer> tagIds) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            return;
        }

        if(matterTagBeans==null || matterTagBeans.size()==0){
            return;
        }
        MatterTagSortRequest request = new MatterTagSortRequest();
        request.tagids = new ArrayList<>();
        for (int i = 0; i < matterTagBeans.size(); i++) {
            MatterTagResponse.MatterTag matterTagBean = matterTagBeans.get(i);
            // Tags whose keywordtagid is 0 are left out, e.g. tags with ids 0, 12 and 7 send [12,
            // 7].
            if(matterTagBean.keywordtagid!=0){
                request.tagids.add(matterTagBean.keywordtagid);
            }
        }

        // The request is sent only when MatterCommon.judgeIntegerList accepts the given tagIds
        // together with the built list.
        if(MatterCommon.judgeIntegerList(tagIds,request.tagids)){

            restService.saveMatterTagSort(sessionId, request, new Callback<MatterSortResponse>() {
                @Override
                public void success(MatterSortResponse matterResponse, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }
}
