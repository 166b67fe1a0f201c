/*
 * Calls the app's helpers directly. It covers the question DAO's list merging, department names,
 * email and geocoder JSON parsing, zip unpacking, day cutoffs, the search call with and without a
 * network, and the thirty-day refresh of a faculty's hospital list. Tests that read the bundled
 * database open the app first, so that the database is unpacked before a DAO reads it.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alsavex.jkys.activity.AnswerListActivity;
import com.alsavex.jkys.activity.HospitalListActivity;
import com.alsavex.jkys.activity.MainActivity;
import com.alsavex.jkys.data.GlobalData;
import com.alsavex.jkys.data.dao.KeshiDao;
import com.alsavex.jkys.data.dao.QuestionDao;
import com.alsavex.jkys.data.dao.UpdatedDao;
import com.alsavex.jkys.data.pojo.Question;
import com.alsavex.jkys.util.Utils;
import com.alsavex.jkys.util.ZipUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Host;

/** The rules the jobs rest on: merging cached and fetched lists, checks, parsing and unpacking. */
public class RulesTest extends JobTest {

	/**
	 * Builds a question with just an id, an update time and a title.
	 */
	private static Question question(long id, long updated, String title) {
		Question q = new Question();
		q.setId(id);
		q.setUpdated(updated);
		q.setTitle(title);
		return q;
	}

	@Test
	public void cachedAndFetchedListsMergeByIdNewestFirstWithinTheLimit() {
		QuestionDao dao = new QuestionDao(Host.app());
		List<Question> cached = new ArrayList<Question>(List.of(question(1, 100, "old"), question(2, 200, "two")));
		List<Question> fetched = List.of(question(1, 300, "new"), question(3, 250, "three"));
		// compareDiff keeps the fetched questions whose id is not cached; id 1 is cached, so only
		// id 3 remains.
		assertEquals(List.of(fetched.get(1)), dao.compareDiff(new ArrayList<Question>(cached), fetched));
		// Merging replaces cached id 1 with its newer fetched copy and orders by updated time: 300
		// for new, 250 for three and 200 for two. A limit of 2 therefore drops two.
		List<Question> merged = dao.compare(cached, fetched, 2);
		assertEquals(List.of("new", "three"), List.of(merged.get(0).getTitle(), merged.get(1).getTitle()));
		assertEquals(2, merged.size());
		dao.close();
	}

	@Test
	public void aQuestionRowNamesItsSubDepartmentOrElseItsDepartment() throws Exception {
		openApp();
		KeshiDao dao = new KeshiDao(Host.app());
		// Faculty 1 with sub-department 12 names the sub-department, and with 0 it names the
		// faculty; an unknown faculty gives null.
		assertEquals("消化内科", dao.getName(1, 12));
		assertEquals("内科", dao.getName(1, 0));
		assertNull(dao.getName(9, 0));
		dao.close();
	}

	@Test
	public void emailsAndPlacemarksAreReadAsTheScreensExpect() throws Exception {
		assertTrue(Utils.validateEmail("wang@example.com"));
		assertTrue(Utils.validateEmail("wang@example.com.cn"));
		// A dot before the @ is refused, and so is the empty string.
		assertFalse(Utils.validateEmail("wang.fang@example.com"));
		assertFalse(Utils.validateEmail(""));
		JSONObject locality = new JSONObject().put("LocalityName", "示例市").put("Thoroughfare",
				new JSONObject().put("ThoroughfareName", "健康路"));
		JSONObject details = new JSONObject().put("Country", new JSONObject().put("AdministrativeArea",
				new JSONObject().put("Locality", locality)));
		JSONObject placemark = new JSONObject().put("AddressDetails", details);
		// The place reads as the locality name followed by the thoroughfare name.
		assertEquals("示例市健康路", Utils.parseGoogleGeoJson(new JSONObject().put("Placemark", new JSONArray().put(placemark))));
		// Without AddressDetails the placemark's address field is used, and without a Placemark
		// array the result is null.
		assertEquals("示例市东区", Utils.parseGoogleGeoJson(new JSONObject("{\"Placemark\":[{\"address\":\"示例市东区\"}]}")));
		assertNull(Utils.parseGoogleGeoJson(new JSONObject("{\"Status\":{\"code\":602}}")));
		// Dropping the locality leaves the thoroughfare alone, and details that have no country
		// fall back to the address.
		locality.remove("LocalityName");
		assertEquals("健康路", Utils.parseGoogleGeoJson(new JSONObject().put("Placemark", new JSONArray().put(placemark))));
		assertEquals("示例市北区", Utils.parseGoogleGeoJson(new JSONObject(
				"{\"Placemark\":[{\"AddressDetails\":{\"Accuracy\":4},\"address\":\"示例市北区\"}]}")));
	}

