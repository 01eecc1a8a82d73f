/*
 * Callback that receives the filter list download's code, body and the URL fetched.
 */
package com.dalraria.interfaces;

public interface DoWithFilterResult {
	void doWithFilterResult(int code, String content, String url);
}
