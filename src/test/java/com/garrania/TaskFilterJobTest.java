package com.garrania;

import static com.garrania.TaskTestSupport.text;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.garrania.matter.MatterLabelActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The fixed lists of the to-do home: today, unscheduled, and those I take part in. */
@RunWith(RobolectricTestRunner.class)
public class TaskFilterJobTest extends AppTestBase {

	@Test
	public void todayUnscheduledAndJoinedLists() throws Exception {
		// one of alice's to-dos falls due today
		JsonArray todos = backend.state("todos");
		JsonObject today = todos.get(1).getAsJsonObject().deepCopy();
		today.addProperty("formdocid", 990);
		today.addProperty("msubject", "Call the carrier");
		today.addProperty("due_date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()) + " 23:59:00");
		todos.add(today);
		ChatNewActivity main = TaskTestSupport.openMainScreen(backend, "101", "4,3");
		TaskTestSupport.tab(main, 1);
		waitFor("the fixed lists", () -> find(main, main.getString(R.string.today)) != null);

		click(find(main, main.getString(R.string.today)));
		MatterLabelActivity todayList = follow(main, MatterLabelActivity.class);
		waitFor("today's to-do", () -> scrollTo(todayList, "Call the carrier") != null);
		assertNull(text(todayList, "Order packing boxes"));
		assertNull(text(todayList, "Prepare the quarterly report"));
		todayList.finish();
		Thread.sleep(1100); // the home drops a second tap within a second of the first

		click(scrollTo(main, main.getString(R.string.unscheduled)));
		MatterLabelActivity unscheduled = follow(main, MatterLabelActivity.class);
		waitFor("the unscheduled to-do", () -> scrollTo(unscheduled, "Order packing boxes") != null);
		assertNull(text(unscheduled, "Call the carrier"));
		assertNull(text(unscheduled, "Prepare the quarterly report"));
		// the finished invoices are not unplanned work
		assertNull(text(unscheduled, "Send the invoices"));
		unscheduled.finish();
		Thread.sleep(1100);

		TaskTestSupport.toTop(main);
		click(find(main, main.getString(R.string.str_i_participated2)));
		MatterLabelActivity joined = follow(main, MatterLabelActivity.class);
		waitFor("the to-dos alice takes part in", () -> scrollTo(joined, "Check the cold room") != null);
		assertNotNull(text(joined, "Prepare the quarterly report"));
		assertNull(text(joined, "Count the pallets")); // carol's alone
	}
}
