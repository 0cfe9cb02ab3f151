/*
 * Shows the push client ID saved in the default shared preferences, or a fallback notice when none
 * is stored.
 */
package com.dorrevex.dc.parent.actions;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;

public class PushSettingsActivity extends BaseAppCompatActivity {

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_push_settings_layout);
		
	}

	@Override
	protected void setupViews() {
		// 显示推送客户端ID
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PushSettingsActivity.this);
		// The fallback text appears when no client ID has been saved under this key, indicating
		// device registration did not succeed.
		String clientID = prefs.getString("com.dorrevex.push.key.CLIENTID", "无法注册设备服务！");
		
		TextView tvClientID = (TextView) findViewById(R.id.textview);
		tvClientID.setText(clientID);
	}

}
