/*
 * Each job is fed by the one before it: sign-in yields the auth URL and token, and the v1 API base
 * is cut from that URL. Connect then yields the filter URL. Every callback pushes a labelled array
 * onto one shared queue, and the next step blocks on it. The order matters: the password change
 * must come before disconnt, which sends the new password, and logout must come last, because it
 * ends the token the other calls send.
 */
package com.dalraria;

import android.os.Handler;
import android.os.HandlerThread;

import com.dalraria.util.HttpClient;
import com.dalraria.util.PreferenceUtil;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs every job of HttpClient once, as the app's screens would, against the orchestrator stand-in that the
 * README's command starts, and prints what each callback or Handler message receives. Not in the test run;
 * the README gives the command and its input (-Dcustomer, -Daccount, -Dpassword, -DnewPassword, -Dphone,
 * -Dversion).
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	/**
	 * The queue is thread-safe because callbacks and the SMS Handler add to it from threads other
	 * than the test thread.
	 */
	private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();

	/**
	 * Returns null after the wait runs out, so a step that reads the answer stops the run with a
	 * NullPointerException.
	 */
	private Object[] next(long seconds) throws InterruptedException {
		Object[] answer = answers.poll(seconds, TimeUnit.SECONDS);
		System.out.println(answer == null ? "(no answer)" : Arrays.toString(answer));
		return answer;
	}

	@Test
	public void runEveryJob() throws Exception {
		String customerId = System.getProperty("customer");
		String account = System.getProperty("account");
		String password = System.getProperty("password");
		String newPassword = System.getProperty("newPassword");
		// When -Dversion is absent, the app's own build version is sent.
		String version = System.getProperty("version", BuildConfig.VERSION_NAME);
		HttpClient client = new HttpClient(RuntimeEnvironment.getApplication());

		client.validateUser(customerId, password, account, "", null, (step, code, c, p, u, authUrl, content, sn) ->
				answers.add(new Object[] {"validateUser", step, code, authUrl, content, sn}), null);
		Object[] auth = next(30);
		String authUrl = (String) auth[3];
		// Only a successful sign-in has JSON content; a failure's text, such as "1003 wrong
		// account name or password", makes this line throw.
		String token = new JSONObject((String) auth[4]).getString("token");
		String api = authUrl.substring(0, authUrl.indexOf("/api")) + "/api/mobile/v1/";

		client.connectOrch(api + "connect", token, version, (code, customer, commuServerAddr, cpeId, orchId, content,
				filterUrl, heartbeatUrl, heartbeatInterval, siteTemplateId, filterVersion) -> answers.add(new Object[] {
						"connectOrch", code, customer, commuServerAddr, cpeId, orchId, filterUrl, heartbeatUrl,
						heartbeatInterval, siteTemplateId, filterVersion}));
		// Index 6 of the connectOrch array is the filter download URL.
		String filterUrl = (String) next(30)[6];

		client.GetAndUpdateFilterConfig(filterUrl, (code, content, url) ->
				answers.add(new Object[] {"GetAndUpdateFilterConfig", code, content, url}));
		next(30);

		client.autoUpgrade(customerId, version, authUrl, (forced, releaseNote, newVersion, apkPath) ->
				answers.add(new Object[] {"autoUpgrade showDlg", forced, releaseNote, newVersion, apkPath}));
		// The wait is shorter here because an up-to-date version gets no dialog; the result goes
		// unread, so the run goes on either way.
		next(10);
		System.out.println("saved: " + PreferenceUtil.loadFromPreference());

		HandlerThread thread = new HandlerThread("sms");
		thread.start();
		// sendSMS answers through a Handler message rather than a callback; its looper runs on its
		// own thread while this one blocks in next().
		client.sendSMS(api + "sms", Integer.valueOf(customerId), account, System.getProperty("phone"), null,
				new Handler(thread.getLooper(), msg -> answers.add(new Object[] {"sendSMS message", msg.what,
						msg.getData().getInt("code"), msg.getData().getString("content")})));
		next(30);

		// After this call succeeds, the account's password is newPassword, which is why disconnt
		// below sends it.
		client.changePassword(api + "password", password, newPassword, token,
				(code, content) -> answers.add(new Object[] {"changePassword", code, content}));
		next(30);

		// disconnt and logout hand nothing back: the stand-in prints the answer it gives each
		client.disconnt(api + "disconnect", Integer.valueOf(customerId), account, newPassword, token);
		Thread.sleep(1000);
		System.out.println("[disconnt sent]");
		client.logout(api + "logout", token);
		Thread.sleep(1000);
		System.out.println("[logout sent]");
	}
}
