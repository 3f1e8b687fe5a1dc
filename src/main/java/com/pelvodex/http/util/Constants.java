package com.pelvodex.http.util;

/**
 * 网络请求使用的常量
 * 
 * 
 */
public class Constants {
	/**
	 * 连接超时
	 */
	public static final int CONNECT_TIME_OUT = 5000;
	/**
	 * 读取超时
	 */
	public static final int READ_TIME_OUT = 5000;
	/**
	 * HttpClient rest时候连接的总数
	 */
	public static final int HTTP_CLIENT_REST_CONNECT_SUM = 1;
}
