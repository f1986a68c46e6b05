package com.garrania.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.garrania.AppTestBase;
import com.garrania.R;
import com.garrania.sharepopuwindow.ShareActivity;
import com.garrania.work.TaskEditDelActivity;
import com.garrania.work.bean.DocTaskItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sharing out from a task's menu: WhatsApp (the other app gets the link) and copy link; an event's QR card. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class CollectShareOutJobTest extends AppTestBase {

	private ShareActivity shareFromTaskMenu() throws Exception {
		DocTaskItem task = new DocTaskItem();
		task.formdocid = 4711;
		task.msubject = "Visit Acme";
		task.message_body = "Bring the new catalogue";
		TaskEditDelActivity menu = Robolectric.buildActivity(TaskEditDelActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TaskEditDelActivity.class).putExtra("taskItem", task)).setup().get();
		com.garrania.AppTestBase.sheet(menu);
		click(find(menu, menu.getString(R.string.share)));
		return com.garrania.AppTestBase.sheet(follow(menu, ShareActivity.class));
	}

	private static void tapChoice(ShareActivity share, int position) {
		AdapterView<?> grid = share.findViewById(R.id.shareGridView);
		assertTrue(onScreen(grid.getChildAt(position)));
		click(grid.getChildAt(position));
	}

	@Test
	public void aTaskIsSharedToWhatsAppOrAsACopiedLink() throws Exception {
		ShareActivity share = shareFromTaskMenu();
		tapChoice(share, 1);
		String link = ((ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		assertTrue(link, link.contains("event_formdocid/4711/") && link.contains("action=task_detail"));
		assertTrue(share.isFinishing());

		share = shareFromTaskMenu();
		tapChoice(share, 0);
		Intent whatsapp = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, whatsapp.getAction());
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertEquals(link, Uri.parse(whatsapp.getDataString()).getQueryParameter("text"));
	}

	@Test
	public void anEventIsSharedWithItsQrCard() throws Exception {
		// the extras a web page's share call hands over (CartListWebActivity.showShare)
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("eventTitle", "Spring fair")
						.putExtra("imgUrl", backend.url() + "/event/42.png").putExtra("eventTime", "2026-12-20 10:00")
						.putExtra("eventaddress", "Main hall").putExtra("eventpeventid", "42")
						.putExtra("eventUrl", backend.url() + "/event/42").putExtra("htmlurl", backend.url() + "/event/42").putExtra("appid", "6"))
				.setup().get();
		com.garrania.AppTestBase.sheet(share);
		com.garrania.ShopTestSupport.picture(share.getWindow().getDecorView(), "ShareActivity");
		assertNotNull(CollectHistoryJobTest.find(share.getWindow().getDecorView(), "*Spring fair"));
		ImageView qr = share.findViewById(R.id.iv_event_qr);
		assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());
		assertEquals(200, ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth());
	}

	/** The page asks for the event's picture at 120 by 120: the card asks for it at the size it shows it. */
	@Test
	public void anEventsPictureIsAskedAtTheSizeOfItsCard() throws Exception {
		android.graphics.Bitmap dot = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		dot.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		String picture = backend.storeFile("42.png", png.toByteArray());
		org.robolectric.android.controller.ActivityController<ShareActivity> opening = Robolectric.buildActivity(ShareActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("eventTitle", "Spring fair")
						.putExtra("imgUrl", picture + "&height=120&width=120").putExtra("eventUrl", backend.url() + "/event/42"))
				.create();
		// the sheet on the screen from its first layout, as the phone's window manager keeps it
		com.garrania.AppTestBase.sheet(opening.get());
		ShareActivity share = opening.start().postCreate(null).resume().visible().get();
		ImageView card = share.findViewById(R.id.iv_active_pic);
		waitFor("the card laid out", () -> card.getWidth() > 0 && card.getHeight() > 0);
		String asked = picture + "&height=" + card.getHeight() + "&width=" + card.getWidth();
		waitFor("the picture asked at the card's size", () -> com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(asked,
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache()) != null);
	}
}
