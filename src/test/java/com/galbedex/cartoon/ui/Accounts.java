package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;

/** The steps the account and comment tests share: logging in, the shelf, the comments of a favourite. */
final class Accounts {

	private Accounts() {
	}


	/** Closes the database so that the test opens its own (activities left open keep an earlier helper counted). */
	static void closeDb() {
		AppRun.db().close();
		OpenHelperManager.setHelper(null);
	}

	/** The user stored on the device, or null. */
	static UserSystem user() throws Exception {
		return FactoryManager.getUserSystemManager().getUser(AppRun.db().getUserSystemDao());
	}

	/** My comics → the shelf's one-tap login, keeping (uploading) or replacing the local shelf. */
	static void logIn(MainActivity main, boolean keepShelf) {
		main.findViewById(R.id.tab1).performClick();
		AppRun.idleFor(500);
		main.findViewById(R.id.one_login_btn).performClick();
		AppRun.idleFor(1000);
		confirmLogin(null, keepShelf, false);
		AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && user() != null);
		AppRun.settle();
	}

	/** My comics → the logged-in user's avatar → my profile. */
	static UserInfoActivity openProfile(MainActivity main) {
		main.findViewById(R.id.tab1).performClick();
		AppRun.idleFor(500);
		main.findViewById(R.id.user_head_img).performClick();
		return AppRun.follow(main, UserInfoActivity.class);
	}

	/** Logged out, More → the account row opens the login screen. */
	static UserLoginActivity openLogin(MainActivity main) {
		main.findViewById(R.id.tab4).performClick();
		AppRun.idleFor(500);
		main.findViewById(R.id.more_user).performClick();
		return AppRun.follow(main, UserLoginActivity.class);
	}

	/** Logged out, a comic's write button asks to log in first; yes opens the login screen. */
	static UserLoginActivity openLogin(ReviewActivity review) {
		review.findViewById(R.id.to_review_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		return AppRun.follow(review, UserLoginActivity.class);
	}

	/** One-tap login on the login screen, keeping (uploading) or replacing the local shelf. */
	static void oneTap(UserLoginActivity login, boolean keepShelf) {
		login.findViewById(R.id.login_one_linear).performClick();
		AppRun.idleFor(1000);
		confirmLogin(login, keepShelf, false);
	}

	/** Answers the "登录成功" dialog: row 0 keeps the local shelf, row 1 (Weibo only) follows the official account. */
	static void confirmLogin(final Activity login, boolean keepShelf, boolean follow) {
		AppRun.waitFor(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.findViewById(R.id.login_list) != null;
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView rows = (ListView) dialog.findViewById(R.id.login_list);
		tick(rows, 0, keepShelf);
		if (rows.getAdapter().getCount() > 1) {
			tick(rows, 1, follow);
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		if (login != null) {
			AppRun.waitFor(() -> login.isFinishing());
		}
	}

	private static void tick(ListView rows, int row, boolean on) {
		CheckBox box = (CheckBox) rows.getAdapter().getView(row, null, rows).findViewById(R.id.check_check);
		box.setChecked(on);
	}

	/** A favourite on the local shelf, as the details screen stores one. */
	static void shelve(int pid, String name) throws Exception {
		HouseCartoon hc = new HouseCartoon();
		hc.setTypeId(1);
		hc.setPid(pid);
		hc.setScpid(pid);
		hc.setProName(name);
		hc.setProImg("/cover/" + pid + ".png");
		hc.setIsComplete(0);
		hc.setUpdateTimeStr("2024-05-01 00:00:00");
		hc.setLastUpdateZJ("2");
		hc.setSczjtype("33");
		hc.setIsNew(0);
		FactoryManager.getHouseCartoonDao().insertInto(AppRun.db().getHouseCartoon(), hc);
	}

	/** My comics → the favourite's menu → 漫画评论. */
	static ReviewActivity openComments(MainActivity main, String name) {
		main.findViewById(R.id.tab1).performClick();
		AppRun.idleFor(500);
		AppRun.settle();
		final ListView shelf = (ListView) main.findViewById(R.id.my_Fav_List);
		final int[] found = new int[1];
		AppRun.waitFor(() -> {
			for (found[0] = 0; found[0] < shelf.getChildCount(); found[0]++) {
				TextView title = (TextView) shelf.getChildAt(found[0]).findViewById(R.id.manga_item_Title);
				if (name.equals(title.getText().toString())) {
					return true;
				}
			}
			return false;
		});
		int row = found[0];
		shelf.getOnItemLongClickListener().onItemLongClick(shelf, shelf.getChildAt(row), row, row);
		Dialog menu = ShadowDialog.getLatestDialog();
		AdapterView<?> entries = (AdapterView<?>) menu.findViewById(R.id.operate_list);
		entries.performItemClick(entries.getAdapter().getView(1, null, entries), 1, 1);
		ReviewActivity review = AppRun.follow(main, ReviewActivity.class);
		AppRun.idleFor(1500);
		AppRun.settle();
		return review;
	}

	/** Types into a write screen and sends; returns once the screen closes with its result. */
	static void send(Activity write, String text) {
		((EditText) write.findViewById(R.id.review_edit)).setText(text);
		write.findViewById(R.id.toreview_btn).performClick();
		AppRun.waitFor(() -> write.isFinishing());
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void returnTo(Activity caller, Activity finished) {
		Intent started = finished.getIntent();
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		AppRun.settle();
	}

	/** Posts through the app's own comment request and waits for the replacement's answer. */
	static void post(int uid, int pid, int mid, String text) {
		final String[] reply = new String[1];
		FactoryManager.getCommentManager().ComicCommentOrReply(uid, pid, mid, text, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				reply[0] = content;
			}
		});
		AppRun.waitFor(() -> reply[0] != null);
		assertEquals("1", reply[0]);
	}
}
