/*
 * Walks the four browse paths from the choice screen: common sicknesses, sicknesses by letter,
 * symptoms by body part and letter, and departments filtered by sub-department. Each path ends in
 * a question list that is checked for its query, its paging and what it caches locally. The
 * helpers read row names by row type and pick letters from the gallery strip by their text.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.Spinner;

import com.alsavex.jkys.activity.AnswerListActivity;
import com.alsavex.jkys.activity.ChoiceSortingListActivity;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.activity.SecondarySortingActivity;
import com.alsavex.jkys.activity.SortingQuestionListActivity;
import com.alsavex.jkys.data.dao.HotSearchDao;
import com.alsavex.jkys.data.dao.QuestionDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.HotSearch;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.data.pojo.Section;
import com.alsavex.jkys.data.pojo.Sickness;
import com.alsavex.jkys.data.pojo.Symptom;
import com.alsavex.jkys.view.CharacterAdapter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Host;

public class BrowseTest extends JobTest {

	/** Opens the choice screen from the main screen and taps one of its four rows. */
	private Activity choose(int row) throws Exception {
		ChoiceSortingListActivity choice = (ChoiceSortingListActivity) tap(openApp(), R.id.btn_02);
		tapRow((ListView) choice.findViewById(R.id.listView), row);
		return Host.next();
	}

	/** The names the rows of a list show, leaving out its loading footer. */
	private static List<String> rows(ListView list) throws Exception {
		// Waiting for more than one entry keeps a list that holds only its footer from being read.
		Host.waitFor("the list", () -> list.getAdapter().getCount() > 1);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			Object row = list.getAdapter().getItem(i);
			// Any row type not tested here falls through to the Section cast and fails it.
			names.add(row instanceof Question ? ((Question) row).getTitle() : row instanceof HotSearch ? ((HotSearch) row).getKeyWord()
					: row instanceof Sickness ? ((Sickness) row).getName() : row instanceof Symptom ? ((Symptom) row).getName()
					: ((Section) row).getName());
		}
		return names;
	}

	private static void letter(Activity activity, String letter) throws Exception {
		Gallery strip = activity.findViewById(R.id.gallery);
		// The letter is found by its text among the strip's characters, so it must be one of them.
		int position = Arrays.asList(((CharacterAdapter) strip.getAdapter()).getCharacters()).indexOf(letter);
		strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, position);
	}

	@Test
	public void commonSicknessesListTheirQuestionsSevenAPage() throws Exception {
		Activity common = choose(0);
		ListView list = common.findViewById(R.id.listView);
		assertEquals(List.of("腹泻", "头痛", "胃痛", "高血压", "感冒"), rows(list));
		// The 5 common sicknesses are also kept locally as hot searches.
		assertEquals(5, new HotSearchDao(common).getList().size());
		tapRow(list, 4);
		SortingQuestionListActivity questions = (SortingQuestionListActivity) Host.next();
		assertEquals("感冒", questions.getQuery());
		ListView found = questions.findViewById(R.id.listView);
		// 8 entries are a page of 7 questions plus the footer.
		Host.waitFor("the first page", () -> found.getAdapter().getCount() == 8);
		// First visible 1 plus 7 visible reaches the total of 8, so the last entry is on screen;
		// going idle then loads the next page, which adds one entry.
		questions.onScroll(found, 1, 7, 8);
		questions.onScrollStateChanged(found, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Host.waitFor("the second page", () -> found.getAdapter().getCount() == 9);
		tapRow(found, 0);
		assertTrue(Host.next() instanceof AnswerListActivity);
	}

	@Test
	public void sicknessesByLetter() throws Exception {
		Activity sicknesses = choose(1);
		ListView list = sicknesses.findViewById(R.id.listView);
		assertEquals(List.of("感冒", "高血压", "胃炎"), rows(list));
		letter(sicknesses, "G");
		assertEquals(List.of("感冒", "高血压"), rows(list));
		letter(sicknesses, "A");
		// A letter with no match yields one placeholder row, and tapping it opens nothing.
		assertEquals(List.of("没有以“A”开头的条目"), rows(list));
		tapRow(list, 0);
		assertEquals(null, Host.nextIntent());
		letter(sicknesses, "W");
		assertEquals(List.of("胃炎"), rows(list));
		tapRow(list, 0);
		assertEquals("胃炎", ((SortingQuestionListActivity) Host.next()).getQuery());
	}

	@Test
	public void symptomsAndTheirSubSymptomsByLetter() throws Exception {
		Activity roots = choose(2);
		ListView list = roots.findViewById(R.id.listView);
		assertEquals(List.of("头部", "腹部"), rows(list));
		tapRow(list, 0);
		Activity symptoms = Host.next();
		ListView subs = symptoms.findViewById(R.id.listView);
		// The first body part's sub-symptoms, filtered by letter below in the same way as
		// sicknesses.
		assertEquals(List.of("头痛", "头晕", "耳鸣"), rows(subs));
		letter(symptoms, "E");
		assertEquals(List.of("耳鸣"), rows(subs));
		letter(symptoms, "F");
		assertEquals(List.of("没有以“F”开头的症状"), rows(subs));
		letter(symptoms, "T");
		assertEquals(List.of("头痛", "头晕"), rows(subs));
		tapRow(subs, 1);
		assertEquals("头晕", ((SortingQuestionListActivity) Host.next()).getQuery());
	}

	@Test
	public void departmentsListTheirQuestionsNarrowedBySubDepartment() throws Exception {
		Activity departments = choose(3);
		ListView list = departments.findViewById(R.id.listView);
		assertEquals(List.of("内科", "外科", "儿科"), rows(list));
		tapRow(list, 0);
		SecondarySortingActivity section = (SecondarySortingActivity) Host.next();
		ListView questions = section.findViewById(R.id.listView);
		Host.waitFor("the questions", () -> questions.getAdapter().getCount() == 8);
		// The first page of 7 is also cached, read back through getList(4).
		assertEquals(7, new QuestionDao(section).getList(4).size());
		section.onScroll(questions, 1, 7, 8);
		section.onScrollStateChanged(questions, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The same scroll at the bottom of the first page takes this list from 8 to 14 entries.
		Host.waitFor("the second page", () -> questions.getAdapter().getCount() == 14);
		Spinner subs = section.findViewById(R.id.secondarySectionSpinner);
		assertEquals("消化内科", subs.getItemAtPosition(2));
		subs.setSelection(1);
		// Sub-department position 1 shows 4 entries, while 3 questions are cached for keshi_2 11
		// and type 4.
		Host.waitFor("all of the sub-department's questions", () -> questions.getAdapter().getCount() == 4);
		assertEquals(3, new QuestionDao(section).getList("keshi_2=? and type=?", 11, 4).size());
		subs.setSelection(2);
		Host.waitFor("the sub-department", () -> questions.getAdapter().getCount() == 3);
		assertEquals(List.of("腹痛腹泻怎么办", "胃痛反酸是胃炎吗"), List.of(((Question) questions.getAdapter().getItem(0)).getTitle(),
				((Question) questions.getAdapter().getItem(1)).getTitle()));
		tapRow(questions, 1);
		assertTrue(Host.next() instanceof AnswerListActivity);

		// The update mark is set to the days since the epoch less two, times 1000; the reopened
		// screen treats it as out of date, refetches, and shows the question just inserted on the
		// backend first.
		new UpdatedDao(section).saveOrUpdated("getKishiQuestion1", (System.currentTimeMillis() / 86400000 - 2) * 1000);
		standIn.execute("INSERT INTO question (title, keshi_1, created, updated) VALUES (?, 1, 0, 0)", "新的问题");
		ListView again = ((SecondarySortingActivity) Host.start(section.getIntent())).findViewById(R.id.listView);
		Host.waitFor("the out-of-date list fetched again", () -> again.getAdapter().getCount() == 8
				&& "新的问题".equals(((Question) again.getAdapter().getItem(0)).getTitle()));

		((ChoiceSortingListActivity) Host.start(new Intent(section, ChoiceSortingListActivity.class))).onBack();
		assertTrue(Host.next() instanceof MainActivity);
	}
}
