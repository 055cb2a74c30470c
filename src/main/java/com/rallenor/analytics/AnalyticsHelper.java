/*
 * Wraps the start of Umeng analytics in one static call that callers give a context, app key and
 * channel; deviceType and pushSecret are accepted but not passed on.
 */
package com.rallenor.analytics;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class AnalyticsHelper {

	/**
	 * Starts Umeng analytics with the app key and channel. This SDK version has no device type
	 * or push secret setting: phones use its normal scenario and push is not part of the app.
	 */
	public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
		MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context, appKey, channel,
				MobclickAgent.EScenarioType.E_UM_NORMAL));
	}
}
