/*
 * Delivers a trade outcome in one call: a text result, a numeric code and an Intent.
 */
package com.pelvodex.paymentmain.business;

import android.content.Intent;

/**
 * 交易结果监听
 */
public interface onTradeListener {

	public void onTradeFinish(String tradeInfo, int tradeCode, Intent mIntent);
}
