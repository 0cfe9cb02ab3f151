/*
 * Base for the app's screens. Subclasses call onCreate(bundle, layoutId), which sets the layout,
 * installs the toolbar as the action bar, applies the up-button choice, runs setupViews, creates a
 * spinner ProgressDialog and registers the activity in ActivityStack. Progress settings are stored
 * by setProgressMessage and setProgressDialogCancelable and take effect at the next
 * showProgressDialog. Back and the up button both go through onGoback. The inner SessionReceiver
 * reacts to finish-app and re-login broadcasts.
 */
package com.dorrevex.dc.parent.actions;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.ui.resources.ToastHelper;

import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;
import com.dorrevex.library.hybrid.app.ActivityStack;
import com.dorrevex.dc.parent.util.UiHelper;

/**
 * 同时以 progress 进度条做前景
 * 并提供 progress 相关 api
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {
    /**
     * Created only after setupViews has run, so it must not be shown from setupViews.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Stays at its last value across shows. Once a subclass sets false, later dialogs stay
     * non-cancelable until it is set again.
     */
    private boolean isCancelable = true;
    /**
     * When still null at the first show, it is filled with the default string and then kept.
     */
    private CharSequence message;
    /**
     * Forwards the cancel to onDialogCancel so subclasses can override it without touching the
     * dialog.
     */
    private final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            onDialogCancel(dialog);
        }
    };

    protected abstract boolean isDisplayHomeAsUpEnabled();

    protected abstract void setupViews();

    /**
     * The order matters: the toolbar must be the support action bar before the up flag is set, and
     * setupViews runs before the dialog is created and the activity registered.
     */
    protected void onCreate(Bundle savedInstanceState, int contentViewId) {
        super.onCreate(savedInstanceState);

        setContentView(contentViewId);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isDisplayHomeAsUpEnabled());
        }

        // init view
        setupViews();

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        // add activity
        ActivityStack.addActivity(BaseAppCompatActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from another screen.
        UiHelper.showImportanceAlert(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent sees each visible session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * When the screen was opened from a notification click, DcDoorActivity is started before
     * finishing, so closing it lands on the main screen instead of just closing.
     */
    private void onGoback() {
        if (getIntent().getBooleanExtra("com.dc.parent.key.NOTICE_CLICK", false)) {
            Intent intent = new Intent(this, DcDoorActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onGoback();
        }
        // super still runs after the home button is handled.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling entirely; super is not called.
        onGoback();
    }

    // 取消进度框
    public void onDialogCancel(DialogInterface dialog) {
    }

    // 是否可以取消
    protected void setProgressDialogCancelable(boolean cancelable) {
        isCancelable = cancelable;
    }

    // 设置默认进度提示信息
    protected void setProgressMessage(CharSequence message) {
        this.message = message;
    }

    // 显示进度条
    protected void showProgressDialog(String message) {
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.setOnCancelListener(onCancelListener);
        mProgressDialog.show();
    }

    protected void showProgressDialog() {
        if (message == null) {
            message = getString(R.string.progress_def_message);
        }
        mProgressDialog.setMessage(message);
        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.setOnCancelListener(onCancelListener);
        mProgressDialog.show();
    }

    // 隐藏进度条
    protected void dismissProgressDialog() {
        // Guards against calls made before onCreate has created the dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A non-static inner class so it can call startActivity, finish and sendBroadcast on its
     * activity. Every received action first clears all notifications.
     */
    public class SessionReceiver extends AppBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 清除所有通知
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            String action = intent.getAction();
            // 结束程序
            if (action.equals(Actions.FINISH_APP_ACTION)) {
            /*
                实现解除绑定，清除登陆信息
             */
                PushManager.getInstance().stopService(BaseApplication.getInstance());

                // Clears the ever-logged-in flag that AddGuardianActivity sets.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("com.dc.parent.key.ISEVERLOGIN", false);
                editor.apply();
                // The current user is read before clearLoginData so its id can still go into the
                // unbinding broadcast.
                UserEntity currentUser = UserEntity.getCurrentUserResult();
                Intent broadcast = new Intent(Actions.DEL_BINDING_ACTION);
                broadcast.putExtra("com.dc.parent.key.ID", currentUser.id);
                // The component is set explicitly, so the broadcast is delivered only to
                // DelPushBindingReceiver in this package.
                broadcast.setComponent(new ComponentName(getPackageName(), "com.dorrevex.dc.parent.service.DelPushBindingReceiver"));
                sendBroadcast(broadcast);

                UserEntity.clearLoginData();
                ActivityStack.finishActivitys();
                startActivity(new Intent(context, LoginActivity.class));
                finish();

            }

            // Unlike finish-app, this shows a timeout toast and opens LoginActivity with the
            // re-login state, without finishing the current screen.
            if (action.equals(Actions.RELOGIN_ACTION)) {
                ToastHelper.showToast(context, R.string.login_session_timeout);
                Intent loginIntent = new Intent(context, LoginActivity.class);
                loginIntent.putExtra("com.dc.parent.key.STATE", Actions.RELOGIN_ACTION);
                startActivity(loginIntent);
            }
        }
    }
}
