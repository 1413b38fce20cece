/* Part of the stand-in backend (see StubServer): the endpoints of the app's profile screens. */
package com.fenrotix.stub;

class ProfileApi {

	static void register(StubServer s) {
	}
}
