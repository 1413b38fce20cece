/* Part of the stand-in backend (see StubServer): the endpoints of the app's message screens. */
package com.fenrotix.stub;

class MessageApi {

	static void register(StubServer s) {
	}
}
