/* Part of the stand-in backend (see StubServer): the endpoints of the app's found screens. */
package com.fenrotix.stub;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

class FoundApi {

	static void register(StubServer s) {
		// every territory with its counts: topics today, topics, replies
		s.on("/found/territory", r -> {
			Calendar today = Calendar.getInstance();
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			long midnight = today.getTimeInMillis() / 1000;
			JSONArray list = new JSONArray();
			for (JSONObject territory : s.rows("territories")) {
				int todays = 0, replies = 0;
				java.util.List<JSONObject> topics = s.where("topics", "territory_id", territory.getString("id"));
				for (JSONObject topic : topics) {
					todays += Long.parseLong(topic.getString("time")) >= midnight ? 1 : 0;
					replies += Integer.parseInt(topic.optString("comments", "0"));
				}
				JSONObject row = r.pick(territory, "territory_id=id", "territory_name=name", "territory_avatar=avatar",
						"territory_title=title");
				row.put("territory_today", String.valueOf(todays));
				row.put("territory_topic", String.valueOf(topics.size()));
				row.put("territory_back_numbers", String.valueOf(replies));
				list.put(row);
			}
			return list;
		});
	}
}
