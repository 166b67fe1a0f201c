/*
 * Covers the forum: its section list, favourites and my-posts tabs, a section's paged posts,
 * reading and replying to a post when logged in and when not, and publishing with its checks and a
 * failing backend. The titles helper stores each list's first row in the list's tag and on the
 * next read waits for a different first row, so consecutive reads of one list return only after it
 * has reloaded with new content. Logging in goes through the login screen, and the test carries on
 * with the screen the login leads to.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alsavex.jkys.activity.BBSActivity;
import com.alsavex.jkys.activity.ForumAreaActivity;
import com.alsavex.jkys.activity.LoginActivity;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.activity.PostsListActivity;
import com.alsavex.jkys.activity.PublishPostsActivity;
import com.alsavex.jkys.data.dao.ForumDao;
import com.alsavex.jkys.data.dao.PostsDao;
import com.alsavex.jkys.data.pojo.Forum;
import com.alsavex.jkys.data.pojo.Posts;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

public class ForumTest extends JobTest {

	/** The titles a forum list shows, once it has loaded, leaving out its loading footer. */
	private static List<String> titles(ListView list) throws Exception {
		// A reload that keeps the same first row as the last read never ends this wait.
		Host.waitFor("the list", () -> list.getAdapter().getCount() > 1 && !list.getAdapter().getItem(0).equals(list.getTag()));
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			Object row = list.getAdapter().getItem(i);
			titles.add(row instanceof Forum ? ((Forum) row).getTitle() : ((Posts) row).getTitle());
		}
		list.setTag(list.getAdapter().getItem(0));
		return titles;
	}

	/** Opens the forum section with this title. */
	private static ForumAreaActivity section(BBSActivity bbs, String title) throws Exception {
		ListView list = bbs.findViewById(R.id.listView);
		// The title must be among the sections, or indexOf gives -1.
		tapRow(list, titles(list).indexOf(title));
		return (ForumAreaActivity) Host.next();
	}

	/** Logs in from the main screen, then opens the forum there. */
	private BBSActivity forumLoggedIn(String email, String password) throws Exception {
		MainActivity main = openApp();
		// The login screen is opened with btn_04, and the forum is then opened from the same main
		// screen.
		logIn(tap(main, R.id.btn_04), email, password);
		return (BBSActivity) tap(main, R.id.btn_05);
	}

	@Test
	public void forumListsSectionsFavouritesAndAfterLoggingInMyPosts() throws Exception {
		BBSActivity bbs = (BBSActivity) tap(openApp(), R.id.btn_05);
		ListView list = bbs.findViewById(R.id.listView);
		assertEquals(List.of("疾病交流", "健康养生"), titles(list));
		// Both sections are cached locally, as are the 3 global favourites under type_fav_Global.
		assertEquals(2, new ForumDao(bbs).getList().size());
		bbs.findViewById(R.id.favoritePostsButton).performClick();
		assertEquals(3, titles(list).size());
		assertEquals(3, new PostsDao(bbs).getList("type_fav_Global").size());

		// When logged out, my posts opens the login screen, and logging in lands on the forum with
		// the user's 4 posts.
		LoginActivity login = (LoginActivity) tap(bbs, R.id.myPostsButton);
		BBSActivity mine = (BBSActivity) logIn(login, "zhang@example.com", "zhang123");
		ListView posts = mine.findViewById(R.id.listView);
		assertEquals(List.of("办公室颈椎操", "泡脚水温多少合适", "早睡早起的好处", "每天走一万步有用吗"), titles(posts));
		// The replied tab lists the post the user has answered.
		mine.findViewById(R.id.myAnswerPostsButton).performClick();
		assertEquals(List.of("冬天怎么养胃"), titles(posts));
	}

	@Test
	public void aSectionListsItsPostsSevenAPageAndItsFavourites() throws Exception {
		BBSActivity bbs = (BBSActivity) tap(openApp(), R.id.btn_05);
		ForumAreaActivity area = section(bbs, "健康养生");
		ListView list = area.findViewById(R.id.listView);
		assertEquals(7, titles(list).size());
		// First visible 1 plus 7 visible reaches the total of 8, the end of the first page; going
		// idle then adds one post.
		area.onScroll(list, 1, 7, 8);
		area.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.waitFor("the second page", () -> list.getAdapter().getCount() == 9);
		area.findViewById(R.id.favoritePostsButton).performClick();
		assertEquals(List.of("冬天怎么养胃", "办公室颈椎操"), titles(list));

		LoginActivity login = (LoginActivity) tap(area, R.id.publishPostsButton);
		// The toActivity extra tells the login screen to go on to publishing.
		assertEquals(LoginActivity.TO_PUBLISH_POSTS_ACTIVITY, login.getIntent().getIntExtra("toActivity", -1));
		assertTrue(logIn(login, "wang@example.com", "wang123") instanceof PublishPostsActivity);
	}

	@Test
	public void aPostShowsItsRepliesAndTakesOneFromAUserLoggedIn() throws Exception {
		BBSActivity bbs = forumLoggedIn("zhang@example.com", "zhang123");
		bbs.findViewById(R.id.favoritePostsButton).performClick();
		ListView favourites = bbs.findViewById(R.id.listView);
		int position = titles(favourites).indexOf("冬天怎么养胃");
		tapRow(favourites, position);
		PostsListActivity post = (PostsListActivity) Host.next();
		ListView list = post.findViewById(R.id.postListView);
		// The post list holds 4 entries, and two replies are cached under type_postsAnswer_1.
		Host.waitFor("the replies", () -> list.getAdapter().getCount() == 4);
		Host.waitFor("the author", () -> text(post, R.id.postsTimeTextView).startsWith("王芳 @ "));
		assertEquals(2, new PostsDao(post).getList("type_postsAnswer_1").size());
		View header = list.getChildAt(0);
		tapRow(list, 0);
		// The expand button hides and then shows the post text.
		header.findViewById(R.id.expandButton).performClick();
		assertEquals(View.GONE, header.findViewById(R.id.postsContentTextView).getVisibility());
		header.findViewById(R.id.expandButton).performClick();
		assertEquals(View.VISIBLE, header.findViewById(R.id.postsContentTextView).getVisibility());
		assertTrue(text(list.getChildAt(2), R.id.userName).startsWith("李医生"));

		View row = tapRow(list, 1);
		assertEquals(View.VISIBLE, row.findViewById(R.id.extendBar).getVisibility());
		// Citing puts the reply's author into the answer box as a quote.
		row.findViewById(R.id.citeButton).performClick();
		assertTrue(text(post, R.id.postsAnswerEditText).startsWith("[ 张伟回复："));
		row.findViewById(R.id.sendSMSButton).performClick();
		assertEquals(Intent.ACTION_SENDTO, Host.nextIntent().getAction());

		// A short reply is refused; the longer one is posted, the list grows to 5, and the backend
		// records it for user 3 in myreply and in post 1's replies.
		type(post, R.id.postsAnswerEditText, "谢谢！");
		post.findViewById(R.id.postsAnswerButton).performClick();
		assertEquals(post.getString(R.string.toast_answerSubmitFailure), toast());
		type(post, R.id.postsAnswerEditText, "谢谢大家的建议，我试试小米粥。");
		post.findViewById(R.id.postsAnswerButton).performClick();
		Host.waitFor("the new reply", () -> list.getAdapter().getCount() == 5);
		assertEquals(post.getString(R.string.answerPostsSuccess), toast());
		Host.waitFor("the reply to be recorded", () -> backend("SELECT COUNT(*) FROM myreply WHERE user_id = 3").equals("1")
				&& backend("SELECT COUNT(*) FROM posts WHERE posts_id = 1 AND user_id = 3").equals("2"));
	}

	@Test
	public void aPostReadLoggedOutTakesNoReply() throws Exception {
		// With this user removed from users, his reply shows the generic member name.
		standIn.execute("DELETE FROM users WHERE nickname = ?", "李医生");
		BBSActivity bbs = (BBSActivity) tap(openApp(), R.id.btn_05);
		bbs.findViewById(R.id.favoritePostsButton).performClick();
		ListView favourites = bbs.findViewById(R.id.listView);
		tapRow(favourites, titles(favourites).indexOf("冬天怎么养胃"));
		PostsListActivity post = (PostsListActivity) Host.next();
		// When logged out, the reply box and button are disabled, and the box carries
		// answerFrameHintStringA, which citing also shows as a toast.
		assertFalse(post.findViewById(R.id.postsAnswerEditText).isEnabled());
		assertFalse(post.findViewById(R.id.postsAnswerButton).isEnabled());
		assertEquals(post.getString(R.string.answerFrameHintStringA), ((EditText) post.findViewById(R.id.postsAnswerEditText)).getHint());
		ListView list = post.findViewById(R.id.postListView);
		Host.waitFor("the replies", () -> list.getAdapter().getCount() == 4);
		assertTrue(text(list.getChildAt(2), R.id.userName).startsWith(post.getString(R.string.netMember)));
		tapRow(list, 1).findViewById(R.id.citeButton).performClick();
		assertEquals(post.getString(R.string.answerFrameHintStringA), toast());
	}

	@Test
	public void publishingSaysSoWhenTheSectionListCannotBeFetched() throws Exception {
		MainActivity main = openApp();
		// If the section fetch fails, the publish screen reports a network error.
		standIn.failing = "bbs.forum.getList";
		Host.start(new Intent(main, PublishPostsActivity.class));
		Host.waitFor("the failure", () -> "网络连接错误，请检查网络设置。".equals(toast()));
	}

	@Test
	public void publishingChecksThePostAndListsItInItsSectionAndMine() throws Exception {
		BBSActivity bbs = forumLoggedIn("wang@example.com", "wang123");
		ForumAreaActivity area = section(bbs, "疾病交流");
		PublishPostsActivity publish = (PublishPostsActivity) tap(area, R.id.publishPostsButton);
		Spinner sections = publish.findViewById(R.id.publishPostsArea);
		// The section spinner lists this section at position 1.
		assertEquals("疾病交流", sections.getItemAtPosition(1));
		sections.setSelection(1);
		Button submit = button(publish, R.string.publishPostsSubmit);
		type(publish, R.id.publishPostsTitle, "血糖");
		submit.performClick();
		// Title and content each have a minimum length, checked in that order.
		assertEquals(publish.getString(R.string.titleToShort), toast());
		type(publish, R.id.publishPostsTitle, "控制血糖的经验");
		type(publish, R.id.publishPostsContent, "少吃甜食。");
		submit.performClick();
		assertEquals(publish.getString(R.string.contentToShort), toast());
		type(publish, R.id.publishPostsContent, "少吃甜食，饭后散步半小时，按时吃药。");
		// The test expects this save to fail and the next, unchanged submit to publish and close
		// the screen.
		standIn.failing = "bbs.posts.save";
		submit.performClick();
		Host.waitFor("the failure", () -> "网络连接错误，请检查网络设置。".equals(toast()));
		submit.performClick();
		Host.waitFor("the post", publish::isFinishing);
		assertEquals(publish.getString(R.string.publishPostsSuccess), toast());

		// Reloading the section's all tab and opening my posts through the indexBtn extra both
		// show the new post first.
		area.findViewById(R.id.allButton).performClick();
		assertEquals("控制血糖的经验", titles(area.findViewById(R.id.listView)).get(0));
		BBSActivity mine = (BBSActivity) Host.start(new Intent(area, BBSActivity.class).putExtra("indexBtn", BBSActivity.MY_POSTS));
		assertEquals("控制血糖的经验", titles(mine.findViewById(R.id.listView)).get(0));
	}
}
