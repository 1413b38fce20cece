/* Part of the stand-in backend (see StubServer): the endpoints of the app's activity screens. */
package com.fenrotix.stub;

class ActivityApi {

	static void register(StubServer s) {
	}
}
