/*
 * Drives the answer screen from a search for one keyword: its first result opens a question whose
 * answers, hit count, header toggle, row actions, answer form and disclaimer link are each checked
 * against the screen, the local cache and the backend.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alsavex.jkys.activity.AnswerListActivity;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.data.dao.AnswerDao;

import org.junit.Test;

import standin.Host;

public class AnswerListTest extends JobTest {

	@Test
	public void aQuestionShowsItsAnswersTakesANewOneAndSharesOne() throws Exception {
		MainActivity main = openApp();
		type(main, R.id.searchText, "感冒发烧");
		ListView results = tap(main, R.id.searchButton).findViewById(R.id.listView);
		Host.waitFor("the results", () -> results.getAdapter().getCount() == 2);
		tapRow(results, 0);
		AnswerListActivity answers = (AnswerListActivity) Host.next();
		ListView list = answers.findViewById(R.id.answerListView);
		Host.waitFor("the answers", () -> list.getAdapter().getCount() == 4);
		// The header is child 0, so the first answer row is child 1; its name line is the nickname
		// followed by the answer string.
		assertEquals("李医生" + answers.getString(R.string.answer), text(list.getChildAt(1), R.id.answerUserName));
		assertEquals(2, new AnswerDao(answers).getList(1, 1).size());
		// Opening the question is expected to raise its hit count on the backend to 13.
		Host.waitFor("the hit", () -> backend("SELECT hits FROM question WHERE id = 1").equals("13"));

		View header = list.getChildAt(0);
		// The view with id 1 in the header toggles the question text: the first click hides it and
		// the second shows it again.
		header.findViewById(1).performClick();
		assertEquals(View.GONE, header.findViewById(R.id.questionContentTextView).getVisibility());
		header.findViewById(1).performClick();
		assertEquals(View.VISIBLE, header.findViewById(R.id.questionContentTextView).getVisibility());
		tapRow(list, 0);

		// Tapping an answer row opens its extend bar, which holds the copy and SMS buttons used
		// next.
		View row = tapRow(list, 2);
		assertEquals(View.VISIBLE, row.findViewById(R.id.extendBar).getVisibility());
		row.findViewById(R.id.copyButton).performClick();
		// Copy places the answer's text into the answer box.
		assertTrue(text(answers, R.id.answerEditText).contains("姜汤"));
		row.findViewById(R.id.sendSMSButton).performClick();
		Intent sms = Host.nextIntent();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body starts with the question title and a space.
		assertTrue(sms.getStringExtra("sms_body").startsWith("感冒发烧头痛怎么办 "));

		type(answers, R.id.answerEditText, "多喝水");
		answers.findViewById(R.id.btnAnswer).performClick();
		// A three-character answer is refused while the ten-character one below is accepted.
		assertEquals(answers.getString(R.string.toast_answerSubmitFailure), toast());
		type(answers, R.id.answerEditText, "多喝温水，注意休息。");
		answers.findViewById(R.id.btnAnswer).performClick();
		assertEquals(answers.getString(R.string.toast_answerSuccess), toast());
		// The accepted answer takes the list from 4 to 5 entries and is stored on the backend with
		// the device's SIM code.
		Host.waitFor("the new answer", () -> list.getAdapter().getCount() == 5);
		assertEquals(Host.SIM, backend("SELECT simcode FROM answer WHERE content = ?", "多喝温水，注意休息。"));

		// The disclaimer view opens the declareUrl string as the intent's data.
		answers.findViewById(R.id.declareView).performClick();
		assertEquals(answers.getString(R.string.declareUrl), Host.nextIntent().getDataString());
	}
}
