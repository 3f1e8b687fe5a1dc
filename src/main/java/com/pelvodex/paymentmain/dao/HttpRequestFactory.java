/*
 * Provides one shared RequestSender that forwards each request to HttpRequestSender. It parses the
 * string form of a successful reply with JSONTokener, so onSuccess receives a JSONObject, a
 * JSONArray, a string, a number, a boolean or JSONObject.NULL.
 */
package com.pelvodex.paymentmain.dao;

import android.content.Context;

import com.pelvodex.paymentmain.business.RequestCallBack;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 帐号业务使用的http请求: 与HttpRequestSender同一通道, 返回结果解析为一个JSON值
 */
public class HttpRequestFactory {

	private static final RequestSender jsonSender = new RequestSender() {
		@Override
		public void request(Context ctx, String url, String[] keys, String[] values,
				final RequestCallBack requestCallBack) {
			HttpRequestSender.getInstance().request(ctx, url, keys, values, new RequestCallBack() {
				@Override
				public void onSuccess(Object object) {
					Object json;
					try {
						// A reply that cannot be parsed, such as an empty one, is reported through
						// onFail with the parser's message instead of through onSuccess.
						json = new JSONTokener(object.toString()).nextValue();
					} catch (JSONException e) {
						requestCallBack.onFail(e.getMessage());
						return;
					}
					requestCallBack.onSuccess(json);
				}

				@Override
				public void onFail(Object object) {
					// Failures from the underlying sender pass through unchanged.
					requestCallBack.onFail(object);
				}
			});
		}
	};

	public static RequestSender getHttpReqest() {
		return jsonSender;
	}
}
