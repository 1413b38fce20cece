/* Part of the stand-in backend (see StubServer): the endpoints of the app's personal screens. */
package com.fenrotix.stub;

class PersonalApi {

	static void register(StubServer s) {
	}
}
