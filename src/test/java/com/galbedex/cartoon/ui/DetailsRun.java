package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.List;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.FactoryManager;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.CartoonDownload;
import com.galbedex.cartoon.dao.bean.UserSystem;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/** Test helper for the details and download screens: network state, opening a comic, the database, the replacement's answers. */
final class DetailsRun {

	private DetailsRun() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void network(int type, int subtype, boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, subtype, true, NetworkInfo.State.CONNECTED) : null);
	}

	static void wifi() {
		network(ConnectivityManager.TYPE_WIFI, 0, true);
	}

	/** A list's way into a comic: CartoonDetailsActivity with "proid" (and the shelf's flag). */
	static CartoonDetailsActivity open(int pid, boolean fromShelf) {
		Intent intent = new Intent(app(), CartoonDetailsActivity.class).putExtra("proid", pid);
		intent.putExtra("isFromMyCartooon", fromShelf);
		CartoonDetailsActivity d = Robolectric.buildActivity(CartoonDetailsActivity.class, intent).setup().get();
		AppRun.settle();
		return d;
	}

	/** The chapter button of group {@code group}, chapter {@code index} (newest first), in a list of chapter groups. */
	static View chapter(ListView list, int group, int index) {
		View row = list.getAdapter().getView(group + list.getHeaderViewsCount(), null, list);
		GridView grid = (GridView) row.findViewById(R.id.catalog_grid);
		return grid.getAdapter().getView(index, null, grid).findViewById(R.id.catalog_btn);
	}

	static View chapter(Activity a, int group, int index) {
		ListView list = (ListView) a.findViewById(R.id.catalogue_list);
		return chapter(list != null ? list : (ListView) a.findViewById(R.id.catalogue_down_list), group, index);
	}

	/** Leaves the database helper an earlier test kept (OpenHelperManager holds it statically), so each test starts on its own database. */
	static void freshDatabase() {
		OpenHelperManager.setHelper(null);
	}


	/** Logs user {@code key} in as the login screen leaves it: the service's user row stored locally. */
	static UserSystem login(String key) throws SQLException {
		return FactoryManager.getUserSystemManager().getUserSystem(AppRun.db().getUserSystemDao(),
				post("prowebservice.asmx/GetUserIsExist", "sourcekey=" + key));
	}

	static String post(String method, String form) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(AppRun.server().url() + "/comic/" + method).openConnection();
			con.setDoOutput(true);
			OutputStream out = con.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			return new String(read(con.getInputStream()), "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The service's shelf of user {@code uid}. */
	static String shelf(int uid) throws Exception {
		return post("prowebservice.asmx/GetShouChangList", "pageSize=-1&currentPage=0&strWhere="
				+ URLEncoder.encode("scuid=" + uid, "UTF-8"));
	}

	static byte[] file(String path) throws Exception {
		return read(new URL(AppRun.server().url() + path).openStream());
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static List<CartoonDownload> rows(int pid) throws SQLException {
		return AppRun.db().getCartoonDownloadDao().queryBuilder().orderBy("Id", true).where().eq("pId", pid).query();
	}

	/** Chooses chapters ({group, index} pairs) on MyDownActivity, opened from the details' download button, and confirms them. */
	static MyDownActivity queue(CartoonDetailsActivity d, int[]... chapters) throws Exception {
		d.findViewById(R.id.head_down_btn).performClick();
		ActivityController<MyDownActivity> screen = Robolectric.buildActivity(MyDownActivity.class,
				started(d, MyDownActivity.class)).setup();
		AppRun.settle();
		MyDownActivity m = screen.get();
		for (int[] c : chapters) {
			chapter(m, c[0], c[1]).performClick();
			AppRun.settle();
		}
		m.findViewById(R.id.sure_select_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes_down_btn).performClick();
		AppRun.settle();
		if (m.isFinishing()) {
			screen.pause().stop().destroy();
		}
		return m;
	}

	static Intent started(Activity from, Class<?> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
