// Stand-in for the obfuscated async HTTP client library's response handler.
package com.b.a.a;

import org.apache.http.Header;

/**
 * Stand-in for the response handler of the obfuscated async HTTP client library the SDK links:
 * the first a(...) receives a 2xx answer, the second a failure. Called on the main looper.
 */
public class g {

    public void a(int statusCode, Header[] headers, byte[] responseBody) {
    }

    public void a(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
    }
}
