/* Part of the stand-in backend (see StubServer): the endpoints of the app's mine screens. */
package com.fenrotix.stub;

class MineApi {

	static void register(StubServer s) {
	}
}
