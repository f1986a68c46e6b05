package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** The water bill: the bill office answers an account number with its bill; an answer the screen can't read is told to the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LifeServiceTest extends AppTestBase {

	private static final String NOT_FOUND = "业务号不存在或者输入有误";

	/** The bill office, the host of the screen's fixed address: the bill it keeps for each account number. */
	private static HttpServer office(Map<String, String> bills) throws Exception {
		HttpServer office = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		office.createContext("/EsbServlet/queryAllServlet", x -> {
			String uid = "";
			for (String p : new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				if (p.startsWith("uid=")) {
					uid = URLDecoder.decode(p.substring(4), StandardCharsets.UTF_8);
				}
			}
			byte[] body = bills.getOrDefault(uid, "").getBytes(StandardCharsets.UTF_8);
			x.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			try (OutputStream out = x.getResponseBody()) {
				out.write(body);
			}
		});
		office.start();
		return office;
	}

	private static String bill(String name, String amount) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Bill><RESPCODE>0000</RESPCODE><UNAME>" + name
				+ "</UNAME><ADDRESS>12 Lake Road</ADDRESS><AMOUNT>" + amount + "</AMOUNT></Bill>";
	}

	/** Types the account number, taps Search and waits for the screen's wait to end. */
	private static void query(LifeServiceActivity screen, String number) throws Exception {
		((EditText) screen.findViewById(R.id.et_number)).setText(number);
		ShadowToast.reset();
		click(find(screen, "Search"));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog loading = ShadowDialog.getLatestDialog();
		waitFor("the answer to " + number, () -> !loading.isShowing());
	}

	@Test
	public void anEmptyOrUnreadableAnswerIsToldAndEndsTheWait() throws Exception {
		Map<String, String> bills = new HashMap<>();
		bills.put("1001", bill("Wang Fang", "-1250"));
		bills.put("1002", "");
		bills.put("1003", bill("Li Lei", "unpaid"));
		HttpServer office = office(bills);
		try {
			LifeServiceActivity screen = Robolectric.buildActivity(LifeServiceActivity.class,
					new Intent().putExtra("life_word", "water")).setup().get();
			java.lang.reflect.Field address = LifeServiceActivity.class.getDeclaredField("serverUrl");
			address.setAccessible(true);
			address.set(screen, "http://127.0.0.1:" + office.getAddress().getPort() + "/EsbServlet/queryAllServlet");

			query(screen, "1001");
			waitFor("the bill", () -> find(screen, "欠费金额：-12.5") != null && find(screen, "姓名：Wang Fang") != null);

			query(screen, "1002"); // an empty answer: not the earlier account's bill
			assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());

			query(screen, "1003"); // a bill whose amount is no number
			assertEquals(NOT_FOUND, ShadowToast.getTextOfLatestToast());
		} finally {
			office.stop(0);
		}
	}
}
