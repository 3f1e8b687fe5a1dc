package com.pelvodex.http.factory;

import com.pelvodex.http.dao.HttpApi;

/**
 * 网络请求工厂
 */
public class HttpApiFactory {

	private static final HttpApi httpApi = new HttpApi();

	/**
	 * 1: 普通 GET 请求; 2: 带参数的请求. 两者使用同一实现
	 */
	public static HttpApi getHttpApi(int type) {
		return httpApi;
	}
}
