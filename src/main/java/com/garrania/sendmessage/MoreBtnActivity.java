package com.garrania.sendmessage;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.sendmessage.adapter.SendWhatsAppAdapter;
import com.garrania.sendmessage.bean.UserSendMailResponse;

import java.util.ArrayList;

/**
 * Popup listing message types; a tap sends that type to the item's number through the static
 * sendWhatsAppAdapter.
 */
public class MoreBtnActivity extends Activity
{
	private RecyclerView rv_more;
	private Button button_quit;
	private MoreBtnAdapter moreBtnAdapter;
	private ArrayList<String> al_btn = new ArrayList<>();
	private UserSendMailResponse.Items item;
	/**
	 * Static and assigned from outside; while null, taps only show the toast.
	 */
	public static SendWhatsAppAdapter sendWhatsAppAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_btn);

		// The starter must put the contact under "item"; every send dereferences it.
		item = (UserSendMailResponse.Items) getIntent().getSerializableExtra("item");

		WindowManager.LayoutParams params = getWindow().getAttributes();//当前窗口的属性
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);//得到屏幕分辨率
		params.width = dm.widthPixels;//窗口宽度为屏幕宽度
		params.y = dm.heightPixels;//窗口纵向位置为屏幕高度
		getWindow().setAttributes(params);

		rv_more = (RecyclerView) findViewById(R.id.rv_more);
		button_quit = (Button) findViewById(R.id.button_quit);


		rv_more.setLayoutManager(new LinearLayoutManager(this));
		DividerItemDecoration decoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
		decoration.setDrawable(getResources().getDrawable(R.drawable.item_decoration));
		rv_more.addItemDecoration(decoration);

		// These labels are also the keys matched in the click handler, so renaming one means
		// changing both places.
		al_btn.clear();
		al_btn.add("文本");
		al_btn.add("文本+链接");
		al_btn.add("图片");
		al_btn.add("图片+链接");
		al_btn.add("图片+文本+链接");

		moreBtnAdapter = new MoreBtnAdapter(this, al_btn);
		moreBtnAdapter.setOnItemClickLitener(new MoreBtnAdapter.OnItemClickLitener()
		{
			@Override
			public void onItemClick(View view, int position)
			{
				//点击了哪个button
				String btn =  al_btn.get(position);
				Toast.makeText(MoreBtnActivity.this,btn, Toast.LENGTH_SHORT).show();
				//按所选类型发送到WhatsApp
				if(sendWhatsAppAdapter!=null)
				{
					// The number is countrycode and mobilenum joined as strings, with no
					// separator.
					if(btn.equals("文本"))
					{
						sendWhatsAppAdapter.toWhatsApp(item.countrycode+item.mobilenum,  "文本", null);
					}else if(btn.equals("文本+链接"))
					{
						sendWhatsAppAdapter.toWhatsApp(item.countrycode+item.mobilenum,  "文本+链接 https://www.baidu.com", null);
					}else if(btn.equals("图片"))
					{
						// Image-only message: empty text plus the image address.
						sendWhatsAppAdapter.toWhatsApp(item.countrycode+item.mobilenum,  "", "https://shop.example/statichtml/site01/site/public/image.php?sn=f3f7b8f69debc82c9b647f0d186bb03d");
					}else if(btn.equals("图片+链接"))
					{
						sendWhatsAppAdapter.toWhatsApp(item.countrycode+item.mobilenum,  "https://www.baidu.com", "https://shop.example/statichtml/site01/site/public/image.php?sn=f3f7b8f69debc82c9b647f0d186bb03d");
					}else if(btn.equals("图片+文本+链接"))
					{
						sendWhatsAppAdapter.toWhatsApp(item.countrycode+item.mobilenum,  "图片+文本+链接 https://www.baidu.com", "https://shop.example/statichtml/site01/site/public/image.php?sn=f3f7b8f69debc82c9b647f0d186bb03d");
					}
				}
			}
		});
		rv_more.setAdapter(moreBtnAdapter);
		moreBtnAdapter.notifyDataSetChanged();

		button_quit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MoreBtnActivity.this.finish();
			}
		});
	}
}
