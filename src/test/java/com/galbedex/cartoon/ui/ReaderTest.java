package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.j256.ormlite.dao.Dao;
import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.CartoonMark;
import com.galbedex.cartoon.dao.bean.ReadSetterBean;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.ui.util.view.GestureListView;
import com.galbedex.cartoon.ui.util.view.ReadingViewPage;
import com.galbedex.cartoon.ui.util.view.VerticalTipsView;
import com.galbedex.cartoon.util.SDCardUtil;

/** The reader, opened from the comic's details screen as a person does, against the service replacement. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/** Comic 1 of the replacement: chapters 3, 2, 1 (pcid 103, 102, 101; 3, 3 and 4 pages), newest first. */
	static final String NAME = "星海少年";

	ActivityController<ReadCartoonActivity> controller;
	MainActivity main;
	CartoonDetailsActivity details;

	/** App start → details of comic 1, as a list opens it. */
	void details() {
		main = AppRun.start();
		DetailsRun.wifi(); // no traffic warning before reading
		main.startActivity(new Intent(main, CartoonDetailsActivity.class).putExtra("proid", 1));
		details = AppRun.follow(main, CartoonDetailsActivity.class);
	}

	/** App start → details of comic 1 (as a list opens it) → its read button → the reader on chapter 1 (4 pages). */
	ReadCartoonActivity open() {
		details();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				details.findViewById(R.id.look_btn).performClick();
				return shadowOf(details).peekNextStartedActivity() != null;
			}
		});
		return build(shadowOf(details).getNextStartedActivity());
	}

	/** App start → details of comic 1 → chapter 2 (3 pages) of 3, 2, 1 in its chapter list → the reader. */
	ReadCartoonActivity chapterTwo() {
		details();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) details.findViewById(R.id.catalogue_list)).getCount() > 1;
			}
		});
		DetailsRun.chapter(details, 0, 1).performClick();
		return build(shadowOf(details).getNextStartedActivity());
	}

	ReadCartoonActivity build(Intent intent) {
		assertEquals(ReadCartoonActivity.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(ReadCartoonActivity.class, intent).setup();
		final ReadCartoonActivity r = controller.get();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return r.findViewById(R.id.readingLoadView).getVisibility() == View.GONE;
			}
		});
		frames(r);
		dismissPopups();
		return r;
	}

	static void until(final Callable<Boolean> done) {
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				AppRun.idleFor(100);
				return done.call();
			}
		});
	}

	static void run(long ms) {
		AppRun.settle();
		AppRun.idleFor(ms);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The info bar's chapter and page, as "第2话 1/3". */
	static String shown(Activity a) {
		return text(a, R.id.cartoon_bottom_hua) + " " + text(a, R.id.cartoon_bottom_page_num);
	}

	static ReadingViewPage pager(Activity a) {
		return (ReadingViewPage) a.findViewById(R.id.cartoon_pager);
	}

	static void tap(Activity a, float x, float y) {
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y, 0));
		frames(a);
	}

	/** Lets delayed work run and the pager's page scroll finish, as screen frames would. */
	static void frames(Activity a) {
		AppRun.settle();
		for (int i = 0; i < 20; i++) {
			AppRun.idleFor(50);
			pager(a).computeScroll();
		}
	}

	static int width(Activity a) {
		return a.getWindowManager().getDefaultDisplay().getWidth();
	}

	static int height(Activity a) {
		return a.getWindowManager().getDefaultDisplay().getHeight();
	}

	static void key(Activity a, int code) {
		a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
		run(300);
	}

	static ReadSetterBean settings(ReadCartoonActivity r) throws Exception {
		return FactoryManager.getReadSetterManager().getReadSetterBean(r.getHelper().getReadSettterDao());
	}

	static List<CartoonMark> bookmarks(ReadCartoonActivity r) throws Exception {
		return FactoryManager.getCartoonMarkManager().getListByproName(r.getHelper().getCartoonMarkDao(), NAME);
	}

	/** The menu's reading settings: reading mode {@code mode} (0 翻页, 1 卷纸), the volume keys switched if asked, then Back. */
	static void readingSettings(ReadCartoonActivity r, int mode, boolean volumeKeys) {
		r.findViewById(R.id.rm_setting_rel).performClick();
		Intent sent = shadowOf(r).getNextStartedActivityForResult().intent;
		ActivityController<ReadSetActivity> sc = Robolectric.buildActivity(ReadSetActivity.class, sent).setup();
		run(300);
		List<android.support.v4.app.Fragment> pages = sc.get().getSupportFragmentManager().getFragments();
		ListView modes = (ListView) pages.get(0).getView().findViewById(R.id.read_set_listview);
		modes.performItemClick(modes.getChildAt(mode), mode, mode);
		if (volumeKeys) {
			ListView toggles = (ListView) pages.get(1).getView().findViewById(R.id.read_set_listview);
			toggles.performItemClick(toggles.getChildAt(0), 0, 0); // 使用音量键翻页
		}
		key(sc.get(), KeyEvent.KEYCODE_BACK);
		assertTrue(sc.get().isFinishing());
		sc.pause(); // the screen below resumes after this one pauses
		shadowOf(r).receiveResult(sent, 3, null);
		frames(r);
	}

	/** Saves the page shown (menu → 图片 → 保存图片), waits for the file named {@code name} and checks it holds the service's {@code page}. */
	static void savePage(ReadCartoonActivity r, String name, String page) throws Exception {
		r.findViewById(R.id.rm_pic_rel).performClick();
		clickInDialog(R.id.read_first_rel);
		final File saved = new File(SDCardUtil.getInstance().getSDCardPath() + "/Cartoon保存图片/" + NAME + name);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return saved.length() > 0;
			}
		});
		assertArrayEquals(DetailsRun.file(page), DetailsRun.read(new java.io.FileInputStream(saved)));
	}

	static void clickInDialog(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		run(300);
	}

	/** The first-run tap-zone tips cover the page once; a person taps them away. */
	static void dismissPopups() {
		android.widget.PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (p != null && p.isShowing()) {
			p.getContentView().performClick();
		}
	}

	/** The page view at the pager's current position. */
	static View currentPage(ReadingViewPage p) {
		for (int i = 0; i < p.getChildCount(); i++) {
			View v = p.getChildAt(i);
			if (v.getLeft() - p.getScrollX() == 0) {
				return v;
			}
		}
		return null;
	}

	@Test
	public void readsAChapterPageByPageWithTapZonesKeysMenuAndInfoBar() throws Exception {
		final ReadCartoonActivity r = open();
		assertEquals(6, pager(r).getAdapter().getCount()); // 4 pages and a slot at each end
		assertEquals(1, pager(r).getCurrentItem());
		assertEquals("第1话", text(r, R.id.cartoon_bottom_hua));
		assertEquals("1/4", text(r, R.id.cartoon_bottom_page_num));
		until(new Callable<Boolean>() {
			public Boolean call() {
				return currentPage(pager(r)).findViewById(R.id.image).getVisibility() == View.VISIBLE;
			}
		});
		tap(r, width(r) - 10, height(r) / 2); // right third: next page
		assertEquals(2, pager(r).getCurrentItem());
		assertEquals("2/4", text(r, R.id.cartoon_bottom_page_num));
		tap(r, 10, height(r) / 2); // left third: previous page
		assertEquals(1, pager(r).getCurrentItem());
		tap(r, width(r) / 2, height(r) / 2); // middle: the menu
		assertEquals(View.VISIBLE, r.findViewById(R.id.reading_head_rel).getVisibility());
		assertEquals(NAME, text(r, R.id.cartoon_name));
		key(r, KeyEvent.KEYCODE_BACK); // Back closes the menu only
		assertEquals(View.GONE, r.findViewById(R.id.reading_head_rel).getVisibility());
		assertFalse(r.isFinishing());
		tap(r, width(r) / 2, height(r) / 2); // one tap opens it again
		assertEquals(View.VISIBLE, r.findViewById(R.id.reading_head_rel).getVisibility());
		key(r, KeyEvent.KEYCODE_BACK);
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("volume keys page only when enabled", 1, pager(r).getCurrentItem());
		// info bar: network type, clock, battery level
		assertFalse(text(r, R.id.net_type_str).isEmpty());
		assertTrue(text(r, R.id.time_str).matches("\\d+:\\d\\d"));
		r.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80).putExtra("scale", 100));
		run(100);
		assertNotNull(((ImageView) r.findViewById(R.id.tvBatteryChanged)).getDrawable());
	}

	@Test
	public void movesBetweenChaptersAtThePageEndsThroughThePopupAndTheSeekBar() throws Exception {
		ReadCartoonActivity r = open();
		// before page 1 of the first chapter: the chapter popup; its right half (下一话) opens chapter 2
		pager(r).setCurrentItem(0);
		frames(r);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(popup instanceof VerticalTipsView);
		long t = SystemClock.uptimeMillis();
		popup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, width(r) * 3 / 4, height(r) / 2, 0));
		popup.performClick();
		assertTrue(r.isFinishing());
		Intent next = shadowOf(r).getNextStartedActivity();
		assertEquals(1, next.getBundleExtra("bundle").getInt("position"));
		// that chapter (3 pages) opens; past its last page the next chapter's pages follow on
		r = build(next);
		pager(r).setCurrentItem(4);
		frames(r);
		assertEquals(3 + 3 + 2, pager(r).getAdapter().getCount());
		assertEquals("第3话", text(r, R.id.cartoon_bottom_hua));
		assertEquals("1/3", text(r, R.id.cartoon_bottom_page_num));
		// the menu's seek bar jumps within the chapter shown: step 2 is its page 3
		tap(r, width(r) / 2, height(r) / 2);
		SeekBar bar = (SeekBar) r.findViewById(R.id.read_vertical_seekbar);
		bar.setProgress(2);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		frames(r);
		assertEquals(6, pager(r).getCurrentItem());
		assertEquals("3/3", text(r, R.id.cartoon_bottom_page_num));
	}

	@Test
	public void bookmarksAreAddedListedOpenedAndDeletedAndTheLastPageIsKept() throws Exception {
		ReadCartoonActivity r = open();
		tap(r, width(r) - 10, height(r) / 2);
		tap(r, width(r) - 10, height(r) / 2); // page 3
		r.findViewById(R.id.rm_bookmark_rel).performClick();
		clickInDialog(R.id.read_first_rel); // 添加书签
		assertEquals(1, bookmarks(r).size());
		assertEquals(Integer.valueOf(3), bookmarks(r).get(0).getPagenum());
		r.findViewById(R.id.rm_bookmark_rel).performClick();
		clickInDialog(R.id.read_second_rel); // 查看书签
		CartoonMarkActivity marks = AppRun.follow(r, CartoonMarkActivity.class);
		ListView list = (ListView) marks.findViewById(R.id.mark_listview);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("第3页", text(marks, R.id.mark_item_page_num));
		list.performItemClick(list.getChildAt(0), 0, 0);
		ReadCartoonActivity atMark = build(shadowOf(marks).getNextStartedActivity());
		assertEquals(3, pager(atMark).getCurrentItem());
		// select all, delete
		marks.findViewById(R.id.edit_mark).performClick();
		marks.findViewById(R.id.select_all_mark).performClick();
		marks.findViewById(R.id.delete_mark).performClick();
		assertEquals(0, bookmarks(r).size());
		assertEquals(View.VISIBLE, marks.findViewById(R.id.no_mark_str).getVisibility());
		// leaving on page 2 and opening the comic again starts on page 2
		tap(atMark, 10, height(atMark) / 2);
		controller.pause().stop().destroy();
		run(300);
		ReadCartoonActivity again = open();
		assertEquals(2, pager(again).getCurrentItem());
		assertEquals("2/4", text(again, R.id.cartoon_bottom_page_num));
	}

	@Test
	public void savesTheCurrentPageImageToStorage() throws Exception {
		ReadCartoonActivity r = open();
		savePage(r, "_1_第1页.jpg", "/pages/101_1.png");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已保存 : "));
		// signed in, the second row shares a shot of the page
		UserSystem user = new UserSystem();
		user.setUid(1);
		user.setUserName("tester");
		r.getHelper().getUserSystemDao().create(user);
		r.findViewById(R.id.rm_pic_rel).performClick();
		clickInDialog(R.id.read_second_rel);
		Intent share = shadowOf(r).getNextStartedActivity();
		assertEquals(CartoonShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(1, ((UserSystem) share.getSerializableExtra("user")).getUid());
	}

	@Test
	public void switchesQualityBrightnessOrientationAndHand() throws Exception {
		ReadCartoonActivity r = open();
		// quality: 流畅 (small images)
		r.findViewById(R.id.cartoon_left_click).performClick();
		clickInDialog(R.id.speed_relative);
		clickInDialog(R.id.yes_change_btn);
		frames(r);
		assertEquals(Integer.valueOf(1), settings(r).getQuality());
		assertEquals("画质 : 流畅", text(r, R.id.cartoon_left_tip));
		// brightness: off the system setting, step 3
		r.findViewById(R.id.rm_brightness_rel).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((CheckBox) popup.findViewById(R.id.usesys_checkbox)).setChecked(false);
		((SeekBar) popup.findViewById(R.id.edit_screen)).setProgress(3);
		assertEquals(0.3f, r.getWindow().getAttributes().screenBrightness, 0.001f);
		popup.performClick(); // a tap beside the controls closes it
		// left-hand layout: its tips show, and the left third now pages forward
		r.findViewById(R.id.cartoon_right_click).performClick();
		frames(r);
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView() instanceof VerticalTipsView);
		dismissPopups();
		tap(r, 10, height(r) / 2);
		assertEquals(2, pager(r).getCurrentItem());
		// rotate: the landscape strip
		r.findViewById(R.id.rm_rotate_rel).performClick();
		assertEquals(2, settings(r).getVertical_mode());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, r.getRequestedOrientation());
		r = rotated();
		assertEquals(View.VISIBLE, r.findViewById(R.id.cartoon_listview).getVisibility());
		assertEquals(View.GONE, pager(r).getVisibility());
	}

	/** The system recreates the reader in its new orientation. */
	ReadCartoonActivity rotated() {
		boolean land = controller.get().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
		controller.recreate();
		frames(controller.get());
		return controller.get();
	}

	@Test
	public void readingSettingsFromTheReaderSwitchToTheStripAndVolumeKeys() throws Exception {
		final ReadCartoonActivity r = open();
		readingSettings(r, 1, true); // 卷纸模式 (vertical strip), 使用音量键翻页
		final GestureListView strip = (GestureListView) r.findViewById(R.id.cartoon_listview);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(View.GONE, pager(r).getVisibility());
		assertEquals(1, settings(r).getVertical_mode());
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		frames(r);
		assertEquals(2, strip.getFirstVisiblePosition());
		key(r, KeyEvent.KEYCODE_VOLUME_UP);
		frames(r);
		assertEquals(1, strip.getFirstVisiblePosition());
	}

	@Test
	public void theStripChosenWhileReadingTellsAtItsHeadThatTheFirstChapterIsReached() throws Exception {
		ReadCartoonActivity r = chapterTwo();
		readingSettings(r, 1, false); // 卷纸模式, set on the reader already open
		ListView strip = (ListView) r.findViewById(R.id.cartoon_listview);
		strip.setSelection(0); // scrolled up to the head: chapter 1 comes first
		frames(r);
		r.refreshHead();
		frames(r);
		assertEquals("第1话 4/4", shown(r));
		strip.setSelection(0); // and up to the head again
		frames(r);
		r.refreshHead();
		frames(r);
		TextView head = (TextView) strip.getAdapter().getView(0, null, strip).findViewById(R.id.read_head_text);
		assertEquals("已经是第一话了", head.getText().toString());
	}

	@Test
	public void theStripOpensTheMenuOnAMiddleTapSavesAndKeepsThePageShown() throws Exception {
		ReadCartoonActivity r = open();
		readingSettings(r, 1, false);
		ListView strip = (ListView) r.findViewById(R.id.cartoon_listview);
		strip.setSelection(2); // page 2 of 4 at the top
		frames(r);
		tap(r, width(r) / 2, height(r) / 2);
		assertEquals(View.VISIBLE, r.findViewById(R.id.reading_head_rel).getVisibility());
		savePage(r, "_1_第2页.jpg", "/pages/101_2.png");
		readingSettings(r, 0, false); // back to page mode on the page shown
		assertEquals(2, pager(r).getCurrentItem());
		assertEquals("2/4", text(r, R.id.cartoon_bottom_page_num));
	}

	@Test
	public void chaptersAreWalkedOnePastTheOtherBothWaysAndTheSavedPageIsTheOneShown() throws Exception {
		ReadCartoonActivity r = chapterTwo();
		pager(r).setCurrentItem(4); // past its last page: chapter 3 follows
		frames(r);
		assertEquals(3 + 3 + 2, pager(r).getAdapter().getCount());
		pager(r).setCurrentItem(5);
		frames(r);
		assertEquals("第3话", text(r, R.id.cartoon_bottom_hua));
		assertEquals("2/3", text(r, R.id.cartoon_bottom_page_num));
		savePage(r, "_3_第2页.jpg", "/pages/103_2.png");
		pager(r).setCurrentItem(0); // before chapter 2's first page: chapter 1 comes first
		frames(r);
		assertEquals(4 + 3 + 3 + 2, pager(r).getAdapter().getCount());
		assertEquals("第1话", text(r, R.id.cartoon_bottom_hua));
		assertEquals("4/4", text(r, R.id.cartoon_bottom_page_num));
	}

	@Test
	public void aBookmarkOpensTheReaderFromTheShelf() throws Exception {
		ReadCartoonActivity r = open();
		tap(r, width(r) - 10, height(r) / 2); // page 2
		r.findViewById(R.id.rm_bookmark_rel).performClick();
		clickInDialog(R.id.read_first_rel); // 添加书签
		controller.pause().stop().destroy();
		details.findViewById(R.id.collect_btn).performClick();
		AppRun.settle();
		// My comics → the favourite's menu → 漫画书签
		main.findViewById(R.id.tab1).performClick();
		AppRun.idleFor(500);
		ListView shelf = (ListView) main.findViewById(R.id.my_Fav_List);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shelf.getChildCount() == 1;
			}
		});
		shelf.getChildAt(0).findViewById(R.id.manga_item_MenuBtn).performClick();
		AppRun.settle();
		AdapterView<?> entries = (AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.operate_list);
		entries.performItemClick(entries.getAdapter().getView(3, null, entries), 3, 3);
		CartoonMarkActivity marks = AppRun.follow(main, CartoonMarkActivity.class);
		ListView list = (ListView) marks.findViewById(R.id.mark_listview);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ReadCartoonActivity atMark = build(shadowOf(marks).getNextStartedActivity());
		assertEquals(2, pager(atMark).getCurrentItem());
		assertEquals("第1话", text(atMark, R.id.cartoon_bottom_hua));
	}

	@Test
	public void theStripLoadsTheNextChapterOnceWhileItsPagesAreOnTheirWay() throws Exception {
		ReadCartoonActivity r = open();
		r.findViewById(R.id.rm_rotate_rel).performClick();
		r = rotated();
		ListView strip = (ListView) r.findViewById(R.id.cartoon_listview);
		assertEquals(4 + 2, strip.getCount()); // the pages, the head and the foot
		r.refreshBottom(); // the strip stopped at its foot, twice before the reply
		r.refreshBottom();
		frames(r);
		assertEquals(4 + 3 + 2, strip.getCount());
	}

	@Test
	public void readsDownloadedPagesFromStorage() throws Exception {
		File page = new File(SDCardUtil.getInstance().getAppPath(), "101_1.png");
		java.nio.file.Files.copy(new File("stubs/server/data/comicserver/files/page/1.png").toPath(), page.toPath());
		Dao<CartoonDownload, Integer> downloads = AppRun.db().getCartoonDownloadDao();
		for (int n = 1; n <= 2; n++) { // chapter 1 downloaded: its page files on the card
			CartoonDownload d = new CartoonDownload();
			d.setpId(1);
			d.setColumnId(101);
			d.setType(16);
			d.setQuality(2);
			d.setImgName("/pages/101_" + n + ".png");
			d.setSaveFile(page.getPath());
			downloads.create(d);
		}
		final ReadCartoonActivity r = open();
		assertEquals(2 + 2, pager(r).getAdapter().getCount());
		until(new Callable<Boolean>() {
			public Boolean call() {
				return currentPage(pager(r)).findViewById(R.id.image).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void readingSettingsFromTheAppSettingsApplyOnTheNextRead() throws Exception {
		MainActivity main = AppRun.start();
		main.startActivity(new Intent(main, SettingActivity.class)); // the More tab's 软件设置
		SettingActivity set = AppRun.follow(main, SettingActivity.class);
		ListView routine = (ListView) set.findViewById(R.id.routine_view);
		routine.performItemClick(routine.getChildAt(0), 0, 0);
		ReadSetExActivity ex = AppRun.follow(set, ReadSetExActivity.class);
		ListView ver = (ListView) ex.findViewById(R.id.ver_list);
		ver.performItemClick(ver.getChildAt(1), 1, 1); // 卷纸模式
		ListView info = (ListView) ex.findViewById(R.id.read_list);
		info.performItemClick(info.getChildAt(1), 1, 1); // 右下显示信息: off
		ex.findViewById(R.id.back_img).performClick();
		assertTrue(ex.isFinishing());
		ReadCartoonActivity r = open();
		assertEquals(View.VISIBLE, r.findViewById(R.id.cartoon_listview).getVisibility());
		assertEquals(View.GONE, r.findViewById(R.id.bottom_rel).getVisibility());
	}

	@Test
	public void theVolumeKeysStepThroughEveryLoadedPageWithChaptersAddedAtBothEnds() throws Exception {
		ReadCartoonActivity r = chapterTwo();
		readingSettings(r, 0, true); // 翻页模式, 使用音量键翻页
		pager(r).setCurrentItem(0); // before chapter 2's first page: chapter 1 (4 pages) comes first
		frames(r);
		assertEquals("第1话 4/4", shown(r));
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		frames(r);
		assertEquals("第2话 1/3", shown(r));
		pager(r).setCurrentItem(4 + 3 + 1); // past chapter 2's last page: chapter 3 follows
		frames(r);
		assertEquals("第3话 1/3", shown(r));
		key(r, KeyEvent.KEYCODE_VOLUME_UP);
		frames(r);
		assertEquals("第2话 3/3", shown(r));
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		frames(r);
		assertEquals("第3话 2/3", shown(r));
		readingSettings(r, 1, false); // the strip, on the same page
		ListView strip = (ListView) r.findViewById(R.id.cartoon_listview);
		assertEquals(4 + 3 + 2, strip.getFirstVisiblePosition());
		key(r, KeyEvent.KEYCODE_VOLUME_UP);
		frames(r);
		assertEquals(4 + 3 + 1, strip.getFirstVisiblePosition());
		key(r, KeyEvent.KEYCODE_VOLUME_DOWN);
		frames(r);
		assertEquals(4 + 3 + 2, strip.getFirstVisiblePosition());
	}

	@Test
	public void aTurnFromTheMenuKeepsThePageEachChaptersTotalAndFetchesOnlyChaptersNotLoaded() throws Exception {
		ReadCartoonActivity r = open();
		tap(r, width(r) - 10, height(r) / 2); // page 2
		r.findViewById(R.id.rm_rotate_rel).performClick(); // 横屏: the landscape strip
		r = rotated();
		ListView strip = (ListView) r.findViewById(R.id.cartoon_listview);
		assertEquals(2, strip.getFirstVisiblePosition());
		assertEquals("第1话 2/4", shown(r));
		r.findViewById(R.id.rm_rotate_rel).performClick(); // 竖屏: pages again
		r = rotated();
		assertEquals(2, pager(r).getCurrentItem());
		pager(r).setCurrentItem(5); // past chapter 1's last page: chapter 2 (3 pages) follows
		frames(r);
		r.findViewById(R.id.rm_rotate_rel).performClick();
		r = rotated();
		strip = (ListView) r.findViewById(R.id.cartoon_listview);
		assertEquals(5, strip.getFirstVisiblePosition());
		assertEquals("第2话 1/3", shown(r));
		r.refreshBottom(); // read on to the strip's end: chapter 3 follows, not chapter 2 again
		frames(r);
		strip.setSelection(4 + 3 + 2);
		frames(r);
		assertEquals("第3话 2/3", shown(r));
		r.findViewById(R.id.rm_rotate_rel).performClick();
		r = rotated();
		assertEquals(4 + 3 + 2, pager(r).getCurrentItem());
		savePage(r, "_3_第2页.jpg", "/pages/103_2.png");
		pager(r).setCurrentItem(4); // back in chapter 1: its own total
		frames(r);
		assertEquals("第1话 4/4", shown(r));
	}

	@Test
	public void theLandscapeStripShowsEveryPageOnceAcrossChaptersAddedAtBothEnds() throws Exception {
		ReadCartoonActivity r = chapterTwo();
		r.findViewById(R.id.rm_rotate_rel).performClick(); // 横屏: the landscape strip
		r = rotated();
		ListView strip = (ListView) r.findViewById(R.id.cartoon_listview);
		assertEquals("第2话 1/3", shown(r));
		strip.setSelection(0); // scrolled up to the head: chapter 1 (4 pages) comes first, on its last page
		frames(r);
		r.refreshHead();
		frames(r);
		assertEquals(4, strip.getFirstVisiblePosition());
		assertEquals("第1话 4/4", shown(r));
		for (int row = 3; row >= 1; row--) { // walking back passes each page of it
			strip.setSelection(row);
			frames(r);
			assertEquals("第1话 " + row + "/4", shown(r));
		}
		for (int row = 5; row <= 4 + 3; row++) { // chapter 2 to its last page, the last one loaded
			strip.setSelection(row);
			frames(r);
			assertEquals("第2话 " + (row - 4) + "/3", shown(r));
		}
		r.refreshBottom(); // its foot shows: chapter 3 is added below, the page shown stays
		frames(r);
		assertEquals(4 + 3 + 3 + 2, strip.getCount());
		assertEquals("第2话 3/3", shown(r));
		savePage(r, "_2_第3页.jpg", "/pages/102_3.png");
		strip.setSelection(4 + 3 + 1);
		frames(r);
		assertEquals("第3话 1/3", shown(r));
	}
}
