/*
 * Account deletion screen. A five-second countdown labels the delete button, then restores its
 * text and enables it. Confirming the warning dialog shows a progress dialog and posts message 0
 * to handler with a three-second delay, and the handler answers it by calling sendHttpRequest.
 * That request sends action "del" through ParentApiService.againSetPwd. On code 1, confirming a
 * success dialog sends FINISH_APP_ACTION, and otherwise a toast shows the error. onDestroy drops
 * the pending message and stops the countdown.
 */
package com.dorrevex.dc.parent.actions;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.AgainSetPwdEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.DialogUtils;

import app.ui.resources.ToastHelper;

public class LogOffActivity extends BaseAppCompatActivity {
    Button logOffButton;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_log_off);
        logOffButton = findViewById(R.id.log_off);
        // The service is created before the click listener is attached, so it exists by the time
        // the delayed request runs.
        accountRequest = new ParentApiService(this);
        startCountdown();
        logOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showSimpleTipDialog(LogOffActivity.this, "提示",
                        "  账号注销后，您的账号将会被删除且不可恢复，请再次确认是否注销当前账号！",
                        true, true, new DialogUtils.OnConfirmClickListener() {
                            @Override
                            public void onConfirmClick(Dialog dialog, String content) {
                                showProgressDialog("账号注销中。。。");
                                // The request is not sent at once: it runs three seconds later
                                // when handler receives message 0.
                                handler.sendEmptyMessageDelayed(0, 3000);
                            }
                        });
            }
        });
    }

    private CountDownTimer countDownTimer;

    private void startCountdown() {
        // The timer runs 5000 ms in total and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(5000, 1000) {//毫秒为单位 1000 1秒 第一个参数表示总时间，第二个参数表示间隔时间。
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 3400 ms remaining shows as "3s".
                String seconds = String.valueOf((int) (millisUntilFinished / 1000));
                logOffButton.setText("我确定要注销本账号（" + seconds + "s)");
            }

            @Override
            public void onFinish() {
                //倒计时结束后，重新提示用户，并且按钮可以点击。
                logOffButton.setText("我确定要注销本账号");
                // This is the only place in this class that enables the button.
                logOffButton.setEnabled(true);
                this.cancel();
            }

        }.start();
    }

    private ParentApiService accountRequest;

    public void sendHttpRequest() {
        // The listener is set again on every call, replacing any earlier one on this service.
        accountRequest.setOnResponseResultListener(new BaseService.SimpleResponseListener<AgainSetPwdEntity>() {
            @Override
            public void onResponseError(Object reqTag, VolleyError error) {
                dismissProgressDialog();
                ToastHelper.showToast(getApplicationContext(), "账号注销失败，请稍后重试:" + error.getMessage());
            }

            @Override
            public void onResponseResult(Object reqTag, AgainSetPwdEntity response) {
                dismissProgressDialog();
                // Code 1 means deletion succeeded. The broadcast is only sent after the user
                // confirms the success dialog.
                if (response.code == 1) {
                    DialogUtils.showSimpleTipDialog(LogOffActivity.this, "提示",
                            "账号注销成功！",
                            false, false, new DialogUtils.OnConfirmClickListener() {
                                @Override
                                public void onConfirmClick(Dialog dialog, String content) {
                                    sendLogOffBroadcast();//账号注销广播
                                }
                            });

                } else {
                    ToastHelper.showToast(getApplicationContext(), "账号注销失败，请稍后重试:" + response.meesage);
                }
            }
        });

        // The current user is read when the delayed request runs, not when the dialog was
        // confirmed.
        UserEntity user = UserEntity.getCurrentUserResult();
        // Deletion is sent through againSetPwd with action "del" and the current user's phone
        // number.
        accountRequest.againSetPwd("del", user.tel, "PLACEHOLDER_SECRET");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // a pending deletion and the countdown end with the screen
        handler.removeMessages(0);
        // Stopping the timer keeps onTick and onFinish from touching the button after the screen
        // is gone.
        countDownTimer.cancel();
    }

    private void sendLogOffBroadcast() {
        // The action is received by AppBroadcastReceiver, which is sent no extras.
        Intent intent = new Intent(AppBroadcastReceiver.Actions.FINISH_APP_ACTION);
        sendBroadcast(intent);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @SuppressLint("HandlerLeak")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    sendHttpRequest();
                    break;
            }
        }
    };
}
