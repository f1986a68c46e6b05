package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.garrania.videomeeting.HealthDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Health data: on the nurse screen a tap on an elder's picture opens their latest heart rate and steps. */
@RunWith(RobolectricTestRunner.class)
public class OfficeHealthTest extends AppTestBase {

	@Test
	public void elderPictureOpensTheirHealthSummaryAndStepsOpenTheBarChart() throws Exception {
		ElderlyServicesActivity nurse = new OfficeElderlyTest() {{ backend = OfficeHealthTest.this.backend; }}.open("action=nurseservice&project_id=301");
		java.util.List<?> elders = ReflectionHelpers.getField(nurse, "elderlyItems");
		waitFor("the ward's elders", () -> !elders.isEmpty());
		View page = nurse.getWindow().getDecorView();
		page.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, 1280, 800);
		View card = find(page, "*Grandma Lin");
		while (card.findViewById(R.id.iv_icon) == null) {
			card = (View) card.getParent();
		}
		card.findViewById(R.id.iv_icon).performClick();
		HealthDataActivity health = follow(nurse, HealthDataActivity.class);
		nurse.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View list = health.findViewById(R.id.recyclerView_data);
		waitFor("the summary", () -> ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() == 2);
		list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 720, 1000);
		assertNotNull(find(list, "88"));
		View steps = find(list, "5200");
		while (steps.getId() != R.id.ll_item) {
			steps = (View) steps.getParent();
		}
		steps.performClick();
		Intent chart = ShopTestSupport.started(health, ".AnotherBarActivity");
		assertEquals("701", chart.getStringExtra("memappid"));
	}
}
