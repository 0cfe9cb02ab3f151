/*
 * Checks a phone number with the server and then opens ActivateActivity with the number the server
 * returns. The number field can be pre-filled from the Intent's DATAS extra. The Intent's STATE
 * extra also changes the screen: 0, or no extra, shows a link that replaces this screen with
 * student-name lookup, and 1 swaps in a different description text.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.resources.ToastHelper;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.library.hybrid.app.ActivityStack;

import mehdi.sakout.fancybuttons.FancyButton;

public class ActivateTelActivity extends BaseAppCompatActivity {

    private FormEditText telInput;

    private ParentApiService parentService;

    private View.OnClickListener validateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent unless the field passes its validator.
            if (telInput.testValidity()) {
                setProgressMessage(getResources().getString(R.string.progress_message_validate));
                showProgressDialog();

                // The listener is set before onValidateTel is called. It handles only replies
                // tagged with the validate-tel tag, so replies for other tags reach it without
                // effect here.
                parentService.setOnResponseResultListener(new BaseService.SimpleResponseListener<String>() {
                    @Override
                    public void onResponseError(Object flag, VolleyError error) {
                        if (flag.equals("tag.fragment.network.TAG_VALIDATE_TEL")) {
                            dismissProgressDialog();

                            ToastHelper.showToast(getApplicationContext(), error.getMessage());
                        }
                    }

                    @Override
                    public void onResponseResult(Object flag, String tel) {
                        if (flag.equals("tag.fragment.network.TAG_VALIDATE_TEL")) {
                            dismissProgressDialog();

                            // The number passed on is the one in the server reply, not the raw
                            // field text.
                            openActivate(tel);
                        }
                    }
                });
                parentService.onValidateTel("tag.fragment.network.TAG_VALIDATE_TEL",
                        telInput.getText().toString());
            }
        }
    };

    private View.OnClickListener studentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(ActivateTelActivity.this, ActivateStudentActivity.class);
            startActivity(intent);
            // Student lookup replaces this screen in ActivityStack, mirroring the link from
            // ActivateStudentActivity back to here.
            ActivityStack.finishSingleActivity(ActivateTelActivity.this);
        }
    };

    /**
     * ActivateActivity reads this value as a CharSequence extra under the same DATAS key.
     */
    private void openActivate(String phone) {
        Intent intent = new Intent(this, ActivateActivity.class);
        intent.putExtra("com.dc.parent.key.DATAS", phone);
        startActivity(intent);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_validate_tel_layout);
        ActivityStack.addActivity(this);

        parentService = new ParentApiService(this);
    }

    @Override
    protected void setupViews() {
        telInput = (FormEditText) findViewById(R.id.activate_tel_number);
        String telNumber = getIntent().getStringExtra("com.dc.parent.key.DATAS");
        // An empty or missing number leaves the field as laid out.
        if (! TextUtils.isEmpty(telNumber)) {
            telInput.setText(telNumber);
        }

        FancyButton nextView = (FancyButton) findViewById(R.id.activate_next);
        nextView.setOnClickListener(validateClickListener);

        TextView startButton = (TextView) findViewById(R.id.activate_student);
        int state = getIntent().getIntExtra("com.dc.parent.key.STATE", 0);
        if (state == 0) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setOnClickListener(studentClickListener);
        }

        TextView desView = (TextView) findViewById(R.id.activate_desc);
        // The description is changed only for STATE 1; state 0 shows the student link instead.
        if (state == 1) {
            desView.setText(R.string.input_phone_hint_desc_2);
        }
    }
}
