/*
 * Edits the user's name, phone and email, and can upload a new portrait. loadUserInfo fills the
 * form and portrait from the UserEntity passed in the intent. Tapping the portrait offers the
 * gallery or the camera, and the compressed photo's path is kept in photoPath and previewed. On
 * submit the form is validated; if a photo was picked a dialog asks whether to upload it.
 * submitUserInfo sends the profile, and only a successful reply leads on to uploadPortrait, so the
 * two requests run one after the other. Both successful paths end in finishWithResult.
 */
package com.dorrevex.dc.parent.actions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.picker.PhotoPicker;
import app.ui.resources.ToastHelper;
import app.http.callback.UploadCallback;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.service.RequestMessage;
import com.dorrevex.library.hybrid.app.ActivityStack;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyUserActivity extends BaseAppCompatActivity {

	private ParentApiService dataService;

	private CircleImageView portraitView;
	
	private FormEditText telEdit;
	
	private FormEditText emailEdit;
	
	private FormEditText nameEdit;
	
	/**
	 * Null until a photo is picked; whether it is set decides if submitting asks about the upload.
	 */
	private String photoPath;
	
	private View.OnClickListener portraitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ModifyUserActivity.this);
			builder.setTitle("照片选择");
			builder.setItems(R.array.chat_photo_items_dorrevex,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Item index 1 opens the gallery and any other index opens the camera,
							// so the order of R.array.chat_photo_items_dorrevex must match.
							boolean fromGallery = which == 1;
							if (fromGallery) {
								PhotoPicker.openPhoto(ModifyUserActivity.this, true, 
										1, photoCallback);
							} else {
								PhotoPicker.startOpenCamera(ModifyUserActivity.this, true, photoCallback);
							}
						}
					});
			builder.create().show();
		}
	};
	
	/**
	 * 拍照或选择照片的回调
	 */
	private PhotoPicker.ResultCallback photoCallback = new PhotoPicker.ResultCallback() {
		@Override
		public void onCompletedCompressPhoto(List<File> files) {
			// Only the first returned file is kept, and it replaces any earlier pick.
			photoPath = files.get(0).getPath();
			// The default head photo's intrinsic size sets the decode size, so the preview is
			// center-cropped to the same dimensions as the placeholder.
			Drawable placeDrawable = getResources().getDrawable(R.drawable.profile_headphoto);
			int width = placeDrawable.getIntrinsicWidth();
			int height = placeDrawable.getIntrinsicHeight();
			Glide.with(ModifyUserActivity.this).load(new File(photoPath))
					.asBitmap().placeholder(R.drawable.profile_headphoto)
					.error(R.drawable.profile_headphoto)
					.override(width, height).centerCrop().into(portraitView);
		}

		@Override
		public void onCompressFailure(Throwable e) {

		}
	};
	
	private View.OnClickListener submitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Phone and name must pass their validators, but email is checked only when it is not
			// empty, so a blank email is accepted.
			if (telEdit.testValidity() && nameEdit.testValidity()
					&& (emailEdit.length() == 0 || emailEdit.testValidity())) {
				if (photoPath != null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(ModifyUserActivity.this);
					builder.setTitle(R.string.title_upload_portrait);
					builder.setMessage(R.string.message_upload_portrait);
					// The positive button carries the skip-upload label and sends without the
					// photo, while the negative button sends with it; changing the labels means
					// keeping these pairings.
					builder.setPositiveButton(R.string.positive_notupload, 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									submitUserInfo(false);
								}
							});
					builder.setNegativeButton(R.string.confirm, 
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									submitUserInfo(true);
								}
							});
					builder.create().show();
				} else {
					submitUserInfo(false);
				}
			}
		}
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_modify_user_layout);
		ActivityStack.addActivity(this);
		dataService = new ParentApiService(this);
		// loadUserInfo writes into portraitView and the form fields, so it needs setupViews to
		// have assigned them; otherwise they are still null.
		loadUserInfo();
	}
	
	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}
	
	/**
	 * The caller receives RESULT_OK with true under com.dc.parent.key.STATE, both after a
	 * text-only update and after a successful upload.
	 */
	private void finishWithResult() {
		Intent data = new Intent();
		data.putExtra("com.dc.parent.key.STATE", true);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
	
	/**
	 * uploadPhoto is captured by the listener, so the choice made in the dialog decides, once the
	 * profile update succeeds, whether to go on to uploadPortrait or finish.
	 */
	private void submitUserInfo(final boolean uploadPhoto) {
		dataService.setOnResponseResultListener(new BaseService.SimpleResponseListener() {
			@Override
			public void onResponseError(Object tag, VolleyError error) {
				String message;
				if (tag.equals("tag.fragment.network.TAG_MODIFY_USER")) {
					dismissProgressDialog();
					message = error.getMessage();
					ToastHelper.showToast(getApplicationContext(), message);
				}
			}

			@Override
			public void onResponseComplete(Object tag, RequestMessage msg) {
				if (tag.equals("tag.fragment.network.TAG_MODIFY_USER")) {
					dismissProgressDialog();
					// Only a SUCCESSFUL code moves on; any other code shows a generic failure
					// toast and keeps the screen and form as they were.
					if (msg.getCode() == RequestMessage.MessageCode.SUCCESSFUL) {
						if (uploadPhoto) {
							uploadPortrait();
						} else {
							finishWithResult();
						}
					} else {
						ToastHelper.showToast(getApplicationContext(), R.string.message_modify_failure);
					}
				}
			}
		});
		setProgressMessage(getResources().getString(R.string.progress_message_send_form));
		// The dialog cannot be cancelled, so the user cannot leave the progress state while the
		// form is being sent.
		setProgressDialogCancelable(false);
		showProgressDialog();
		String tel = telEdit.getText().toString();
		String email = emailEdit.getText().toString();
		String name = nameEdit.getText().toString();
		dataService.onModifyUser("tag.fragment.network.TAG_MODIFY_USER", name, tel, email);
	}

	@Override
	protected void setupViews() {
		portraitView = (CircleImageView) findViewById(R.id.person_portrait);
		portraitView.setOnClickListener(portraitClickListener);
		
		telEdit = (FormEditText) findViewById(R.id.person_tel);
		nameEdit = (FormEditText) findViewById(R.id.person_name);
		emailEdit = (FormEditText) findViewById(R.id.person_email);
		
		FancyButton button = (FancyButton) findViewById(R.id.person_modify);
		button.setOnClickListener(submitListener);
	}
	
	private void loadUserInfo() {
		// The intent must carry a UserEntity under com.dc.parent.key.DATAS; its photo, xm, tel and
		// email fill the portrait and the form.
		UserEntity user = (UserEntity) getIntent().getSerializableExtra("com.dc.parent.key.DATAS");
		Drawable placeDrawable = getResources().getDrawable(R.drawable.profile_headphoto);
		int width = placeDrawable.getIntrinsicWidth();
		int height = placeDrawable.getIntrinsicHeight();
		Glide.with(this).load(user.photo).asBitmap()
				.override(width, height)
				.placeholder(R.drawable.profile_headphoto).error(R.drawable.profile_headphoto)
				.centerCrop().into(portraitView);
		nameEdit.setText(user.xm);
		telEdit.setText(user.tel);
		emailEdit.setText(user.email);
	}

	private void uploadPortrait() {
		setProgressMessage(getResources().getString(R.string.progress_message_upload_portrait));
		setProgressDialogCancelable(false);
		showProgressDialog();
		// photoPath is set here because this method is reached only through submitUserInfo(true),
		// which the dialog offers only after a photo was picked.
		File photoFile = new File(photoPath);
		dataService.uploadPortrait(photoFile, new UploadCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				dismissProgressDialog();
				e.printStackTrace();
				ToastHelper.showToast(getApplicationContext(), R.string.error_message_upload_portrait);
			}
			
			@Override
			public void onResponse(String response, int id) {
				dismissProgressDialog();
				try {
					JSONObject record = new JSONObject(response);
					int code = record.getInt("code");
					// The upload reply is raw JSON, not a RequestMessage. A code of 1 means
					// success; any other code shows the message field and keeps the screen open.
					if (code == 1) {
						finishWithResult();
					} else {
						String message = record.getString("message");
						ToastHelper.showToast(getApplicationContext(), message);
					}
				} catch (JSONException e) {
					// A malformed body is only logged; the dialog is already dismissed, so the
					// screen stays open without a toast.
					e.printStackTrace();
				}
			}
		});
	}
}
