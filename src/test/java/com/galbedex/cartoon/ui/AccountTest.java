/*
 * Drives the account features from the app's launch: logging in from the shelf or the login
 * screen, the profile's sync, restore, comments and logout, the editing screens and dialogs, the
 * avatar photo, and another user's profile. Each test goes through AppRun and the Accounts
 * helpers. It then checks both the local database and what the service replacement holds, which it
 * reads by sending the app's own requests through FactoryManager and waiting for their replies.
 */
package com.galbedex.cartoon.ui;

import static com.galbedex.cartoon.ui.CommentsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.Cartoon;
import com.galbedex.cartoon.dao.bean.HouseCartoon;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.galbedex.cartoon.net.util.AsyncHttpResponseHandler;
import com.galbedex.cartoon.ui.util.adapter.HouseAdapter;
import com.galbedex.cartoon.util.LoginUtil;

/** Logging in, my profile, editing it, and another user's profile, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Before
	@After
	public void freshDb() {
		Accounts.closeDb();
	}

	@Test
	public void oneTapLoginOnTheShelfKeepsTheLocalShelfOnTheService() throws Exception {
		// The favourite is put on the local shelf before start(), so logging in with keepShelf
		// true has something to upload, which the serviceShelf check below confirms.
		Accounts.shelve(2, "猫咪料理店");
		MainActivity main = AppRun.start();
		Accounts.logIn(main, true);

		UserSystem me = Accounts.user();
		// A one-tap account uses the device id from LoginUtil as its source key, with "localhost"
		// as its source.
		assertEquals(LoginUtil.getDeviceId(RuntimeEnvironment.getApplication()), me.getSourcekey());
		assertEquals("localhost", me.getSource());
		assertTrue(serviceShelf(me.getUid()).contains("猫咪料理店"));
		assertEquals(me.getUserName(), text(main, R.id.user_name_txt));
	}

	@Test
	public void weiboLoginReplacesTheShelfWithTheServicesAndTheFollowFailsQuietly() throws Exception {
		Accounts.shelve(1, "星海少年");
		UserLoginActivity login = Accounts.openLogin(AppRun.start());
		login.findViewById(R.id.userLogin_layout_Sina).performClick();
		// No shelf keeping, but the second dialog row, which only the Weibo login offers, is
		// ticked to follow the official account; the login screen must then finish with result
		// code 18.
		Accounts.confirmLogin(login, false, true);
		assertEquals(18, shadowOf(login).getResultCode());

		assertEquals("画友阿青", Accounts.user().getUserName());
		// With keepShelf false the locally shelved comic is gone and the shelf holds the service's
		// two favourites for this account; localShelf sorts the names, so the order is fixed.
		assertEquals("[猫咪料理店, 迷雾森林]", localShelf());
		// The follow request fails, and that failure shows only as this network-error toast; the
		// login itself has already succeeded.
		AppRun.waitFor(() -> ShadowToast.showedToast("网络连接出错,请您检查网络!"));
	}

	@Test
	public void qqLoginRegistersTheAccountOnTheService() throws Exception {
		UserLoginActivity login = Accounts.openLogin(AppRun.start());
		login.findViewById(R.id.userLogin_layout_Tencent).performClick();
		Accounts.confirmLogin(login, true, false);

		UserSystem me = Accounts.user();
		assertEquals("qqweibo", me.getSource());
		// userOnService returns the raw JSON of the service's user lookup, so a substring match is
		// enough to check the stored source.
		assertTrue(userOnService(me.getSourcekey()).contains("\"source\":\"qqweibo\""));
	}

	@Test
	public void myProfileSyncsRestoresOpensMyCommentsAndLogsOut() throws Exception {
		Accounts.shelve(1, "星海少年");
		MainActivity main = AppRun.start();
		Accounts.logIn(main, true);
		// This favourite is added after login, so it exists only locally until the sync button
		// uploads it.
		Accounts.shelve(5, "机甲学园");
		UserInfoActivity me = Accounts.openProfile(main);
		assertEquals(Accounts.user().getUserName(), text(me, R.id.userInfo_userName));
		// The count text must match the number of rows read straight from the local table.
		assertEquals("已收藏" + localCount() + "本漫画", text(me, R.id.userInfo_userFavInfo));

		me.findViewById(R.id.userInfo_userSyncBtn).performClick();
		AppRun.waitFor(() -> "同步收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Only the prefix is checked, because the rest of the text is the time of the sync.
		assertTrue(text(me, R.id.userInfo_userLastSync).startsWith("最后同步 : 20"));
		int uid = Accounts.user().getUid();
		assertTrue(serviceShelf(uid).contains("机甲学园"));

		// Deleting through the same manager argument that localShelf reads by clears the local
		// shelf, so the restore can be seen bringing the synced comic back from the service.
		FactoryManager.getHouseCartoonManager().DeleteHouseCartoon(1, AppRun.db().getHouseCartoon());
		me.findViewById(R.id.userInfo_RestoreBtn).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The restore runs after the dialog's positive button is clicked; its result reaches the
		// database only later, so this polls.
		AppRun.waitFor(() -> localShelf().contains("机甲学园"));
		assertEquals("已收藏" + localCount() + "本漫画", text(me, R.id.userInfo_userFavInfo));

		me.findViewById(R.id.userInfo_userComments_lay).performClick();
		Intent mine = shadowOf(me).getNextStartedActivity();
		// The comments row starts OtherCommentActivity for my own uid; only the intent is checked,
		// and the screen itself is never built.
		assertEquals(OtherCommentActivity.class.getName(), mine.getComponent().getClassName());
		assertEquals(uid, mine.getIntExtra("uid", 0));

		me.findViewById(R.id.userInfo_logoutBtn).performClick();
		assertNull(Accounts.user());
		// Logging out removes the stored user and finishes the profile screen.
		assertTrue(me.isFinishing());
	}

	@Test
	public void nicknameAndSignatureScreensSaveHereAndOnTheService() throws Exception {
		UserInfoEditActivity edit = openEditor();
		edit.findViewById(R.id.edit_NameLayout).performClick();
		EditNameActivity name = AppRun.follow(edit, EditNameActivity.class);
		((EditText) name.findViewById(R.id.edit_Name_Text)).setText("新昵称小酷");
		name.findViewById(R.id.edit_Sign_OKBtn).performClick();
		AppRun.waitFor(() -> name.isFinishing());
		// Robolectric does not pass results between separately built activities, so returnTo hands
		// the finished screen's result back to the editor before its field is read.
		Accounts.returnTo(edit, name);
		assertEquals("新昵称小酷", text(edit, R.id.edit_Name));

		edit.findViewById(R.id.edit_SignatureLayout).performClick();
		EditSignatureActivity sign = AppRun.follow(edit, EditSignatureActivity.class);
		((EditText) sign.findViewById(R.id.edit_Sign_Text)).setText("爱看热血漫");
		// setText updates the counter at once, so it can be read before sending; with five
		// characters typed it must show 65.
		assertEquals("65", text(sign, R.id.edit_Sign_Count));
		sign.findViewById(R.id.edit_Sign_OKBtn).performClick();
		AppRun.waitFor(() -> sign.isFinishing());
		Accounts.returnTo(edit, sign);
		assertEquals("爱看热血漫", text(edit, R.id.edit_Signature));

		String onService = userOnService(Accounts.user().getSourcekey());
		assertTrue(onService.contains("\"UserName\":\"新昵称小酷\""));
		assertTrue(onService.contains("\"QianMing\":\"爱看热血漫\""));
	}

	@Test
	public void sexAddressBirthdayAndPublicFlagsGoToTheService() throws Exception {
		UserInfoEditActivity edit = openEditor();
		edit.findViewById(R.id.edit_SexLayout).performClick();
		Dialog sex = ShadowDialog.getLatestDialog();
		// Choosing the second option sets the shown sex, and the service must then store Sex 0, as
		// the check at the end requires.
		sex.findViewById(R.id.dlog_Sex_SheLayout).performClick();
		AppRun.waitFor(() -> !sex.isShowing());
		assertEquals("女", text(edit, R.id.edit_Sex));

		edit.findViewById(R.id.edit_AddressLayout).performClick();
		Dialog address = ShadowDialog.getLatestDialog();
		((EditText) address.findViewById(R.id.dlog_Ass_Edit)).setText("上海");
		address.findViewById(R.id.dlog_Ass_OKBtn).performClick();
		AppRun.waitFor(() -> !address.isShowing());
		assertEquals("上海", text(edit, R.id.edit_Address));

		edit.findViewById(R.id.edit_BirthdayLayout).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2013, birthday.getDatePicker().getYear()); // it opens on 2013-12-1
		// DatePicker months are zero-based, so 11 is December.
		assertEquals(11, birthday.getDatePicker().getMonth());
		// updateDate also takes a zero-based month: (2001, 4, 6) is 6 May, and the screen shows it
		// as 2001-5-6 without zero padding.
		birthday.updateDate(2001, 4, 6);
		birthday.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.waitFor(() -> "2001-5-6".equals(text(edit, R.id.edit_Birthday)));

		edit.findViewById(R.id.edit_ShowFavLayout).performClick();
		// Tapping the public-favourites row toggles the flag; the wait ends once the stored user
		// has show_shouchang 0.
		AppRun.waitFor(() -> Accounts.user().getShow_shouchang() == 0);

		String onService = userOnService(Accounts.user().getSourcekey());
		// The reply is passed as the assertion message, so a failure prints what the service
		// holds.
		assertTrue(onService, onService.contains("\"Sex\":0"));
		assertTrue(onService, onService.contains("\"Address\":\"上海\""));
		assertTrue(onService, onService.contains("\"ShengRi\":\"2001-5-6\""));
		assertTrue(onService, onService.contains("\"show_shouchang\":0"));
	}

	@Test
	public void aCameraPhotoIsCroppedUploadedAndBecomesTheAvatarHereAndOnTheService() throws Exception {
		UserInfoEditActivity edit = openEditor();
		String before = Accounts.user().getUserImg();
		edit.findViewById(R.id.edit_HeadLayout).performClick();
		Dialog choose = ShadowDialog.getLatestDialog();
		AdapterView<?> entries = (AdapterView<?>) choose.findViewById(R.id.operate_list);
		// Row 0 of the choice dialog is the camera entry; performItemClick needs a view, so one is
		// built from the dialog's adapter.
		entries.performItemClick(entries.getAdapter().getView(0, null, entries), 0, 0);

		Intent camera = shadowOf(edit).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// No camera app runs here, so the test itself writes a 150x150 JPEG to the path that
		// EXTRA_OUTPUT names, creating its folder first.
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Answering the capture with RESULT_OK makes the editor start the crop intent, and
		// answering that one too sets off the upload.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(edit).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);

		// The upload has finished once the stored avatar path changes; the new value is a service
		// path beginning with "/".
		AppRun.waitFor(() -> !Accounts.user().getUserImg().equals(before));
		assertTrue(Accounts.user().getUserImg().startsWith("/"));
		String onService = userOnService(Accounts.user().getSourcekey());
		assertTrue(onService, onService.contains("\"userImg\":\"" + Accounts.user().getUserImg() + "\""));
	}

	@Test
	public void anotherUsersPublicFavouritesAndCommentsOpenFromTheirProfile() throws Exception {
		Accounts.shelve(1, "星海少年");
		ReviewActivity review = Accounts.openComments(AppRun.start(), "星海少年");
		ListView list = (ListView) review.findViewById(R.id.review_list);
		AppRun.waitFor(() -> list.getChildCount() > 1);
		int row = 0;
		// Steps through the laid-out comment rows until it reaches the one whose user name
		// matches.
		while (!"画友阿青".equals(text(list.getChildAt(row), R.id.username_txt))) {
			row++;
		}
		list.getChildAt(row).findViewById(R.id.user_view).performClick();
		OtherUserActivity her = AppRun.follow(review, OtherUserActivity.class);
		ListView rows = (ListView) her.findViewById(R.id.other_list);
		AppRun.waitFor(() -> "画友阿青".equals(text(her, R.id.other_user_txt)));
		// The wait above covers only the name in the header, so settling lets the list rows fill
		// before rows 1 and 3 are read.
		AppRun.settle();
		assertEquals("看看她收藏的漫画", text(rows.getChildAt(1), R.id.other_content_txt));
		assertEquals("杭州", text(rows.getChildAt(3), R.id.other_content_txt));

		// Position 1 opens her favourites and position 2 her comments; the same number is passed
		// as both the position and the id.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		OtherHouseActivity favourites = AppRun.follow(her, OtherHouseActivity.class);
		ListView comics = (ListView) favourites.findViewById(R.id.txtsearch_list);
		// houseRows unwraps the HeaderViewListAdapter to reach HouseAdapter's cartoon list, so it
		// counts loaded comics rather than laid-out views.
		AppRun.waitFor(() -> houseRows(comics).size() == 2);
		assertEquals("画友阿青", text(favourites, R.id.title_txt));

		rows.performItemClick(rows.getChildAt(2), 2, 2);
		OtherCommentActivity comments = AppRun.follow(her, OtherCommentActivity.class);
		assertEquals("画友阿青", text(comments, R.id.title_txt));
	}

	@Test
	public void anUnknownUserShowsNoResult() {
		AppRun.start();
		// OtherUserActivity is built directly with a source key that the service does not know,
		// and its screen must end on the no-data text.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherUserActivity.class);
		intent.putExtra("sourcekey", "nobody-here");
		OtherUserActivity nobody = org.robolectric.Robolectric.buildActivity(OtherUserActivity.class, intent).setup().get();
		AppRun.waitFor(() -> "暂无数据".equals(text(nobody, R.id.nettoast_txt)));
	}

	// ------------------------------------------------------------------ helpers

	private static UserInfoEditActivity openEditor() {
		MainActivity main = AppRun.start();
		Accounts.logIn(main, true);
		UserInfoActivity me = Accounts.openProfile(main);
		me.findViewById(R.id.userInfo_editBtn).performClick();
		return AppRun.follow(me, UserInfoEditActivity.class);
	}

	private static String localShelf() throws Exception {
		List<String> names = new ArrayList<String>();
		// The manager can return null, so null counts as an empty shelf; the names are sorted so
		// that comparisons don't depend on the order rows are stored in.
		List<HouseCartoon> rows = FactoryManager.getHouseCartoonManager().GetAllHouse(1, AppRun.db().getHouseCartoon());
		for (int i = 0; rows != null && i < rows.size(); i++) {
			names.add(rows.get(i).getProName());
		}
		java.util.Collections.sort(names);
		return names.toString();
	}

	private static int localCount() throws Exception {
		List<HouseCartoon> rows = FactoryManager.getHouseCartoonManager().GetAllHouse(1, AppRun.db().getHouseCartoon());
		return rows == null ? 0 : rows.size();
	}

	private static List<Cartoon> houseRows(ListView list) {
		HouseAdapter adapter = (HouseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return adapter.getCartoonList() == null ? new ArrayList<Cartoon>() : adapter.getCartoonList();
	}

	private static String serviceShelf(int uid) {
		// A one-element array lets the anonymous handler pass the reply back to the test; only
		// onSuccess writes it, so a failed request ends in waitFor's timeout.
		final String[] reply = new String[1];
		FactoryManager.getHouseCartoonManager().GetShouChangList(-1, 0, uid, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				reply[0] = content;
			}
		});
		AppRun.waitFor(() -> reply[0] != null);
		return reply[0];
	}

	private static String userOnService(String sourcekey) {
		final String[] reply = new String[1];
		FactoryManager.getUserSystemManager().GetUserIsExist(sourcekey, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				reply[0] = content;
			}
		});
		AppRun.waitFor(() -> reply[0] != null);
		return reply[0];
	}
}
