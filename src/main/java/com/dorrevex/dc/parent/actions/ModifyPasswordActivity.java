/*
 * Lets the user change their password with three validated fields and a single request through
 * ParentApiService. setupViews wires the submit button, and its click handler checks each field
 * and that the new and confirm entries match before submitPassword runs. submitPassword registers
 * a response listener, shows a progress dialog and sends the old and new passwords under one
 * request tag. The same tag filters responses in the listener and is what onDialogCancel cancels,
 * so all three places must use identical text.
 */
package com.dorrevex.dc.parent.actions;

import android.content.DialogInterface;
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
import com.dorrevex.dc.parent.service.RequestMessage;

import mehdi.sakout.fancybuttons.FancyButton;

public class ModifyPasswordActivity extends BaseAppCompatActivity {

	private ParentApiService dataService;
	
	private FormEditText oldPasswordEdit;
	
	private FormEditText newPasswordEdit;
	
	private FormEditText confirmPasswordEdit;
	
	private TextView notEqualText;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_modify_password_layout);
		// Created once per activity and shared by submitPassword and onDialogCancel, so the cancel
		// reaches the same service that sent the request.
		dataService = new ParentApiService(this);
	}
	
	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	protected void setupViews() {
		oldPasswordEdit = (FormEditText) findViewById(R.id.settings_current_password);
		newPasswordEdit = (FormEditText) findViewById(R.id.settings_new_password);
		confirmPasswordEdit = (FormEditText) findViewById(R.id.settings_confirm_password);
		notEqualText = (TextView) findViewById(R.id.settings_pws_notequally);
		FancyButton submitButton = (FancyButton) findViewById(R.id.settings_modify_submit);
		submitButton.setOnClickListener(submitListener);
	}
	
	/**
	 * The checks short-circuit in order, so an invalid old password stops the later checks. The
	 * mismatch hint appears only when all three fields pass on their own but new and confirm
	 * differ, and it is hidden again before submitting.
	 */
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (oldPasswordEdit.testValidity() && newPasswordEdit.testValidity()
					&& confirmPasswordEdit.testValidity()) {
				// TextUtils.equals compares the two Editables' text character by character, so
				// equal text matches even though they are different objects.
				boolean passEqual = TextUtils.equals(newPasswordEdit.getText(), confirmPasswordEdit.getText());
				if (!passEqual) {
					notEqualText.setVisibility(View.VISIBLE);
				} else {
					notEqualText.setVisibility(View.GONE);
					submitPassword();
				}
			}
		}
	};
	
	private void submitPassword() {
		// The listener is set before the request is sent so it is in place when the reply comes
		// back; replies with any other tag are ignored.
		dataService.setOnResponseResultListener(new BaseService.SimpleResponseListener() {
			@Override
			public void onResponseComplete(Object tag, RequestMessage msg) {
				String message;
				if (tag.equals("tag.fragment.network.TAG_MODIFY_PWD")) {
					dismissProgressDialog();
					// String.valueOf turns a null message into the text "null" instead of
					// throwing.
					message = String.valueOf(msg.getMessage());
					ToastHelper.showToast(getApplicationContext(), message);
					// Any completed response closes the screen; an error leaves it open with the
					// fields filled so the user can retry.
					ModifyPasswordActivity.this.finish();
				}
			}

			@Override
			public void onResponseError(Object tag, VolleyError error) {
				String message;
				if (tag.equals("tag.fragment.network.TAG_MODIFY_PWD")) {
					dismissProgressDialog();
					message = error.getMessage();
					ToastHelper.showToast(getApplicationContext(), message);
				}
			}
		});
		String oldPass = oldPasswordEdit.getText().toString();
		String newPass = newPasswordEdit.getText().toString();
		setProgressMessage(getResources().getString(R.string.submit_modify_progress));
		showProgressDialog();
		dataService.modifyPassword("tag.fragment.network.TAG_MODIFY_PWD", oldPass, newPass);
	}

	@Override
	public void onDialogCancel(DialogInterface dialog) {
		// Cancelling the progress dialog cancels the pending request by the same tag that
		// submitPassword used.
		dataService.cancelRequest("tag.fragment.network.TAG_MODIFY_PWD");
	}
}
