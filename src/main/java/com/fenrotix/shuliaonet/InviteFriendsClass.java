/*
 * Fragment that only inflates invite_friends_page; newInstance is the factory that packs hello and
 * flag into its arguments.
 */
package com.fenrotix.shuliaonet;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 邀请好友页（“我的”页卡中未加入的一页）。 */
public class InviteFriendsClass extends Fragment {

	static InviteFriendsClass newInstance(String hello, int flag) {
		InviteFriendsClass newFragment = new InviteFriendsClass();
		Bundle bundle = new Bundle();
		bundle.putString("hello", hello);
		bundle.putInt("flag", flag);
		// Arguments set through setArguments are restored by the framework when the fragment is
		// recreated.
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.invite_friends_page, container, false);
	}
}
