/*
 * Robolectric tests that drive the comic app's Recommended and Search tabs and check which comic
 * each tap opens, using the test server behind AppRun. Each test starts the main activity, taps
 * through tabs and pages, waits until lists fill, then reads the "proid" extra of the detail
 * screen that the tap started. The helpers at the end find fragments by class, count data rows
 * without headers and footers, take the last started intent, and flatten visible text into one
 * searchable string. Tests that need a network failure point the static
 * Configuration.PUBLIC_PREFIX at DEAD and then set it back to the server's URL before retrying.
 */
package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.SystemInfo;
import com.galbedex.cartoon.ui.util.PushCartoonFragment2;
import com.galbedex.cartoon.ui.util.PushCartoonFragment3;
import com.galbedex.cartoon.ui.util.PushCartoonFragment4;
import com.galbedex.cartoon.ui.util.PushCartoonFragment6;

/** The Recommended tab's four pages and the Search tab: categories, suggestions, keyword results, related comics. */
@RunWith(RobolectricTestRunner.class)
public class RecommendSearchTest {

	/**
	 * Port 1 on the local host, where the tests expect nothing to answer, so every fetch made
	 * while this is the prefix fails and the error panel shows.
	 */
	private static final String DEAD = "http://127.0.0.1:1";

	@Test
	public void recommendedPagesSwitchAndStartAtTheStoredPage() throws Exception {
		MainActivity main = AppRun.start();
		AppRun.idleFor(200);
		View rec = recommended(main).getView();
		ViewPager pager = (ViewPager) rec.findViewById(R.id.vPager);
		// The featured page (index 0) loads first; waiting for its rows means the pager has
		// settled before its index is checked.
		AppRun.waitFor(() -> rows(main, PushCartoonFragment6.class, R.id.x_list) >= 8);
		assertEquals(0, pager.getCurrentItem());

		// Each header tab moves the pager to its own index: serialised to 1 (3 rows), game to 2 (2
		// rows), recently updated to 3 (at least 10 rows).
		rec.findViewById(R.id.serialised_linear).performClick();
		AppRun.waitFor(() -> rows(main, PushCartoonFragment2.class, R.id.serialised_view) == 3);
		assertEquals(1, pager.getCurrentItem());
		rec.findViewById(R.id.game_linear).performClick();
		AppRun.waitFor(() -> rows(main, PushCartoonFragment3.class, R.id.serialised_view) == 2);
		assertEquals(2, pager.getCurrentItem());
		rec.findViewById(R.id.recently_updated_linear).performClick();
		AppRun.waitFor(() -> rows(main, PushCartoonFragment4.class, R.id.new_list) >= 10);
		assertEquals(3, pager.getCurrentItem());

		// the start page comes from the stored SystemInfo.tab_show
		Dao<SystemInfo, Integer> dao = main.getHelper().getSystemInfoDao();
		// Storing tab_show = 2 and then building a fresh MainActivity shows that the start page is
		// read from the database row, not kept from the first activity.
		SystemInfo info = FactoryManager.getSystemInfoManager().GetInfo(dao);
		info.setTab_show(2);
		dao.update(info);
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		AppRun.idleFor(200);
		AppRun.waitFor(() -> rows(again, PushCartoonFragment3.class, R.id.serialised_view) == 2);
		assertEquals(2, ((ViewPager) recommended(again).getView().findViewById(R.id.vPager)).getCurrentItem());
	}

	@Test
	public void featuredShowsBannerAndListAndOpensComics() {
		MainActivity main = AppRun.start();
		AppRun.idleFor(200);
		View featured = page(main, PushCartoonFragment6.class);
		ListView list = (ListView) featured.findViewById(R.id.x_list);
		AppRun.waitFor(() -> rows(list) >= 8);
		// shown() ends every text with '|', so the bar makes the match stop at the end of that
		// text.
		assertTrue(shown(featured).contains("星海少年|"));
		assertTrue(shown(featured).contains("猫咪料理店|"));

		// The banner opens comic 1; list positions are shifted by the banner header, so position n
		// opens comic n + 1.
		list.findViewById(R.id.imgview).performClick();
		assertEquals(1, opened(main, CartoonDetailsActivity.class).getIntExtra("proid", -1));
		// row 4 (position 4, after the banner) opens its comic
		list.performItemClick(null, 4, 4);
		assertEquals(5, opened(main, CartoonDetailsActivity.class).getIntExtra("proid", -1));
	}

