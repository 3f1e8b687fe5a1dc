/*
 * Returns the shared HttpRequestSender. HttpRequestFactory's sender wraps this same sender and
 * adds JSON parsing.
 */
package com.pelvodex.paymentmain.business;

import com.pelvodex.paymentmain.dao.HttpRequestSender;
import com.pelvodex.paymentmain.dao.RequestSender;

/**
 * http请求工厂, 返回的结果为字符串
 */
public class RequestFactory {

	public static RequestSender createRequestFactory() {
		return HttpRequestSender.getInstance();
	}
}
