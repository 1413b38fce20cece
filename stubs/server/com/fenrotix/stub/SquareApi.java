/* Part of the stand-in backend (see StubServer): the endpoints of the app's square screens. */
package com.fenrotix.stub;

class SquareApi {

	static void register(StubServer s) {
	}
}
