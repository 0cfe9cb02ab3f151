/*
 * Starts Umeng analytics in the normal scenario type, with the app key and channel read from
 * string resources.
 */
package com.dorrevex.dc.parent.util;

import android.content.Context;

import com.dorrevex.dc.parent.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计初始化（用户同意服务条款后调用）
 */
public class UmengUtils {

    public static void initUMeng(Context context) {
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(context,
                context.getString(R.string.umeng_app_key), context.getString(R.string.umeng_channel),
                MobclickAgent.EScenarioType.E_UM_NORMAL));
    }
}
