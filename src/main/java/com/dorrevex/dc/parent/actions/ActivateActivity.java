/*
 * Collects the details needed to activate a parent account and sends them to the server. The phone
 * number comes from the launching Intent, and the user adds an optional e-mail, a name, a
 * password, a guardian role and an optional portrait photo. The click listeners store the chosen
 * photo path and guardian role in fields that submitForm later reads. The next button validates
 * the form, asks whether to upload the portrait when one was picked, and calls setParentAccount. A
 * successful response either uploads the portrait and then opens StudentSelectorActivity, or opens
 * it directly.
 */
package com.dorrevex.dc.parent.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.http.callback.UploadCallback;
import app.picker.PhotoPicker;
import app.ui.resources.ToastHelper;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.library.hybrid.app.ActivityStack;
import com.dorrevex.dc.parent.util.UiHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import okhttp3.Call;

public class ActivateActivity extends BaseAppCompatActivity {

    private ParentApiService parentService;
    private CircleImageView portraitView;
    private TextView phoneView;
    private FormEditText emailField, nameField, passwordField;
    private TextView guardianView;
    /**
     * Path of the compressed photo returned by the picker. It stays null until a photo is picked.
     * The upload path is only reached when it is non-null, because nextClickListener offers the
     * upload choice only then.
     */
    private String portraitPath;
    /**
     * Guardian role stored as its list position plus one, so 0 means no role has been picked yet
     * and submission is refused.
     */
    private int guardianIndex = 0;

