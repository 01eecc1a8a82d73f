/*
 * Callback asked to show the upgrade dialog, with the downloaded APK's path.
 */
package com.dalraria.interfaces;

public interface DoWithUpgradeResult {
	void showDlg(boolean forced, String releaseNote, String version, String apkPath);
}
