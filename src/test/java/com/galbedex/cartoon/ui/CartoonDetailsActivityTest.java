/*
 * Tests the comic details screen against the service replacement: its header and chapter groups,
 * rebuilding from the database when the service can't be reached, and favourites kept locally and
 * for a logged-in user. It also covers starting and continuing reading with progress recorded, the
 * mobile-network warning, and the buttons that open related screens. Each test starts from a fresh
 * database and the app's main screen on wifi. It then uses the DetailsRun helpers and checks the
 * views, the local favourites table and the service's replies.
 */
package com.galbedex.cartoon.ui;

import static com.galbedex.cartoon.ui.DetailsRun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Catalogue;
import com.galbedex.cartoon.dao.bean.HouseCartoon;

@RunWith(RobolectricTestRunner.class)
public class CartoonDetailsActivityTest {

	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		freshDatabase();
		main = AppRun.start();
		// Every test begins on wifi; tests that need a mobile network switch to it themselves.
		wifi();
	}

	private static String text(CartoonDetailsActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static HouseCartoon house(int pid, int typeId) throws Exception {
		// IsCollect returns null when no local row matches; the tests read typeId 1 after
		// favouriting and typeId 0 after reading.
		return FactoryManager.getHouseCartoonManager().IsCollect(pid, typeId, AppRun.db().getHouseCartoon());
	}

	@Test
	public void showsTheComicWithItsChapterGroups() {
		CartoonDetailsActivity d = open(2, false);
		assertEquals("猫咪料理店", text(d, R.id.detailtitle_txt));
		assertEquals("猫咪料理店(完)", text(d, R.id.cartoon_name_txt));
		assertEquals("作    者：苏小糖", text(d, R.id.cartoon_author_txt));
		assertTrue(text(d, R.id.source_txt).startsWith("来    源："));
		assertTrue(text(d, R.id.review_txt).startsWith("评论"));
		assertTrue(text(d, R.id.cartoon_pro_text).length() > 0);
		ListView list = (ListView) d.findViewById(R.id.catalogue_list);
		// The adapter's count includes the header views, so subtracting them leaves the two
		// chapter groups.
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount());
		View group = list.getAdapter().getView(1, null, list);
		assertEquals("话", ((TextView) group.findViewById(R.id.catalog_name_txt)).getText().toString());
		assertTrue(((TextView) group.findViewById(R.id.catalog_pro_txt)).getText().toString().startsWith("最后更新"));
		assertEquals("特别篇", ((TextView) chapter(d, 0, 0)).getText().toString());
		assertEquals("1", ((TextView) chapter(d, 1, 0)).getText().toString());

		// Tapping the expand row twice must hide deploy_img and then show it again, which checks
		// the toggle both ways.
		d.findViewById(R.id.deploy_relative).performClick();
		assertEquals(View.GONE, d.findViewById(R.id.deploy_img).getVisibility());
		d.findViewById(R.id.deploy_relative).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.deploy_img).getVisibility());
	}

	@Test
	public void rebuildsFromTheDatabaseWhenOffline() throws Exception {
		// Comic 1 is favourited first so that it is stored locally and the offline open below has
		// a row to rebuild from.
		open(1, false).findViewById(R.id.collect_btn).performClick();
		String address = Configuration.PUBLIC_PREFIX;
		Configuration.PUBLIC_PREFIX = "http://127.0.0.1:1";
		try {
			CartoonDetailsActivity d = open(1, false);
			assertEquals(View.GONE, d.findViewById(R.id.net_linear).getVisibility());
			assertEquals("星海少年", text(d, R.id.cartoon_name_txt));
			assertEquals(View.VISIBLE, d.findViewById(R.id.cancalcollect_btn).getVisibility());
			assertEquals(View.GONE, d.findViewById(R.id.collect_btn).getVisibility());
			assertEquals("3", ((TextView) chapter(d, 0, 0)).getText().toString());

			// Comic 3 was never stored, so offline it shows the network panel; once the address is
			// restored, the retry button loads it from the service.
			CartoonDetailsActivity none = open(3, false);
			assertEquals(View.VISIBLE, none.findViewById(R.id.net_linear).getVisibility());
			assertEquals(none.getString(R.string.net_toast), text(none, R.id.nettoast_txt));
			Configuration.PUBLIC_PREFIX = address;
			none.findViewById(R.id.stormingback_btn).performClick();
			AppRun.settle();
			assertEquals(View.GONE, none.findViewById(R.id.net_linear).getVisibility());
			assertEquals("青柠之夏", text(none, R.id.cartoon_name_txt));
		} finally {
			Configuration.PUBLIC_PREFIX = address;
		}
	}

	@Test
	public void addsAndRemovesFavouritesLocallyAndOnTheService() throws Exception {
		CartoonDetailsActivity d = open(1, true);
		d.findViewById(R.id.collect_btn).performClick();
		AppRun.settle();
		assertNotNull(house(1, 1));
		assertEquals(View.VISIBLE, d.findViewById(R.id.cancalcollect_btn).getVisibility());
		boolean refreshed = false;
		// A favourite change must send the com.refresh.fragment broadcast; any matching intent
		// among those sent is enough.
		for (Intent i : shadowOf(d.getApplication()).getBroadcastIntents()) {
			refreshed |= "com.refresh.fragment".equals(i.getAction());
		}
		assertTrue(refreshed);
		d.findViewById(R.id.cancalcollect_btn).performClick();
		AppRun.settle();
		assertNull(house(1, 1));
		assertEquals(View.VISIBLE, d.findViewById(R.id.collect_btn).getVisibility());

		// Once logged in, favouriting must also reach the service. The trailing comma in the
		// checked text keeps "scpid":1 from matching a longer id such as 10.
		login("sina2000002");
		d = open(1, false);
		d.findViewById(R.id.collect_btn).performClick();
		AppRun.settle();
		assertTrue(shelf(2).contains("\"scpid\":1,"));
		assertNotNull(house(1, 1));
		String address = Configuration.PUBLIC_PREFIX;
		Configuration.PUBLIC_PREFIX = "http://127.0.0.1:1";
		try {
			d = open(1, false); // offline: rebuilt from the database
		} finally {
			Configuration.PUBLIC_PREFIX = address;
		}
		// The removal happens online, so it must clear both the service's shelf and the local row.
		d.findViewById(R.id.cancalcollect_btn).performClick(); // back online
		AppRun.settle();
		assertFalse(shelf(2).contains("\"scpid\":1,"));
		assertNull(house(1, 1));
		assertEquals(View.VISIBLE, d.findViewById(R.id.collect_btn).getVisibility());
	}

	@SuppressWarnings("unchecked")
	private static int readerChapter(Intent reader) {
		// Reads the bundle the reader was started with: "position" indexes the serialized chapter
		// list, and the chapter there gives the id returned.
		Bundle b = reader.getBundleExtra("bundle");
		List<Catalogue> bean = (List<Catalogue>) b.getSerializable("bean");
		assertNotNull(b.getSerializable("cartoonName"));
		return bean.get(b.getInt("position")).get_pcid();
	}

	@Test
	public void startsContinuesAndOpensAChosenChapterRecordingProgress() throws Exception {
		CartoonDetailsActivity d = open(1, false);
		assertEquals("开始阅读", text(d, R.id.look_btn));
		d.findViewById(R.id.look_btn).performClick();
		AppRun.settle();
		// Starting to read opens chapter 101, after which the button reads as continuing and the
		// typeId 0 row records 101 as the last chapter read.
		assertEquals(101, readerChapter(started(d, ReadCartoonActivity.class)));
		assertEquals("续看 第1话", text(d, R.id.look_btn));
		assertEquals(Integer.valueOf(101), house(1, 0).getScreadpcid());

		chapter(d, 0, 0).performClick();
		AppRun.settle();
		assertEquals(103, readerChapter(started(d, ReadCartoonActivity.class)));
		assertEquals("续看 第3话", text(d, R.id.look_btn));
		assertEquals(Integer.valueOf(103), house(1, 0).getScreadpcid());

		network(ConnectivityManager.TYPE_MOBILE, 1, true);
		d = open(1, false);
		d.findViewById(R.id.look_btn).performClick();
		AppRun.settle();
		// On a mobile network the reader is not started straight away; a dialog appears first, and
		// its positive button opens chapter 103, the last one read.
		assertNull(shadowOf(d).getNextStartedActivity());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertEquals(103, readerChapter(started(d, ReadCartoonActivity.class)));

		wifi();
		login("device-0001");
		d = open(1, false);
		d.findViewById(R.id.collect_btn).performClick();
		AppRun.settle();
		chapter(d, 0, 1).performClick();
		AppRun.settle();
		assertEquals(102, readerChapter(started(d, ReadCartoonActivity.class)));
		// Once the comic is favourited by a logged-in user, opening a chapter records it in both
		// the service's shelf and the local favourites row.
		assertTrue(shelf(1).contains("\"screadpcid\":102,"));
		assertEquals(Integer.valueOf(102), house(1, 1).getScreadpcid());
	}

	@Test
	public void aChapterTapOnLteWarnsAndContinueOpensIt() {
		// Recommended → the featured list's first row → its details
		ListView featured = (ListView) main.findViewById(R.id.x_list);
		// Waits for more than two rows before position 1 is clicked; performItemClick accepts a
		// null view here.
		AppRun.waitFor(() -> featured.getAdapter() != null && featured.getAdapter().getCount() > 2);
		featured.performItemClick(null, 1, 1);
		CartoonDetailsActivity d = AppRun.follow(main, CartoonDetailsActivity.class);
		ListView chapters = (ListView) d.findViewById(R.id.catalogue_list);
		AppRun.waitFor(() -> chapters.getAdapter().getCount() > chapters.getHeaderViewsCount());

		// An LTE mobile connection also brings up the warning instead of opening the reader
		// straight away.
		network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
		chapter(d, 0, 0).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(warning);
		assertTrue(warning.isShowing());
		assertNull(shadowOf(d).getNextStartedActivity());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertEquals(204, readerChapter(started(d, ReadCartoonActivity.class)));
	}

	@Test
	public void opensCommentsRelatedComicsAuthorSearchAndDownloadChoice() {
		CartoonDetailsActivity d = open(1, false);
		d.findViewById(R.id.review_btn).performClick();
		assertEquals(1, started(d, ReviewActivity.class).getIntExtra("pid", -1));
		d.findViewById(R.id.grooms_btn).performClick();
		assertNotNull(started(d, GroomsActivity.class).getExtras().get("isType"));
		d.findViewById(R.id.cartoon_author_txt).performClick();
		// Tapping the author line searches for that author's name.
		assertEquals("林一", started(d, SearchResultActivity.class).getStringExtra("term"));
		d.findViewById(R.id.head_down_btn).performClick();
		Intent down = started(d, MyDownActivity.class);
		assertEquals(1, down.getIntExtra("pid", -1));
		// The download screen receives the comic id and the catalogue as a string, which must
		// include chapter 101.
		assertTrue(down.getStringExtra("catalogue").contains("101"));
	}
}