	@Test
	public void featuredListLoadedToItsEndShowsEveryFeaturedComicOnce() {
		MainActivity main = AppRun.start();
		AppRun.idleFor(200);
		View featured = page(main, PushCartoonFragment6.class);
		ListView list = (ListView) featured.findViewById(R.id.x_list);
		View more = featured.findViewById(R.id.xlistview_footer_content);
		AppRun.waitFor(() -> rows(list) > 0);
		// the banner and 8 rows; "查看更多" fetches the next page until one is past the end and the footer folds away
		AppRun.waitFor(() -> {
			more.performClick();
			return more.getVisibility() == View.GONE;
		});
		list.findViewById(R.id.imgview).performClick();
		List<Integer> comics = new ArrayList<Integer>();
		comics.add(opened(main, CartoonDetailsActivity.class).getIntExtra("proid", -1));
		// rows() leaves out the header, so data rows sit at positions 1 to rows(list); with 10
		// rows plus the banner this yields ids 1 to 11, and any repeated id would break the
		// equality below.
		for (int row = 1; row <= rows(list); row++) {
			list.performItemClick(null, row, row);
			comics.add(opened(main, CartoonDetailsActivity.class).getIntExtra("proid", -1));
		}
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), comics);
	}

	@Test
	public void hotAndOriginalListsOpenComicsAndIgnoreBannerTapsBeforeData() {
		MainActivity main = AppRun.start();
		AppRun.idleFor(200);
		View rec = recommended(main).getView();
		View hot = page(main, PushCartoonFragment2.class);
		// hot has not loaded yet: a banner tap opens nothing
		hot.findViewById(R.id.imgview).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());

		// each page is left and chosen again before its list comes: it is fetched once
		for (int i = 0; i < 2; i++) {
			rec.findViewById(R.id.serialised_linear).performClick();
			rec.findViewById(R.id.game_linear).performClick();
		}
		rec.findViewById(R.id.serialised_linear).performClick();
		AppRun.waitFor(() -> rows(main, PushCartoonFragment2.class, R.id.serialised_view) == 3
				&& rows(main, PushCartoonFragment3.class, R.id.serialised_view) == 2);
		// The counts are checked again after extra idle time, so a later second load that changed
		// the rows would fail here.
		AppRun.idleFor(500);
		assertEquals(3, rows(main, PushCartoonFragment2.class, R.id.serialised_view));
		assertEquals(2, rows(main, PushCartoonFragment3.class, R.id.serialised_view));
		assertTrue(shown(hot).contains("青柠之夏|"));
		hot.findViewById(R.id.imgview).performClick();
		assertEquals(1, opened(main, CartoonDetailsActivity.class).getIntExtra("proid", -1));
		// The left tile of both pages opens comic 3.
		hot.findViewById(R.id.left_linear).performClick();
		assertEquals(3, opened(main, CartoonDetailsActivity.class).getIntExtra("proid", -1));

		rec.findViewById(R.id.game_linear).performClick();
		View original = page(main, PushCartoonFragment3.class);
		AppRun.waitFor(() -> rows(main, PushCartoonFragment3.class, R.id.serialised_view) == 2);
		original.findViewById(R.id.left_linear).performClick();
		assertEquals(3, opened(main, CartoonDetailsActivity.class).getIntExtra("proid", -1));
	}

	@Test
	public void recentlyUpdatedRetriesAfterAFailureThenPagesToTheEnd() {
		MainActivity main = AppRun.start();
		AppRun.idleFor(200);
		// The prefix is changed only after startup, so the featured page has already loaded and
		// only the recently updated page fails.
		Configuration.PUBLIC_PREFIX = DEAD;
		recommended(main).getView().findViewById(R.id.recently_updated_linear).performClick();
		View updated = page(main, PushCartoonFragment4.class);
		View panel = updated.findViewById(R.id.net_linear);
		AppRun.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(Configuration.NetErrorMsg, ((TextView) updated.findViewById(R.id.nettoast_txt)).getText().toString());

		// The server URL is restored before the retry button is pressed, so the second fetch
		// reaches the server.
		Configuration.PUBLIC_PREFIX = AppRun.server().url();
		updated.findViewById(R.id.stormingback_btn).performClick();
		// page 1 holds 10; scrolled to the end, the footer fetches page 2 (1 more), then page 3 is past the end and the footer goes
		ListView list = (ListView) updated.findViewById(R.id.new_list);
		// Selecting the last item scrolls to the end, which makes the footer fetch the next page;
		// 10 + 1 = 11 rows with no footer means page 3 returned nothing.
		AppRun.waitFor(() -> {
			list.setSelection(list.getCount() - 1);
			return rows(list) == 11 && list.getFooterViewsCount() == 0;
		});
		assertEquals(View.GONE, panel.getVisibility());

		// The first row opens comic 1.
		list.performItemClick(null, 0, 0);
		assertEquals(1, opened(main, CartoonDetailsActivity.class).getIntExtra("proid", -1));
	}

	@Test
	public void categoryGridOpensTheCategorysComics() {
		MainActivity main = AppRun.start();
		// tab3 is the Search tab.
		main.findViewById(R.id.tab3).performClick();
		View search = searchTab(main);
		AppRun.waitFor(() -> shown(search).contains("冒险"));
		AdapterView<?> grid = (AdapterView<?>) search.findViewById(R.id.search_type_grid);
		// The second category is 搞笑; its list has 5 rows and no footer, so no further page is
		// offered.
		grid.performItemClick(grid.getChildAt(1), 1, 1);

		TypeSearchActivity type = AppRun.follow(main, TypeSearchActivity.class);
		AppRun.waitFor(() -> shown(type.getWindow().getDecorView()).contains("猫咪料理店"));
		assertEquals("搞笑", ((TextView) type.findViewById(R.id.title_txt)).getText().toString());
		ListView list = (ListView) type.findViewById(R.id.txtsearch_list);
		assertEquals(5, rows(list));
		assertEquals(0, list.getFooterViewsCount());
		list.performItemClick(null, 0, 0);
		assertEquals(2, opened(type, CartoonDetailsActivity.class).getIntExtra("proid", -1));
	}

	@Test
	public void categoryIconsLoadAfterTheRecommendedTabWasLeft() {
		MainActivity main = AppRun.start();
		// an earlier test's pictures in the shared memory cache would show without loading
		ImageLoader.getInstance().clearMemoryCache();
		// the app starts on the Recommended tab and leaves it for Search
		main.findViewById(R.id.tab3).performClick();
		AdapterView<?> grid = (AdapterView<?>) searchTab(main).findViewById(R.id.search_type_grid);
		AppRun.waitFor(() -> grid.getChildCount() == 4);
		for (int i = 0; i < 4; i++) {
			// Each of the 4 icons must get a picture on its own; waiting only for the grid would
			// not show that loading happened.
			ImageView icon = (ImageView) grid.getChildAt(i).findViewById(R.id.type_item_img);
			AppRun.waitFor(() -> AppRun.picture(icon));
		}
	}

	@Test
	public void suggestionsWhileTypingOpenResultsAndTheBoxClears() {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.tab3).performClick();
		View search = searchTab(main);
		EditText box = (EditText) search.findViewById(R.id.search_cartoon_edit);
		ListView keys = (ListView) search.findViewById(R.id.key_list);
		// Typing one character is enough to bring up the 4 suggestions.
		box.setText("林");
		AppRun.waitFor(() -> keys.getVisibility() == View.VISIBLE && keys.getAdapter().getCount() == 4);
		assertTrue(shown(keys).contains("林一"));

		// Tapping suggestion 1 copies it into the box and opens the result screen, whose title has
		// the form "搜索 : " + keyword.
		keys.performItemClick(null, 1, 1);
		assertEquals("林一", box.getText().toString());
		SearchResultActivity result = AppRun.follow(main, SearchResultActivity.class);
		assertEquals("搜索 : 林一", ((TextView) result.findViewById(R.id.title_txt)).getText().toString());
		ListView list = (ListView) result.findViewById(R.id.txtsearch_list);
		AppRun.waitFor(() -> rows(list) == 2);
		// No footer means both results fit on one page; position 1 opens comic 5.
		assertEquals(0, list.getFooterViewsCount());
		list.performItemClick(null, 1, 1);
		assertEquals(5, opened(result, CartoonDetailsActivity.class).getIntExtra("proid", -1));

		// The search tab is still in place under the result screen, so its clear button can be
		// tested after that screen opens.
		View clear = search.findViewById(R.id.clear_img);
		clear.performClick();
		assertEquals("", box.getText().toString());
		assertEquals(View.GONE, clear.getVisibility());
		assertEquals(View.GONE, keys.getVisibility());
	}

	@Test
	public void searchWithNoResultShowsTheRecommendedGrid() {
		MainActivity main = AppRun.start();
		main.findViewById(R.id.tab3).performClick();
		View search = searchTab(main);
		((EditText) search.findViewById(R.id.search_cartoon_edit)).setText("没有这本");
		search.findViewById(R.id.search_btn).performClick();

		SearchResultActivity result = AppRun.follow(main, SearchResultActivity.class);
		AdapterView<?> grid = (AdapterView<?>) result.findViewById(R.id.look_grid);
		// With no match, the result screen hides the list and shows a 3-item grid of suggested
		// comics; item 2 opens comic 5.
		AppRun.waitFor(() -> grid.getAdapter().getCount() == 3);
		assertEquals(View.VISIBLE, result.findViewById(R.id.before_look_linear).getVisibility());
		assertEquals(View.GONE, result.findViewById(R.id.txtsearch_list).getVisibility());
		grid.performItemClick(null, 2, 2);
		assertEquals(5, opened(result, CartoonDetailsActivity.class).getIntExtra("proid", -1));
	}

	@Test
	public void relatedComicsListAndOpenOne() {
		AppRun.start();
		// the intent the details screen's grooms_btn builds, for 青柠之夏 (isType "5")
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroomsActivity.class);
		intent.putExtra("isType", "5");
		GroomsActivity grooms = Robolectric.buildActivity(GroomsActivity.class, intent).setup().get();
		TextView like = (TextView) grooms.findViewById(R.id.like_txt);
		// The label shows the number of related comics, here 2.
		AppRun.waitFor(() -> "猜你喜欢(2)".equals(like.getText().toString()));
		// Configuration.initial is static and may have been changed by earlier tests, so only the
		// increase of 1 per opened comic is checked.
		int before = Configuration.initial;
		((ListView) grooms.findViewById(R.id.txtgrooms_list)).performItemClick(null, 1, 1);
		assertEquals(7, opened(grooms, CartoonDetailsActivity.class).getIntExtra("proid", -1));
		assertEquals(before + 1, Configuration.initial);
	}

	@Test
	public void relatedComicsRetryAfterANetworkErrorHidesTheErrorPanel() {
		AppRun.start();
		Configuration.PUBLIC_PREFIX = DEAD;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroomsActivity.class);
		intent.putExtra("isType", "5");
		// The fetch starts while the prefix is DEAD, so the first load fails.
		GroomsActivity grooms = Robolectric.buildActivity(GroomsActivity.class, intent).setup().get();
		View panel = grooms.findViewById(R.id.net_linear);
		AppRun.waitFor(() -> panel.getVisibility() == View.VISIBLE);
		assertEquals(Configuration.NetErrorMsg, ((TextView) grooms.findViewById(R.id.nettoast_txt)).getText().toString());

		Configuration.PUBLIC_PREFIX = AppRun.server().url();
		grooms.findViewById(R.id.stormingback_btn).performClick();
		AppRun.waitFor(() -> "猜你喜欢(2)".equals(((TextView) grooms.findViewById(R.id.like_txt)).getText().toString()));
		assertEquals(View.GONE, panel.getVisibility());
	}

	// ------------------------------------------------------------------ helpers

	private static PushCartoonActivity.PushCartoonFragment recommended(MainActivity main) {
		// The Recommended tab is a fragment of the main activity's support fragment manager.
		return find(main.getSupportFragmentManager(), PushCartoonActivity.PushCartoonFragment.class);
	}

	private static View page(MainActivity main, Class<? extends Fragment> cls) {
		// Pages are child fragments of the Recommended fragment, so they are found in its child
		// manager, not in the activity's manager.
		return find(recommended(main).getChildFragmentManager(), cls).getView();
	}

	private static View searchTab(MainActivity main) {
		return find(main.getSupportFragmentManager(), SearchActivity.SearchFragment.class).getView();
	}

	private static <T> T find(FragmentManager fm, Class<T> cls) {
		// The first fragment of the class, or of a subclass, is returned; Class.isInstance is
		// false for null, so empty slots in the list are skipped.
		for (Fragment f : fm.getFragments()) {
			if (cls.isInstance(f)) {
				return cls.cast(f);
			}
		}
		// Throwing AssertionError fails the test with the class name when the fragment is missing.
		throw new AssertionError("no " + cls.getSimpleName());
	}

	private static int rows(MainActivity main, Class<? extends Fragment> cls, int listId) {
		return rows((ListView) page(main, cls).findViewById(listId));
	}

	/** Data rows of a list, headers and footers left out. */
	private static int rows(ListView list) {
		// A list with no adapter yet counts as 0, so polling before the data arrives does not
		// throw; for example, a banner header, 8 rows and a footer give 10 - 1 - 1 = 8.
		return list.getAdapter() == null ? 0
				: list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The activity that {@code from} started last, checked for its class. */
	private static Intent opened(Activity from, Class<?> cls) {
		// Robolectric removes the intent from its queue when it is read, so each call sees the
		// next start; if nothing was started, the null intent throws and the test fails.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The texts the view shows, of every visible TextView under it. */
	private static String shown(View v) {
		// Views that are INVISIBLE or GONE are skipped along with all of their children, so hidden
		// text never matches.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			// Text is collected depth-first, each followed by '|'; two visible TextViews "A" and
			// "B" give "A|B|".
			sb.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(shown(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
