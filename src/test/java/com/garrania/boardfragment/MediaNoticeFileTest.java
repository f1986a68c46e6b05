package com.garrania.boardfragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.garrania.FilePreviewActivity;
import com.garrania.R;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.common.AndroidMethod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** A notice file linked from a board's web page: FilePreviewActivity downloads it from the server and opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaNoticeFileTest extends BoardTestSupport {

	@Test
	public void aNoticeFileIsDownloadedFromTheServerAndOpened() throws Exception {
		byte[] pdf = "%PDF-1.4 safety rules".getBytes(StandardCharsets.US_ASCII);
		String gone = backend.storeFile("rota.xls", new byte[]{1, 2, 3});
		backend.deleteFile(gone);
		BoardActivity board = openBoard("Weekly plan");
		waitFor("the web page", () -> pagesShown(board).stream().anyMatch(v -> "903".equals(v.docpage_Id)));
		DragScaleView page = pagesShown(board).stream().filter(v -> "903".equals(v.docpage_Id)).findFirst().get();
		WebView web = findType(page, WebView.class);
		// Alice taps a link to a notice file in the board's web page (the page's part: the link it was given)
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.storeFile("safety.pdf", pdf) + "?beginappi&action=upload&title=safety.pdf&endappi");
		FilePreviewActivity preview = follow(board, FilePreviewActivity.class);
		assertEquals("safety.pdf", ((TextView) preview.findViewById(R.id.tv_xls_title)).getText().toString());
		Button button = preview.findViewById(R.id.down_btn);
		// sharing before the file is on the phone: the code's message
		tapShown(preview, R.id.ll_share);
		assertEquals("请下载文档后再分享!", ShadowToast.getTextOfLatestToast());

		tapShown(preview, R.id.down_btn);
		waitFor("the downloaded file", () -> "打开文件".equals(button.getText().toString()));
		File kept = new File(AndroidMethod.getPrivateDir(preview), "hmc/tonggao/safety.pdf");
		assertArrayEquals(pdf, Files.readAllBytes(kept.toPath()));
		assertEquals(View.INVISIBLE, preview.findViewById(R.id.pb).getVisibility());
		tapShown(preview, R.id.down_btn);
		Intent view = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertTrue(view.getData().toString().endsWith("safety.pdf"));
		tapShown(preview, R.id.ll_back);

		// a file the server no longer has: the download fails and the button stays "download"
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, gone + "?beginappi&action=upload&title=rota.xls&endappi");
		FilePreviewActivity second = follow(board, FilePreviewActivity.class);
		Button again = second.findViewById(R.id.down_btn);
		tapShown(second, R.id.down_btn);
		waitFor("the failed download", () -> second.findViewById(R.id.pb).getVisibility() == View.INVISIBLE);
		assertEquals("下载文件", again.getText().toString());
		assertFalse(new File(AndroidMethod.getPrivateDir(second), "hmc/tonggao/rota.xls").exists());
	}
}
