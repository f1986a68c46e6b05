package com.garrania.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garrania.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The rules of AndroidMethod that lists, chats and file screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class AndroidMethodTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static String ago(int field, int amount) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		c.add(field, -amount);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(c.getTime());
	}

	@Test
	public void listTimeShowsHourTodayWordYesterdayAndDateBefore() {
		assertEquals("12:00", AndroidMethod.getTimeStr1(context, ago(Calendar.MINUTE, 0)));
		assertEquals(context.getString(R.string.yesterday), AndroidMethod.getTimeStr1(context, ago(Calendar.DAY_OF_MONTH, 1)));
		String lastYear = ago(Calendar.YEAR, 1);
		assertEquals(lastYear.substring(0, 10), AndroidMethod.getTimeStr1(context, lastYear));
		assertEquals("not a date", AndroidMethod.getTimeStr1(context, "not a date"));
	}

	@Test
	public void numbersThatCameThroughGsonLoseTheirZeroFraction() {
		assertEquals("12", AndroidMethod.delZeroMethod("12.0"));
		assertEquals("12.5", AndroidMethod.delZeroMethod("12.5"));
		assertEquals("abc", AndroidMethod.delZeroMethod("abc"));
		assertNull(AndroidMethod.delZeroMethod(null));
	}

	@Test
	public void fileTypeComesFromTheNameWithoutQueryAndDecidesSupportAndIcon() {
		assertEquals("pdf", AndroidMethod.getFilePrefix("https://h.example/files/Report.PDF?sn=1"));
		assertEquals("", AndroidMethod.getFilePrefix("README"));
		assertTrue(AndroidMethod.isSupportFile("/sdcard/a/plan.docx").isSupport);
		AndroidMethod.SupportFile exe = AndroidMethod.isSupportFile("setup.exe");
		assertFalse(exe.isSupport);
		assertEquals("exe", exe.prefix);
		AndroidMethod.initFileIconIds();
		assertEquals(Integer.valueOf(R.drawable.ft_xls), CommonField.fileIconIds.get("xlsx"));
		assertEquals(Integer.valueOf(R.drawable.ft_audio), CommonField.fileIconIds.get("mp3"));
	}

	@Test
	public void serverImageUrlsBecomeSizedThumbnailsOthersStay() {
		String url = "https://h.example/statichtml/bjmovie01/site/public/image.php?sn=AB12";
		assertEquals("https://h.example/statichtml/bjmovie01/estores/Store/public/img/sn/AB12/width/200/height/100/type/1",
				AndroidMethod.changeToShortImgUrl(context, url, 200, 100, 1f, 1, null));
		String other = "https://elsewhere.example/pic.png";
		assertEquals(other, AndroidMethod.changeToShortImgUrl(context, other, 200, 100, 1f, 1, null));
	}
}
