/*
 * Shows a popup pinned to the bottom of the screen where the user replaces either the profile head
 * icon or, when MeFragment.oper is 2, the profile background, from the camera or the gallery. A
 * button starts a camera or picker activity, and onActivityResult routes each request code onward:
 * head icon images go through CropImageActivity first, while background images are loaded, written
 * out by AndroidMethod and sent at once. Each path that reaches an upload does so through
 * getImageString, which turns the final file into Base64 text for setUserProfilePicture_base64. On
 * success the new URL goes back to the caller through setResult.
 */
package com.garrania.personinfo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.Base64Coder;
import com.garrania.common.CommonField;
import com.garrania.common.PermissionTest;
import com.garrania.custom.CropImageActivity;
import com.garrania.entity.UploadPictureRequest;
import com.garrania.entity.UploadPictureResponse;
import com.garrania.me.MeFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserSetupPhotoActivity extends Activity implements View.OnClickListener {
    public static final String TAG = "UserSetupPhotoActivity";
    private static final int TAKE_PICTURE = 0;
    /**
     * FLAG_CHOOSE_IMG and FLAG_CHOOSE_PHONE start the head icon flow, and both lead to
     * FLAG_MODIFY_FINISH once cropping is done; the two FlAG_MODIFY_BGICON codes serve the
     * background flow and skip cropping.
     */
    private static final int FLAG_CHOOSE_IMG = 5;
    private static final int FLAG_CHOOSE_PHONE = 6;
    private static final int FLAG_MODIFY_FINISH = 7;
    private static final int FlAG_MODIFY_BGICON_CAMERA = 8;
    private static final int FlAG_MODIFY_BGICON_LOCAL = 9;
    public static ImageView imageView_headIcon;
    private String title;
    private SessionManager session;
    private String endpoint;
    private String sessionId;
    /**
     * Holds the Base64 text of the most recent upload; it is rebuilt on every call to
     * getImageString(Bitmap, String).
     */
    private String uploadBuffer;
    private Intent intent;
    private String docId;
    private Button button_cemara;
    private Button button_localtion_photo;
    private Button button_quit;
    private LinearLayout popupItemRoot;
    private WPService restService;
    private String picPath;
    /**
     * Static, so the camera file name set before the camera starts is still there when the
     * FLAG_CHOOSE_PHONE result arrives, even if this instance was recreated, as long as the
     * process lives.
     */
    private static String localTempImageFileName = "";
    Uri uri;
    private TextView tv_title;
    public static final File FILE_SDCARD = AndroidMethod.getPrivateDir2();
    public static final File FILE_LOCAL = new File(FILE_SDCARD, "hmc_head");
    /**
     * Head icon camera shots land in <private dir>/hmc_head/images/screenshots, which
     * changeHeadIcon creates on demand.
     */
    public static final File FILE_PIC_SCREENSHOT = new File(FILE_LOCAL,
            "images/screenshots");
    private static String path = "";
    /**
     * Static, so a listener set for one launch stays in place for later launches until it is
     * reassigned.
     */
    public static MeFragment setupActivtyListener;
    public static PersonInfoBasicAdapter.MyObject myObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_photo);
        popupItemRoot = (LinearLayout) findViewById(R.id.popupItemRoot);

        // Stretches the window to the full screen width and sets its vertical offset to the screen
        // height so the popup sits at the bottom.
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        attributes.width = displayMetrics.widthPixels; // 用宽度correct
        attributes.y = displayMetrics.heightPixels; // 高度correct
        this.getWindow().setAttributes(attributes); // 使窗口设定应用于本Activity

        session = new SessionManager(getApplicationContext());

        // The per-user Domain saved in the session wins; CommonField.endpoint is used only when
        // the session has none.
        endpoint = session.getUserDetails().get("Domain");

        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }

        // The session id goes with every upload request made by setUserProfilePicture_base64.
        sessionId = session.getUserDetails().get("SessionId");

        docId = getIntent().getStringExtra("docId");
        // The Retrofit client is built once per onCreate against the chosen endpoint, with request
        // logging turned off.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                .build();

        restService = restAdapter.create(WPService.class);

        button_cemara = (Button) findViewById(R.id.button_cemara);
        button_cemara.setOnClickListener(this);
        button_localtion_photo=(Button) findViewById(R.id.button_localtion_photo);
        button_localtion_photo.setOnClickListener(this);
        button_quit = (Button) findViewById(R.id.button_quit);
        button_quit.setOnClickListener(this);
        title=getIntent().getStringExtra("title");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity itself, meaning outside the buttons, dismisses the
        // popup.
        finish();
        return true;
    }

    @Override
    public void onClick(View arg0) {
        // The camera button needs the camera permission first
        if (arg0.getId() == R.id.button_cemara
                && !PermissionTest.isPermissionsAllGranted(UserSetupPhotoActivity.this, PermissionTest.Action.camera,7))
        {
            return;
        }

        // The popup is hidden while a flow runs; the failure branches set it back to VISIBLE so
        // the user can try again.
        popupItemRoot.setVisibility(View.GONE);
        // The static MeFragment.oper picks the flow: 2 means background, any other value means
        // head icon.
        if(MeFragment.oper != 2){
            changeHeadIcon(arg0);
        }else {
            changeBgIcon(arg0);
        }

    }

    public void changeHeadIcon(View arg0) {
        Intent intent;
        int id = arg0.getId();
        if (id == R.id.button_cemara) {
                // The head icon camera path runs only when external storage is mounted; otherwise
                // the click does nothing further.
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    try {
                        localTempImageFileName = "";
                        // The name is the current time in milliseconds plus .png, so a clock
                        // reading of 1234 gives 1234.png, and the FLAG_CHOOSE_PHONE result
                        // rebuilds the same file from it.
                        localTempImageFileName = String.valueOf((new Date())
                                .getTime()) + ".png";
                        File filePath = FILE_PIC_SCREENSHOT;
                        if (!filePath.exists()) {
                            filePath.mkdirs();
                        }
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The authority string and this directory must match the app's
                        // FileProvider configuration. Any exception in this block shows the
                        // popup again with a message, and no camera is started.
                        Uri uri = FileProvider.getUriForFile(this,"com.garrania.fileprovider" ,new File(filePath,localTempImageFileName));
                        intent.putExtra("orientation", 0);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        // The camera writes straight to the file behind the content URI; the
                        // result intent carries no image, so the saved name is what locates it.
                        startActivityForResult(intent, FLAG_CHOOSE_PHONE);
                    } catch (Exception e) {
                        popupItemRoot.setVisibility(View.VISIBLE);
                        Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                }
        } else if (id == R.id.button_localtion_photo) {
                intent = new Intent();

                /* Open file managers through the type of filters */
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                // Any image type is offered in the picker, and the chosen URI comes back under
                // FLAG_CHOOSE_IMG.
                startActivityForResult(intent, FLAG_CHOOSE_IMG);
        } else if (id == R.id.button_quit) {
                finish();
        }
    }

    public void changeBgIcon(View arg0) {
        Intent intent;
        int id = arg0.getId();
        if (id == R.id.button_cemara) {

                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Background camera shots always go to the fixed file image.jpg in the private
                // dir, which the FlAG_MODIFY_BGICON_CAMERA branch reads and then deletes.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this,"com.garrania.fileprovider" ,new File(AndroidMethod.getPrivateDir2(),"image.jpg")));
                startActivityForResult(intent, FlAG_MODIFY_BGICON_CAMERA);
        } else if (id == R.id.button_localtion_photo) {
                intent = new Intent();
                /* Open file managers through the type of filters */
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent, FlAG_MODIFY_BGICON_LOCAL);
        } else if (id == R.id.button_quit) {
                finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Gallery result for the head icon: the picked URI is turned into a file path, because
        // CropImageActivity takes a "path" extra, not a URI.
        if (requestCode == FLAG_CHOOSE_IMG && resultCode == RESULT_OK) {

            if(data!=null){
                Uri originUri=data.getData();
                // A URI with an authority is a content URI, so its file path is looked up through
                // the _data column; one with no authority is treated as a file URI whose path is
                // the file itself.
                if(!TextUtils.isEmpty(originUri.getAuthority()))
                {
                    //同过内容能提供者查询path
                    String[] proj = { MediaStore.Images.Media.DATA};
                    android.database.Cursor cursor = getContentResolver().query(originUri, proj, null, null, null);
                    if(cursor == null){
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // getColumnIndex returns -1 when the provider has no _data column, and
                    // moveToFirst fails on an empty result; both cases close the cursor and show
                    // the not-found toast.
                    int dataIndex = cursor.getColumnIndex("_data");
                    if(!cursor.moveToFirst() || dataIndex < 0){
                        cursor.close();
                        Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = cursor.getString(dataIndex);
                    //_data是对应的列名
                    cursor.close();
                    Log.i(TAG, "path=" + path);

                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path",path);
                    startActivityForResult(intent,FLAG_MODIFY_FINISH);
                }
                else
                {
                    Log.i(TAG, "path=" + originUri.getPath());
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path",originUri.getPath());
                    startActivityForResult(intent,FLAG_MODIFY_FINISH);
                }

            }else
                finish();
        } else if (requestCode == FLAG_CHOOSE_PHONE && resultCode == RESULT_OK) {
            // The camera saved to FILE_PIC_SCREENSHOT under localTempImageFileName, so the same
            // path is rebuilt here and sent for cropping.
            File filePic = new File(FILE_PIC_SCREENSHOT, localTempImageFileName);
            Intent intent = new Intent(this, CropImageActivity.class);
            intent.putExtra("path",filePic.getAbsolutePath());
            startActivityForResult(intent,FLAG_MODIFY_FINISH);
        }
        else if(requestCode == FLAG_MODIFY_FINISH && resultCode == RESULT_OK){

            if(data!=null){
                // CropImageActivity returns the cropped file's location in the "path" extra; the
                // upload reads that file, not the decoded bitmap.
                String path = data.getStringExtra("path");

                Log.i(TAG,"截取到的图片路径是 = "+path);
                popupItemRoot.setVisibility(View.INVISIBLE);
                getImageString(BitmapFactory.decodeFile(path),path);
                return;
            }
        } else if(requestCode == FlAG_MODIFY_BGICON_CAMERA && resultCode == RESULT_OK){
            // The shot is loaded from image.jpg, written to a new file by writeBitmapToSD, and the
            // temporary shot is deleted before the written copy is uploaded.
            Bitmap image = AndroidMethod.getimage(AndroidMethod.getPrivateDir2()+"/image.jpg");
            String path = AndroidMethod.writeBitmapToSD(image);
            AndroidMethod.clearBmpMemory(image);
            File file = new File(AndroidMethod.getPrivateDir2()+"/image.jpg");
            file.delete();
            getImageString(image,path);
        } else if(requestCode == FlAG_MODIFY_BGICON_LOCAL && resultCode == RESULT_OK){
            // Background gallery pick: the URI is resolved through the _data column and, if the
            // path passes the extension check, stored in picPath for getImageString().
            uri = data.getData();
            try {
                // The extension test runs on a lowercased copy, so IMG.JPG passes as img.jpg while
                // photo.webp fails, in which case picPath is not set and nothing is uploaded.
                Cursor cursor = managedQuery(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);   if(cursor != null)                {                    this.getContentResolver();                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);                    cursor.moveToFirst();                   String path = cursor.getString(columnIndex);                    String lowerPath = path.toLowerCase(Locale.ROOT);                    if (lowerPath.endsWith("jpg")|| lowerPath.endsWith("png")|| lowerPath.endsWith("jpeg")) {                        picPath = path;                       getImageString();                   }               }
            } catch (Exception e) {
            }
        } else {
            // Every other case ends here, including any request that came back without RESULT_OK,
            // so backing out of the camera or picker also closes the popup.
            finish();
            return;
        }

    }

    /**
     * Background gallery upload: loads the image at picPath, straightens it, writes it to a new
     * file and uploads that file.
     */
    protected void getImageString() {

        try {
            if(picPath ==null){
                return;
            }
            String dirPath =AndroidMethod.getPrivateDir2().getPath();
            Bitmap image =AndroidMethod.getimage(picPath);
            // The bitmap is turned by the angle readPictureDegree returns for the file, so a photo
            // stored sideways is uploaded upright.
            int degree = AndroidMethod.readPictureDegree(picPath);
            image = AndroidMethod.rotaingImageView(degree, image);
            String sdPicPath = AndroidMethod.writeBitmapToSD(image);

            getImageString(image,sdPicPath);

            // The bitmap is freed only after the upload call returns; by then the file is already
            // in memory as Base64 text, so the request does not need the bitmap.
            AndroidMethod.clearBmpMemory(image);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the whole file at the given path into memory, encodes it as Base64 text and starts the
     * upload; a null path returns before anything is sent.
     */
    protected void getImageString(Bitmap image,String sdPicPathCamera) {
        if (sdPicPathCamera == null) {
            return;
        }

        FileInputStream fileInputStream = null;
        try {
            String dirPath =AndroidMethod.getPrivateDir2().getPath();
            fileInputStream = new FileInputStream(sdPicPathCamera);
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 only at end of file, so a 2500-byte file takes reads of 1024, 1024
            // and 452 bytes before the loop stops.
            while ((n = fileInputStream.read(buffer)) >= 0) {
                outputStream.write(buffer, 0, n);
            }

            byte[] input = outputStream.toByteArray();
            // Base64Coder.encodeLines turns the raw bytes into text that goes into the request
            // body as ImageData.
            uploadBuffer = new String(Base64Coder.encodeLines(input));

            setUserProfilePicture_base64(uploadBuffer, sdPicPathCamera);

        } catch (IOException e) {
            // A read failure shows the popup again with the failure toast, and no request is sent.
            e.printStackTrace();
            popupItemRoot.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_LONG).show();
        } finally {
            // The stream is closed on every path, and an error while closing is ignored.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    private void setUserProfilePicture_base64(String ImageData, final String sdPicPathCamera) {
        // The background success path calls changBgIcon on the static setupActivtyListener, which
        // MeFragment sets; without it (SETUP's header started the flow) the screen closes and
        // SetupFragment redraws the background when it resumes.
        UploadPictureRequest uploadRequest = new UploadPictureRequest();
        uploadRequest.setImageData(ImageData);

        // The server operation name chooses what the image replaces: setUserProfilePicture for the
        // head icon, backgroundPicture when MeFragment.oper is 2.
        String oper = "setUserProfilePicture";
        if(MeFragment.oper == 2){
            oper = "backgroundPicture";
            if (setupActivtyListener != null)
                setupActivtyListener.userSetupPhotoActivity = this;
        }
        // The file name sent is always images.jpeg, whatever the real file type; Retrofit 1 runs
        // these callbacks on the Android main thread, so they can touch views directly.
        restService.setUserProfilePictureBase64(sessionId,"images.jpeg",oper, uploadRequest, new Callback<UploadPictureResponse>() {

            @Override
            public void failure(RetrofitError arg0) {
                popupItemRoot.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void success(UploadPictureResponse t, Response arg1) {
                // A reply that arrives but reports failure is handled like a network failure: the
                // popup comes back and the failure toast shows.
                if (t.isSuccess()) {
                    intent = new Intent();
                    intent.putExtra("sdpath", sdPicPathCamera);
                    intent.putExtra("newUrl", t.getUrl());
                    // The result is set before finish so the caller receives sdpath, the local
                    // file that was uploaded, and newUrl, the address the server returned.
                    setResult(RESULT_OK, intent);
                    Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_LONG).show();
                    if(MeFragment.oper == 2){
                        // The new background URL is saved both in the session and in
                        // MeFragment.bgIcon, so later screens can read it from either place.
                        session.putSessionInfo("bgIcon",t.getUrl());
                        MeFragment.bgIcon = t.getUrl();
                        if (setupActivtyListener != null)
                            setupActivtyListener.changBgIcon(TAG);
                        else
                            finish();
                    }else {
                        finish();
                    }
                } else {
                    popupItemRoot.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "修改失败", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the closing animation for every path that finishes this
        // activity, including the touch dismissal.
        overridePendingTransition(0,0);
    }
}
