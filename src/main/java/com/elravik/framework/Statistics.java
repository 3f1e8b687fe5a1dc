/*
 * Builds key/value event records for framework start-up, plugin creation, plugin function calls
 * and plugin action results. Each record becomes a bracketed string, is encoded by
 * nativePluginEncode, and is sent as a GET request on a background thread. callFunction,
 * createPlugin and onActionResult attach the channel's uApiKey or park the record in
 * pendingEvents, then call sendPending so parked records go out once a later call finds the key.
 * initInfo sends at once with no key. Each public entry point catches its own exceptions, so
 * reporting never throws to callers.
 */
package com.elravik.framework;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Reports framework events as encoded GET requests. Events that need the channel's uApiKey wait in
 * pendingEvents until the key appears.
 */
public class Statistics {
	private static String appID = "YOUR_APP_ID";
	/**
	 * Base endpoint; countNow appends the id and ref query parameters to it.
	 */
	private static String url = "http://stats.example/k.js";

	static String LOG_TAG = "Statistics";

	// events queued until the channel's uApiKey is available
	private static ArrayList<Hashtable<String, String>> pendingEvents = new ArrayList<Hashtable<String, String>>();

	public static void callFunction(String pluginName, String functionName) {
		PluginHelper.LogD(LOG_TAG,"callFunction(" + pluginName + "," + functionName + ")");
		
		try {
			Hashtable channelInfo = Wrapper.getChannelInfo();
			Hashtable params = new Hashtable();
			params.put("action", "callFunction");
			params.put("plugin_name", pluginName);
			params.put("function_name", functionName);

			// Without a uApiKey the event is queued, not sent. The key is added later, when
			// sendPending() drains the queue.
			if (channelInfo.containsKey("uApiKey")) {
				params.put("uapi_key", channelInfo.get("uApiKey"));
				countNow(getRef(params));
			} else {
				pendingEvents.add(params);
			}

			// Runs even right after a direct send, so records parked before the key appeared are
			// sent now, in queue order.
			sendPending();
		} catch (Exception e) {
		}
	}

	/**
	 * Sends one already-encoded ref. When the native status flag is false or the network is
	 * unreachable, nothing is sent and nothing is queued, so the event is dropped.
	 */
	private static void countNow(String ref) {
		try {
			// The ref is URL-escaped so the whole encoded string arrives as a single query value.
			final String requestUrl = url + "?id=" + appID + "&ref="
					+ URLEncoder.encode(ref);

			if (nativeGetStatisticsStatus() && PluginHelper.networkReachable(PluginWrapper.getContext())) {
				// Each event gets its own thread, so the caller never blocks on network I/O.
				new Thread() {
					public final void run() {
						HttpURLConnection connection = null;

						try {
							connection = (HttpURLConnection) new URL(requestUrl)
									.openConnection();
							// Only the connect phase has a 5000 ms limit; no read timeout is set
							// here.
							connection.setConnectTimeout(5000);
							connection.connect();
							// Reading the response code makes the request complete; the body is
							// never read.
							connection.getResponseCode();
						} catch (Exception e) {
							PluginHelper.LogE(LOG_TAG, "", e);
						} finally {
							if (connection != null) {
								connection.disconnect();
							}
						}
						return;
					}

				}.start();
			}
		} catch (Exception e) {
			PluginHelper.LogE(LOG_TAG, "", e);
		}
	}

	public static void createPlugin(String pluginName, int type) {
		PluginHelper.LogD(LOG_TAG,"createPlugin(" + pluginName + "," + type + ")");
		
		try {
			Hashtable channelInfo = Wrapper.getChannelInfo();
			Hashtable pluginInfo = Wrapper.getPluginInfo();
			Hashtable params = new Hashtable();
			params.put("action", "createPlugin");
			params.put("plugin_name", pluginName);

			// For channel id "999999", the type comes from the argument, the channel id is used as
			// plugin id, and the version is fixed. Otherwise all three come from this plugin's
			// entry in getPluginInfo.
			if ("999999".equals(Wrapper.getChannelId())) {
				params.put("plugin_type", String.valueOf(type));
				params.put("plugin_id", Wrapper.getChannelId());
				params.put("plugin_version", "2.0.0");
			} else {
				// If the plugin has no entry, the lookup returns null and the cast call throws. A
				// null field makes Hashtable.put throw. Either way the outer catch drops the
				// event.
				params.put("plugin_type",((Hashtable) pluginInfo.get(pluginName)).get("type"));
				params.put("plugin_id",((Hashtable) pluginInfo.get(pluginName)).get("idPlugin"));
				params.put("plugin_version",((Hashtable) pluginInfo.get(pluginName)).get("version"));
			}

			if (channelInfo.containsKey("uApiKey")) {
				params.put("uapi_key", channelInfo.get("uApiKey"));
				countNow(getRef(params));
			} else {
				pendingEvents.add(params);
			}

			sendPending();
		} catch (Exception e) {
		}
	}

