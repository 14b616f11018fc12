/*
 * Drives the share screen opened from a reader page under Robolectric, checking the screenshot
 * upload, the share result, the enlarged image, clearing the typed text and the question asked on
 * back. The share helper signs in and sets a connected Wi-Fi network. It then walks from comic 1's
 * details to the reader and on to the share screen, returning only once the share text field is
 * enabled. Each test acts on that activity and reads the resulting alert through dialog, which
 * settles the queue first.
 */
package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/** Sharing a page from the reader: the screenshot's upload, the share, the big picture, clearing and leaving. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Before
	public void ownDatabase() {
		// ORMLite keeps its helper, on the last test's database, in a static.
		OpenHelperManager.setHelper(null);
	}

	@After
	public void closeDb() {
		OpenHelperManager.releaseHelper();
	}

	/** Logged in, app start → comic 1's details → read → the picture menu's share row, once the upload has answered. */
	static CartoonShareActivity share() throws Exception {
		// The login is stored before main is built, so every screen after it starts signed in.
		MoreTest.logIn("device-0001");
		MainActivity main = AppRun.start();
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow manager reports this connected Wi-Fi network as active for the screens opened
		// after it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Comic 1's details are opened directly by intent with the proid extra.
		main.startActivity(new Intent(main, CartoonDetailsActivity.class).putExtra("proid", 1));
		final CartoonDetailsActivity details = AppRun.follow(main, CartoonDetailsActivity.class);
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The click is repeated on each poll until an activity start is queued, so it
				// works whether or not the details have loaded yet.
				details.findViewById(R.id.look_btn).performClick();
				return shadowOf(details).peekNextStartedActivity() != null;
			}
		});
		// The reader is built from that queued intent, and setup carries it through to resumed.
		final ReadCartoonActivity reader = Robolectric.buildActivity(ReadCartoonActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll moves the clock 100 ms so the page load can go on; the load view
				// turning GONE marks the page as shown.
				AppRun.idleFor(100);
				return reader.findViewById(R.id.readingLoadView).getVisibility() == View.GONE;
			}
		});
		// Opens the picture menu dialog, whose read_second_rel row starts the share screen.
		reader.findViewById(R.id.rm_pic_rel).performClick();
		AppRun.settle();
		ShadowDialog.getLatestDialog().findViewById(R.id.read_second_rel).performClick();
		AppRun.settle();
		final CartoonShareActivity share = AppRun.follow(reader, CartoonShareActivity.class);
		// The enabled field is taken as the sign that the screen is ready for typing.
		AppRun.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return share.findViewById(R.id.share_edit).isEnabled();
			}
		});
		return share;
	}

	static void type(CartoonShareActivity share, String text) {
		((EditText) share.findViewById(R.id.share_edit)).setText(text);
	}

	static AlertDialog dialog() {
		// Settling first makes an alert shown from a posted callback the latest one.
		AppRun.settle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theUploadedScreenshotPreviewsAndTheTextIsShared() throws Exception {
		final CartoonShareActivity share = share();
		// netPath is private, so it is read by reflection; renaming the field breaks this test.
		java.lang.reflect.Field netPath = CartoonShareActivity.class.getDeclaredField("netPath");
		netPath.setAccessible(true);
		String path = (String) netPath.get(share);
		assertTrue(path, path.startsWith("/upload/"));
		// The path is joined to SHARE_URL and fetched, so that server must answer; reading one
		// byte shows it serves the file.
		InputStream served = new URL(Configuration.SHARE_URL + path).openStream();
		assertTrue(served.read() >= 0);
		served.close();
		assertEquals("一键登录", ((TextView) share.findViewById(R.id.share_title_txt)).getText().toString());

		type(share, "这一页太好看了");
		// The label under the field changes once text is typed, and its exact text is pinned here.
		assertEquals("127x", ((TextView) share.findViewById(R.id.share_toast_txt)).getText().toString());
		share.findViewById(R.id.share_send_btn).performClick();
		AlertDialog done = dialog();
		assertEquals("分享成功", shadowOf(done).getMessage().toString());
		// Confirming the success alert closes the share screen.
		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertTrue(share.isFinishing());
	}

	@Test
	public void theBigPictureOpensAndClosesTheTextClearsAndBackAsksFirst() throws Exception {
		CartoonShareActivity share = share();
		share.findViewById(R.id.share_img).performClick();
		// The enlarged image is a PopupWindow, found through the application's shadow.
		PopupWindow big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(big.isShowing());
		// A click on the image inside the popup dismisses it.
		big.getContentView().findViewById(R.id.big_img).performClick();
		assertFalse(big.isShowing());

		type(share, "待会再说");
		// The label also clears the text, but only after yes on its alert.
		share.findViewById(R.id.share_toast_txt).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertEquals("", ((EditText) share.findViewById(R.id.share_edit)).getText().toString());

		type(share, "还是想分享");
		// Back with text typed asks first, and the screen stays open until yes.
		share.findViewById(R.id.share_back_img).performClick();
		AlertDialog ask = dialog();
		assertEquals("确定放弃分享返回阅读吗?", shadowOf(ask).getMessage().toString());
		assertFalse(share.isFinishing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		assertTrue(share.isFinishing());
	}
}
