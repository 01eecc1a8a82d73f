/*
 * Callback that receives the connect job's result code and the settings it reads from the answer.
 */
package com.dalraria.interfaces;

public interface DoWithConnResult {
	void doWithConnResult(int code, Integer customerId, String commuServerAddr, Integer cpeId,
			Integer orchId, String content, String mobileTrafficDownloadUrl, String heartbeatUrl,
			Integer heartbeatInterval, String siteTemplateId, Integer mobileTrafficVersion);
}
