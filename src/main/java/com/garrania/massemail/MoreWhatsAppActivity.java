/*
 * Offers two ways to send an EmailMem item's subject and image URL to a contact in WhatsApp: as a
 * picture with the subject as caption, or as text with the URL appended. onCreate reads the item
 * from the "item" extra, builds the target number as countrycode plus mobilenum, titles the panel
 * with the contact's name or number, and lists the two choices in a RecyclerView. The picture
 * choice downloads the image with Glide, saves it to the media store and hands it to the app's
 * contact picker. If saving yields no path, or the item has no image URL, a send link opened in
 * the app is used instead.
 */
package com.garrania.massemail;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrania.R;
import com.garrania.common.CommonUtils;
import com.garrania.massemail.entity.EmailMemAppidInit;
import com.garrania.sendmessage.MoreBtnAdapter;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MoreWhatsAppActivity extends Activity {
    private MoreBtnAdapter moreBtnAdapter;
    private RecyclerView rv_more;
    /**
     * Row labels; the click handler maps a row back to its action by comparing these strings.
     */
    private ArrayList<String> al_btn=new ArrayList();
    private Button button_quit;
    private TextView tv_title;
    private String image,str_pictures_linking,str_share_member;
    private EmailMemAppidInit.EmailMem item;
    /**
     * Joined as countrycode+mobilenum to form the number the message is sent to.
     */
    private String countrycode,mobilenum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsapp_more_btn);

        item = (EmailMemAppidInit.EmailMem) getIntent().getSerializableExtra("item");
        // Must run before the labels are added to al_btn, or both rows would hold null.
        initStr();
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        wl.width = dm.widthPixels;
        wl.y = dm.heightPixels;
        getWindow().setAttributes(wl);
        rv_more = (RecyclerView) findViewById(R.id.rv_more);
        button_quit = (Button) findViewById(R.id.button_quit);
        tv_title = (TextView) findViewById(R.id.tv_title);
        // item must be present; its fields are read here without a null check.
        String fullname=item.fullname;
        mobilenum=item.mobilenum;
        countrycode=item.countrycode;
        // Guess the country code from the number's length when none is given
        if(countrycode==null){
            // Only lengths 8 and 11 get a code: 8 digits give "852" and 11 give "86". Other
            // lengths, or no number, get an empty code so the number is used as given.
            if(mobilenum!=null&&mobilenum.length()==8)
                countrycode="852";
            else if(mobilenum!=null&&mobilenum.length()==11){
                countrycode="86";
            }else{
                countrycode="";
            }
        }
        // The full name wins when it has non-blank text, else the number; with neither, the
        // layout's own title text stays.
        if(fullname!=null&&fullname.trim().length()>0){
            str_share_member=getString(R.string.str_share_member,fullname);
            tv_title.setText(CommonUtils.fromHtml(str_share_member.trim()));
        }else if(mobilenum!=null&&mobilenum.length()>0){
            str_share_member=getString(R.string.str_share_member,mobilenum);
            tv_title.setText(CommonUtils.fromHtml(str_share_member.trim()));
        }

        rv_more.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.item_decoration));
        rv_more.addItemDecoration(decoration);
        // Row order is fixed: the link choice first, the picture choice second.
        al_btn.clear();
        al_btn.add(str_pictures_linking);
        al_btn.add(image);
        moreBtnAdapter = new MoreBtnAdapter(MoreWhatsAppActivity.this, al_btn);
        moreBtnAdapter.setOnItemClickLitener(new MoreBtnAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                // Rows are told apart by label text, so if the two string resources were equal
                // every tap would take the picture branch.
                String str=al_btn.get(position);
                if(str.equals(image)){
                    // For example countrycode "852" and mobilenum "12345678" give the target
                    // "85212345678"; the subject becomes the caption.
                    toWhatsApp(countrycode+mobilenum,item.msubject,item.img_url);
                }else if(str.equals(str_pictures_linking)){
                    // Text-only send: subject and URL joined by a newline, and the empty img_url
                    // forces toWhatsApp onto the link path.
                    toWhatsApp(countrycode+mobilenum,item.msubject+"\n"+item.img_url,"");
                }
            }
        });
        rv_more.setAdapter(moreBtnAdapter);
        moreBtnAdapter.notifyDataSetChanged();
        button_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initStr(){
        image=getString(R.string.image);
        str_pictures_linking=getString(R.string.str_pictures_linking);
    }

    /**
     * Only a non-empty img_url takes the picture path; null or "" sends plain text through
     * goWhatsapp.
     */
    public void toWhatsApp(String sendTo,String sendContent,String img_url) {
        if(img_url!=null&&img_url.length()>0) {
            goWhatsappWithImg(sendTo,sendContent,img_url);
        }else
            goWhatsapp(sendTo,sendContent);
    }

    /**
     * Loads the URL as a Bitmap asynchronously; the outer try covers only starting the request,
     * while the save and send run later in onResourceReady.
     */
    private void goWhatsappWithImg(String send_to, String send_content,String img_url){
        try{
            Glide.with(this)
                    .asBitmap()
                    .load(img_url)
                    .into(new SimpleTarget<Bitmap>(){
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                    // Posted to the UI thread because it starts activities, shows
                                    // toasts and finishes the panel.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                // The timestamp gives each saved image a distinct
                                                // title down to the second.
                                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
                                                String format2 = sdf2.format(new Date());
                                                String path = MediaStore.Images.Media.insertImage(getContentResolver(), resource, "ShareTime"+format2, null);
                                                // No media-store path: the URL is appended to the
                                                // text, sent as a link instead, and the panel
                                                // closes.
                                                if(path==null){
                                                    goWhatsapp(send_to, send_content+"\n"+img_url);
                                                    finish();
                                                    return;
                                                }
                                                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                                                Uri imageUri = Uri.parse(path);
                                                ComponentName name = new ComponentName("com.whatsapp", "com.whatsapp.contact.picker.ContactPicker");
                                                whatsappIntent.setComponent(name);
                                                whatsappIntent.setType("image/*");
                                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                                                whatsappIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(send_to) + "@s.whatsapp.net");
                                                whatsappIntent.putExtra(Intent.EXTRA_TEXT, send_content);
                                                startActivity(whatsappIntent);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                Toast.makeText(MoreWhatsAppActivity.this, "It seem like Whatsapp is not been installed", Toast.LENGTH_SHORT).show();
                                            }
                                            // Runs after both success and failure, so the panel
                                            // closes once the picker is launched or the error is
                                            // shown.
                                            finish();
                                        }
                                    });
                                }
                            }
                    );
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the public send URL, limited to the com.whatsapp package. The message is URL-encoded
     * as UTF-8, so "a b" becomes "a+b", while the number goes in as is. If no installed app can
     * handle the intent, startActivity throws and the catch shows a toast; this path does not
     * finish the panel itself.
     */
    private void goWhatsapp(String send_to, String send_content){
        try {
            PackageManager info = getPackageManager();
            String mobileNumberWithCountryCode = send_to;
            String message = send_content;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone="+mobileNumberWithCountryCode+"&text=" + URLEncoder.encode(message, "UTF-8");
            intent.setPackage("com.whatsapp");
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
        catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this, "It seem like Whatsapp is not been installed", Toast.LENGTH_SHORT).show();
        }
    }
}
