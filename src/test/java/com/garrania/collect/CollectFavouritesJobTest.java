package com.garrania.collect;

import static com.garrania.collect.CollectHistoryJobTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.AppTestBase;
import com.garrania.ChatNewActivity;
import com.garrania.R;
import com.garrania.favourite.FavouriteActivity;
import com.garrania.news.activity.NewListMenuActivity;
import com.garrania.newsmain.activity.NewListMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Favourites: posts favourited from their menu in the feed are listed under SETUP → My favourites, and one is removed. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CollectFavouritesJobTest extends AppTestBase {

	private static View row(View text, Class<?> list) {
		View v = text;
		while (!list.isInstance(v.getParent())) {
			v = (View) v.getParent();
		}
		return v;
	}

	private void favourite(NewListMainActivity feed, String text) throws Exception {
		tapShown(row(scrollTo(feed, text), RecyclerView.class), R.id.ll_arrow);
		NewListMenuActivity menu = follow(feed, NewListMenuActivity.class);
		// the sheet's window sits at y = the screen's height, which a device keeps on the screen and Robolectric does not
		com.garrania.AppTestBase.sheet(menu);
		com.garrania.ShopTestSupport.picture(menu.getWindow().getDecorView(), "NewListMenuActivity");
		int before = backend.state("favourites").size();
		click(find(menu, menu.getString(R.string.lbl_favourite)));
		waitFor("the favourite stored", () -> backend.state("favourites").size() == before + 1);
	}

	@Test
	public void favouritedPostsAreListedAndOneIsRemoved() throws Exception {
		ChatNewActivity main = CollectHistoryJobTest.openMain(backend, "101");
		NewListMainActivity feed = Robolectric.buildActivity(NewListMainActivity.class, new Intent(main, NewListMainActivity.class)).setup().get();
		waitFor("the feed", () -> scrollTo(feed, "Acme signed the yearly contract.") != null);
		favourite(feed, "Acme signed the yearly contract.");
		favourite(feed, "Our new showroom opens on Monday.");

		CollectHistoryJobTest.setupRow(main, R.string.My_Favorites);
		FavouriteActivity favourites = follow(main, FavouriteActivity.class);
		View decor = favourites.getWindow().getDecorView();
		waitFor("both favourites", () -> find(decor, "Bob Li") != null && find(decor, "Alice Chen") != null);
		com.garrania.ShopTestSupport.picture(decor, "FavouriteActivity");
		click(find(row(find(decor, "Bob Li"), android.widget.AbsListView.class), favourites.getString(R.string.Delete)));
		waitFor("Bob's post gone", () -> find(decor, "Bob Li") == null);
		assertEquals(1, backend.state("favourites").size());
		assertEquals("9001", backend.state("favourites").get(0).getAsJsonObject().get("wfformdocid").getAsString());
	}
}
