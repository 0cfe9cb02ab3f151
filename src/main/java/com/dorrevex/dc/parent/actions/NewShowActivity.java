/*
 * Shows a web page in a ProgressWebView, taking its title, URL and optional subtitle from intent
 * extras. Relative URLs get the base request URL prefixed. For pages on the base host, the current
 * user's id, validate code, client type and first student's id are appended. For some target
 * codes, when the user has several students, the action bar gets one item per student, and
 * choosing one reloads the page with that student's id. onStop finishes the activity when the
 * params extra asks for it.
 */
package com.dorrevex.dc.parent.actions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.library.hybrid.views.ProgressWebView;

import java.util.List;

public class NewShowActivity extends BaseAppCompatActivity {
	
	private ProgressWebView mWebView;
	private UserEntity user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_newshow_layout);
		user = UserEntity.getCurrentUserResult();
		// The first student supplies the default id, so the current user must have at least one
		// student.
		StudentEntity student = user.students.get(0);
		String title = getIntent().getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE");
		String url = getIntent().getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL");
		if (url != null) {
			getSupportActionBar().setTitle(title);
			String subtitle = getIntent().getStringExtra("com.dc.parent.key.DATAS");
			if (subtitle != null) {
				getSupportActionBar().setSubtitle(subtitle);
			}
			// Only http and https prefixes count as absolute. Anything else is joined to the base
			// URL by plain concatenation, with no separator inserted.
			boolean absolute = url.startsWith("http://") 
					|| url.startsWith("https://");
			if(!absolute){
				url = BaseService.getBaseRequestUrl().concat(url);
			}
			
			// Parameters are added only when the URL does not already contain userid and points at
			// the base host and port, so the credentials go only to that server. The text is
			// appended directly, so the URL must already end in "?" or "&"; for example "a.html?"
			// becomes "a.html?userid=...&code=...&clienttype=3&id=...".
			if (!url.contains("userid") && isBaseRequestHost(url)) {
				url += "userid=" + user.id + "&code=" + user.validateCode +
						"&clienttype=3&id=" + student.id;
			}
			
			// log without the query string, which carries the user's credentials
			int queryStart = url.indexOf('?');
			Log.i(NewShowActivity.class.getSimpleName(), "===weburl==="
					+ (queryStart >= 0 ? url.substring(0, queryStart) : url));
			mWebView.loadUrl(url);
			mWebView.setWebViewClientUrl(url);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.newhtml_show_actionbar_menus, menu);
		Intent data = getIntent();
		int target = data.getIntExtra("com.dc.parent.key.TARGET", 0);
		// Student items are added only for these four target codes, and only when the current user
		// has more than one student.
		if (target == 5005 || target == 5006 ||
				target == 5008 || target == 5007) {
			UserEntity result = UserEntity.getCurrentUserResult();
			if (result != null) {
				List<StudentEntity> students = result.students;
				if (students.size() > 1) {
					for (int i=0; i<students.size(); i++) {
						StudentEntity student = students.get(i);
						// Every item shares the id R.id.student_name and uses its list index as
						// its order, which onOptionsItemSelected reads back with getOrder to find
						// the student.
						MenuItem studentItem = menu.add(23, R.id.student_name, i, student.xm);
						studentItem.setIcon(R.drawable.ic_action_user_boys);
						MenuItemCompat.setShowAsAction(studentItem, MenuItem.SHOW_AS_ACTION_IF_ROOM
								| MenuItem.SHOW_AS_ACTION_WITH_TEXT);
					}
				}
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	private static boolean isBaseRequestHost(String url) {
		Uri target = Uri.parse(url);
		Uri base = Uri.parse(BaseService.getBaseRequestUrl());
		String baseHost = base.getHost();
		return baseHost != null && baseHost.equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void setupViews() {
		mWebView = (ProgressWebView) findViewById(R.id.webview);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case R.id.actionbar_item_refresh:
			mWebView.reload();
			break;
		case R.id.student_name:
			UserEntity result = UserEntity.getCurrentUserResult();
			// Each choice rebuilds the URL from the raw intent extra, so parameters from an
			// earlier choice do not pile up.
			StudentEntity student = result.students.get(item.getOrder());
			getSupportActionBar().setSubtitle(student.xm);
			String url = getIntent().getStringExtra(
					"com.dorrevex.hybrid.KEY_TOOLBAR_URL");
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				url = BaseService.getBaseRequestUrl().concat(url);
			}
			url += "userid=" + result.id + "&code=" + result.validateCode
					+ "&clienttype=3&id=" + student.id;
			mWebView.loadUrl(url);
			mWebView.setWebViewClientUrl(url);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onStop() {
		super.onStop();
		String params = getIntent().getStringExtra(
				"com.dorrevex.hybrid.KEY_TOOLBAR_PARAMS");
		if (params != null) {
			// With params "FINISH" the page is finished whenever it is stopped, so leaving it ends
			// it instead of leaving it on the back stack.
			if (params.equals("FINISH")) {
				finish();
			}
		}
	}
}
