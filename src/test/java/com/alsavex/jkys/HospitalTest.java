/*
 * Checks the hospital finder. Faculties are listed by letter and lead to a faculty's hospitals and
 * each hospital's details, with a failed fetch and the local cache checked along the way. The
 * locate screen turns the last known position into an address. Robolectric's location shadow
 * supplies the position, and DeviceGeocoder's address list decides whether the device geocoder or
 * the web lookup gives the address.
 */
package com.alsavex.jkys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.alsavex.jkys.activity.HospitalActivity;
import com.alsavex.jkys.activity.HospitalListActivity;
import com.alsavex.jkys.data.dao.HospitalDao;
import com.alsavex.jkys.data.dao.RelationDao;
import com.alsavex.jkys.data.pojo.Faculty;
import com.alsavex.jkys.data.pojo.Relation;

import org.junit.Test;

import java.util.Locale;

import standin.DeviceGeocoder;
import standin.Host;

public class HospitalTest extends JobTest {

	@Test
	public void byDepartmentListsItsHospitalsAndShowsOne() throws Exception {
		Activity find = tap(openApp(), R.id.btn_03);
		Activity faculties = tap(find, R.id.sicness);
		ListView list = faculties.findViewById(R.id.listView);
		// Lowercase a comes first and gives a placeholder row and no faculties.
		Host.waitFor("the letter a", () -> list.getAdapter().getCount() == 2);
		assertEquals("没有以“a”开头的条目", ((Faculty) list.getAdapter().getItem(0)).getName());
		Gallery strip = faculties.findViewById(R.id.gallery);
		assertEquals("A", strip.getAdapter().getItem(0));
		// The strip starts at A, so position 4 is E.
		strip.performItemClick(null, 4, 4);
		Host.waitFor("the letter E", () -> list.getAdapter().getCount() == 3);
		assertEquals("耳鼻喉科", ((Faculty) list.getAdapter().getItem(1)).getName());

		// While the relation fetch fails, the hospital list shows only the noMessage row; the test
		// expects the next tap to list the hospitals.
		standIn.failing = "hospital.relation.getListByFaculty";
		tapRow(list, 0);
		ListView cached = Host.next().findViewById(R.id.listView);
		Host.waitFor("the list without the server", () -> cached.getAdapter().getCount() == 2);
		assertEquals(find.getString(R.string.noMessage), ((Relation) cached.getAdapter().getItem(0)).getHospital_name());
		tapRow(list, 0);
		HospitalListActivity hospitals = (HospitalListActivity) Host.next();
		ListView rows = hospitals.findViewById(R.id.listView);
		Host.waitFor("the hospitals", () -> rows.getAdapter().getCount() == 3);
		assertEquals("市儿童医院", ((Relation) rows.getAdapter().getItem(0)).getHospital_name());
		// Two relations are cached, read back through getList(1).
		assertEquals(2, new RelationDao(hospitals).getList(1).size());
		tapRow(rows, 0);
		HospitalActivity hospital = (HospitalActivity) Host.next();
		// The details fill in after loading, so the name is waited for before any field is read.
		Host.waitFor("the hospital", () -> text(hospital, R.id.hospitalName).length() > 0);
		assertEquals("市儿童医院", text(hospital, R.id.hospitalName));
		assertEquals("三级甲等", text(hospital, R.id.levelView));
		assertEquals("示例市南区育才路6号", text(hospital, R.id.addressView));
		assertEquals("010-34567890", text(hospital, R.id.phoneView));
		assertEquals("乘5路公交车到儿童医院站", text(hospital, R.id.wayView));
		// The resume button shows the hospital's description.
		hospital.findViewById(R.id.resumeButton).performClick();
		assertEquals("市儿童医院是专门为儿童看病的医院。", text(hospital, R.id.resumeView));
		assertEquals("市儿童医院", new HospitalDao(hospital).get(3).getName());

		tapRow(rows, 1);
		// The second hospital's name is read without a wait.
		HospitalActivity bundled = (HospitalActivity) Host.next();
		assertEquals("市第一人民医院", text(bundled, R.id.hospitalName));
	}

	@Test
	public void locateShowsTheAddressFromTheGeocoderOrTheWebOrTheError() throws Exception {
		Activity locate = tap(tap(openApp(), R.id.btn_03), R.id.locate);
		Host.waitFor("the lookup", () -> locate.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// With no known location the error text is shown.
		assertEquals(locate.getString(R.string.locate_error), text(locate, R.id.userLocation));

		LocationManager manager = (LocationManager) locate.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.26);
		here.setLongitude(120.16);
		// With a GPS fix set and the device geocoder giving nothing, relocating shows the web
		// lookup's address followed by the provider name.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		locate.findViewById(R.id.relocate).performClick();
		Host.waitFor("the web geocoder", () -> text(locate, R.id.userLocation).startsWith("您的位置"));
		assertEquals("您的位置：示例市东区健康路gps", text(locate, R.id.userLocation));

		Address address = new Address(Locale.CHINESE);
		address.setAddressLine(0, "中国");
		address.setAddressLine(1, "示例市西区");
		address.setAddressLine(2, "中心大道88号");
		DeviceGeocoder.addresses.add(address);
		locate.findViewById(R.id.relocate).performClick();
		Host.waitFor("the geocoder", () -> text(locate, R.id.userLocation).contains("中心大道"));
		assertEquals("您的位置：示例市西区中心大道88号gps", text(locate, R.id.userLocation));
		// The relocate button is still shown after the lookups.
		assertTrue(locate.findViewById(R.id.relocate).isShown());
	}
}
