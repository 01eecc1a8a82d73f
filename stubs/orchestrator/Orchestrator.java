/*
 * Stand-in for the orchestrator server, which commands other machines and signs users in: it is not
 * rebuilt here. A plain HTTP server on 127.0.0.1 that answers HttpClient's requests from the request and
 * its own small state: the accounts, newest version and filter list of stubs/orchestrator.json, and the
 * tokens, SMS codes and connected devices of this run, kept in memory. It prints one line per request.
 * The orchestrator lookup is served over HTTPS only, on a second port, with the key and self-signed
 * certificate of stubs/orchestrator.p12 (password "orchestrator"), which the test JVM trusts.
 * With --primary-down (or setPrimaryDown) it refuses lookups sent to the primary name, so that the
 * backup lookup runs.
 */
package orchestrator;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Orchestrator {
	private final JSONObject state;
	private final HttpServer server;
	private final HttpsServer tlsServer;
	private final Map<String, JSONObject> tokens = new ConcurrentHashMap<String, JSONObject>();
	private final Map<String, Boolean> smsToOwnPhone = new ConcurrentHashMap<String, Boolean>();
	private final Set<String> smsPending = ConcurrentHashMap.newKeySet();
	private final Map<String, Integer> cpeIds = new ConcurrentHashMap<String, Integer>();
	private final Set<String> connected = ConcurrentHashMap.newKeySet();
	private volatile boolean primaryDown;

	/** An error answer: JSON {code, message, i18nKey} with a non-200 status. */
	private static class Refusal extends Exception {
		final int status;
		final int code;

		Refusal(int status, int code, String message) {
			super(message);
			this.status = status;
			this.code = code;
		}
	}

	public Orchestrator(String stateFile, int port, int tlsPort) throws IOException, JSONException,
			GeneralSecurityException {
		state = new JSONObject(new String(Files.readAllBytes(Paths.get(stateFile)), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		char[] password = "orchestrator".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File("stubs/orchestrator.p12"), password), password);
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(keys.getKeyManagers(), null, null);
		tlsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
		tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
		tlsServer.createContext("/", this::handle);
	}

	public static void main(String[] args) throws Exception {
		Orchestrator orchestrator = new Orchestrator("stubs/orchestrator.json", 80, 443);
		orchestrator.setPrimaryDown(Arrays.asList(args).contains("--primary-down"));
		orchestrator.start();
		System.out.println("orchestrator stand-in on http://127.0.0.1:80 and https://127.0.0.1:443");
	}

	public void start() {
		server.start();
		tlsServer.start();
	}

	public void stop() {
		server.stop(0);
		tlsServer.stop(0);
	}

	public void setPrimaryDown(boolean down) {
		primaryDown = down;
	}

	public boolean loggedIn(String token) {
		return tokens.containsKey(token);
	}

	public boolean connected(String sn) {
		return connected.contains(sn);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = exchange.getRequestHeaders().getFirst("Host");
		String token = exchange.getRequestHeaders().getFirst("X-LW-AUTH-HEADER");
		int status = 200;
		JSONObject answer = new JSONObject();
		byte[] bytes = null;
		try {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject in = body.isEmpty() ? new JSONObject() : new JSONObject(body);
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			switch (path) {
			case "/api/mobile/v1/orchinfo":
				if (!(exchange instanceof HttpsExchange)) {
					throw new Refusal(404, 1000, "the orchestrator lookup is served over HTTPS only");
				}
				if (primaryDown && host.startsWith("auth.")) {
					throw new Refusal(503, 1002, "the orchestrator lookup is unavailable");
				}
				if (account(query.get("customerId"), null) == null) {
					throw new Refusal(404, 1001, "unknown customer");
				}
				answer.put("orchDomain", exchange.getLocalAddress().getAddress().getHostAddress());
				break;
			case "/api/mobile/v2/auth": {
				JSONObject account = account(in.optString("customerId"), in.optString("accountName"));
				if (account == null || !account.getString("password").equals(in.optString("password"))) {
					throw new Refusal(401, 1003, "wrong account name or password");
				}
				String newToken = UUID.randomUUID().toString();
				tokens.put(newToken, account);
				answer.put("token", newToken);
				break;
			}
			case "/api/mobile/v1/connect": {
				JSONObject account = signedIn(token);
				String sn = in.getString("sn");
				cpeIds.putIfAbsent(sn, cpeIds.size() + 1);
				connected.add(sn);
				answer.put("customerId", account.getInt("customerId"));
				answer.put("commuServerAddr", exchange.getLocalAddress().getAddress().getHostAddress());
				answer.put("cpeId", cpeIds.get(sn));
				answer.put("orchId", 1);
				answer.put("mobileTrafficDownloadUrl", "http://" + host + "/api/mobile/v1/filter");
				answer.put("heartbeatUrl", "http://" + host + "/api/mobile/v1/heartbeat");
				answer.put("heartbeatInterval", 60);
				answer.put("siteTemplateId", "site-" + account.getInt("customerId"));
				answer.put("mobileTrafficVersion", state.getJSONObject("filter").getInt("version"));
				break;
			}
			case "/api/mobile/v1/filter":
				answer = state.getJSONObject("filter");
				break;
			case "/api/mobile/v1/password": {
				JSONObject account = signedIn(token);
				if (!account.getString("password").equals(in.getString("oldPassword"))) {
					throw new Refusal(400, 1005, "the old password is wrong");
				}
				account.put("password", in.getString("newPassword"));
				answer.put("message", "password changed");
				break;
			}
			case "/api/mobile/v1/sms": {
				JSONObject account = account(in.optString("customerId"), in.optString("accountName"));
				if (account == null) {
					throw new Refusal(404, 1001, "unknown account");
				}
				String id = UUID.randomUUID().toString();
				smsToOwnPhone.put(id, account.getString("phoneNumber").equals(in.optString("phoneNumber")));
				smsPending.add(id);
				answer.put("data", new JSONObject().put("id", id));
				break;
			}
			case "/api/smsStatus": {
				String id = in.getString("id");
				if (smsPending.remove(id)) {
					answer.put("code", 427);
				} else if (Boolean.TRUE.equals(smsToOwnPhone.get(id))) {
					answer.put("code", 0);
				} else {
					answer.put("code", 1006).put("message", "the SMS code could not be sent to this phone number");
				}
				break;
			}
			case "/s/mobile/v1/upgrade":
				answer = new JSONObject(state.getJSONObject("upgrade").toString());
				answer.put("url", "http://" + host + "/api/mobile/v1/apk");
				answer.put("ignore", false);
				break;
			case "/api/mobile/v1/apk":
				bytes = ("APK of version " + state.getJSONObject("upgrade").getString("version"))
						.getBytes(StandardCharsets.UTF_8);
				break;
			case "/api/mobile/v1/logout":
				signedIn(token);
				tokens.remove(token);
				break;
			case "/api/mobile/v1/disconnect": {
				JSONObject account = signedIn(token);
				if (!account.getString("password").equals(in.optString("password"))) {
					throw new Refusal(401, 1003, "wrong account name or password");
				}
				connected.remove(in.getString("sn"));
				break;
			}
			default:
				throw new Refusal(404, 1000, "no such path");
			}
		} catch (Refusal refusal) {
			status = refusal.status;
			answer = error(refusal.code, refusal.getMessage());
		} catch (JSONException e) {
			status = 400;
			answer = error(1000, "bad request: " + e.getMessage());
		}
		if (bytes == null) {
			bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		System.out.println(exchange.getRequestMethod() + " " + host + exchange.getRequestURI() + " -> " + status);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	private static JSONObject error(int code, String message) {
		try {
			return new JSONObject().put("code", code).put("message", message).put("i18nKey", "orch" + code);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The account of the customer with that name, or any of the customer's when name is null; null if none. */
	private JSONObject account(String customerId, String accountName) throws JSONException {
		JSONArray accounts = state.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			if (String.valueOf(account.getInt("customerId")).equals(customerId)
					&& (accountName == null || account.getString("accountName").equals(accountName))) {
				return account;
			}
		}
		return null;
	}

	private JSONObject signedIn(String token) throws Refusal {
		JSONObject account = token == null ? null : tokens.get(token);
		if (account == null) {
			throw new Refusal(401, 1004, "the token is not valid");
		}
		return account;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> query = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				String[] parts = pair.split("=", 2);
				query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return query;
	}
}
