/*
 * Exercises the ask screen: its hot keyword strip, the four tabs that share one list (new
 * questions, favourites, my questions, my answers), deleting from the last two through a
 * long-press menu, and the question form with its checks, its save to the backend and the
 * similar-question list that follows. The helpers read a tab as titles and wait on the screen's
 * loading view after each tab switch, so every assertion reads a finished list.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alsavex.jkys.activity.AnswerListActivity;
import com.alsavex.jkys.activity.AskActivity;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.activity.QuestionActivity;
import com.alsavex.jkys.activity.SearchListActivity;
import com.alsavex.jkys.activity.SimilarQuestionActivity;
import com.alsavex.jkys.data.pojo.Answer;
import com.alsavex.jkys.data.pojo.Question;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.Host;

public class AskTest extends JobTest {

	/**
	 * Question rows give their own title and answer rows the title of the question they answer; a
	 * row of any other type fails the cast. The last adapter entry is left out.
	 */
	private List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
			Object row = list.getAdapter().getItem(i);
			titles.add(row instanceof Question ? ((Question) row).getTitle() : ((Answer) row).getQuestion().getTitle());
		}
		return titles;
	}

	private void showTab(AskActivity ask, int tab) throws Exception {
		ask.findViewById(tab).performClick();
		Host.waitFor("the tab", () -> ask.loadingView.getVisibility() == View.GONE);
	}

	/** Long-presses a row and picks delete from its context menu. */
	private void delete(ListView list, int position) throws Exception {
		// Rows are addressed by adapter position but getChildAt counts only visible children, so
		// the first visible position is subtracted: position 1 with the list at the top is child
		// 1.
		list.getChildAt(position - list.getFirstVisiblePosition()).performLongClick();
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the context menu is the delete entry.
		menu.getListView().performItemClick(null, 0, 0);
		Host.waitFor("the delete", () -> true);
	}

	@Test
	public void theFourListsHotKeywordsDeletingMineAndOpeningMine() throws Exception {
		AskActivity ask = (AskActivity) tap(openApp(), R.id.btn_01);
		ListView list = ask.findViewById(R.id.listView);
		// The keyword progress bar and the list's loading view belong to separate loads, so each
		// is waited on before its content is read.
		Host.waitFor("the hot keywords", () -> ask.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.hotSearch4).getVisibility());
		Host.waitFor("new questions", () -> ask.loadingView.getVisibility() == View.GONE);
		assertTrue(titles(list).contains("小孩咳嗽一周还不好"));
		// This question is absent from new questions and present among the 3 favourites.
		assertTrue(!titles(list).contains("高血压需要长期吃药吗"));
		showTab(ask, R.id.favoriteQuestionButton);
		assertEquals(3, titles(list).size());
		assertTrue(titles(list).contains("高血压需要长期吃药吗"));

		showTab(ask, R.id.myQuestionButton);
		assertEquals(List.of("胃痛反酸是胃炎吗", "小孩咳嗽一周还不好"), titles(list));
		// The first question has one unread answer, shown as [1]; a question with none hides the
		// badge.
		assertEquals("[1]", text(list.getChildAt(0), R.id.answerRemindNumberView));
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.answerRemindNumberView).getVisibility());
		tapRow(list, 0);
		assertTrue(Host.next() instanceof AnswerListActivity);
		// Opening question 3 is expected to set its reminder count on the backend to 0.
		Host.waitFor("the reminder to clear", () -> backend("SELECT num FROM remind WHERE que_id = 3").equals("0"));
		// Deleting keeps the backend row and sets its state to 0, and the row leaves the tab.
		delete(list, 1);
		assertEquals(ask.getString(R.string.toast_deleteSuccess), toast());
		assertEquals(List.of("胃痛反酸是胃炎吗"), titles(list));
		assertEquals("0", backend("SELECT state FROM question WHERE id = 4"));

		showTab(ask, R.id.myAnswerButton);
		assertEquals(List.of("高血压需要长期吃药吗", "膝盖扭伤后肿痛"), titles(list));
		delete(list, 1);
		assertEquals(List.of("高血压需要长期吃药吗"), titles(list));
		assertEquals("0", backend("SELECT state FROM answer WHERE que_id = 5"));
		// Switching away and back shows both deletions still hold after the tabs reload.
		showTab(ask, R.id.myQuestionButton);
		assertEquals(List.of("胃痛反酸是胃炎吗"), titles(list));
		showTab(ask, R.id.myAnswerButton);
		assertEquals(List.of("高血压需要长期吃药吗"), titles(list));

		// A hot keyword opens a search whose query is that keyword.
		String keyword = ((TextView) ask.findViewById(R.id.hotSearch2)).getText().toString();
		SearchListActivity search = (SearchListActivity) tap(ask, R.id.hotSearch2);
		assertEquals(keyword, search.getQuery());
	}

	@Test
	public void aTabWithNothingShowsTheNoMessageRowWhichOpensNothing() throws Exception {
		// Every answer stored under this device's SIM code is set to state 0, so the my-answers
		// tab has nothing to show.
		standIn.execute("UPDATE answer SET state = 0 WHERE simcode = ?", Host.SIM);
		AskActivity ask = (AskActivity) tap(openApp(), R.id.btn_01);
		ListView list = ask.findViewById(R.id.listView);
		showTab(ask, R.id.myAnswerButton);
		// An empty tab holds one noMessage row, and tapping it starts no intent.
		assertEquals(List.of(ask.getString(R.string.noMessage)), titles(list));
		tapRow(list, 0);
		assertEquals(null, Host.nextIntent());
	}

	@Test
	public void aFailedKeywordFetchStopsItsProgressBar() throws Exception {
		// Even when the keyword fetch fails, the progress bar must end up hidden.
		standIn.failing = "ask.recKeyword.getList";
		AskActivity ask = (AskActivity) tap(openApp(), R.id.btn_01);
		Host.waitFor("the hot keywords", () -> ask.findViewById(R.id.progressBar).getVisibility() == View.GONE);
	}

	@Test
	public void askingAQuestionChecksTheFormSavesItAndListsSimilarOnes() throws Exception {
		AskActivity ask = (AskActivity) tap(openApp(), R.id.btn_01);
		// With an empty box, ask opens no screen and shows a prompt instead.
		assertEquals(null, tap(ask, R.id.btnAsk));
		assertEquals(ask.getString(R.string.toast_enterQuestion), toast());
		type(ask, R.id.askEditText, "头痛");
		// The text typed on the ask screen becomes the form's title.
		QuestionActivity form = (QuestionActivity) tap(ask, R.id.btnAsk);
		assertEquals("头痛", text(form, R.id.questionTitleText));
		Spinner root = form.findViewById(R.id.rootSpinner);
		Spinner sub = form.findViewById(R.id.subSpinner);
		// The sub spinner is enabled once departments have loaded; after root 1 is picked, the
		// wait holds until the reloaded spinner starts with that root's first sub-department.
		Host.waitFor("the departments", () -> sub.isEnabled());
		root.setSelection(1);
		Host.waitFor("the sub-departments", () -> sub.isEnabled() && "骨科".equals(sub.getItemAtPosition(0)));
		sub.setSelection(1);

		Button submit = button(form, R.string.submitButton);
		// One check fires per submit, in order: title, description, age, agreement. The
		// carried-over title fails, an empty age and 150 both fail, and 35 passes.
		submit.performClick();
		assertEquals(form.getString(R.string.toast_submitQuestionTitleFailure), toast());
		type(form, R.id.questionTitleText, "头痛欲裂怎么办");
		submit.performClick();
		assertEquals(form.getString(R.string.toast_submitQuestionContentFailure), toast());
		type(form, R.id.questionDescriptionText, "连续三天头痛，吃了止痛药也不管用。");
		submit.performClick();
		assertEquals(form.getString(R.string.toast_submitQuestionAgeFailure), toast());
		type(form, R.id.ageText, "150");
		submit.performClick();
		assertEquals(form.getString(R.string.toast_submitQuestionAgeFailure), toast());
		type(form, R.id.ageText, "35");
		((CheckBox) form.findViewById(R.id.agreeBox)).setChecked(false);
		submit.performClick();
		assertEquals(form.getString(R.string.toast_checkAgreeBox), toast());
		((CheckBox) form.findViewById(R.id.agreeBox)).setChecked(true);
		((Spinner) form.findViewById(R.id.sexSpinner)).setSelection(1);
		// Renaming the backend's question table makes the save fail; renaming it back lets the
		// next submit go through.
		standIn.execute("ALTER TABLE question RENAME TO question_away");
		submit.performClick();
		Host.waitFor("the refusal", () -> ask.getString(R.string.toast_submitFailure).equals(toast()));
		standIn.execute("ALTER TABLE question_away RENAME TO question");
		submit.performClick();

		SimilarQuestionActivity similar = (SimilarQuestionActivity) Host.next();
		// The four stored columns are joined so the chosen departments, age 35 and sex position 1
		// compare in one string.
		assertEquals("2,22,35,1", backend("SELECT keshi_1 || ',' || keshi_2 || ',' || age || ',' || sex FROM question"
				+ " WHERE title = ? AND simcode = ?", "头痛欲裂怎么办", Host.SIM));
		ListView list = similar.findViewById(R.id.listView);
		Host.waitFor("similar questions", () -> list.getAdapter().getCount() > 1);
		// The new question heads its own similar list.
		assertEquals("头痛欲裂怎么办", ((Question) list.getAdapter().getItem(0)).getTitle());
		similar.onBack();
		assertTrue(Host.next() instanceof MainActivity);

		// The test expects root position 2 to have no sub-departments once local keshi rows with
		// pid 3 are deleted.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(similar.getDatabasePath("jkys.db").getPath(), null, 0);
		db.execSQL("DELETE FROM keshi WHERE pid = 3");
		db.close();
		QuestionActivity again = (QuestionActivity) Host.start(new Intent(similar, QuestionActivity.class));
		// A fresh form fills in age and sex from the last submit.
		assertEquals("35", text(again, R.id.ageText));
		assertEquals(1, ((Spinner) again.findViewById(R.id.sexSpinner)).getSelectedItemPosition());
		Spinner roots = again.findViewById(R.id.rootSpinner);
		Spinner subs = again.findViewById(R.id.subSpinner);
		Host.waitFor("the departments", () -> subs.isEnabled());
		roots.setSelection(2);
		Host.waitFor("no sub-departments", () -> subs.isEnabled() && subs.getCount() == 0);
		button(again, R.string.submitButton).performClick();
		// With no sub-department chosen, the submit is refused.
		assertEquals(again.getString(R.string.toast_submitFailure), toast());
	}
}