	/**
	 * Hashtable.toString gives "{k=v, k2=v2}" in the table's internal order, not insertion order;
	 * braces become brackets before native encoding, e.g. "{action=init}" becomes "[action=init]".
	 */
	private static String getRef(Hashtable<String, String> params) {
		return nativePluginEncode(params.toString().replace('{', '[').replace(
				'}', ']'));
	}

	public static void initInfo() {
		PluginHelper.LogD(LOG_TAG, "initInfo");
		try {
			Hashtable gameInfo = Wrapper.getGameInfo();
			Hashtable toolInfo = Wrapper.getToolInfo();
			Hashtable channelInfo = Wrapper.getChannelInfo();
			Hashtable params = new Hashtable();
			
			params.put("action", "init");
			params.put("game_name",PluginHelper.getApplicationName());
			params.put("game_version", PluginHelper.getApplicationVersion());
			params.put("channel_id", Wrapper.getChannelId());
			params.put("framework", nativeGetFrameworkVersion());
			
			if ("999999".equals(Wrapper.getChannelId())) {
				params.put("game_company", "NONE");
				params.put("channel_name", "NONE");
				params.put("channel_type", "NONE");
				params.put("tool_platform", "NONE");
				params.put("tool_time", "NONE");
				params.put("tool_version", "NONE");
				params.put("tool_mode", "NONE");
			} else {
				// Any lookup here that returns null makes put throw NullPointerException, and the
				// catch drops the whole init event.
				params.put("game_company", gameInfo.get("company"));
				params.put("channel_name", channelInfo.get("nameChannel"));
				params.put("channel_type", channelInfo.get("isCustomChannel"));
				params.put("tool_platform", toolInfo.get("platform"));
				params.put("tool_time", toolInfo.get("time"));
				params.put("tool_version", toolInfo.get("version"));
				params.put("tool_mode", toolInfo.get("mode"));
			}
			
			// Unlike the other events, this one gets no uApiKey and is never queued.
			String ref = getRef(params);
			PluginHelper.LogV("", ref);
			countNow(ref);
		} catch (Exception e) {
		}
	}

	public static void onActionResult(String pluginName, int ret, String msg) {
		PluginHelper.LogD(LOG_TAG, "onActionResult(" + pluginName + "," + ret +"," + msg +")");
		try {
			Hashtable channelInfo = Wrapper.getChannelInfo();
			Hashtable params = new Hashtable();

			params.put("action", "onActionResult");
			params.put("plugin_name", pluginName);
			params.put("code", String.valueOf(ret));
			// Hashtable rejects null values, so a null msg is sent empty.
			params.put("msg", msg == null ? "" : msg);

			if (channelInfo.containsKey("uApiKey")) {
				params.put("uapi_key", channelInfo.get("uApiKey"));
				countNow(getRef(params));
			} else {
				pendingEvents.add(params);
			}

			sendPending();
		} catch (Exception e) {
		}
	}

	// sends the queued events once the uApiKey is known
	private static void sendPending() {
		try {
			Hashtable channelInfo = Wrapper.getChannelInfo();

			// Without the key the queue is left as is. With it, each record gets the key, is sent
			// and is removed through the iterator. countNow catches its own errors, so a record is
			// removed even when its send is dropped.
			if (channelInfo.containsKey("uApiKey")) {
				for (Iterator<Hashtable<String, String>> iter = pendingEvents.iterator(); iter
						.hasNext();) {
					Hashtable params = iter.next();
					params.put("uapi_key", channelInfo.get("uApiKey"));
					countNow(getRef(params));
					iter.remove();
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Implemented in native code; getRef depends on it to produce the ref string.
	 */
	public native static String nativePluginEncode(String params);

	public native static String nativeGetFrameworkVersion();

	/**
	 * Gates every send in countNow.
	 */
	public native static boolean nativeGetStatisticsStatus();
}
