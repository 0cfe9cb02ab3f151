/*
 * Settings screen: every child of the main linear layout and the two agreement links share one
 * click handler, which opens the matching screen, clears the cache, asks before exiting or checks
 * for a new version. The cache size is measured when the views are set up and again right after
 * clearing. Version checks use updateService, created in onCreate. checkForUpdate first sets a
 * response listener and then sends a request tagged with the current version code. A newer version
 * that is found is offered for download through DownloadReceiver.
 */
package com.dorrevex.dc.parent.actions.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.FeedbackActivity;
import com.dorrevex.dc.parent.actions.LogOffActivity;
import com.dorrevex.dc.parent.actions.ModifyPasswordActivity;
import com.dorrevex.dc.parent.actions.PersonalShowActivity;
import com.dorrevex.dc.parent.actions.ServiceShowWebViewActivity;
import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.entitys.TextTriple;
import com.dorrevex.dc.parent.service.DownloadReceiver;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.ParseText;
import com.dorrevex.dc.parent.util.AppUtils;
import app.ui.resources.ToastHelper;

/**
 * 更多
 */
public class DcMoreFragment extends BaseFragment implements OnClickListener {

	/**
	 * Created in onCreate; checkForUpdate sets a new listener on it before each request.
	 */
	private ParentApiService updateService;

	private TextView cacheSizeView;

	@Override
	protected void initViews(View view) {
		// 列表项
		LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.linearlayout);
		// Every child row gets this fragment as its listener; a row whose id has no case in
		// onClick does nothing when tapped.
		int childCount = linearLayout.getChildCount();
		for (int index = 0; index < childCount; index ++) {
			linearLayout.getChildAt(index).setOnClickListener(this);
		}
		view.findViewById(R.id.service_agreement).setOnClickListener(this);
		view.findViewById(R.id.privacy_policy).setOnClickListener(this);

		// 获取版本名称
		TextView versionView = (TextView) view.findViewById(R.id.more_version_name);
		// If the version name can't be read, the label is left unchanged.
		try {
			versionView.setText(AppUtils.getCurrentVersionName(context));
		} catch (NameNotFoundException e1) {
			e1.printStackTrace();
		}

		cacheSizeView = (TextView) view.findViewById(R.id.more_cache_size);
		// The cache folder size is formatted for display and refreshed again after clearing.
		long fileSize = new AppUtils().getFolderSize(context.getCacheDir());
		cacheSizeView.setText(ParseText.formatCalculateResult(fileSize));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.del_account: // 注销账号
			intent = new Intent(context, LogOffActivity.class);
			startActivity(intent);
			break;
		// Both links open the same page, with no extra to tell them apart.
		case R.id.service_agreement: // 服务协议
		case R.id.privacy_policy: // 隐私政策（两者同为用户协议和隐私政策页面）
			intent = new Intent(getContext(), ServiceShowWebViewActivity.class);
			startActivity(intent);
			break;
		case R.id.more_check_version: // 版本检测
			checkForUpdate();
			break;
		case R.id.more_clear_caches: // 清除缓存
			// After the delete the label is refreshed from a new measurement, not set to a fixed
			// value.
			AppUtils.deleteFolder(context.getCacheDir(), false);
			long fileSize = new AppUtils().getFolderSize(context.getCacheDir());
			cacheSizeView.setText(ParseText.formatCalculateResult(fileSize));
			break;
		case R.id.more_modify_pwd: // 修改密码
			intent = new Intent(context, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.more_feedback: // 意见反馈
			intent = new Intent(context, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.more_personal_info: // 个人信息
			intent = new Intent(context, PersonalShowActivity.class);
			startActivity(intent);
			break;
		case R.id.settings_exit: // 应用退出
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.alert_exit_title);
			builder.setMessage(R.string.alert_exit_message);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Exit only sends FINISH_APP_ACTION; closing the screens is left to whatever
					// receives it.
					context.sendBroadcast(new Intent(AppBroadcastReceiver.Actions.FINISH_APP_ACTION));
				}
			});
			builder.create().show();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateService = new ParentApiService(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_more_layout, container, false);
	}

	private void checkForUpdate() {
		// The listener must be set before checkVersion so the reply is handled. Both callbacks act
		// only on this method's request tag, so replies to other requests on the same service are
		// ignored.
		try {
			// 设置监听器
			updateService.setOnResponseResultListener(new BaseService.SimpleResponseListener<TextTriple>() {

				@Override
				public void onResponseError(Object reqTag, VolleyError error) {
					// A failed check shows the same "no new version" toast as a null reply.
					if (reqTag.equals("tag.fragment.network.TAG_CHECK_UPDATE")) {
						ToastHelper.showToast(DcMoreFragment.this.context, R.string.checkver_notfind_newversion);
					}
				}

				@Override
				public void onResponseResult(Object reqTag, final TextTriple triple) {
					if (reqTag.equals("tag.fragment.network.TAG_CHECK_UPDATE")) {
						// A non-null triple means a newer version: first fills the title and names
						// the file, second is the dialog text, third is the download path.
						if (triple != null) {
							AlertDialog.Builder builder = new AlertDialog.Builder(DcMoreFragment.this.context);
							String title = DcMoreFragment.this.getResources().getString(R.string.checkver_find_newversion,
									triple.first);
							builder.setTitle(title);
							builder.setMessage(triple.second);
							builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									final AttachmentEntity entity = new AttachmentEntity();
									// The current time gives the download a fresh id, and the file
									// is named from first; e.g. a first of "2.1" gives "2.1.apk".
									entity.id = String.valueOf(System.currentTimeMillis());
									entity.name = triple.first.concat(".apk");
									entity.path = triple.third;
									DownloadReceiver.sendDownloadRec(getContext(), entity, "NEWVERSION");
								}
							});
                            builder.setNegativeButton(R.string.cancel, null);
                            AlertDialog messageDialog = builder.create();
							messageDialog.show();
						} else {
                            ToastHelper.showToast(DcMoreFragment.this.context, R.string.checkver_notfind_newversion);
                        }
					}
				}
			});

			// 发送请求
			int versionCode = AppUtils.getCurrentVersionCode(context);
			updateService.checkVersion("tag.fragment.network.TAG_CHECK_UPDATE", versionCode);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
