/*
 * Robolectric tests that drive the app from its start screen through the comment screens, seeding
 * comments and shelf entries through Accounts before the screens load them. Each test then reads
 * the loaded data out of the list adapters with comments() or mine(), and reads the drawn rows
 * with row() and text(). Pages after the first arrive through scrollToEnd, which keeps selecting
 * the last row until the list drops its footer. freshDb runs around every test, so no test starts
 * on the database another one left.
 */
package com.galbedex.cartoon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.galbedex.cartoon.AppRun;
import com.galbedex.cartoon.Configuration;
import com.galbedex.cartoon.R;
import com.galbedex.cartoon.dao.bean.ReView;
import com.galbedex.cartoon.ui.util.adapter.CommentAdapter;
import com.galbedex.cartoon.ui.util.adapter.OtherCommentAdapter;
import com.galbedex.cartoon.ui.util.adapter.ReplyAdapter;
import com.galbedex.cartoon.ui.util.view.LoadMoreListView;
import com.galbedex.cartoon.util.HttpUrlKeeper;
import com.nostra13.universalimageloader.core.ImageLoader;

/** A comic's comments, writing one, a comment's replies and a user's comments, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	/**
	 * Running this both before and after each test means a test never starts on a database another
	 * test left open, whatever order JUnit runs them in.
	 */
	@Before
	@After
	public void freshDb() {
		Accounts.closeDb();
	}

	@Test
	public void commentsLoadPageByPageToTheEndAndAnAvatarOpensTheProfile() throws Exception {
		MainActivity main = AppRun.start();
		// There are 21 comments, one more than the first wait asks for, so seeing all 21 needs the
		// scroll to the end below.
		for (int i = 1; i <= 21; i++) {
			Accounts.post(1, 6, 0, "第" + i + "条：这部太好看了");
		}
		Accounts.shelve(6, "小镇侦探");
		ReviewActivity review = Accounts.openComments(main, "小镇侦探");
		LoadMoreListView list = (LoadMoreListView) review.findViewById(R.id.review_list);
		AppRun.waitFor(() -> comments(list).size() >= 20);
		assertEquals("小镇侦探", text(review, R.id.reviewtitle_txt));
		View first = row(list, 0);
		assertEquals("漫友小明", text(first, R.id.username_txt));
		// The last comment posted comes back as row 0, so the list shows comments newest first.
		assertEquals("第21条：这部太好看了", text(first, R.id.content_txt));
		assertEquals("回复(0)", text(first, R.id.reply_num_txt));

		scrollToEnd(list);
		assertEquals(21, comments(list).size());

		// getChildAt counts only the row views on screen, not adapter positions, so the list is
		// scrolled back to the top and settled before child 0 can be taken as the first comment.
		list.setSelection(0);
		AppRun.settle();
		list.getChildAt(0).findViewById(R.id.user_view).performClick();
		OtherUserActivity profile = AppRun.follow(review, OtherUserActivity.class);
		AppRun.waitFor(() -> "漫友小明".equals(text(profile, R.id.other_user_txt)));
	}

	@Test
	public void avatarsLoadAfterTheRecommendedTabWasLeft() throws Exception {
		Accounts.shelve(1, "星海少年");
		MainActivity main = AppRun.start();
		// an earlier test's pictures in the shared memory cache would show without loading
		ImageLoader.getInstance().clearMemoryCache();
		// My comics, then the favourite's comments: the Recommended tab the app starts on is left
		ReviewActivity review = Accounts.openComments(main, "星海少年");
		ListView list = (ListView) review.findViewById(R.id.review_list);
		AppRun.waitFor(() -> list.getChildCount() > 1);
		ImageView avatar = (ImageView) list.getChildAt(0).findViewById(R.id.user_view);
		AppRun.waitFor(() -> AppRun.picture(avatar));
	}

	@Test
	public void writingAsksToLogInFirstThenTheNewCommentHeadsTheList() throws Exception {
		Accounts.shelve(3, "青柠之夏");
		ReviewActivity review = Accounts.openComments(AppRun.start(), "青柠之夏");
		LoadMoreListView list = (LoadMoreListView) review.findViewById(R.id.review_list);
		AppRun.waitFor(() -> !comments(list).isEmpty());

		// The login happens from the comments screen itself, and the write button is pressed only
		// after it.
		Accounts.oneTap(Accounts.openLogin(review), true);

		review.findViewById(R.id.to_review_btn).performClick();
		ToReViewActivity write = AppRun.follow(review, ToReViewActivity.class);
		assertEquals("评论 青柠之夏", text(write, R.id.to_reviewtitle_txt));
		Accounts.send(write, "夏天的故事，我也很喜欢");
		Accounts.returnTo(review, write);
		// The new comment must appear at index 0, ahead of the comments that were already loaded.
		AppRun.waitFor(() -> "夏天的故事，我也很喜欢".equals(comments(list).get(0).getMsgContent()));
		assertEquals(Accounts.user().getUserName(), comments(list).get(0).getUserName());
	}

	@Test
	public void tooShortACommentIsRefusedWithoutSending() throws Exception {
		Accounts.shelve(3, "青柠之夏");
		MainActivity main = AppRun.start();
		Accounts.logIn(main, true);
		ReviewActivity review = Accounts.openComments(main, "青柠之夏");
		review.findViewById(R.id.to_review_btn).performClick();
		ToReViewActivity write = AppRun.follow(review, ToReViewActivity.class);

		((TextView) write.findViewById(R.id.review_edit)).setText("  好看  ");
		write.findViewById(R.id.toreview_btn).performClick();
		AppRun.settle();
		assertEquals("内容不能少于5个字！", ShadowToast.getTextOfLatestToast());
		// Nothing was sent: the screen stays open, the send button stays enabled and the sending
		// panel stays hidden.
		assertFalse(write.isFinishing());
		assertTrue(write.findViewById(R.id.toreview_btn).isEnabled());
		assertEquals(View.GONE, write.findViewById(R.id.send_linear).getVisibility());
	}

	@Test
	public void aCommentsRepliesShowAndAReplyJoinsThem() throws Exception {
		Accounts.shelve(1, "星海少年");
		MainActivity main = AppRun.start();
		Accounts.logIn(main, true);
		ReviewActivity review = Accounts.openComments(main, "星海少年");
		LoadMoreListView list = (LoadMoreListView) review.findViewById(R.id.review_list);
		AppRun.waitFor(() -> !comments(list).isEmpty());
		// The search runs until it finds the comment with id 1; if no loaded comment has that id,
		// get() throws once row passes the end of the list.
		int row = 0;
		while (comments(list).get(row).getId() != 1) {
			row++;
		}
		// The view argument is null, so the item listener receives only the position and the id.
		list.performItemClick(null, row, row);
		CommentDetailActivity detail = AppRun.follow(review, CommentDetailActivity.class);
		AppRun.idleFor(1500);
		ListView replies = (ListView) detail.findViewById(R.id.comment_list);
		AppRun.waitFor(() -> ((ReplyAdapter) replies.getAdapter()).getCount() > 0);
		assertEquals("画友阿青", text(detail, R.id.comment_username_txt));
		assertEquals("同感，作者加油", ((ReplyAdapter) replies.getAdapter()).getReViews().get(0).getMsgContent());

		detail.findViewById(R.id.comment_btn).performClick();
		ReplyActivity reply = AppRun.follow(detail, ReplyActivity.class);
		assertEquals("回复 画友阿青", text(reply, R.id.to_reviewtitle_txt));
		Accounts.send(reply, "我也觉得画风很好看");
		Accounts.returnTo(detail, reply);
		// Unlike a new comment, a new reply is expected at the end of the reply list.
		AppRun.waitFor(() -> last(((ReplyAdapter) replies.getAdapter()).getReViews()).getMsgContent()
				.equals("我也觉得画风很好看"));
		int count = ((ReplyAdapter) replies.getAdapter()).getCount();
		// The label follows the adapter's count; for example, 2 replies give "回复(2)".
		assertEquals("回复(" + count + ")", text(detail, R.id.comment_like_txt));
	}

	@Test
	public void myCommentsLoadPageByPageAndOpenTheirReplies() throws Exception {
		MainActivity main = AppRun.start();
		Accounts.logIn(main, true);
		int uid = Accounts.user().getUid();
		for (int i = 1; i <= 21; i++) {
			Accounts.post(uid, 7, 0, "我的第" + i + "条评论");
		}
		UserInfoActivity me = Accounts.openProfile(main);
		me.findViewById(R.id.userInfo_userComments_lay).performClick();
		OtherCommentActivity mine = AppRun.follow(me, OtherCommentActivity.class);
		assertEquals("我的评论", text(mine, R.id.title_txt));
		LoadMoreListView list = (LoadMoreListView) mine.findViewById(R.id.txtsearch_list);
		AppRun.waitFor(() -> mine(list).size() >= 20);
		assertEquals("我的第21条评论", text(row(list, 0), R.id.other_content_txt));
		scrollToEnd(list);
		assertEquals(21, mine(list).size());

		list.performItemClick(null, 0, 0);
		CommentDetailActivity detail = AppRun.follow(mine, CommentDetailActivity.class);
		AppRun.idleFor(1500);
		AppRun.settle();
		assertEquals("我的第21条评论", text(detail, R.id.comment_content_txt));
		// This screen's label has a space before the count, unlike the list row's "回复(0)" above.
		assertEquals("回复 (0)", text(detail, R.id.comment_like_txt));
	}

	@Test
	public void unreachableTheCommentsShowTheNetworkPanelAndRetryLoadsThem() throws Exception {
		Accounts.shelve(3, "青柠之夏");
		MainActivity main = AppRun.start();
		// The real prefix is saved first, because the token written next is a loopback address on
		// port 1 and is meant to make the first load fail.
		String service = Configuration.PUBLIC_PREFIX;
		HttpUrlKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), "http://127.0.0.1:1");
		ReviewActivity review = Accounts.openComments(main, "青柠之夏");
		AppRun.waitFor(() -> review.findViewById(R.id.net_linear).getVisibility() == View.VISIBLE);
		assertEquals("网络连接出错,请您检查网络!", text(review, R.id.nettoast_txt));
		// While the load has failed, the write button stays disabled.
		assertFalse(review.findViewById(R.id.to_review_btn).isEnabled());

		// Putting the saved prefix back is what lets the retry button reach the service again.
		Configuration.PUBLIC_PREFIX = service;
		review.findViewById(R.id.stormingback_btn).performClick();
		LoadMoreListView list = (LoadMoreListView) review.findViewById(R.id.review_list);
		AppRun.waitFor(() -> !comments(list).isEmpty());
		assertEquals(View.GONE, review.findViewById(R.id.net_linear).getVisibility());
		assertTrue(review.findViewById(R.id.to_review_btn).isEnabled());
	}

	// ------------------------------------------------------------------ helpers

	private static List<ReView> comments(ListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter once a header or footer is added,
		// so the comment adapter is reached through getWrappedAdapter.
		CommentAdapter adapter = (CommentAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Before the first page arrives, the adapter's list is null; returning an empty list
		// instead lets the wait conditions call size() and isEmpty() right away.
		return adapter.getReViews() == null ? java.util.Collections.<ReView>emptyList() : adapter.getReViews();
	}

	private static List<ReView> mine(ListView list) {
		OtherCommentAdapter adapter = (OtherCommentAdapter) ((HeaderViewListAdapter) list.getAdapter())
				.getWrappedAdapter();
		return adapter.getReViews() == null ? java.util.Collections.<ReView>emptyList() : adapter.getReViews();
	}

	/** Row {@code position} as the list's adapter draws it. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so this works even for rows that
		// are not on screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static ReView last(List<ReView> list) {
		// This throws IndexOutOfBoundsException on an empty list.
		return list.get(list.size() - 1);
	}

	/** Scrolls to the footer until the list has no more pages and drops it. */
	private static void scrollToEnd(ListView list) {
		AppRun.waitFor(() -> {
			// The last position is selected again on every poll, because the count grows as each
			// page arrives; the wait ends once the footer has been removed.
			list.setSelection(list.getCount() - 1);
			return list.getFooterViewsCount() == 0;
		});
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
