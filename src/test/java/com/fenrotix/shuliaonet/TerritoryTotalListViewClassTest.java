package com.fenrotix.shuliaonet;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

public class TerritoryTotalListViewClassTest extends StubServerTestCase {

	@Test
	public void showsTheTerritoriesOnceTheFoundPageHasLoadedThem() throws Exception {
		signIn("1");
		TerritoryTotalListViewClass.territoryDatasource.clear();
		TerritoryTotalListViewClass territories = show(new TerritoryTotalListViewClass());
		ListView list = (ListView) territories.getView().findViewById(R.id.territory_listview);
		assertEquals(0, list.getCount());
		show(new FragmentPage2());
		waitUntil(() -> list.getCount() == 5);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("校园", ((TextView) row.findViewById(R.id.territory_name)).getText().toString());
		assertEquals("校园里的那些事儿", ((TextView) row.findViewById(R.id.territory_title)).getText().toString());
		assertEquals("话题 6 | 回复 18", ((TextView) row.findViewById(R.id.territory_topic_replies)).getText().toString());
	}
}
