/*
 * Second step of a password reset: the user enters the new password twice and it is sent for the
 * phone number passed in the intent. commit checks the format with RegexUtils.isPwd and checks
 * that both fields match, then calls sendHttpRequest. On a success code the activities in
 * ActivityStack are finished and LoginActivity opens.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dorrevex.library.hybrid.app.ActivityStack;
import app.ui.resources.ToastHelper;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.AgainSetPwdEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.RegexUtils;

/**
 * 第二次输入密码
 */
public class AgainSetPwdActivity extends BaseAppCompatActivity {
    public EditText pwdInput;
    public EditText pwdConfirmInput;
    public Button commitButton;


    private ParentApiService userService;

    /**
     * Format is checked before the match, so a badly formed password gets the format toast even
     * when both fields differ.
     */
    public void commit() {
        if (pwdInput.getText().toString() != null && RegexUtils.isPwd(pwdInput.getText().toString())) {
            if (pwdInput.getText().toString().equals(pwdConfirmInput.getText().toString())) {
                sendHttpRequest();
            } else {
                ToastHelper.showToast(getApplicationContext(), "两次密码不一样");
            }
        } else {
            ToastHelper.showToast(getApplicationContext(), "密码格式不正确");
        }
    }


    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_again_set_pwd);
        //填加Activity到堆栈
        ActivityStack.addActivity(this);
        // init service
        userService = new ParentApiService(this);
    }

    /**
     * 第二次确认修改密码
     */
    public void sendHttpRequest() {

        // The reply is matched by the "AgainSetPwdActivity" mark passed to againSetPwd below.
        userService.setOnResponseResultListener(new BaseService.SimpleResponseListener<AgainSetPwdEntity>() {

            @Override
            public void onResponseError(Object mark, VolleyError error) {
                if (mark.equals("AgainSetPwdActivity")) {
                    ToastHelper.showToast(getApplicationContext(), error.getMessage());
                }
            }

            @Override
            public void onResponseResult(Object mark, AgainSetPwdEntity result) {
                if (mark.equals("AgainSetPwdActivity")) {


                    // Only code 1 counts as success. Any other code shows the message field the
                    // server returned.
                    if (result.code == 1) {
                        ToastHelper.showToast(getApplicationContext(), "修改密码成功");
                        // The stack is finished before LoginActivity starts, so the reset screens,
                        // registered in ActivityStack by onCreate, are closed.
                        ActivityStack.finishActivitys();
                        startActivity(new Intent(AgainSetPwdActivity.this, LoginActivity.class));
                    } else {
                        ToastHelper.showToast(getApplicationContext(), result.meesage);
                    }
                }
            }

        });
        // The phone comes from the launching intent's "phone" extra. Only the first field is sent,
        // which equals the confirmation by this point.
        userService.againSetPwd("AgainSetPwdActivity", getIntent().getStringExtra("phone"), pwdInput.getText().toString());
    }

    @Override
    protected void setupViews() {
        // Called from the base onCreate, so the fields exist before any click can reach commit.
        pwdInput = (EditText) findViewById(R.id.pwd);
        pwdConfirmInput = (EditText) findViewById(R.id.pwd2);
        commitButton = (Button) findViewById(R.id.commit);
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

}
