/* Part of the stand-in backend (see StubServer): the endpoints of the app's found screens. */
package com.fenrotix.stub;

class FoundApi {

	static void register(StubServer s) {
	}
}
