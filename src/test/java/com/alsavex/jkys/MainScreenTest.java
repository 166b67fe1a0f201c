/*
 * Checks the main screen as a user meets it. Notices fetched from the backend fill the flipper and
 * the notice DAO, and their pictures are saved to storage as PNG files, so a later start shows
 * them from the cache. Typing in the search box lists suggestions, and a search opens a paged
 * result list. GlobalData.clean between starts makes the screen load again instead of reusing the
 * singleton's lists.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.alsavex.jkys.activity.AnswerListActivity;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.activity.SearchListActivity;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.HttpDownloader;
import com.alsavex.jkys.data.dao.NoticeDao;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.util.FileUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import standin.Host;

public class MainScreenTest extends JobTest {

	@Test
	public void noticesComeFromTheBackendWithPicturesAndShowFromTheCacheOnTheNextStart() throws Exception {
		MainActivity main = openApp();
		// The notice list in GlobalData stays null until the fetch finishes, so it marks when the
		// screen is filled.
		Host.waitFor("the notices", () -> GlobalData.getInstance().noticeList != null);
		ViewFlipper flipper = main.findViewById(R.id.flipper);
		assertEquals(2, flipper.getChildCount());
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.textView)).getChildCount());
		assertEquals("名医在线答疑", text(flipper.getChildAt(0), R.id.title));
		assertEquals(2, new NoticeDao(main).getList().size());
		File picture = new File(new FileUtils().getSDPath() + "jkys/1.png");
		// The picture is written in the background, so the test polls until its first bytes read
		// as a PNG.
		Host.waitFor("the notice picture, saved as a PNG", () -> isPng(picture));
		// Asking for the same file again now answers 1, because the file is already on storage.
		assertEquals(1, new HttpDownloader().downFile("http://service.example/img/notice1.png", "jkys", "1.png", 46, 46));

		GlobalData.clean();
		main = (MainActivity) Host.start(main.getIntent());
		flipper = main.findViewById(R.id.flipper);
		assertEquals(2, flipper.getChildCount());
		ImageView image = flipper.getChildAt(1).findViewById(R.id.imageView);
		// A drawable that was not created from a resource id reports -1, so the picture came from
		// the saved file and not from a packaged resource.
		assertEquals(-1, shadowOf(image.getDrawable()).getCreatedFromResId());

		GlobalData.clean();
		// Setting failing makes the notice fetch on this start fail; the wait below holds until
		// standIn sets failing back to null.
		standIn.failing = "ask.notice.getActivityList";
		Host.launch();
		Host.next();
		Host.waitFor("the failed fetch", () -> standIn.failing == null);
		// A third notice, copied from the first, lets the next fetch show that the failed start
		// did not stop later fetches.
		standIn.execute("INSERT INTO notice SELECT 3, '春季过敏提醒', context, link, starttime, endtime, color, src FROM notice WHERE id = 1");
		Thread.sleep(300);
		Host.start(main.getIntent());
		Host.waitFor("the notices fetched again", () -> GlobalData.getInstance().noticeList != null);
		assertEquals(3, new NoticeDao(main).getList().size());
	}

	private static boolean isPng(File file) {
		// Compares the first four bytes with the start of the PNG signature; a shorter or
		// unreadable file gives false.
		try (InputStream in = new FileInputStream(file)) {
			byte[] head = new byte[4];
			return in.read(head) == 4 && Arrays.equals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, head);
		} catch (IOException e) {
			return false;
		}
	}

	@Test
	public void typingListsBundledKeywordsJoinedWithTheTemplates() throws Exception {
		MainActivity main = openApp();
		AutoCompleteTextView search = main.findViewById(R.id.searchText);
		search.setText("感冒");
		// The fourteen suggestions for 感冒 are two matching keywords times seven templates, running
		// from 感冒 with template 1 to 感冒发烧 with template 7.
		Host.waitFor("the suggestions", () -> search.getAdapter().getCount() == 14);
		assertEquals("感冒" + main.getString(R.string.matchTemplate1), search.getAdapter().getItem(0));
		assertEquals("感冒发烧" + main.getString(R.string.matchTemplate7), search.getAdapter().getItem(13));
		search.setText("感冒发");
		// The longer text matches one keyword, so a count of exactly seven means the old list was
		// replaced, not added to.
		Host.waitFor("one list for the new text", () -> search.getAdapter().getCount() == 7);
	}

	@Test
	public void searchListsSevenAPageAndMoreAtTheFooterThenOpensAQuestion() throws Exception {
		MainActivity main = openApp();
		assertNull(tap(main, R.id.searchButton));
		assertEquals(main.getString(R.string.toast_enterQuestion), toast());
		type(main, R.id.searchText, "痛");
		SearchListActivity search = (SearchListActivity) tap(main, R.id.searchButton);
		assertTrue(main.isFinishing());
		AbsListView list = search.findViewById(R.id.listView);
		ListAdapter rows = list.getAdapter();
		// Eight rows are the seven results of the first page plus the footer row.
		Host.waitFor("the first page", () -> rows.getCount() == 8);
		// Reporting rows 1 to 7 of 8 as visible, then an idle scroll state, is what asks for the
		// next page; 11 rows show it was appended.
		search.onScroll(list, 1, 7, 8);
		search.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.waitFor("the second page", () -> rows.getCount() == 11);
		assertEquals(View.GONE, search.loadingView.getVisibility());

		tapRow(list, 2);
		AnswerListActivity answers = (AnswerListActivity) Host.next();
		assertEquals(((Question) rows.getItem(2)).getTitle(), text(answers, R.id.questionTitleTextView));
	}
}
