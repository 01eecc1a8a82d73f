/*
 * Callback that receives a password change's result code and answer text.
 */
package com.dalraria.interfaces;

public interface DoWithChangePassword {
	void showResult(int code, String content);
}
