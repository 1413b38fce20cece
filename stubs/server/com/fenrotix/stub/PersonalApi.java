/* Part of the stand-in backend (see StubServer): the endpoints of the app's personal home page. */
package com.fenrotix.stub;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PersonalApi {

	static void register(StubServer s) {
		// a user's albums (null when there are none) and the user's mate selection criteria
		s.on("/personal/personal_home_page_album", r -> {
			JSONObject user = s.user(r.p("uid"));
			JSONArray albums = new JSONArray();
			for (JSONObject album : s.where("albums", "uid", user.getString("uid"))) {
				List<JSONObject> images = s.where("images", "album_id", album.getString("id"));
				JSONObject row = r.pick(album, "album_id=id", "album_name=name");
				row.put("album_avatar", images.isEmpty() ? "" : s.url(images.get(0).getString("url")));
				albums.put(row);
			}
			return new JSONObject()
					.put("album_info", albums.length() == 0 ? JSONObject.NULL : albums)
					.put("mate_selection_criteria", user.has("mate_selection_criteria")
							? user.get("mate_selection_criteria") : JSONObject.NULL);
		});
		// the images of one album: likes and comments counted, praise "1" where the asking user liked it
		s.on("/personal/personal_home_page_album_image", r -> {
			String me = r.uid();
			JSONArray list = new JSONArray();
			for (JSONObject image : s.where("images", "album_id", r.p("album_id"))) {
				List<JSONObject> likes = s.where("image_likes", "image_id", image.getString("id"));
				boolean liked = false;
				for (JSONObject like : likes) {
					liked |= like.getString("uid").equals(me);
				}
				JSONObject row = r.pick(image, "image_id=id", "image_avatar=url", "image_orignal=orignal",
						"image_description=description");
				row.put("save_number", String.valueOf(likes.size()));
				row.put("comment_number", String.valueOf(s.where("image_comments", "image_id", image.getString("id")).size()));
				row.put("praise", liked ? "1" : "0");
				list.put(row);
			}
			return new JSONObject().put("list", list);
		});
	}
}
