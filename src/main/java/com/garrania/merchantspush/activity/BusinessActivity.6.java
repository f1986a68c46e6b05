package com.garrania.merchantspush.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.issuenews.bean.Bimp;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.model.BaseResult;
import com.garrania.model.GetNewsFeedRequest;
import com.garrania.model.GetNewsFeedResult;
import com.garrania.model.NewsFeedSetLikeRequest;
import com.garrania.news.bean.AddComment;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.rest.CommentRequest;
import com.garrania.rest.CommentResponse;
import com.garrania.send.DealPictureActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class BusinessActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {
    public static final String TAG;

    private View mLoginStatusView;


    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {
        private MerchantsPushItem thisItem;
        private View rootView;
        private ListView listView;
        private TextView tv_numLike_invis,tv_numComment_invis;

        private EditText mEditTextContent;
        private Button mBtnSend;

        private RelativeLayout rl_image;
        private LinearLayout ll_sendingtip;
        private TextView tv_sendingtip;

        private ImageButton biaoqingBtn1;
        private ImageButton biaoqingfocuseBtn1;
        private ImageView the_image;
        private ImageView click_remove;
        Uri uri;

        private String re_forumnoteid;

        private String currentType;
        public LinearLayout viewPager1;
        private GetNewsFeedResult.Item resultItem;

        private LinearLayout ll_num_invis;
        private LinearLayout ll_numLike_invis;
        private LinearLayout ll_like_invis;
        private LinearLayout ll_comments_invis;
        private LinearLayout ll_share_invis;
        private ImageView iv_numLike_invis,iv_like_invis;
        private TextView tv_like_invis;

        private String content;
        private LinearLayout ll_num;
        private View tempView;
        private List<NewsFeedback> db_items;
        private NewsFeedbackAdapter_review_new reviewAdapter;
        private Activity activity;
        /**
         * These listeners are static, so every instance of this fragment uses and overwrites the
         * same pair.
         */
        public static DoneListener commentListLevel2_doneListener,listenerFragment;
        private WPService restService_fram;
        private String sessionId_fram;
        private String id_frame;
        private View mLoginStatusView;
        private String formdocid;

        View.OnClickListener invisOnClickListener;
        private int bottomTop;
        private Bean bean;
        private int imageUploadSuccessNum;
        private ArrayList<String> listImages;
        private static int listImagesIndex;
        private String picPath;
        public String collectType;

        private int bottomLeft;
        /**
         * Static, so the Base64 image text is shared by every instance until getImageString
         * replaces it.
         */
        public static String uploadBuffer;

        class Thread_photo extends Thread{
            private String path;
            public Thread_photo(String path) {
                this.path = path;

            }
            @Override
            public void run() {
                // ignoreBy(3072) makes Luban pass through files of 3072 KB or less without
                // compressing them. Compression runs off the UI thread, and the result path comes
                // back through photoHandler.
                Luban.with(BusinessActivity.context).ignoreBy(3072).load(new File(path)).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // 压缩开始前调用，可以在方法内启动 loading UI
                    }

                    @Override
                    public void onSuccess(File file) {
                        // 压缩成功后调用，返回压缩后的图片文件
                        Message msg=Message.obtain();
                        // 101 is the code photoHandler must match to pick up the compressed file
                        // path.
                        msg.what=101;
                        msg.obj=file.getAbsolutePath();
                        photoHandler.sendMessage(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 当压缩过程出现问题时调用
                    }
                }).launch();
            }
        }

        /**
         * Builds a list of at most one image from picPath. While an image is still pending it
         * starts an upload with this fragment as the done listener. Otherwise it refreshes the
         * comment count, notifies listenerFragment and reloads the comment list.
         */
        private void doBinary(){
            listImages = new ArrayList<>();
            if (picPath != null && picPath.trim().length() > 0){
                listImages.add(picPath);
            }
            int listImagesSize = listImages.size();
            if(listImagesSize > 0 && imageUploadSuccessNum < listImagesSize ){
                String path = "";
                // For video the upload path is left empty and the image at listImagesIndex is not
                // used.
                if(collectType != null && collectType.equals("video")){
                    path = "";
                } else {
                    // listImagesIndex is static, so every instance of this fragment shares the
                    // same index into its own list.
                    path = listImages.get(listImagesIndex);
                }
                bean = new Bean(path, null, false);
                Log.e("uploadFile", path + "  index:" + listImagesIndex);
                AddComment addComment = new AddComment();
                // getformdocId fills the formdocid field, so it has to run before setDocId reads
                // it.
                getformdocId();
                addComment.setDocId(formdocid);
                addComment.setForumnoteid(re_forumnoteid);
                addComment.setCrmk(content);
                UploadFileTask uploadFileTask = new UploadFileTask(sessionId_fram, addComment, bean, null);
                uploadFileTask.doneListener = this;
                // picPath is cleared before the task starts, so the next doBinary call builds an
                // empty list and takes the else branch instead of uploading the same image again.
                picPath = null;
                uploadFileTask.execute();
            }else {
                updateSingle("addComment");

                if (listenerFragment != null) {
                    listenerFragment.jobDone("setComment");
                }
                getNewsFeedForum("");

            }
        }

        /**
         * Stores the window coordinates of tempView, x in bottomLeft and y in bottomTop.
         */
        private void getBottomLocation(){
            int location[] = new int[2];
            tempView.getLocationInWindow(location);
            Log.e("POS", location[0] + " | " + location[1]);
            bottomLeft = location[0];
            bottomTop = location[1];
        }
        /* 显示加载图片提示 */
        private void showLoadPhotoProgress(){
            rl_image.setVisibility(View.VISIBLE);
            ll_sendingtip.setVisibility(View.VISIBLE);
            tv_sendingtip.setVisibility(View.VISIBLE);
            tv_sendingtip.setText(getString(R.string.image_loading_now));

            click_remove.setVisibility(View.GONE);
            the_image.setVisibility(View.GONE);

            biaoqingBtn1.setVisibility(View.GONE);
            biaoqingfocuseBtn1.setVisibility(View.GONE);
            viewPager1.setVisibility(View.GONE);

            mBtnSend.setVisibility(View.VISIBLE);

        }
        /* 隐藏加载图片提示 */
        private void hideLoadPhotoProgress(){
            click_remove.setVisibility(View.VISIBLE);
            the_image.setVisibility(View.VISIBLE);
            ll_sendingtip.setVisibility(View.GONE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            if (resultCode == Activity.RESULT_OK) {
                String path = "";
                switch (requestCode) {
                    case 1:
                        String fileName = "/image.jpg";
                        path = AndroidMethod.getPrivateDir2() + fileName;
                        Intent intent1 = new Intent(activity, DealPictureActivity.class);
                        Bimp.drr.clear();
                        Bimp.drr.add(path);
                        intent1.putStringArrayListExtra("uris",Bimp.drr);
                        // TAG tells DealPictureActivity which screen started it.
                        intent1.putExtra("from",TAG);
                        startActivity(intent1);

                        // falls through to read the picked image as well
                    case 2:


                        uri = data.getData();

                        String[] proj = {MediaStore.Images.Media.DATA};

                        // The cursor reads the file path of the picked image from the MediaStore
                        // DATA column. When the query returns null, nothing is opened.
                        Cursor actualimagecursor = activity.managedQuery(uri, proj, null, null, null);

                        if (actualimagecursor != null) {

                            ContentResolver cr = activity.getContentResolver();
                            int column_index = actualimagecursor.
                                    getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            actualimagecursor.moveToFirst();
                            path = actualimagecursor.getString(column_index);

                            Intent intent = new Intent(activity, DealPictureActivity.class);
                            Bimp.drr.clear();
                            Bimp.drr.add(path);

                            intent.putStringArrayListExtra("uris", Bimp.drr);
                            intent.putExtra("from", TAG);

                            startActivity(intent);


                        } else {
                            Log.e("m", "------2");
                        }
                        break;
                }
            }


            super.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Blank paths are ignored, so the loading tip appears only when a compression thread is
         * actually started.
         */
        public void makeThreadPhoto(String path){
            if(path != null && path.trim().length() > 0){
                showLoadPhotoProgress();
                Thread_photo Thread_photo = new Thread_photo(path);
                Thread_photo.start();
            }
        }

        /**
         * Restores the emoji button and hides the send button, for when no image is attached.
         */
        public void hidePhoto(){
            mBtnSend.setVisibility(View.GONE);

            biaoqingBtn1.setVisibility(View.VISIBLE);
            biaoqingfocuseBtn1.setVisibility(View.GONE);

        }

        /**
         * Loads picPath, rotates it by its EXIF degree, writes it back out, and stores the Base64
         * text of that file in the static uploadBuffer. With a null picPath it returns at once and
         * uploadBuffer keeps whatever it held before.
         */
        protected void getImageString() {
            String AvatarPath="";

            try {

                if (picPath == null) { return; }

                AvatarPath = AndroidMethod.getPrivateDir2().getPath();

                Bitmap map = AndroidMethod.getimage(picPath);
                int degree = AndroidMethod.readPictureDegree(picPath);

                map = AndroidMethod.rotaingImageView(degree, map);

                String retStr = AndroidMethod.writeBitmapToSD(map);
                AndroidMethod.clearBmpMemory(map);


                FileInputStream fis = new FileInputStream(retStr);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int count = 0;
                // read returns -1 at end of stream. It returns 0 only for a zero-length buffer,
                // which cannot happen with this 1024-byte one.
                while ((count = fis.read(buffer)) >= 0) {
                    baos.write(buffer, 0, count);
                }

                uploadBuffer = new String(Base64Coder.encodeLines(baos.toByteArray())); // byte[] to Base64

            } catch (Exception e) {
                e.printStackTrace();
            }

            return;
        }

        /**
         * Scales to exactly 133 x 140 px without keeping the aspect ratio. For example, a 266 x
         * 700 bitmap gets factors 0.5 and 0.2. The path must point to a decodable image.
         */
        private void setPicFromSDUrl(String path, ImageView view) {
            Bitmap bm = BitmapFactory.decodeFile(path);
            int bmWidth = bm.getWidth(); // 获取位图的宽
            int bmHeight = bm.getHeight();// 获取位图的高

            float scaleWidth = ((float) 133) / bmWidth;
            float scaleHeight = ((float) 140) / bmHeight;

            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);

            Bitmap resizedBm = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight, matrix, true);

            view.setImageBitmap(resizedBm);
        }

        public void setTextSize(TextView tv,int add_from){

            // add_from is read as a size in dip, so the text scales with screen density.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, add_from);
        }

        public void initGoodLikeShare() {
            ll_num_invis =  (LinearLayout) rootView.findViewById(R.id.ll_num_invis);
            tv_numLike_invis= (TextView)rootView. findViewById(R.id.tv_numLike_invis);
            tv_numComment_invis= (TextView)rootView. findViewById(R.id.tv_numComment_invis);
            iv_numLike_invis= (ImageView)rootView. findViewById(R.id.iv_numLike_invis);
            if(AndroidMethod.getLanguage(activity).equals("en")){

            }

            ll_numLike_invis =  (LinearLayout) rootView.findViewById(R.id.ll_numLike_invis);

            ll_like_invis             =  (LinearLayout)rootView. findViewById(R.id.ll_like_invis);
            ll_comments_invis         =  (LinearLayout)rootView. findViewById(R.id.ll_comments_invis);
            ll_share_invis            =  (LinearLayout)rootView. findViewById(R.id.ll_share_invis);

            ll_numLike_invis    .setOnClickListener(invisOnClickListener);
            ll_like_invis    .setOnClickListener(invisOnClickListener);
            ll_comments_invis    .setOnClickListener(invisOnClickListener);
            ll_share_invis    .setOnClickListener(invisOnClickListener);

            tv_like_invis       = (TextView)rootView. findViewById(R.id.tv_like_invis );
            iv_like_invis       = (ImageView)rootView. findViewById(R.id.iv_like_invis);

            int numLikeInt = 0;
            int numCommentInt = 0;

            // A shared item takes its counts and liked state from the referenced feed (theFeed).
            // In every other case they come from the item's own feed, where isLiked may be null
            // and then counts as not liked.
            if(thisItem.feed.hasRef){
                if(thisItem.isShareContent){
                    numLikeInt = Integer.valueOf(thisItem.feed.theFeed.likeCount) ;
                    numCommentInt = Integer.valueOf(thisItem.feed.theFeed.commentCount) ;
                    if(thisItem.feed.theFeed.isLiked){
                        tv_like_invis.setText(getString(R.string.Liked));
                        iv_like_invis.setImageResource(R.drawable.liked_bar);
                    } else {
                        tv_like_invis.setText(getString(R.string.Like));
                        iv_like_invis.setImageResource(R.drawable.like_bar);
                    }
                } else {
                    numLikeInt = Integer.valueOf(thisItem.feed.likeCount) ;
                    numCommentInt = Integer.valueOf(thisItem.feed.commentCount) ;
                    if(thisItem.feed.isLiked != null && thisItem.feed.isLiked){
                        tv_like_invis.setText(getString(R.string.Liked));
                        iv_like_invis.setImageResource(R.drawable.liked_bar);
                    } else {
                        tv_like_invis.setText(getString(R.string.Like));
                        iv_like_invis.setImageResource(R.drawable.like_bar);
                    }
                }
            } else {
                numLikeInt = Integer.valueOf(thisItem.feed.likeCount) ;
                numCommentInt = Integer.valueOf(thisItem.feed.commentCount) ;
                if(thisItem.feed.isLiked != null && thisItem.feed.isLiked){
                    tv_like_invis.setText(getString(R.string.Liked));
                    iv_like_invis.setImageResource(R.drawable.liked_bar);
                } else {
                    tv_like_invis.setText(getString(R.string.Like));
                    iv_like_invis.setImageResource(R.drawable.like_bar);
                }
            }

            if (numLikeInt > 0){
                ll_numLike_invis.setVisibility(View.VISIBLE);
                tv_numLike_invis.setText(String.valueOf(numLikeInt));
            } else {
                // INVISIBLE keeps the like row's space in the layout, so the comment count stays
                // in place.
                ll_numLike_invis.setVisibility(View.INVISIBLE);
                tv_numLike_invis.setText("0 " + getString(R.string.num_like));
            }

            if (numCommentInt > 0){
                tv_numComment_invis.setText(String.valueOf(numCommentInt)  + " "+getString(R.string.num_comments));
            } else {
                tv_numComment_invis.setText("0 "+getString(R.string.num_comments));
            }

            // The whole counts row is removed only when both counts are zero. Otherwise the
            // comment count alone is hidden when it is zero.
            if(numLikeInt == 0 && numCommentInt == 0){
                ll_num_invis.setVisibility(View.GONE);
            } else {
                if (numCommentInt == 0){
                    tv_numComment_invis.setVisibility(View.GONE);
                } else{
                    tv_numComment_invis.setVisibility(View.VISIBLE);
                }
                ll_num_invis.setVisibility(View.VISIBLE);
            }





        }
        /**
         * Reads the session id again from SessionManager before each request. On success the item
         * is also stored in BusinessCommentActivity.item before the header is built. The progress
         * view is hidden on failure, and on success only when isSuccess is true.
         */
        private void getNewsFeed() {
            GetNewsFeedRequest getNewsFeedRequest = new GetNewsFeedRequest();
            getNewsFeedRequest.docId = thisItem.feed.formdocid;
            System.out.println("发出Rest请求");
            SessionManager session = new SessionManager( context );
            java.util.HashMap<String, String> user = session.getUserDetails();
            this.sessionId_fram = user.get("SessionId");
            restService_fram.getNewsFeed(sessionId_fram, getNewsFeedRequest, new Callback<GetNewsFeedResult>() {

                @Override
                public void failure(RetrofitError arg0) {
                    try {
                        AndroidMethod.showProgress(false, listView, mLoginStatusView,getResources());
                    } catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void success(GetNewsFeedResult data, Response arg1) {
                    try {
                        if (data != null && data.isSuccess == true){
                            if(data.item != null){
                                resultItem = data.item;
                                BusinessCommentActivity.item = resultItem;
                                makeHeader();

                            }
                            AndroidMethod.showProgress(false, listView, mLoginStatusView,getResources());
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
        /**
         * The request asks for the opposite of the current liked state. The local state and count
         * are flipped only after the server reports success.
         */
        public void commentSetLike(int listPos){

            NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
            NewsFeedback commentUpdate = db_items.get(listPos);
            request.re_forumnoteid = commentUpdate.getForumnoteid();
            request.userid = id_frame;

            if(commentUpdate.isLiked() == true){
                request.setLike = false;
            } else {
                request.setLike = true;
            }

            System.out.println("发出Rest请求");
            restService_fram.newsFeedSetLike(sessionId_fram, request, new Callback<BaseResult>() {


                @Override
                public void failure(RetrofitError arg0) {
                    Toast.makeText(activity, arg0.getMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(BaseResult data, Response arg1) {
                    if (data != null && data.isSuccess == true){
                        updateCommentLike(listPos);
                    }
                }
            });
        }

        /**
         * Toggles the liked flag of the comment at listPos. The count never drops below 0. The
         * count rows are shown once the count is positive, but are never hidden here.
         */
        private void updateCommentLike(int listPos){
            NewsFeedback commentUpdate = db_items.get(listPos);
            int likeCount = commentUpdate.getLikeCount();

            if (commentUpdate.isLiked() == true){
                commentUpdate.setIsLiked(false);
                if(likeCount > 0){
                    likeCount -=1;
                } else {
                    likeCount = 0;
                }
            } else {
                commentUpdate.setIsLiked(true);
                likeCount += 1;
            }

            commentUpdate.setLikeCount(likeCount);

            if (likeCount > 0){
                ll_num.setVisibility(View.VISIBLE);
                ll_num_invis.setVisibility(View.VISIBLE);
            }

            if (commentListLevel2_doneListener != null){
                // Passes the updated comment on so the second-level comment list can show the same
                // like state.
                commentListLevel2_doneListener.jobDone(listPos,"updateLike","",commentUpdate);
            }
            reviewAdapter.notifyDataSetChanged();
        }

        /**
         * After a successful post this closes the keyboard, reloads the comments, resets
         * currentType and notifies listenerFragment with "updateComment".
         */
        private void getAddComment(String crmk) {
            System.out.println("发出Rest请求");
            String docId = resultItem.formdocid;
            restService_fram.addComment(sessionId_fram, crmk, docId, new Callback<CommentResponse>() {

                @Override
                public void failure(RetrofitError arg0) {
                }

                @Override
                public void success(CommentResponse data, Response arg1) {
                    if (data != null && data.getIsSuccess() == true){

                        try
                        {
                            if(data.getIsSuccess()){

                                AndroidMethod.openCloseSoftKey(activity,mEditTextContent, false);


                                getNewsFeedForum("");
                                currentType = "";


                                if (listenerFragment != null){
                                    listenerFragment.jobDone("updateComment");
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    Toast.makeText(context, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * buff goes into the request body as image data. On a reply whose isSuccess is false, only
         * the progress view is hidden.
         */
        private void getAddCommentUploadBuffer(String crmk, String buff, String type) {
            System.out.println("发出Rest请求");
            CommentRequest commentRequest = new CommentRequest();
            commentRequest.setImageData(buff);
            String docId = resultItem.formdocid;
            restService_fram.uploadComment(sessionId_fram,crmk, docId,type,0, commentRequest ,new Callback<CommentResponse>() {

                @Override
                public void failure(RetrofitError arg0) {

                }

                @Override
                public void success(CommentResponse data, Response arg1) {
                    if (data != null && data.getIsSuccess() == true){

                        if(data.getIsSuccess()){
                            AndroidMethod.openCloseSoftKey(activity,mEditTextContent, false);

                            getNewsFeedForum("");
                            currentType = "";

                            if (listenerFragment != null){
                                listenerFragment.jobDone("updateComment");
                            }
                        }else {
                            AndroidMethod.showProgress(false,listView, mLoginStatusView,getResources());
                        }

                    }
                    Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * A blank re_forumnoteid is left unset instead of being sent as an empty value.
         */
        private void getAddComment_new(String crmk, String re_forumnoteid) {

            getformdocId();

            AddCommentOneRequest addCommentOneRequest = new AddCommentOneRequest();
            addCommentOneRequest.setCrmk(crmk);
            if (re_forumnoteid != null && re_forumnoteid.trim().length() > 0){
                addCommentOneRequest.setRe_forumnoteid(re_forumnoteid);
            }

            restService_fram.addCommentOne(sessionId_fram,  formdocid, addCommentOneRequest,new Callback<CommentResponse>() {

                @Override
                public void failure(RetrofitError arg0) {
                }

                @Override
                public void success(CommentResponse data, Response arg1) {
                    if (data != null && data.getIsSuccess() == true){

                        if(data.getIsSuccess()){
                            AndroidMethod.openCloseSoftKey(activity,mEditTextContent, false);

                            // The temporary note is built from the response before updateSingle
                            // updates the comment count. Listeners are notified before the list is
                            // reloaded.
                            makeTempForumnote(data);
                            updateSingle("addComment");



                            if (listenerFragment != null){
                                listenerFragment.jobDone("setComment");
                            }
                            getNewsFeedForum("");
                        }

                    }
                    Toast.makeText(activity, data.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }


    }


    /**
     * Static listener and context shared by every BusinessActivity and its fragments.
     */
    public static DoneListener listenerFragment;
    public static Context context;
}