	@Test
	public void unpackingKeepsEntriesInsideTheDatabaseFolder() throws Exception {
		File zip = new File(Host.app().getCacheDir(), "bad.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			// An entry whose path climbs out of the target folder must make unpacking throw
			// IOException and leave no file beside the folder.
			out.putNextEntry(new ZipEntry("../outside.db"));
			out.write(1);
			out.putNextEntry(new ZipEntry("inside.db"));
			out.write(2);
		}
		File folder = new File(Host.app().getCacheDir(), "db");
		folder.mkdir();
		assertThrows(IOException.class, () -> ZipUtil.upZipFile(zip.getPath(), folder.getPath() + "/"));
		assertFalse(new File(Host.app().getCacheDir(), "outside.db").exists());
	}

	@Test
	public void dayCutoffsStartAtMidnightInTheAfternoonToo() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Picks a zone whose local hour is 15. With a UTC hour of 7, (15 - 7 + 24) % 24 = 8, which
		// gives an offset of eight hours.
		int offset = ((15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24) * 3600000;
		TimeZone.setDefault(new SimpleTimeZone(offset, "afternoon"));
		try {
			MainActivity main = openApp();
			long midnight = main.getNDayLongTime(0) * 1000;
			// getNDayLongTime returns seconds, and a local midnight plus the zone offset is a
			// whole number of days in milliseconds.
			assertEquals(0, (midnight + offset) % 86400000);
			Question question = new Question();
			question.setId(1);
			AnswerListActivity answers = (AnswerListActivity) Host.start(new Intent(main, AnswerListActivity.class).putExtra("question", question));
			long thirtyDaysAgo = main.getNDayLongTime(30) * 1000;
			// A time one hour after the thirty-day cutoff is still inside the month, so it must
			// not read as one month ago.
			assertFalse(answers.getString(R.string.oneMonthAgo).equals(answers.dealTime(thirtyDaysAgo + 3600000)));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void withoutANetworkTheStoresAnswerEmpty() throws Exception {
		// Without a network the search answers an empty list; with one it gives a full page of
		// seven.
		GlobalData.getInstance().isNetWorkAvailable = false;
		assertEquals(0, Api.getSearchQuestionList(7, 0, "感冒").size());
		GlobalData.getInstance().isNetWorkAvailable = true;
		assertEquals(7, Api.getSearchQuestionList(7, 0, "感冒").size());
	}

	@Test
	public void aFacultysHospitalsAreFetchedAgainOnlyAfterThirtyDays() throws Exception {
		Activity main = openApp();
		Intent intent = new Intent(main, HospitalListActivity.class).putExtra("facultyId", 1L);
		ListView list = Host.start(intent).findViewById(R.id.listView);
		Host.waitFor("the hospitals", () -> list.getAdapter().getCount() == 3);
		// A relation row added only on the backend shows whether a later screen fetched again; the
		// next start still shows three from the cache.
		standIn.execute("INSERT INTO relation VALUES (7, 2, 1)");
		ListView again = Host.start(intent).findViewById(R.id.listView);
		Host.waitFor("the cached hospitals", () -> again.getAdapter().getCount() == 3);
		long today = System.currentTimeMillis() / 86400000;
		// Dating the last fetch of getRelationList_1 more than thirty days back makes the next
		// start fetch again and show four hospitals.
		new UpdatedDao(main).saveOrUpdated("getRelationList_1", (today - 31) * 1000);
		ListView later = Host.start(intent).findViewById(R.id.listView);
		Host.waitFor("the hospitals fetched again", () -> later.getAdapter().getCount() == 4);
	}
}
