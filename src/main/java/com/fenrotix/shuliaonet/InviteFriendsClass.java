package com.fenrotix.shuliaonet;

import android.support.v4.app.Fragment;

/** SKELETON: replaced by the real class. */
public class InviteFriendsClass extends Fragment {

	static InviteFriendsClass newInstance(String s, int flag) {
		return new InviteFriendsClass();
	}

}
