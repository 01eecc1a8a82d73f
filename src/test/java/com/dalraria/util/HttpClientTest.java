package com.dalraria.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dalraria.enums.AuthStep;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
	private Orchestrator orchestrator;
	private HttpClient client;

	@Before
	public void startOrchestrator() throws Exception {
		orchestrator = new Orchestrator("stubs/orchestrator.json", 80);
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

	private static <T> T await(BlockingQueue<T> result) throws InterruptedException {
		T value = result.poll(30, TimeUnit.SECONDS);
		assertNotNull("no answer", value);
		return value;
	}

	@Test
	public void signInLooksUpTheOrchestratorAndAuthenticates() throws Exception {
		Object[] result = signIn("1001", "alice", "alice-pass");
		assertEquals(AuthStep.USER, result[0]);
		assertEquals(0, result[1]);
		assertEquals("http://127.0.0.1/api/mobile/v2/auth", result[2]);
		assertTrue(orchestrator.loggedIn(new JSONObject((String) result[3]).getString("token")));
	}

	@Test
	public void signInUsesTheBackupLookupAndReportsFailures() throws Exception {
		Object[] wrongPassword = signIn("1001", "alice", "nope");
		assertEquals(AuthStep.USER, wrongPassword[0]);
		assertEquals(401, wrongPassword[1]);
		assertEquals("1003 wrong account name or password", wrongPassword[3]);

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
}
