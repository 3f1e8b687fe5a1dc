// Stand-in for the obfuscated async HTTP client library's client: a plain GET on a background thread.
package com.b.a.a;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the client of the obfuscated async HTTP client library the SDK links: a plain GET
 * on a background thread, answered to the handler on the main looper.
 */
public class a {

    public void a(final String url, final g handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = 0;
                List<Header> headers = new ArrayList<Header>();
                byte[] body = null;
                Throwable error = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    status = conn.getResponseCode();
                    for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
                        for (String v : e.getKey() == null ? new ArrayList<String>() : e.getValue()) {
                            headers.add(new BasicHeader(e.getKey(), v));
                        }
                    }
                    InputStream in = status / 100 == 2 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    for (int n; in != null && (n = in.read(buf)) != -1; ) {
                        out.write(buf, 0, n);
                    }
                    body = out.toByteArray();
                    conn.disconnect();
                    if (status / 100 != 2) {
                        error = new IOException("http status " + status);
                    }
                } catch (Exception e) {
                    error = e;
                }
                final int code = status;
                final Header[] all = headers.toArray(new Header[0]);
                final byte[] bytes = body;
                final Throwable failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            handler.a(code, all, bytes);
                        } else {
                            handler.a(code, all, bytes, failure);
                        }
                    }
                });
            }
        }).start();
    }
}
