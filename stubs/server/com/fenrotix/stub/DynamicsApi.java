/* Part of the stand-in backend (see StubServer): the endpoints of the app's dynamics screens. */
package com.fenrotix.stub;

class DynamicsApi {

	static void register(StubServer s) {
	}
}
