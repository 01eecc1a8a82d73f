/*
 * Callback that receives the sign-in answer, tagged with the step that gave it.
 */
package com.dalraria.interfaces;

import com.dalraria.enums.AuthStep;

public interface DoWithAuthResult {
	void doWithAuthResult(AuthStep step, int code, String customerId, String password,
			String username, String authUrl, String content, String sn);
}
