package com.garrania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrania.videomeeting.AnotherBarActivity;
import com.garrania.videomeeting.HealthDataActivity;
import com.garrania.videomeeting.ScatterChartActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.DataSet;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Health data: on the nurse screen a tap on an elder's picture opens their latest heart rate and steps; each row
 * opens its chart of the server's readings for the period the chart's page asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class OfficeHealthTest extends AppTestBase {
	private final int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY), otherHour = (hour + 12) % 24;

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void stepsRowOpensTheBarChartOfTheStepsByDayWeekMonthAndYear() throws Exception {
		AnotherBarActivity bar = openChart("5200", AnotherBarActivity.class);
		assertEquals(sorted(hour + "=5200", otherHour + "=3400"), shown(bar, R.id.viewPager));
		tapShown(bar, R.id.tv_title_week);
		assertEquals(sorted("0=8600"), shown(bar, R.id.viewPager1));
		tapShown(bar, R.id.tv_title_month);
		assertEquals(sorted("0=8600"), shown(bar, R.id.viewPager2));
		tapShown(bar, R.id.tv_title_year);
		assertEquals(sorted("0=" + 8600 / Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH)), shown(bar, R.id.viewPager4));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void heartRateRowOpensTheScatterChartOfTheRatesByHourDayWeekMonthAndYear() throws Exception {
		ScatterChartActivity scatter = openChart("88", ScatterChartActivity.class);
		// the current hour's reading at minute 5, and the code's padding point (y -1) that widens the axis
		assertEquals(sorted("5=88", "11=-1"), shown(scatter, R.id.viewPager_hour));
		tapShown(scatter, R.id.tv_title_day);
		int last = Math.max(hour, otherHour);
		assertEquals(sorted(hour + "=88", otherHour + "=72", (last - 6) + "=-1"), shown(scatter, R.id.viewPager));
		tapShown(scatter, R.id.tv_title_week);
		assertEquals(sorted("0=88", "0=72"), shown(scatter, R.id.viewPager1));
		tapShown(scatter, R.id.tv_title_month);
		assertEquals(sorted("0=88", "0=72"), shown(scatter, R.id.viewPager2));
		tapShown(scatter, R.id.tv_title_year);
		assertEquals(sorted("0=88", "0=72"), shown(scatter, R.id.viewPager4));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void heartRateYearChartShowsAgainAfterTheScreenIsRecreated() throws Exception {
		ScatterChartActivity scatter = openChart("88", ScatterChartActivity.class);
		lay(scatter, 720, 1280);
		tapShown(scatter, R.id.tv_title_year);
		assertEquals(sorted("0=88", "0=72"), shown(scatter, R.id.viewPager4));
		// the system recreates the screen (as when the tablet turns): its pages come back from their saved state
		org.robolectric.android.controller.ActivityController<?> screen = ReflectionHelpers.getField(org.robolectric.Shadows.shadowOf(scatter), "controller");
		screen.recreate();
		ScatterChartActivity again = (ScatterChartActivity) screen.get();
		lay(again, 720, 1280);
		tapShown(again, R.id.tv_title_year);
		assertEquals(sorted("0=88", "0=72"), shown(again, R.id.viewPager4));
	}

	@Test
	@org.robolectric.annotation.Config(qualifiers = "w1280dp-h800dp") // the station's tablet, as the test lays the screen out
	public void heartRateHourAndDayChartsHoldTheirPointsInTimeOrder() throws Exception {
		ScatterChartActivity scatter = openChart("88", ScatterChartActivity.class);
		// the 72 reading moves to minute 30 of the current hour, and the hour page is refreshed
		for (JsonElement e : backend.state("health_records")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("id").getAsInt() == 1) {
				r.addProperty("trandate", r.get("trandate").getAsString().substring(0, 11) + String.format("%02d:30:00", hour));
			}
		}
		lay(scatter, 720, 1280);
		tapShown(scatter, R.id.ll_refresh);
		// the padding point (y -1) stands among the readings by its x, as the chart looks points up by x
		assertEquals(List.of("5=88", "24=-1", "30=72"), drawn(scatter, R.id.viewPager_hour));
		tapShown(scatter, R.id.tv_title_day);
		assertEquals(List.of((hour - 6) + "=-1", hour + "=88", hour + "=72"), drawn(scatter, R.id.viewPager));
	}

	/**
	 * Dates Grandma Lin's two readings today (88 bpm / 5200 steps in the current hour at minute 5, 72 / 3400 twelve
	 * hours away), opens her health summary from the nurse screen and taps the row showing the given value.
	 */
	private <T extends Activity> T openChart(String value, Class<T> chart) throws Exception {
		String today = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
		for (JsonElement e : backend.state("health_records")) {
			JsonObject r = e.getAsJsonObject();
			if (r.get("id").getAsInt() <= 2) {
				r.addProperty("trandate", String.format("%s %02d:%s:00", today, r.get("id").getAsInt() == 2 ? hour : otherHour,
						r.get("id").getAsInt() == 2 ? "05" : "30"));
			}
		}
		ElderlyServicesActivity nurse = new OfficeElderlyTest() {{ backend = OfficeHealthTest.this.backend; }}.open("action=nurseservice&project_id=301");
		List<?> elders = ReflectionHelpers.getField(nurse, "elderlyItems");
		waitFor("the ward's elders", () -> !elders.isEmpty());
		tapUntilStarted(nurse, "a tap on Grandma Lin's picture", () -> { // the station's poll rebinds the list: a tap then is lost
			android.widget.TextView name = find(lay(nurse, 1280, 800), "Grandma Lin");
			return name == null ? null : TaskTestSupport.rowOf(name, R.id.iv_icon).findViewById(R.id.iv_icon);
		});
		HealthDataActivity health = follow(nurse, HealthDataActivity.class);
		nurse.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		View list = health.findViewById(R.id.recyclerView_data);
		waitFor("the summary", () -> ((androidx.recyclerview.widget.RecyclerView) list).getAdapter().getItemCount() == 2);
		lay(health, 720, 1000);
		assertNotNull(find(list, "88"));
		assertNotNull(find(list, "5200"));
		click(find(list, value));
		T opened = follow(health, chart);
		assertEquals("701", opened.getIntent().getStringExtra("memappid"));
		return opened;
	}

	private static View lay(Activity a, int width, int height) {
		View page = a.getWindow().getDecorView();
		page.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		page.layout(0, 0, width, height);
		return page;
	}

	/** The entries ("x=y") of the chart on the shown page of the given pager, once the server's answer is drawn. */
	private static List<String> shown(Activity a, int pagerId) throws Exception {
		return sorted(drawn(a, pagerId).toArray(new String[0]));
	}

	/** The entries ("x=y") of the chart on the shown page of the given pager in the chart's order, once the server's answer is drawn. */
	private static List<String> drawn(Activity a, int pagerId) throws Exception {
		lay(a, 720, 1280);
		ViewPager pager = a.findViewById(pagerId);
		View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
		Chart<?> chart = page.findViewById(R.id.chart1);
		waitFor("the chart's data", () -> chart.getData() != null && chart.getVisibility() == View.VISIBLE);
		List<String> entries = new ArrayList<>();
		for (Object e : ((DataSet<?>) chart.getData().getDataSetByIndex(0)).getEntries()) {
			com.github.mikephil.charting.data.Entry entry = (com.github.mikephil.charting.data.Entry) e;
			entries.add((int) entry.getX() + "=" + (int) entry.getY());
		}
		return entries;
	}

	private static List<String> sorted(String... entries) {
		List<String> l = new ArrayList<>(List.of(entries));
		Collections.sort(l);
		return l;
	}
}
