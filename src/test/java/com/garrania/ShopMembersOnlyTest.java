package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.garrania.fragment.CompanyFragment;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A members-only store: a non-member's purchase is refused with the server's message, which offers the membership page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShopDeviceClock.class)
public class ShopMembersOnlyTest extends AppTestBase {

	@Test
	public void membersOnlyStoreRefusesANonMemberWithTheServersMessage() throws Exception {
		ChatNewActivity main = ShopTestSupport.companyTab(backend.url() + "/statichtml/bjmovie01/garrania/view/page/index_home_1.html");
		ShopTestSupport.js(CompanyFragment.video_webview, "showLocation", "AppGetWebProductApi", "{\"stores_id\":\"1122\",\"sx_status\":\"0\"}", "2");
		ProductActivity store = follow(main, ProductActivity.class);
		waitFor("the wine", () -> ((ListView) store.findViewById(R.id.lv_right)).getAdapter() != null && ShopStoreTest.row(store, "Red wine") != null);

		tapShown(ShopStoreTest.row(store, "Red wine"), R.id.iv_in_cart);
		waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog()
				.getWindow().getDecorView(), "Only members of Members' Wine Cellar may buy here.") != null);
		Dialog refusal = ShadowDialog.getLatestDialog();
		for (JsonElement e : backend.state("cart")) {
			assertEquals(false, "9101".equals(e.getAsJsonObject().get("goods_id").getAsString()));
		}

		tapShown(refusal.getWindow().getDecorView(), R.id.btn_apply_member);
		Intent member = ShopTestSupport.started(store, ".CartListWebActivity");
		assertNotNull(member);
		assertEquals(backend.url() + "/statichtml/bjmovie01/estores/Home/Store/member/stores_id/1122?beginappi&navbar=member&endappi",
				member.getStringExtra("url"));
	}
}
