package com.garrania.chatfragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.AtBody;
import com.garrania.entity.ShareObject;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.md5.LogoutResponse;
import com.garrania.md5.MD5Entity;
import com.garrania.personinfo.BasicInfoActivity;
import com.garrania.rest.CommentResponse;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class KanbanChatFragment extends MyFragment implements LoaderManager.LoaderCallbacks<Cursor>, ChatListener, View.OnClickListener, DoneListener, TakeObject
{
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private String time_stamp;
    private boolean isSelectPic;
    public String myString;
    private String sub_url;
    private String sub_title;
    private String sub_description;
    private String sub_image;
    private HashMap<String, String> hmAtBodys = new HashMap<>();
    private String roomID;
    private ChatForumInfo reply_item;
    public String to;//docid
    private String userName;
    private boolean is_last_printer = false;
    private String content;
    private WPService restService;
    private SessionManager session;
    private String sessionId;
    private String str_know_ok;
    private String appid;
    private Context ctx;

    public ArrayList<AtBody> alAtBodys = new ArrayList<AtBody>();
    public ArrayList<String> atBodysUserId = new ArrayList<String>();

    List<ChatForumInfo> infos_unSendSuccess;
    List<ChatForumInfo> chatForums;
    private int noSend_count;
    private String str_sure;

    /**
     * Resets the four preview fields on every call, so no value from an earlier link survives.
     * Only an HTTP URL with page text in myString is parsed. Any other URL clears all four, and
     * doneSendMsgNew then attaches no share object unless a forward adds one.
     */
    public void handleWebUrl(String url) {
        sub_url = url;
        sub_title = null;
        sub_description = null;
        sub_image = null;

        if (AndroidMethod.isHttpUrl(url)) {
            if (myString != null) {
                Document document = Jsoup.parse(myString);
                // A page whose title contains this marker goes to takeSogouGif and nothing else
                // runs. Handler message 2 is not sent and sub_url keeps the passed URL.
                if (document.title().contains("搜狗输入法表情-")) {
                    AndroidMethod.takeSogouGif(document, KanbanChatFragment.this);
                    return;
                }

                // Each og property fills a field only while it is still empty, so the first
                // matching meta tag wins. sub_url was already set to url, so og:url only applies
                // when url was null or empty.
                Elements media = document.head().select("meta");
                for (Element src : media) {
                    String content = src.attr("content");

                    if ("og:title".equalsIgnoreCase(src.attr("property"))) {
                        if (sub_title == null || sub_title.equals(""))
                            sub_title = content;
                    }

                    if ("og:url".equalsIgnoreCase(src.attr("property"))) {
                        if (sub_url == null || sub_url.equals(""))
                            sub_url = content;
                    }

                    if ("og:description".equalsIgnoreCase(src.attr("property"))) {
                        if (sub_description == null || sub_description.equals(""))
                            sub_description = content;
                    }
                    if ("og:image".equalsIgnoreCase(src.attr("property"))) {
                        if (sub_image == null || sub_image.equals(""))
                            sub_image = content;
                    }
                }

                // Fallbacks run after the og tags and before message 2, so whatever handles that
                // message sees the final fields.
                handleWebUrl1(myString);
                handler.sendEmptyMessage(2);
            }
        } else {
            sub_title = null;
            sub_url = null;
            sub_description = null;
            sub_image = null;
        }
    }

    /**
     * Text fallbacks tried in fixed priority: hidden inputs by id, share_ variables, msg_
     * variables, raw og meta text, the title tag, then the description meta. Each step only runs
     * while its field is blank after trim, so an earlier source always wins over a later one. Any
     * exception is logged and leaves the fields as filled so far.
     */
    private void handleWebUrl1(String myString) {
        try {
            Document document = Jsoup.parse(myString);

            if (sub_title == null || sub_title.trim().equals("")) {
                String[] array = myString.split("id=\"getDomTitle\" value=");
                if (array.length > 1) {
                    // For `id="getDomTitle" value="Hello">`, array[1] starts `"Hello">`. Cutting
                    // at `">` gives `"Hello`, and removing quotes gives `Hello`.
                    String e = array[1].split("\">")[0].replace("\"", "");
                    sub_title = e;
                }
            }

            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = myString.split("id=\"getDomSubtitle\" value=");
                if (array.length > 1) {
                    String e = array[1].split("\">")[0].replace("\"", "");
                    sub_description = e;
                }
            }

            if (sub_image == null || sub_image.trim().equals("")) {
                String[] array = myString.split("id=\"getDomImg\" value=");
                if (array.length > 1) {
                    String e = array[1].split("\">")[0].replace("\"", "");
                    sub_image = e;
                }
            }

            if (sub_title == null || sub_title.trim().equals("")) {
                String[] array = myString.split("var share_title = '");
                if (array.length > 1) {
                    String e = array[1].split("';")[0];
                    sub_title = e;
                }
            }

            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = myString.split("var share_desc = '");
                if (array.length > 1) {
                    String e = array[1].split("';")[0];
                    sub_description = e;
                }
            }

            if (sub_image == null || sub_image.trim().equals("")) {
                String[] array = myString.split("var share_img = '");
                if (array.length > 1) {
                    String e = array[1].split("';")[0];
                    sub_image = e;
                }
            }
            if (sub_title == null || sub_title.trim().equals("")) {
                String[] array = myString.split("var msg_title = ");
                if (array.length > 1) {
                    // The msg_ values keep their quotes here. For `var msg_title = "Hi";` this
                    // yields `"Hi"`, which doStrOther later trims to `Hi`.
                    String e = array[1].split(";")[0];
                    sub_title = e;
                }
            }

            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = myString.split("var msg_desc = ");
                if (array.length > 1) {
                    String e = array[1].split(";")[0];
                    sub_description = e;
                }
            }

            if (sub_image == null || sub_image.trim().equals("")) {
                String[] array = myString.split("var msg_cdn_url = ");
                if (array.length > 1) {
                    String e = array[1].split(";")[0];
                    sub_image = e;
                }
            }

            if (sub_title == null || sub_title.trim().equals("")) {
                String[] array = myString.split("<meta property=\"og:title\" content=\"");
                if (array.length > 1) {
                    String e = array[1].split("\" />")[0];
                    sub_title = e;
                }
            }

            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = myString.split("<meta property=\"og:description\" content=\"");
                if (array.length > 1) {
                    String e = array[1].split("\" />")[0];
                    sub_description = e;
                }
            }
            if (sub_image == null || sub_image.trim().equals("")) {
                String[] array = myString.split("<meta property=\"og:image\" content=\"");
                if (array.length > 1) {
                    String e = array[1].split("';")[0];
                    sub_image = e;
                }
            }

            if (sub_title == null || sub_title.trim().equals("")) {
                // Cuts at the first closing tag, then takes the text after the opening tag.
                // `<head><title>Foo</title>` becomes `<head><title>Foo`, which splits to `Foo`.
                // Without an opening tag the array has one element and the title stays blank.
                String[] array = myString.split("</title>")[0].split("<title>");
                if (array.length > 1) {
                    sub_title = array[1];
                }
            }

            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = myString.split("<meta name=\"description\" content=");
                if (array.length >= 2) {
                    // Takes everything up to the first `>`. For `"Desc">` this is `"Desc"`, which
                    // doStrOther turns into `Desc`.
                    sub_description = array[1].split(">")[0];
                }
            }
            // Quote trimming runs only after every fallback, so it also covers the quoted msg_ and
            // description values.
            sub_title = doStrOther(sub_title);
            sub_description = doStrOther(sub_description);
            sub_image = doStrOther(sub_image);

            if (sub_title == null || sub_title.equals("")) {
                try {
                    Document doc = null;
                    doc = Jsoup.connect(myString).get();
                    sub_title = doc.title();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Only when neither an image nor a description was found does the raw text become
                // both description and url.
                if (sub_image == null && sub_description == null) {
                    sub_description = myString;
                    sub_url = myString;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Strips a leading and a trailing double quote
    private String doStrOther(String sub_title) {
        // Null and empty input are returned unchanged. At most one quote is removed from each end:
        // `"abc"` becomes `abc`, and `""x""` becomes `"x"`.
        if (sub_title != null && sub_title.length() > 0) {
            char[] ca = sub_title.toCharArray();
            if (ca[0] == '"')
                sub_title = sub_title.substring(1);
            if (ca[ca.length - 1] == '"')
                sub_title = sub_title.substring(0, sub_title.length() - 1);
        }
        return sub_title;
    }

    /**
     * With info null this sends a new message from the content field, and blank content leaves
     * crmk unset. Otherwise it resends the stored message. After either callback the preview
     * fields are cleared, so the next send never reuses this link.
     */
    protected void doneSendMsgNew(String fromdocid, ChatForumInfo info, boolean is_forward) {
        AddCommentOneRequest doneReq = new AddCommentOneRequest();

        if (info==null) {
            if (content != null && content.trim().length() > 0)
                doneReq.setCrmk(content);
        }else {
            doneReq.setCrmk(info.getMessage());
        }

        if (reply_item != null) {
            doneReq.setRe_forumnoteid(reply_item.getId());
            doneReq.setCommand_text("reply");
        }

        // A link preview is attached when a title or URL exists, except for URLs containing the
        // excluded host checked next.
        if ((sub_title != null && sub_title.length() > 0) || (sub_url != null && sub_url.length() > 0)) {
            if(sub_url==null || !sub_url.contains("http://pinyin.cn/")) {
                ShareObject shareObjectViewChat = new ShareObject();
                shareObjectViewChat.setTitle(sub_title);
                shareObjectViewChat.setUrl(sub_url);
                shareObjectViewChat.setImg(sub_image);
                shareObjectViewChat.setDesc(sub_description);
                doneReq.setShare_obj(shareObjectViewChat);
            }
        }
        // A forward replaces any link preview with the meeting share object, because the later
        // setShare_obj wins. Type becomes "video" here. The appid branch below can still overwrite
        // it with "text2image".
        if (is_forward) {
            doneReq.setFromdocid(fromdocid);
            doneReq.setType("video");

            ShareObject share_obj = new ShareObject();

            share_obj.setRoom(roomID);
            share_obj.setFrom(ctx.getString(R.string.meeting));
            share_obj.setDesc(roomID);
            share_obj.setTitle(userName + ctx.getString(R.string.create_meeting));
            share_obj.setUrl(CommonField.hostRoot + "/statichtml/bjmovie01/swebrtc/AliRTC/?room=" + roomID + "&beginappi&action=HMRTC&room=" + roomID + "&docId=" + fromdocid + "&endappi");

            doneReq.setShare_obj(share_obj);
        }
        // Mentions are deduplicated by userId, and the first name seen for an id is kept.
        // alAtBodys is emptied after each send so mentions do not carry over to the next message.
        atBodysUserId.clear();
        hmAtBodys.clear();
        if (alAtBodys.size() > 0) {
            String back_uids="";
            for (AtBody atBody : alAtBodys) {
                String curUId = atBody.userId;
                if (hmAtBodys.get(curUId) == null) {
                    atBodysUserId.add(curUId);
                    hmAtBodys.put(curUId, atBody.name);
                    back_uids +=atBody.name+"|"+atBody.userId+"\n";
                }
            }
            alAtBodys.clear();
            doneReq.setTarget_userids(atBodysUserId.toArray(new String[atBodysUserId.size()]));
        }

        if ("139".equals(appid)) {
            doneReq.setAppid(appid);
            if (isSelectPic)
                doneReq.setType("text2image");
        }


        // updateDbData matches local rows on c_forumnoteid, so this value is what ties a server
        // reply to its local row.
        doneReq.setC_forumnoteid(time_stamp);
        restService.addCommentOneV3(sessionId, fromdocid, doneReq, new retrofit.Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                try {
                    // Hides the reply bar before looking at the result, so it closes even when the
                    // response is null or unsuccessful.
                    hiddenReplyShow();
                    if (commentResponse != null) {
                        if (commentResponse.getIsSuccess() == true) {
                            List<ChatForumInfo> chatList = commentResponse.getOther().getChatList();
                            String lastrec_forumnoteid = commentResponse.getLastrec_forumnoteid();
                            String lastsend_forumnoteid = commentResponse.getLastsend_forumnoteid();
                            // Local read/send markers are updated only when the server returns
                            // both ids.
                            if (lastrec_forumnoteid != null && lastsend_forumnoteid != null)
                                donechatforumcommentFontV2(fromdocid, commentResponse);  // 本地更新最新的lastreceipt_forumnoteid和lastview_forumid
                            updateChatnewinfo(fromdocid, chatList, "text");

                        } else {
                            kickOutGroupDialog(commentResponse); //被群主踢出群
                        }

                        if (commentResponse.getMessage().equals("权限不足,请先登录")) {
                            sendStopServiceBroadcast();
                            loginInterface();
                        }
                    }
                    // The resend chain continues on success and on failure alike. Each call passes
                    // one fewer pending message.
                    reSendNoSends(infos_unSendSuccess, noSend_count - 1);//递归发送未发送的信息
                    if ("139".equals(appid)) {
                        is_last_printer=true;
                        chatForums = queryDataFromTable();
                        if (chatForums != null && chatForums.size() > 0)
                            showDatafromselectDb();
                        selectDbOrDoneInterface();
                    }
                } catch (Exception e) {
                }
                // Placed after the try block, so the preview is cleared even when handling the
                // response throws.
                sub_title = null;
                sub_url = null;
                sub_description = null;
                sub_image = null;
            }

            @Override
            public void failure(RetrofitError error) {
                hiddenReplyShow();
                try {
                    // Local data and the chat view are refreshed only for a new message. A failed
                    // resend (info not null) just redisplays.
                    if (info==null) {
                        updateData();
                        if ("139".equals(appid)) {
                            if (CommonField.chatActivity != null)
                                CommonField.chatActivity.freshChat();
                        }
                    }
                    displayData();
                    reSendNoSends(infos_unSendSuccess, noSend_count - 1);
                } catch (Exception e) {
                }
                sub_title = null;
                sub_url = null;
                sub_description = null;
                sub_image = null;
            }
        });
    }

    /**
     * Sends a prebuilt request to the current doc. Unlike doneSendMsgNew, it leaves the preview
     * fields alone and does not continue the resend chain. Failures are ignored.
     */
    public void sendBotmsg(AddCommentOneRequest doneReq) {
        restService.addCommentOneV3(sessionId, to, doneReq, new retrofit.Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                try {
                    if (commentResponse != null) {
                        if (commentResponse.getIsSuccess() == true) {
                            List<ChatForumInfo> chatList = commentResponse.getOther().getChatList();
                            String lastrec_forumnoteid = commentResponse.getLastrec_forumnoteid();
                            String lastsend_forumnoteid = commentResponse.getLastsend_forumnoteid();
                            if (lastrec_forumnoteid != null && lastsend_forumnoteid != null)
                                donechatforumcommentFontV2(to, commentResponse);  // 本地更新最新的lastreceipt_forumnoteid和lastview_forumid
                            updateChatnewinfo(to, chatList, "text");

                        } else {
                            kickOutGroupDialog(commentResponse); //被群主踢出群
                        }
                        if (commentResponse.getMessage().equals("权限不足,请先登录")) {
                            sendStopServiceBroadcast();
                            loginInterface();
                        }
                    }

                } catch (Exception e) {
                }
            }
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void kickOutGroupDialog(CommentResponse commentResponse) {
        String retStatus = commentResponse.getStatus();
        // Only status "4" triggers removal. Any other unsuccessful status is silently ignored.
        if (retStatus != null && retStatus.equals("4")) { //被群主踢出群
            alertDialog();
        }
    }

    protected void alertDialog() {
        final KnowDialog knowDialog = new KnowDialog(ctx, "你已被移出群组", str_sure);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
                // Local chat data for this doc is deleted before the activity closes.
                delChatNewinfoByDocId();
                getActivity().finish();
            }
        });
        knowDialog.showDialog();
    }

    /**
     * Only the first returned item is used. An existing local row with the same c_forumnoteid is
     * overwritten with server values and marked sent ("1"). If no row matches, the item is stored
     * as a new row tied to `to`. SQL errors are logged, not rethrown.
     */
    public void updateDbData(List<ChatForumInfo> infosAfterSend) {
        try {
            if (infosAfterSend == null || infosAfterSend.size() <=0)
                return;
            ChatForumInfo info = infosAfterSend.get(0);
            String c_forumnoteid = info.getC_forumnoteid();
            String dateTime = info.getDateTime();
            String id = info.getId();
            String userIcon = info.getUserIcon();
            String userid = info.getUserid();
            String username = info.getUsername();
            String viewUserName = info.getViewUserName();
            String progress_type = info.getProgress_type();
            String img = info.getImg();
            String file = info.getFile();
            String mime = info.getMime();
            String fileName = info.getFileName();
            String duration = info.getDuration();
            String message = info.getMessage();
            String share_docid = info.getShare_docid();

            QueryBuilder<ChatForumInfo, Integer> roomBuilder = chatForumInfoDao.queryBuilder();
            roomBuilder.where().eq("c_forumnoteid", c_forumnoteid);
            ChatForumInfo chatForm = roomBuilder.queryForFirst();
            if (chatForm != null) {

                // These plain fields are copied even when null. The map-based fields below are
                // copied only for keys that are present, so missing keys keep their old local
                // values.
                chatForm.setDateTime(dateTime);
                chatForm.setId(id);
                chatForm.setUserIcon(userIcon);
                chatForm.setUserid(userid);
                chatForm.setUsername(username);
                chatForm.setViewUserName(viewUserName);
                chatForm.setProgress_type(progress_type);
                chatForm.setIsSended("1");
                chatForm.setImg(img);
                chatForm.setFile(file);
                chatForm.setMime(mime);
                chatForm.setFileName(fileName);
                chatForm.setDuration(duration);
                chatForm.setMessage(message);
                chatForm.setShare_docid(share_docid);

                HashMap geoHm = info.getGeo();
                if (geoHm != null) {
                    if (geoHm.get("intzoom")!=null)
                        chatForm.setIntzoom(geoHm.get("intzoom").toString());

                    if (geoHm.get("locgeo_baidu") != null) {
                        // Gson deserializes nested JSON objects as LinkedTreeMap, hence this cast.
                        LinkedTreeMap myMap = (LinkedTreeMap) geoHm.get("locgeo_baidu");
                        if (myMap.get("longitude")!=null)
                            chatForm.setLongitude(myMap.get("longitude").toString());
                        if (myMap.get("latitude")!=null)
                            chatForm.setLatitude(myMap.get("latitude").toString());
                    }
                }
                HashMap shareObj = info.getShare_obj();
                if (shareObj != null) {
                    if (shareObj.get("title")!=null)
                        chatForm.setTitle(shareObj.get("title").toString());
                    if (shareObj.get("desc")!=null)
                        chatForm.setDesc(shareObj.get("desc").toString());
                    if (shareObj.get("url")!=null)
                        chatForm.setUrl(shareObj.get("url").toString());
                    if (shareObj.get("img")!=null)
                        chatForm.setShare_img(shareObj.get("img").toString());
                    if (shareObj.get("img_count") != null)
                        chatForm.setImg_count(shareObj.get("img_count").toString());
                    if (shareObj.get("type") != null)
                        chatForm.setShare_type(shareObj.get("type").toString());
                    if (shareObj.get("from_subject") != null)
                        chatForm.setFrom_subject(shareObj.get("from_subject").toString());
                    if (shareObj.get("from_docid") != null)
                        chatForm.setFrom_docid(shareObj.get("from_docid").toString());
                    if (shareObj.get("wfcolor") != null)
                        chatForm.setWfcolor(shareObj.get("wfcolor").toString());
                }

                HashMap<String, Object> reply_item = info.getReply_item();
                if (reply_item != null) {
                    AndroidMethod.doneReplyShareObjHashMap(chatForm, reply_item);
                }
                chatForumInfoDao.update(chatForm);
            } else {
                info.setDocId(to); // 增加外键
                setItemMapParamter(info);
                chatForumInfoDao.create(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    protected void loginInterface() {
        MD5Entity md5Entity = new MD5Entity();
        AndroidMethod.doneMd5(session, md5Entity);
        restService.logout(sessionId, md5Entity, new retrofit.Callback<LogoutResponse>() {
            @Override
            public void success(LogoutResponse logoutResponse, Response response) {
                BasicInfoActivity.geoloc_id=null;
                BasicInfoActivity.geoloc_uuid=null;
                ((Activity) ctx).finish();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    protected void sendStopServiceBroadcast() {
        Intent intent = new Intent();
        // The action carries the scope id, so only receivers registered for the same scope get it.
        intent.setAction("com.stopservice." + CommonField.scopeid);
        ctx.sendBroadcast(intent);
    }

    private void showPromptDialog(String message) {
        final KnowDialog knowDialog = new KnowDialog(ctx, message, str_know_ok);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }


    /**
     * Waits 100 ms on a background thread before posting. Type 0 posts message 11, type 1 posts
     * message 10, and any other type posts nothing. An interrupt is only logged, and the message
     * is still posted.
     */
    public void loadData(final int type) {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);//延时更新，及时刷新
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (type == 0)
                    myHandler.sendEmptyMessage(11);
                else if (type == 1)
                    myHandler.sendEmptyMessage(10);
            }
        }.start();
    }

}