    /**
     * Hides the portrait guide tour shown by setupViews, then asks the picker for exactly one
     * compressed photo.
     */
    private View.OnClickListener portraitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UiHelper.dismissGuideView(ActivateActivity.this);
            PhotoPicker.openPhoto(ActivateActivity.this, 1, new PhotoPicker.ResultCallback() {
                @Override
                public void onCompletedCompressPhoto(List<File> files) {
                    // The picker was asked for a single photo, so only the first file is used.
                    portraitPath = files.get(0).getPath();

                    // The placeholder's intrinsic size is passed to Glide's override, so the
                    // picked photo is decoded at the same size as the default head photo before
                    // being centre-cropped into the circle view.
                    Drawable drawable = getResources().getDrawable(R.drawable.profile_headphoto);
                    int width = drawable.getIntrinsicWidth();
                    int height = drawable.getIntrinsicHeight();
                    Glide.with(ActivateActivity.this)
                            .load(new File(portraitPath))
                            .asBitmap()
                            .placeholder(R.drawable.profile_headphoto)
                            .error(R.drawable.profile_headphoto)
                            .override(width, height)
                            .centerCrop()
                            .into(portraitView);
                }

                @Override
                public void onCompressFailure(Throwable error) {
                }
            });
        }
    };

    private View.OnClickListener guardianClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The roles array is final because the dialog callback reads it to show the chosen
            // label.
            final String []roles = getResources().getStringArray(R.array.guardian_roles);
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivateActivity.this);
            builder.setTitle(R.string.input_guardian_select_title);

            builder.setItems(roles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking the first role stores 1, the third stores 3; the offset keeps 0 free
                    // as the "nothing chosen" value.
                    guardianIndex = which + 1;
                    guardianView.setText(roles[which]);
                }
            });

            (builder.create()).show();
        }
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The e-mail field is optional and only validated when filled in.
            if (passwordField.testValidity()
                    && (emailField.length() == 0 || emailField.testValidity())
                    && nameField.testValidity()) {
                // Guardian choice is checked only after the text fields pass; a missing choice
                // shows a toast instead of submitting.
                if (guardianIndex > 0) {
                    // The upload question is asked only when a photo was picked; otherwise the
                    // form is sent without a portrait.
                    if (portraitPath != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivateActivity.this);
                        builder.setTitle(R.string.title_upload_portrait);
                        builder.setMessage(R.string.message_upload_portrait);
                        // The positive button sends the form without the portrait, and the
                        // negative "confirm" button sends it with the portrait.
                        builder.setPositiveButton(R.string.positive_notupload, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitForm(false);
                            }
                        });
                        builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                submitForm(true);
                            }
                        });
                        (builder.create()).show();
                    }else {
                        submitForm(false);
                    }
                }else {
                    ToastHelper.showToast(getApplicationContext(), R.string.input_guardian_error);
                }
            }
        }
    };

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base class variant of onCreate takes the layout resource; the activity is also
        // registered with ActivityStack.
        super.onCreate(savedInstanceState, R.layout.activity_activate_layout);
        ActivityStack.addActivity(this);

        parentService = new ParentApiService(this);
    }

    @Override
    protected void setupViews() {
        portraitView = (CircleImageView) findViewById(R.id.activate_portrait);
        portraitView.setOnClickListener(portraitClickListener);

        phoneView = (TextView) findViewById(R.id.activate_phone);
        // The phone number verified by ActivateTelActivity arrives under the DATAS key. If it is
        // absent, the layout's own text is left in place.
        CharSequence phone = getIntent().getCharSequenceExtra("com.dc.parent.key.DATAS");
        if (phone != null) {
            phoneView.setText(phone);
        }

        emailField = (FormEditText) findViewById(R.id.activate_email);
        nameField = (FormEditText) findViewById(R.id.activate_name);
        guardianView = (TextView) findViewById(R.id.activate_guardian);
        guardianView.setOnClickListener(guardianClickListener);

        passwordField = (FormEditText) findViewById(R.id.activate_password);
        FancyButton nextView = (FancyButton) findViewById(R.id.activate_next);
        nextView.setOnClickListener(nextClickListener);

        UiHelper.showGuideView(this, portraitView, R.string.message_tour_portrait_title, R.string.message_tour_portrait_content);
    }

    /**
     * Reads the current field values and installs the response listener before sending the
     * request, so the reply is routed back here. The progress dialog cannot be cancelled while the
     * request runs.
     */
    private void submitForm(final boolean uploadPortrait) {
        String phone = phoneView.getText().toString();
        String mail = emailField.getText().toString();
        String name = nameField.getText().toString();
        String password = passwordField.getText().toString();

        parentService.setOnResponseResultListener(new BaseService.SimpleResponseListener<UserEntity>() {
            @Override
            public void onResponseError(Object flag, VolleyError error) {
                // The service listener sees responses by tag, and only the activation tag is
                // handled here.
                if (flag.equals("tag.fragment.network.TAG_ACTIVATE")) {
                    dismissProgressDialog();

                    ToastHelper.showToast(getApplicationContext(), error.getMessage());
                }
            }

            @Override
            public void onResponseResult(Object flag, UserEntity result) {
                if (flag.equals("tag.fragment.network.TAG_ACTIVATE")) {
                    dismissProgressDialog();

                    // uploadPortrait was fixed when the user answered the dialog; true chains into
                    // the portrait upload before moving on.
                    if (uploadPortrait) {
                        uploadPortraitThenFinish();
                    }else {
                        startStudentSelector();
                    }
                }
            }
        });

        setProgressMessage(getResources().getString(R.string.progress_message_send_form));
        setProgressDialogCancelable(false);
        showProgressDialog();
        // guardianIndex is sent as is, so the server receives the 1-based role number.
        parentService.setParentAccount("tag.fragment.network.TAG_ACTIVATE",
                phone, name, mail,
                guardianIndex,
                password);
    }

    /**
     * Opens the student selector with STATE false; the activation screen itself is left on the
     * stack.
     */
    private void startStudentSelector() {
        Intent intent = new Intent(this, StudentSelectorActivity.class);
        intent.putExtra("com.dc.parent.key.STATE", false);
        startActivity(intent);
    }

    /**
     * Shows a new, non-cancellable progress dialog for the upload; the previous one was already
     * dismissed in onResponseResult.
     */
    private void uploadPortraitThenFinish() {
        setProgressMessage(getResources().getString(R.string.progress_message_upload_portrait));
        setProgressDialogCancelable(false);
        showProgressDialog();
        // Both the error and the success callback dismiss the dialog and open the student
        // selector, so a failed upload never blocks the flow.
        parentService.uploadPortrait(new File(portraitPath), new UploadCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissProgressDialog();

                startStudentSelector();
            }

            @Override
            public void onResponse(String s, int i) {
                dismissProgressDialog();

                startStudentSelector();
            }
        });
    }
}
