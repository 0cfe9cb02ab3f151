/*
 * Defines broadcast action strings. Each is built when the class initializes by appending a fixed
 * suffix to AppConfig.getAppPackageName(), so the actions differ for each installed package. The
 * abstract receiver adds nothing to BroadcastReceiver; the constants live in the nested Actions
 * class. Its static fields are set in text order, so reading any of them also runs the PUSH_APP_ID
 * lookup and the static block.
 */
package com.dorrevex.dc.parent.service;

import android.content.BroadcastReceiver;

import app.config.AppConfig;

import com.dorrevex.dc.parent.actions.BaseApplication;
import com.dorrevex.dc.parent.util.AppUtils;

public abstract class AppBroadcastReceiver extends BroadcastReceiver {
	public static class Actions {
		public static final String FINISH_APP_ACTION =  AppConfig.getAppPackageName()+".ACTION_FINISHAPP";

		public static final String RELOGIN_ACTION = AppConfig.getAppPackageName()+".ACTION_RELOGIN";//重新登陆

		public static final String DEL_BINDING_ACTION = AppConfig.getAppPackageName()+".ACTION_DEL_BINDING";//解除绑定
		/**
		 * Looked up through BaseApplication.getInstance() while Actions initializes, so the
		 * application object must exist before any action constant is first read.
		 */
		static final String PUSH_APP_ID = AppUtils.getMetaValue(BaseApplication.getInstance(), "PUSH_APPID");

		static {
			// result is not kept
			"com.igexin.sdk.action.".concat(PUSH_APP_ID);
		}

		public static final String PROFILE_UPDATE_ACTION = AppConfig.getAppPackageName()+".ACTION_PROFILE_UPDATE";
		public static final String NEW_PUSH_MESSAGE_ACTION = AppConfig.getAppPackageName()+".ACTION_ONNEW_PUSHMESSAGE";
		public static final String UPDATE_PUSH_MESSAGE_ACTION = AppConfig.getAppPackageName()+".ACTION_ONUPDATE_PUSHMESSAGE";


		public static final String UPDATE_HOME_PUSH_MESSAGE_ACTION = AppConfig.getAppPackageName()+".ACTION_ONUPDATE_HOME_PUSHMESSAGE";
		public static final String DEL_PUSH_MESSAGE_ACTION =AppConfig.getAppPackageName()+".ACTION_DEL_PUSHMESSAGE";
		public static final String DOWNLOAD_FILE_ACTION = AppConfig.getAppPackageName()+".ACTION_DOWNLOAD_FILE";
	}

}
