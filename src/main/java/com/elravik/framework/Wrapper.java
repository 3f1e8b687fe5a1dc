/*
 * Loads the framework config asset into static tables that the rest of the framework reads through
 * the getters. Until analysisDeveloperInfo runs, the getters return empty tables and an empty
 * channel id. Each call builds new tables instead of clearing the old ones, so a table a caller
 * fetched earlier keeps the earlier data. The developer, channel, game and tool tables map keys to
 * strings, while the plugin table maps each plugin name to its own string table.
 */
package com.elravik.framework;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Framework configuration that the host app ships as the asset elravik_config.json: developer,
 * channel, plugin, game and tool info and the channel id. Getters never return null.
 */
public class Wrapper {
    private static final String TAG = "Wrapper";
    private static final String CONFIG_FILE = "elravik_config.json";

    /**
     * Starts as an empty table, so getDeveloperInfo returns non-null even before any load.
     */
    private static Hashtable<String, String> sDeveloperInfo = new Hashtable<String, String>();
    private static Hashtable sChannelInfo = new Hashtable();
    private static Hashtable sPluginInfo = new Hashtable();
    private static Hashtable sGameInfo = new Hashtable();
    private static Hashtable sToolInfo = new Hashtable();
    private static String sChannelId = "";

    /**
     * Reads the config asset again; a missing or broken file leaves every table empty.
     */
    public static void analysisDeveloperInfo(Context context) {
        // Everything is reset before reading, so a missing asset or bad JSON leaves empty tables
        // and no values from an earlier load.
        sDeveloperInfo = new Hashtable<String, String>();
        sChannelInfo = new Hashtable();
        sPluginInfo = new Hashtable();
        sGameInfo = new Hashtable();
        sToolInfo = new Hashtable();
        sChannelId = "";
        try {
            InputStream in = context.getAssets().open(CONFIG_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // The loop ends when read returns -1 at end of stream, and also if a read returns 0.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            // Only this parse can throw on bad content, because the opt calls below return null or
            // "" rather than throwing, so a failure here leaves every table in its reset state.
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            sDeveloperInfo = toTable(json.optJSONObject("developerInfo"));
            sChannelInfo = toTable(json.optJSONObject("channelInfo"));
            sGameInfo = toTable(json.optJSONObject("gameInfo"));
            sToolInfo = toTable(json.optJSONObject("toolInfo"));
            JSONObject plugins = json.optJSONObject("pluginInfo");
            if (plugins != null) {
                for (Iterator<String> it = plugins.keys(); it.hasNext(); ) {
                    String name = it.next();
                    // A plugin entry whose value is not a JSON object becomes an empty table under
                    // its name.
                    sPluginInfo.put(name, toTable(plugins.optJSONObject(name)));
                }
            }
            sChannelId = json.optString("channelId", "");
        } catch (Exception e) {
            PluginHelper.LogE(TAG, "analysisDeveloperInfo error", e);
        }
    }

    /**
     * A null object gives an empty table, and optString stores non-string values in text form, so
     * a number 3 is stored as "3" and true as "true".
     */
    private static Hashtable<String, String> toTable(JSONObject json) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        if (json != null) {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                table.put(key, json.optString(key));
            }
        }
        return table;
    }

    public static Hashtable<String, String> getDeveloperInfo() {
        return sDeveloperInfo;
    }

    public static Hashtable getChannelInfo() {
        return sChannelInfo;
    }

    public static Hashtable getPluginInfo() {
        return sPluginInfo;
    }

    public static Hashtable getGameInfo() {
        return sGameInfo;
    }

    public static Hashtable getToolInfo() {
        return sToolInfo;
    }

    public static String getChannelId() {
        return sChannelId;
    }
}
