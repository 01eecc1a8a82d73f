/*
 * Performs the app's HTTP calls to the server: sign-in, logout, disconnect, SMS sending with
 * status polling, connection setup, filter-list download, password change and the update check
 * with APK download. Each public method starts a new Thread and reports back either through a
 * callback interface, called directly on that worker thread, or through a Handler message. The
 * private helpers getOrchAddress, auth, connect and GetBlackAndWhiteList block on one request and
 * return a Pair of result code and text. On a non-200 reply most helpers read "message" and "code"
 * from the error body. If the default locale language is "zh", the message is replaced by the
 * string resource named "orch" plus the code, found through getResId. Requests identify the device
 * by ANDROID_ID, or "NoSerial" when that is null or empty.
 */
package com.dalraria.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Pair;

import com.dalraria.R;
import com.dalraria.enums.AuthStatus;
import com.dalraria.enums.AuthStep;
import com.dalraria.interfaces.DoWithAuthResult;
import com.dalraria.interfaces.DoWithChangePassword;
import com.dalraria.interfaces.DoWithConnResult;
import com.dalraria.interfaces.DoWithFilterResult;
import com.dalraria.interfaces.DoWithUpgradeResult;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpClient {
	/**
	 * Used for ANDROID_ID, string resources and the external files directory; each request builds
	 * its own DefaultHttpClient, so no connection state is kept between calls.
	 */
	private Context context;

	public HttpClient(Context context) {
		this.context = context;
	}

	/**
	 * Signs the user in on a worker thread. If authUrl is null or empty, the auth URL is first
	 * looked up through getOrchAddress, trying a primary endpoint and then a backup. If both
	 * lookups fail, the callback gets AuthStep.CUSTOMERID with the backup's code and message.
	 * Otherwise the credentials are posted through auth and the callback gets AuthStep.USER with
	 * code 0 and the raw body on HTTP 200, or the failure code and text.
	 */
	public void validateUser(final String customerId, final String password,
			final String username, final String authUrl, final String token,
			final DoWithAuthResult activity, final String verification) {
	
		// Read on the calling thread before the worker starts, so the same sn goes to the lookup
		// and to the auth request.
		String androidId = getAndroidID();
		final String sn = androidId == null || androidId.isEmpty() ? "NoSerial"
				: androidId;
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				String tempAuthUrl = authUrl;
				if(tempAuthUrl == null || tempAuthUrl.length()==0){
					LogUtil.i("Get authentication  url");
					Pair<Integer, String> pairPrimary = getOrchAddress(customerId,sn,"https://auth.orchestrator.example/api/mobile/v1/orchinfo");
						// getOrchAddress puts 0 in first only when it built a URL, which is then
						// in second.
						if(pairPrimary.first == 0){
							tempAuthUrl = pairPrimary.second;
							LogUtil.i("Get authentication url successfully");
							LogUtil.i("Auth url: "+tempAuthUrl);
						}else{
							LogUtil.i("Failed to get authentication URL, try again");
							Pair<Integer, String> pairBackup = getOrchAddress(customerId,sn,"https://authbak.orchestrator.example/api/mobile/v1/orchinfo");
							if(pairBackup.first != 0){
								LogUtil.i("Failed to get authentication URL");
								// tempAuthUrl is still null or empty here, so the callback
								// receives no usable URL for this step.
								activity.doWithAuthResult(AuthStep.CUSTOMERID, pairBackup.first, customerId, password, username, tempAuthUrl,pairBackup.second,sn);
								return;
							}
							LogUtil.i("Get authentication url successfully");
							tempAuthUrl = pairBackup.second;
						}
				}
				// auth returns 0 on HTTP 200, the HTTP status on other replies, or an AuthStatus
				// value or -1 when the request throws.
				Pair<Integer, String> pair = auth(tempAuthUrl, username, password, customerId, sn, token, verification);
				int code = pair.first;
				String content = pair.second;
				activity.doWithAuthResult(AuthStep.USER, code, customerId, password, username, tempAuthUrl,content,sn);
			}
		}).start();
	}

	/**
	 * Fire-and-forget: posts an empty body carrying only the token, sn and type headers. The
	 * response is never read, errors are only printed, and there is no callback to learn the
	 * outcome.
	 */
	public void logout(final String url, final String token) {

		String androidId = getAndroidID();
		final String sn = androidId == null || androidId.isEmpty() ? "NoSerial"
				: androidId;
		new Thread(new Runnable() {

			@Override
			public void run() {
				org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("content-type", "application/json");
				httpPost.addHeader("X-LW-AUTH-HEADER", token);
				httpPost.addHeader("sn", sn);
				httpPost.addHeader("type", "android");
				try {
					httpPost.setEntity(new StringEntity(""));
					httpClient.execute(httpPost);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassCastException e) {
					e.printStackTrace();

				}
			}
		}).start();
	}

	/**
	 * Fire-and-forget like logout, but the JSON body also carries customerId, sn, accountName and
	 * password. The response is ignored and exceptions are only printed.
	 */
	public void disconnt(final String url, final Integer customerId,
			final String userName, final String password, final String token) {

		String androidId = getAndroidID();
		final String sn = androidId == null || androidId.isEmpty() ? "NoSerial"
				: androidId;
		new Thread(new Runnable() {

			@Override
			public void run() {
				org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("content-type", "application/json");
				httpPost.addHeader("X-LW-AUTH-HEADER", token);
				httpPost.addHeader("sn", sn);
				httpPost.addHeader("type", "android");
				JSONObject jsonTemp = new JSONObject();
				try {
					jsonTemp.put("customerId", customerId);
					jsonTemp.put("sn", sn);
					jsonTemp.put("accountName", userName);
					jsonTemp.put("password", password);
					httpPost.setEntity(new StringEntity(jsonTemp.toString()));
					httpClient.execute(httpPost);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Posts the phone number, then, if the reply holds data.id, polls an SMS status URL up to five
	 * times. The outcome always reaches handler, when it is not null, as a message with what 12288
	 * and a Bundle holding "content" and "code".
	 */
	public void sendSMS(final String url, final Integer customerId,
			final String userName, final String phoneNum,
			final String middleToken, final Handler handler) {

		String androidId = getAndroidID();
		final String sn = androidId == null || androidId.isEmpty() ? "NoSerial"
				: androidId;
		new Thread(new Runnable() {

			@Override
			public void run() {

				String responseStr = "";
				org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("content-type", "application/json");
				// The middleToken header is sent only for a non-empty token; sn is always sent.
				if (middleToken != null && !middleToken.isEmpty()) {
					httpPost.addHeader("middleToken", middleToken);
				}
				httpPost.addHeader("sn", sn);
				JSONObject jsonTemp = new JSONObject();
				int code = -1;
				try {
					jsonTemp.put("customerId", customerId);
					jsonTemp.put("accountName", userName);
					jsonTemp.put("phoneNumber", phoneNum);
					httpPost.setEntity(new StringEntity(jsonTemp.toString()));
					HttpResponse res = httpClient.execute(httpPost);
					code = res.getStatusLine().getStatusCode();
					HttpEntity entity = res.getEntity();
					if (code == 200) {
						String json = EntityUtils.toString(entity);
						// the raw response is reported unless the status poll returns a code
						responseStr = json;
						// The cast assumes the body is a JSON object; an array or a bare value
						// makes ClassCastException, which is reported as CLASSCASTERROR.
						JSONObject jsonObj = (JSONObject) new JSONTokener(
								json).nextValue();
						if (jsonObj.has("data")
								&& jsonObj.getJSONObject("data") != null
								&& jsonObj.getJSONObject("data").has("id")) {
							String id = jsonObj.getJSONObject("data")
									.getString("id");
							// The status URL keeps everything before the first "/api" and appends
							// "/api/smsStatus", so ".../api/sms/send" becomes ".../api/smsStatus".
							// Without "/api", the original URL is polled.
							String newUrl = url;
							int index = newUrl.indexOf("/api");
							if (index != -1) {
								newUrl = newUrl.substring(0, index)
										+ "/api/smsStatus";
							}
							// try 5 times
							int time = 0;
							// Each poll reuses the same client and overwrites code with that
							// poll's HTTP status, so the last poll decides the code when no status
							// code ends the loop.
							for (; time < 5; time++) {
								HttpPost httpPost1 = new HttpPost(newUrl);
								httpPost1.addHeader("content-type",
										"application/json");
								JSONObject jsonParam = new JSONObject();
								jsonParam.put("id", id);
								httpPost1.setEntity(new StringEntity(
										jsonParam.toString()));
								HttpResponse res1 = httpClient
										.execute(httpPost1);
								code = res1.getStatusLine().getStatusCode();
								HttpEntity entity1 = res1.getEntity();
								String json1 = EntityUtils
										.toString(entity1);
								JSONObject jsonObj1 = (JSONObject) new JSONTokener(
										json1).nextValue();
								// A poll reply without "code" leaves the loop running, and content
								// stays the first response until the end.
								boolean cntExist = jsonObj1.has("code");
								if (cntExist) {
									responseStr = "";
									int codeSMS = jsonObj1.getInt("code");
									// 427 is treated as "still pending". Any other value ends
									// polling: 0 becomes code 200 with empty content, and another
									// value becomes the code, with content set to its "orch"
									// resource string or left empty.
									if (codeSMS != 427) {
										// get smsStatus success
										if (codeSMS == 0) {
											code = 200;
										} else {
											code = codeSMS;
											int resId = getResId("orch"
													+ codeSMS, R.string.class);
											if (resId != -1) {
												responseStr = context
														.getResources()
														.getString(resId);
											}
										}
										break;
									}
									// status still pending: the raw response is no longer reported
									json = "";
								}
								// The sleep also follows the fifth unfinished poll, so five
								// pending replies take about 15 seconds plus request time.
								Thread.sleep(3000L);
							}
							// smsStatus fail
							if (time == 5) {
								responseStr = json;
							}
						} else {
							responseStr = json;
						}
					} else {
						// On a non-200 send, content becomes "code message" when the body has a
						// non-zero "code". For example code 5 with message "x" gives "5 x", and in
						// a "zh" locale "x" becomes the orch5 resource if it exists. The HTTP
						// status stays as the code.
						String json = EntityUtils.toString(entity);
						JSONObject jsonObj = (JSONObject) new JSONTokener(json)
								.nextValue();
						boolean cntExist = jsonObj.has("message");
						if (cntExist) {
							responseStr = jsonObj.getString("message");
						}
						int codeCnt = 0;
						cntExist = jsonObj.has("code");
						if (cntExist) {
							codeCnt = jsonObj.getInt("code");
						}
						if (codeCnt != 0) {
							if ("zh".equals(Locale.getDefault().getLanguage())) {
								int resId = getResId("orch" + codeCnt,
										R.string.class);
								if (resId != -1) {
									responseStr = context.getResources()
											.getString(resId);
								}
							}
							responseStr = codeCnt + " " + responseStr;
						}
					}
				} catch (UnsupportedEncodingException e) {
					// UnsupportedEncodingException and ClientProtocolException are subclasses of
					// IOException, and they are caught first, so they leave code at -1 or the last
					// HTTP status instead of TIMEOUT.
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					code = AuthStatus.TIMEOUT.getValue();
					e.printStackTrace();
				} catch (JSONException e) {
					code = AuthStatus.JSONERROR.getValue();
					e.printStackTrace();
				} catch (ClassCastException e) {
					code = AuthStatus.CLASSCASTERROR.getValue();
					e.printStackTrace();
				} catch (InterruptedException e) {
					// An interrupted sleep ends polling early, and code keeps the last poll's
					// status.
					e.printStackTrace();
				}
				// Handler.sendMessage queues the message onto the handler's own thread, so the
				// receiver does not run on this worker.
				if (handler != null) {
					Message msg = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("content", responseStr);
					bundle.putInt("code", code);
					msg.what = 12288;
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	
	/**
	 * Runs connect on a worker thread and, when it returns 0, reads nine fields from the reply
	 * before calling back. The callback is always made once, with the raw content, whatever the
	 * outcome.
	 */
	public void connectOrch(final String connectUrl,final String token, final String mobileVersion,final DoWithConnResult activity) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {

				Pair<Integer, String> pairConnect = connect(connectUrl, token, mobileVersion);
				int code = pairConnect.first;
				String content = pairConnect.second;
				
				String commuServerAddr = null;
				Integer customerId = null;
				Integer cpeId = null;
				Integer orchId = null;
				String mobileTrafficDownloadUrl = null;
				String heartbeatUrl = null;
				Integer heartbeatInterval = null;
				String siteTemplateId = null;
				Integer mobileTrafficVersion = null;
				// connect maps HTTP 200 to 0, so any other code skips parsing and every field is
				// passed as null.
				if(code == 0 && content != null){
					try {
						JSONObject jsonObj = (JSONObject) new JSONTokener(content).nextValue();
						// Every key is required. The first missing or mistyped one throws, so code
						// becomes JSONERROR, fields read before it keep their values and the rest
						// stay null.
						customerId = jsonObj.getInt("customerId");
						commuServerAddr = jsonObj.getString("commuServerAddr");
						cpeId = jsonObj.getInt("cpeId");
						orchId = jsonObj.getInt("orchId");
						mobileTrafficDownloadUrl = jsonObj.getString("mobileTrafficDownloadUrl");
						heartbeatUrl = jsonObj.getString("heartbeatUrl");
						heartbeatInterval = jsonObj.getInt("heartbeatInterval");
						siteTemplateId = jsonObj.getString("siteTemplateId");
						mobileTrafficVersion = jsonObj.getInt("mobileTrafficVersion");
					} catch (JSONException e) {
						code = AuthStatus.JSONERROR.getValue();
						LogUtil.e(content);
						e.printStackTrace();
					}catch (ClassCastException e) {
						code = AuthStatus.CLASSCASTERROR.getValue();
						LogUtil.e(content);
						e.printStackTrace();

					}
				}
				activity.doWithConnResult(code, customerId, commuServerAddr, cpeId, orchId, content,mobileTrafficDownloadUrl,heartbeatUrl,heartbeatInterval,siteTemplateId,mobileTrafficVersion);
			}
			
		
		}).start();
		

	}
	/**
	 * Fetches the filter list on a worker thread. The callback gets the HTTP status (200 on
	 * success, not mapped to 0), the body only on 200, and the requested URL.
	 */
	public void GetAndUpdateFilterConfig(final String url,final DoWithFilterResult activity) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				Pair<Integer, String> pairFilter = GetBlackAndWhiteList(url);
				int code = pairFilter.first;
				String content = pairFilter.second;
				activity.doWithFilterResult(code, content, url);
			}
		
		}).start();
		

	}
	/**
	 * Posts the old and new password with the token. Unlike the other requests, sn goes in the
	 * JSON body and not as a header. The result always reaches activity.showResult on the worker
	 * thread.
	 */
	public void changePassword(final String url,final String oldPwd, final String newPwd,final String token, final DoWithChangePassword activity) {
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				
				String responseStr = "";
				String androidId = getAndroidID();
				String sn = androidId == null || androidId.isEmpty() ? "NoSerial"
						: androidId;
				org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.addHeader("content-type", "application/json");
				

				httpPost.addHeader("X-LW-AUTH-HEADER", token);
				httpPost.addHeader("type", "android");
				JSONObject jsonTemp = new JSONObject();
				int code = -1;
				try {
					jsonTemp.put("deviceModel", "android");
					jsonTemp.put("sn", sn);
					jsonTemp.put("oldPassword", oldPwd);
					jsonTemp.put("newPassword", newPwd);
					httpPost.setEntity(new StringEntity(jsonTemp.toString()));
					HttpResponse res = httpClient.execute(httpPost);
					code = res.getStatusLine().getStatusCode();
					if (code == 200) {
						responseStr = EntityUtils.toString(res.getEntity());
					} else {
						// Error text here comes from "i18nKey", not "message", and is then
						// prefixed with a non-zero "code" the same way as the other calls.
						String json = EntityUtils.toString(res.getEntity());
						JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
						boolean exist = jsonObj.has("i18nKey");
						if(exist){
							responseStr = jsonObj.getString("i18nKey");
						}
						int codeCnt = 0;
						exist = jsonObj.has("code");
						if(exist){
							codeCnt = jsonObj.getInt("code");
						}
						if(codeCnt!=0){
							if ("zh".equals(Locale.getDefault().getLanguage())) {
								int resId = getResId("orch" + codeCnt, R.string.class);
								if (resId != -1) {
									responseStr = context.getResources().getString(resId);
								}
							}
							responseStr = codeCnt + " " + responseStr;
						}
					}
				} catch (JSONException e) {
					code = AuthStatus.JSONERROR.getValue();
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					code = AuthStatus.TIMEOUT.getValue();
					e.printStackTrace();
				} catch (ClassCastException e) {
					code = AuthStatus.CLASSCASTERROR.getValue();
					e.printStackTrace();
				}
				activity.showResult(code, responseStr);
			}
		}).start();
		
	}
	/**
	 * A null or empty URL returns (-1, null) without a request. A reply returns (HTTP status,
	 * body) on 200, or (status, null) otherwise. IOException gives TIMEOUT.
	 */
	private Pair<Integer, String> GetBlackAndWhiteList(String url) {

		int nCode = -1;
		if (url == null || url.isEmpty()) {
			return new Pair<Integer, String>(nCode, null);
		}

		try {
			HttpGet httpGet = new HttpGet(url);
			org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
			HttpResponse res = httpClient.execute(httpGet);
			nCode = res.getStatusLine().getStatusCode();
			if (nCode == 200) {
				String strResult = EntityUtils.toString(res.getEntity());
				return new Pair<Integer, String>(nCode, strResult);
			} else {
				return new Pair<Integer, String>(nCode, null);
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		} catch (IOException e) {
			nCode = AuthStatus.TIMEOUT.getValue();
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		}

		return new Pair<Integer, String>(nCode, null);
	}

	/**
	 * Looks up the server domain for a customer and turns it into the auth URL. The query values
	 * are joined into the URL as given. On 200 the pair is (0, URL). On other replies it is (HTTP
	 * status, "code message" text). When an exception is thrown it is (-1 or an AuthStatus value,
	 * null).
	 */
	private Pair<Integer, String> getOrchAddress(String customerId,
			String sn,String url) {

		int nCode = -1;

		String query = "?customerId=" + customerId + "&sn=" + sn
				+ "&model=android";
		try {

			HttpGet httpGet = new HttpGet(url + query);
			org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
			HttpResponse res = httpClient.execute(httpGet);
			nCode = res.getStatusLine().getStatusCode();
			HttpEntity entity = res.getEntity();
			if (nCode == 200) {
				String json = EntityUtils.toString(entity);
				JSONObject jsonObj = (JSONObject) new JSONTokener(json)
						.nextValue();
				String orchAddress = jsonObj.getString("orchDomain");
				// Only one trailing slash is removed before the auth path is appended.
				if( orchAddress.endsWith("/")){
					orchAddress = orchAddress.substring(0, orchAddress.length()-1);
				}
				boolean isIP = ToolUtil.isIPAddress(orchAddress);
				String targetUrl =  (orchAddress + "/api/mobile/v2/auth").toLowerCase();
				if(!targetUrl.startsWith("http") && !targetUrl.startsWith("https")){
					if(isIP){
						targetUrl = "http://" + targetUrl;
					}else{
						targetUrl = "https://" + targetUrl;
					}
				}
				return new Pair<Integer, String>(0,
						targetUrl);
			} else {
				String json = EntityUtils.toString(entity);
				JSONObject jsonObj = (JSONObject) new JSONTokener(json)
						.nextValue();
				String responseStr = "";
				boolean exist = jsonObj.has("message");
				if(exist){
					responseStr = jsonObj.getString("message");
				}
				int codeCnt = 0;
				exist = jsonObj.has("code");
				if(exist){
					codeCnt = jsonObj.getInt("code");
				}
				if(codeCnt!=0){
					if ("zh".equals(Locale.getDefault().getLanguage())) {
						int resId = getResId("orch" + codeCnt, R.string.class);
						if (resId != -1) {
							responseStr = context.getResources().getString(resId);
						}
					}
					responseStr = codeCnt + " " + responseStr;
				}
				return new Pair<Integer, String>(nCode,
						responseStr);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		} catch (IOException e) {
			nCode = AuthStatus.TIMEOUT.getValue();
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		} catch (JSONException e) {
			nCode = AuthStatus.JSONERROR.getValue();
			e.printStackTrace();
			LogUtil.e(e.getMessage());
		}catch (ClassCastException e) {
			nCode = AuthStatus.CLASSCASTERROR.getValue();
			e.printStackTrace();
			LogUtil.e(e.getMessage());

		}
		return new Pair<Integer, String>(nCode, null);
	}

	private String getAndroidID() {
	
		// May return null or an empty string; every caller replaces that with "NoSerial".
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Posts the credentials with support2FA set to true. The token header and the verification
	 * field are added only when non-empty. customerId must be numeric for Integer.parseInt. HTTP
	 * 200 gives (0, body). Another status with an empty body gives (status, "").
	 */
	private Pair<Integer, String> auth(String url,String accountName,
			String password, String customerId, String sn,  String authHeader,String verification) {
		
		org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("content-type", "application/json");
		httpPost.addHeader("sn", sn);
		if(authHeader!=null && authHeader.length()!=0){
			httpPost.addHeader("X-LW-AUTH-HEADER",authHeader);
		}
		httpPost.addHeader("type", "android");
		JSONObject jsonParam = new JSONObject();
		int code = -1;
		try {
			jsonParam.put("customerId", Integer.parseInt(customerId));
			jsonParam.put("accountName", accountName);
			jsonParam.put("password", password);
			jsonParam.put("support2FA", true);
			if(verification!=null && verification.length()!=0){
				jsonParam.put("verification", verification);
			}
			httpPost.setEntity(new StringEntity(jsonParam.toString()));
			HttpResponse res = httpClient.execute(httpPost);
			code = res.getStatusLine().getStatusCode();
			if (code == 200) {
				String json = EntityUtils.toString(res.getEntity());
				return new Pair<Integer, String>(0, json);
			} else {
				String json = EntityUtils.toString(res.getEntity());
				String responseStr = "";
				// An empty error body skips JSON parsing, so the returned text stays empty.
				if(json != null && json.length()!=0)
				{
					JSONObject jsonObj = (JSONObject)new JSONTokener(json).nextValue();
					boolean bExist = jsonObj.has("message");
					if(bExist){
						responseStr = jsonObj.getString("message");
					}
					int codeCnt = 0;
					bExist = jsonObj.has("code");
					if(bExist){
						codeCnt = jsonObj.getInt("code");
					}
					if(codeCnt!=0){
						if ("zh".equals(Locale.getDefault().getLanguage())) {
							int resId = getResId("orch" + codeCnt, R.string.class);
							if (resId != -1) {
								responseStr = context.getResources().getString(resId);
							}
						}
						responseStr = codeCnt + " " + responseStr;
					}
				}
				return new Pair<Integer, String>(code,	responseStr);
				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			code = AuthStatus.TIMEOUT.getValue();
			e.printStackTrace();
		} catch (JSONException e) {
			code = AuthStatus.JSONERROR.getValue();
			e.printStackTrace();

		}catch (ClassCastException e) {
			code = AuthStatus.CLASSCASTERROR.getValue();
			e.printStackTrace();

		}
		return new Pair<Integer, String>(code, null);
	}

	/**
	 * Registers this device for a connection with connectMode 1, supportHttps,
	 * supportIpFilterDownloadUrlV2 and the app version. It returns (0, body) on 200 and (status,
	 * "code message") otherwise. Exceptions give TIMEOUT, JSONERROR, CLASSCASTERROR or -1, always
	 * with null content.
	 */
	private Pair<Integer, String> connect(String url, String token,String mobileVersion) {
		String androidId = getAndroidID();
		final String sn = androidId == null || androidId.isEmpty() ? "NoSerial"
				: androidId;
		org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		httpPost.addHeader("content-type", "application/json");
		httpPost.addHeader("X-LW-AUTH-HEADER", token);
		httpPost.addHeader("sn", sn);
		httpPost.addHeader("type", "android");
		JSONObject jsonObject = new JSONObject();
		int code = -1;
		try {
			JSONObject supportFeature = new JSONObject();
			supportFeature.put("supportHttps", true);
			jsonObject.put("deviceModel", "android");
			jsonObject.put("sn", sn);
			jsonObject.put("connectMode", 1);
			jsonObject.put("supportFeature", supportFeature);
			jsonObject.put("mobileVersion", mobileVersion);
			jsonObject.put("supportIpFilterDownloadUrlV2",true);
			httpPost.setEntity(new StringEntity(jsonObject.toString()));
			HttpResponse res = httpClient.execute(httpPost);
			code = res.getStatusLine().getStatusCode();
			if (code == 200) {
				String json = EntityUtils.toString(res.getEntity());
				return new Pair<Integer, String>(0, json);
			} else {
				String json = EntityUtils.toString(res.getEntity());
				
				JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
				String responseStr = "";
				boolean bExist = jsonObj.has("message");
				if(bExist){
					responseStr = jsonObj.getString("message");
				}
				int codeCnt = 0;
				bExist = jsonObj.has("code");
				if(bExist){
					codeCnt = jsonObj.getInt("code");
				}
				if(codeCnt!=0){
					if ("zh".equals(Locale.getDefault().getLanguage())) {
						int resId = getResId("orch" + codeCnt, R.string.class);
						if (resId != -1) {
							responseStr = context.getResources().getString(resId);
						}
					}
					responseStr = codeCnt + " " + responseStr;
				}
				return new Pair<Integer, String>(code,	responseStr);
				
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			code = AuthStatus.TIMEOUT.getValue();
			e.printStackTrace();
		} catch (JSONException e) {
			code = AuthStatus.JSONERROR.getValue();
			e.printStackTrace();

		}catch (ClassCastException e) {
			code = AuthStatus.CLASSCASTERROR.getValue();
			e.printStackTrace();

		}
		return new Pair<Integer, String>(code, null);
	}

	/**
	 * Checks for an update and, when one applies, downloads the APK and then calls showDlg on the
	 * worker thread. If authUrl has no "api", the method returns at once with no callback. Errors
	 * are only logged, so the callback is skipped on any failure.
	 */
	public void autoUpgrade(final String customerId, final String version,final String authUrl,final DoWithUpgradeResult activity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int index = authUrl.indexOf("api");
				if(index == -1){
					return;
				}
				// The URL keeps authUrl up to the first "api" anywhere in it and appends
				// "s/mobile/v1/upgrade". For example, ".../api/mobile/v2/auth" becomes
				// ".../s/mobile/v1/upgrade?..." with customerId, type, model and version.
				String url = authUrl.substring(0, index)+ "s/mobile/v1/upgrade?" + "customerId="
						+ customerId + "&type=DalraRia&model=android&version="+version ;
				try {
					HttpGet httpGet = new HttpGet(url);
					org.apache.http.client.HttpClient httpClient = new DefaultHttpClient();
					HttpResponse res = httpClient.execute(httpGet);
					int code = res.getStatusLine().getStatusCode();
					if(code == 200){
						String json = EntityUtils.toString(res.getEntity(),"UTF-8");
						JSONObject jsonObj = (JSONObject) new JSONTokener(json).nextValue();
						String downloadUrl = jsonObj.getString("url");
						
						int checkPeriod = jsonObj.getInt("checkingPeriod");
						// The check period has a lower bound of 30; a smaller server value such as
						// 10 is stored as 30.
						if(checkPeriod<30){
							checkPeriod = 30;
						}
						String releaseNote = jsonObj.getString("releaseNote");
						String curVersion = jsonObj.getString("version");
						// A compareVersion result of -1 is taken to mean the first argument is the
						// lower version. hasNewVersion compares against the offered version and
						// forced compares against minVersion.
						boolean hasNewVersion = ToolUtil.compareVersion(version, curVersion) == -1;
						String minVersion = jsonObj.getString("minVersion");
						boolean forced = ToolUtil.compareVersion(version,minVersion) == -1;
						// The interval and timestamp are saved before the download decision, so
						// they are recorded even when no update follows.
						Map<String,String> mapPref = PreferenceUtil.loadFromPreference();
						mapPref.put("UPDATE_INTERVAL",  "" + checkPeriod);
						mapPref.put("LAST_TIME_STAMP", "" + System.currentTimeMillis());
						PreferenceUtil.saveToPreference(mapPref);
						boolean ignore = jsonObj.getBoolean("ignore");
						// A download happens only with a non-empty URL, a newer offered version,
						// and "ignore" false. Each of the five keys read above must be present, or
						// the JSONException stops the method first.
						if((downloadUrl!=null && !downloadUrl.isEmpty() && hasNewVersion) && !ignore){
							// The APK is written to one fixed file in the app's external files
							// directory, replacing any earlier download.
							String apkPath = context.getApplicationContext().getExternalFilesDir(null) + "/download.apk";
							File file = new File(apkPath);
							URL apkUrl = new URL(downloadUrl);
			                URLConnection con = apkUrl.openConnection();
			                con.connect();
			                InputStream is = new BufferedInputStream(con.getInputStream());
			                OutputStream os = null;
			                try {
			                	os = new FileOutputStream(file);
			                	// The copy uses a 100 KiB buffer until read returns -1, and both
			                	// streams are closed in finally even if a write fails.
			                	byte[] buffer = new byte[100 * 1024];
			                	while (true) {
			                		int len = is.read(buffer);
			                		if (len == -1) { break; }
			                		os.write(buffer, 0, len);
			                	}
			                	os.flush();
			                } finally {
			                	if (os != null) { os.close(); }
			                	is.close();
			                }
			                activity.showDlg(forced, releaseNote, curVersion, apkPath);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					LogUtil.e(e.getMessage());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					LogUtil.e(e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.e(e.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					LogUtil.e(e.getMessage());
				}catch (ClassCastException e) {
					e.printStackTrace();
					LogUtil.e(e.getMessage());

				}
			}
		}).start();
	}

	/**
	 * Finds a static int field with the given name in the given class, such as R.string, by
	 * reflection; the argument to getInt is ignored for a static field. Any failure, including a
	 * missing field, is logged and gives -1, which callers treat as "no such string".
	 */
	private static int getResId(String variableName, Class<?> c) {

		try {
			Field idField = c.getDeclaredField(variableName);
			return idField.getInt(idField);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
			return -1;
		}
	}
}
