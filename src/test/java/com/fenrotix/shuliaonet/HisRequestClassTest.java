package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class HisRequestClassTest extends StubServerTestCase {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void requirementsPageFillsWhenTheAlbumPageHasTheCriteria() throws Exception {
		signIn("1");
		// both pages made together, as the page's pager does; the album page's answer carries the criteria
		HisRequestClass request = HisRequestClass.newInstance("this is third fragment", "2");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, HisAlbumClass.newInstance("this is third fragment", "2"))
				.add(android.R.id.content, request).commitNow();
		ListView list = (ListView) request.getView().findViewById(R.id.his_dynamics_page_listView1);
		waitUntil(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("26岁-32岁", text(row, R.id.his_request_age));
		assertEquals("170厘米-185厘米", text(row, R.id.his_request_height));
		assertEquals("湖南 长沙", text(row, R.id.his_request_residense));
		assertEquals("本科", text(row, R.id.his_request_eduaction));
		assertEquals("5000～10000元", text(row, R.id.his_request_salary));
		assertEquals("教师", text(row, R.id.his_request_occupation));
		assertEquals("未婚", text(row, R.id.his_request_marriagestate));
		assertEquals("不吸烟", text(row, R.id.his_request_smoking));
		assertEquals("有时社交场合喝一点", text(row, R.id.his_request_drinking));
		assertEquals(View.GONE, request.getView().findViewById(R.id.hisImage_linearlayout_textView1).getVisibility());
	}

	@Test
	public void criteriaLeftUnsetAreHidden() throws Exception {
		signIn("1");
		// user 3 has set only an age range, a province and an education: the other keys are not sent
		server.user("3").put("mate_selection_criteria", new JSONObject().put("age_min", "25").put("age_max", "30")
				.put("area_province", "广东").put("education", "6"));
		// one page made before the album page's answer (filled by its broadcast), one made after it
		HisRequestClass before = HisRequestClass.newInstance("this is third fragment", "3");
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, HisAlbumClass.newInstance("this is third fragment", "3"))
				.add(android.R.id.content, before).commitNow();
		ListView first = (ListView) before.getView().findViewById(R.id.his_dynamics_page_listView1);
		waitUntil(() -> first.getAdapter().getCount() == 1);
		HisRequestClass after = HisRequestClass.newInstance("this is third fragment", "3");
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, after).commitNow();
		for (HisRequestClass request : new HisRequestClass[] { before, after }) {
			ListView list = (ListView) request.getView().findViewById(R.id.his_dynamics_page_listView1);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("25岁-30岁", text(row, R.id.his_request_age));
			assertEquals("硕士", text(row, R.id.his_request_eduaction));
			for (int unset : new int[] { R.id.his_request_linearlayout2, R.id.his_request_linearlayout3,
					R.id.his_request_linearlayout5, R.id.his_request_linearlayout6, R.id.his_request_linearlayout7,
					R.id.his_request_linearlayout8, R.id.his_request_linearlayout9 }) {
				assertEquals(View.GONE, row.findViewById(unset).getVisibility());
			}
		}
	}
}
