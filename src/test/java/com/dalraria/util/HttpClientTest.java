package com.dalraria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dalraria.enums.AuthStep;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import orchestrator.Orchestrator;

/** HttpClient's jobs as the app joins them (its Application, its aapt-made resources), against the orchestrator stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	/**
	 * The auth URL that sign-in reports back when it is given none.
	 */
	private static final String AUTH_URL = "http://127.0.0.1/api/mobile/v2/auth";
	private static final String API = "http://127.0.0.1/api/mobile/v1/";
	private Orchestrator orchestrator;
	private HttpClient client;

	@Before
	public void startOrchestrator() throws Exception {
		// The state file is reloaded for each test, so bob's password changed in one test is
		// "bob-pass" again in the next.
		orchestrator = new Orchestrator("stubs/orchestrator.json", 80, 443);
		orchestrator.start();
		client = new HttpClient(RuntimeEnvironment.getApplication());
	}

	@After
	public void stopOrchestrator() {
		orchestrator.stop();
	}

	/** validateUser with no auth URL, as the sign-in screen calls it: {step, code, authUrl, content}. */
	private Object[] signIn(String customerId, String username, String password) throws Exception {
		BlockingQueue<Object[]> result = new LinkedBlockingQueue<Object[]>();
		client.validateUser(customerId, password, username, "", null,
				(step, code, c, p, u, authUrl, content, sn) -> result.add(new Object[] {step, code, authUrl, content}), null);
		return await(result);
	}

	private String token(String customerId, String username, String password) throws Exception {
		// Content is JSON with a token only when sign-in succeeds; otherwise this throws.
		return new JSONObject((String) signIn(customerId, username, password)[3]).getString("token");
	}

	/** connectOrch: {code, customerId, cpeId, content, mobileTrafficDownloadUrl, mobileTrafficVersion}. */
	private Object[] connect(String token) throws Exception {
		BlockingQueue<Object[]> result = new LinkedBlockingQueue<Object[]>();
		client.connectOrch(API + "connect", token, "5.6.18", (code, customerId, commuServerAddr, cpeId, orchId, content,
				filterUrl, heartbeatUrl, heartbeatInterval, siteTemplateId, filterVersion) -> result.add(
						new Object[] {code, customerId, cpeId, content, filterUrl, filterVersion}));
		return await(result);
	}

	/** The data of the message that sendSMS posts to the caller's Handler. */
	private Bundle sms(String phone) throws Exception {
		BlockingQueue<Message> result = new LinkedBlockingQueue<Message>();
		HandlerThread thread = new HandlerThread("sms");
		thread.start();
		client.sendSMS(API + "sms", 1001, "alice", phone, null,
				new Handler(thread.getLooper(), msg -> result.add(Message.obtain(msg))));
		Message message = await(result);
		thread.quit();
		// The message type every SMS answer is expected to carry.
		assertEquals(12288, message.what);
		return message.getData();
	}

	/** changePassword: {code, content}. */
	private Object[] changePassword(String token, String oldPassword, String newPassword) throws Exception {
		BlockingQueue<Object[]> result = new LinkedBlockingQueue<Object[]>();
		client.changePassword(API + "password", oldPassword, newPassword, token,
				(code, content) -> result.add(new Object[] {code, content}));
		return await(result);
	}

	/** Where autoUpgrade's dialog {forced, releaseNote, version, apkPath} arrives, if it shows one. */
	private BlockingQueue<Object[]> upgradeFrom(String version) {
		BlockingQueue<Object[]> result = new LinkedBlockingQueue<Object[]>();
		client.autoUpgrade("1001", version, AUTH_URL,
				(forced, releaseNote, newVersion, apkPath) -> result.add(new Object[] {forced, releaseNote, newVersion, apkPath}));
		return result;
	}

	private static <T> T await(BlockingQueue<T> result) throws InterruptedException {
		T value = result.poll(30, TimeUnit.SECONDS);
		assertNotNull("no answer", value);
		return value;
	}

	/**
	 * Polls up to 300 times at 100 ms, about 30 seconds, then asserts the condition once more so a
	 * late success still passes.
	 */
	private static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			Thread.sleep(100);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void signInLooksUpTheOrchestratorAndAuthenticates() throws Exception {
		Object[] result = signIn("1001", "alice", "alice-pass");
		assertEquals(AuthStep.USER, result[0]);
		assertEquals(0, result[1]);
		// No auth URL was passed in, so the one reported comes from the lookup.
		assertEquals(AUTH_URL, result[2]);
		assertTrue(orchestrator.loggedIn(new JSONObject((String) result[3]).getString("token")));
	}

	@Test
	public void signInUsesTheBackupLookupAndReportsFailures() throws Exception {
		// The lookup succeeds, so the failure is reported at the USER step, with the server's code
		// and message joined by a space.
		Object[] wrongPassword = signIn("1001", "alice", "nope");
		assertEquals(AuthStep.USER, wrongPassword[0]);
		assertEquals(401, wrongPassword[1]);
		assertEquals("1003 wrong account name or password", wrongPassword[3]);

		// Customer 999 fails at the lookup step, with 404.
		Object[] unknownCustomer = signIn("999", "alice", "alice-pass");
		assertEquals(AuthStep.CUSTOMERID, unknownCustomer[0]);
		assertEquals(404, unknownCustomer[1]);
		assertEquals("1001 unknown customer", unknownCustomer[3]);

		orchestrator.setPrimaryDown(true);
		Object[] throughBackup = signIn("1001", "alice", "alice-pass");
		assertEquals(AuthStep.USER, throughBackup[0]);
		assertEquals(0, throughBackup[1]);
	}

	@Test
	@Config(qualifiers = "zh")
	public void errorsInAChineseLocaleShowTheAppsText() throws Exception {
		assertEquals("1003 账号或密码错误", signIn("1001", "alice", "nope")[3]);
	}

	@Test
	public void connectHandsOnTheParsedSettings() throws Exception {
		Object[] result = connect(token("1001", "alice", "alice-pass"));
		assertEquals(0, result[0]);
		assertEquals(1001, result[1]);
		assertEquals(1, result[2]);
		assertEquals(API + "filter", result[4]);
		assertEquals(3, result[5]);
		// Under Robolectric the serial the client sends is "NoSerial".
		assertTrue(orchestrator.connected("NoSerial"));
	}

	@Test
	public void filterListIsDownloaded() throws Exception {
		BlockingQueue<Object[]> result = new LinkedBlockingQueue<Object[]>();
		client.GetAndUpdateFilterConfig(API + "filter", (code, content, url) -> result.add(new Object[] {code, content, url}));
		Object[] filter = await(result);
		// The filter job reports the HTTP status 200, while sign-in and connect report 0 on
		// success.
		assertEquals(200, filter[0]);
		assertEquals("ads.example.com", new JSONObject((String) filter[1]).getJSONArray("blackList").getString(0));
		assertEquals(API + "filter", filter[2]);
	}

	@Test
	public void changedPasswordSignsIn() throws Exception {
		assertEquals(200, changePassword(token("1002", "bob", "bob-pass"), "bob-pass", "bob-new")[0]);
		assertEquals(0, signIn("1002", "bob", "bob-new")[1]);
	}

	@Test
	public void smsCodeIsSentAfterThePendingPoll() throws Exception {
		Bundle sent = sms("13800000001");
		assertEquals(200, sent.getInt("code"));
		assertEquals("", sent.getString("content"));
	}

	@Test
	public void upgradeDownloadsTheNewerApk() throws Exception {
		Object[] dialog = await(upgradeFrom("5.6.18"));
		assertEquals(false, dialog[0]);
		assertEquals("Faster connect", dialog[1]);
		assertEquals("5.7.0", dialog[2]);
		assertEquals("APK of version 5.7.0", new String(Files.readAllBytes(new File((String) dialog[3]).toPath())));
		assertEquals("30", PreferenceUtil.loadFromPreference().get("UPDATE_INTERVAL"));
	}

	@Test
	public void upgradeDialogFollowsTheVersions() throws Exception {
		BlockingQueue<Object[]> upToDate = upgradeFrom("5.7.0");
		// With no dialog to wait for, the saved LAST_TIME_STAMP marks that the check has finished;
		// two more seconds must then pass with no dialog.
		awaitTrue(() -> PreferenceUtil.loadFromPreference().containsKey("LAST_TIME_STAMP"));
		assertNull(upToDate.poll(2, TimeUnit.SECONDS));
		// From 4.9.9 the dialog arrives with forced set to true.
		assertEquals(true, await(upgradeFrom("4.9.9"))[0]);
	}

	@Test
	public void loggedOutTokenNoLongerConnects() throws Exception {
		String token = token("1001", "alice", "alice-pass");
		client.logout(API + "logout", token);
		awaitTrue(() -> !orchestrator.loggedIn(token));
		Object[] result = connect(token);
		assertEquals(401, result[0]);
		assertEquals("1004 the token is not valid", result[3]);
	}

	@Test
	public void disconnectMarksTheDeviceDisconnected() throws Exception {
		String token = token("1001", "alice", "alice-pass");
		connect(token);
		client.disconnt(API + "disconnect", 1001, "alice", "alice-pass", token);
		awaitTrue(() -> !orchestrator.connected("NoSerial"));
	}

	@Test
	public void otherJobsReportTheirFailures() throws Exception {
		BlockingQueue<Object[]> filter = new LinkedBlockingQueue<Object[]>();
		client.GetAndUpdateFilterConfig("", (code, content, url) -> filter.add(new Object[] {code, content}));
		// An empty URL yields -1, a code that no HTTP answer uses.
		assertEquals(-1, await(filter)[0]);

		Object[] password = changePassword(token("1002", "bob", "bob-pass"), "wrong", "bob-new");
		assertEquals(400, password[0]);
		assertEquals("1005 orch1005", password[1]);

		Bundle sms = sms("13900000000");
		assertEquals(1006, sms.getInt("code"));
		assertEquals("The SMS code could not be sent to this phone number", sms.getString("content"));
	}
}
