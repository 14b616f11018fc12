/*
 * Starts the app through AppRun, waits until the main screen's tab content lists rows, then prints
 * the tab labels and those rows and saves a rendered picture of the whole window as a PNG. The
 * public rows(), texts() and content() helpers walk the view tree down from a root view. Each of
 * them skips any view that is not VISIBLE, together with everything beneath it.
 */
package com.galbedex.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.galbedex.cartoon.ui.MainActivity;

/**
 * The start command: the service replacement, its address stored as the app's service setting, the launcher,
 * then MainActivity. Prints what the main screen shows and saves it as target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp {

	@Test
	public void startsAtTheMainScreen() throws Exception {
		MainActivity main = AppRun.start();
		View decor = main.getWindow().getDecorView();
		// The list is filled from service replies that arrive after start() returns, so this polls
		// until at least one adapter row with text appears under the tab content.
		AppRun.waitFor(() -> !rows(content(main)).isEmpty());
		// Running half a second of delayed main-thread tasks and then settling lets late layouts
		// and image loads finish before anything is read.
		AppRun.idleFor(500);
		AppRun.settle();

		RadioGroup radio = (RadioGroup) main.findViewById(R.id.main_radio);
		List<String> tabs = new ArrayList<String>();
		for (int i = 0; i < radio.getChildCount(); i++) {
			RadioButton b = (RadioButton) radio.getChildAt(i);
			// A leading "*" marks the checked button, so the list records which tab is selected,
			// e.g. [A, *B, C, D] when the second one is checked.
			tabs.add((b.isChecked() ? "*" : "") + b.getText());
		}
		TabHost host = (TabHost) main.findViewById(android.R.id.tabhost);
		System.out.println("Tabs: " + tabs + "  (current: " + host.getCurrentTabTag() + ")");
		List<String> rows = rows(content(main));
		for (String row : rows) {
			System.out.println("  " + row);
		}
		assertEquals(4, tabs.size());
		// Index 1 means that the second radio button must be the checked one and must carry this
		// label.
		assertEquals("*推荐", tabs.get(1));
		assertFalse(rows.isEmpty());

		int w = decor.getWidth(), h = decor.getHeight();
		Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// With GraphicsMode NATIVE the decor view draws real pixels into the bitmap, at the screen
		// size the @Config qualifiers describe.
		decor.draw(new Canvas(shot));
		// The relative path resolves against the test process's working directory, and the
		// directory must already exist for the stream to open.
		File out = new File("target/main-screen.png");
		FileOutputStream os = new FileOutputStream(out);
		shot.compress(Bitmap.CompressFormat.PNG, 100, os);
		os.close();
		System.out.println("Screenshot: " + out.getAbsolutePath() + " (" + w + "x" + h + ")");
		assertTrue(out.length() > 0);
	}

	public static View content(MainActivity main) {
		return main.findViewById(android.R.id.tabcontent);
	}

	/** The rows of the lists shown in {@code root}, each as its visible texts joined by " | ". */
	public static List<String> rows(View root) {
		List<String> out = new ArrayList<String>();
		collectRows(root, out);
		return out;
	}

	private static void collectRows(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// An AdapterView's direct children are its laid-out rows, so each child becomes one joined
		// string instead of being descended into further; items the adapter holds but has not laid
		// out are not counted.
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int i = 0; i < list.getChildCount(); i++) {
				List<String> texts = new ArrayList<String>();
				texts(list.getChildAt(i), texts);
				if (!texts.isEmpty()) {
					out.add(String.join(" | ", texts));
				}
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collectRows(g.getChildAt(i), out);
			}
		}
	}

	/** The texts of the visible TextViews under {@code v}, in layout order. */
	public static void texts(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// Texts are trimmed first, so whitespace-only labels are dropped rather than adding
			// empty parts between the " | " separators.
			String t = ((TextView) v).getText().toString().trim();
			if (t.length() > 0) {
				out.add(t);
			}
		} else if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}
}
