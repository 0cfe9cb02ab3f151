/*
 * Collects a new guardian's phone, optional email, name, role, password and optional portrait,
 * sends them to the server, and then opens DcDoorActivity. The portrait listener stores the picked
 * file in portraitPath and the role dialog sets selectedRole. The finish button checks both of
 * these and the form fields before calling submitGuardian. The answer to that request leads either
 * to uploadPortraitThenSave or directly to saveLoginAndEnter, and both end by saving login state
 * and closing the other activities. The listeners depend on the views that setupViews binds, and
 * the base class calls setupViews from onCreate.
 */
package com.dorrevex.dc.parent.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.http.callback.UploadCallback;
import app.picker.PhotoPicker;
import com.dorrevex.library.hybrid.common.UserInfoStore;
import app.ui.resources.ToastHelper;

import com.andreabaccega.widget.FormEditText;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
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

public class AddGuardianActivity extends BaseAppCompatActivity {
    /**
     * One service instance serves both the guardian request and the portrait upload. Its response
     * listener is replaced on every submit, so replies are matched by their tag string.
     */
    private ParentApiService userService;
    private FormEditText telView;
    private FormEditText emailView;
    private FormEditText nameView;
    private TextView roleView;
    private FormEditText passwordView;
    private CircleImageView portraitView;

    /* *
     * 点击头像
     */
    private String portraitPath;
    /**
     * Dismisses the guide view that setupViews showed over the portrait, then asks the picker for
     * a single photo. Its compressed result sets portraitPath and shows a preview.
     */
    private View.OnClickListener portraitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            UiHelper.dismissGuideView(AddGuardianActivity.this);
            PhotoPicker.openPhoto(AddGuardianActivity.this, 1, new PhotoPicker.ResultCallback() {
                @Override
                public void onCompletedCompressPhoto(List<File> files) {
                    // Only the first file is read, since the picker was asked for one photo. This
                    // path is what the finish button checks and what uploadPortraitThenSave later
                    // sends.
                    AddGuardianActivity.this.portraitPath = files.get(0).getPath();
                    Drawable portrait = getResources().getDrawable(R.drawable.profile_headphoto);
                    // The preview is scaled and center-cropped to the placeholder drawable's
                    // intrinsic size, so the chosen photo takes the same space as the default head
                    // image.
                    final int width = portrait.getIntrinsicWidth();
                    final int height = portrait.getIntrinsicHeight();
                    Glide.with(AddGuardianActivity.this)
                            .load(new File(portraitPath))
                            .asBitmap()
                            .placeholder(R.drawable.profile_headphoto)
                            .error(R.drawable.profile_headphoto)
                            .override(width, height)
                            .centerCrop()
                            .into(portraitView);
                }

                @Override
                public void onCompressFailure(Throwable t) {
                }
            });
        }
    };

    /**
     * 点击选择角色
     */
    private int selectedRole = 0;//0 为初始值
    /**
     * Shows the guardian_roles array as a list dialog. The chosen index is stored shifted by one,
     * so 0 still means no role has been chosen.
     */
    private View.OnClickListener roleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final String[] roles = getResources().getStringArray(R.array.guardian_roles);
            AlertDialog.Builder builder = new AlertDialog.Builder(AddGuardianActivity.this);
            builder.setTitle(R.string.input_guardian_select_title);
            builder.setItems(roles, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Example: picking the third entry gives which = 2, so selectedRole becomes 3
                    // and is sent as-is to setGuardian. Index 0 becomes 1, which passes the
                    // selectedRole > 0 check.
                    selectedRole = which + 1;
                    roleView.setText(roles[which]);
                }
            });
            AlertDialog dialog = builder.create();
            dialog.show();
        }
    };

    /**
     * 点击完成按钮
     */
    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        // Reads the form, installs a response listener, shows a progress dialog and sends the
        // request. uploadPortrait chooses what follows a successful reply: a portrait upload or
        // saving login data straight away.
        private void submitGuardian(final boolean uploadPortrait) {
            String tel = telView.getText().toString();
            String email = emailView.getText().toString();
            String name = nameView.getText().toString();
            String password = passwordView.getText().toString();

            // The listener is replaced on every call, and replies carrying any mark other than the
            // guardian tag are ignored.
            userService.setOnResponseResultListener(new BaseService.SimpleResponseListener<UserEntity>() {
                @Override
                public void onResponseError(Object mark, VolleyError error) {
                    // The mark must equal the tag passed to setGuardian below. Otherwise the
                    // dialog stays open for some other request's error.
                    if (mark.equals("tag.fragment.network.TAG_ADD_GUARDIAN")) {
                        dismissProgressDialog();
                        ToastHelper.showToast(getApplicationContext(), error.getMessage());
                    }
                }

                @Override
                public void onResponseResult(Object mark, UserEntity result) {
                    if (mark.equals("tag.fragment.network.TAG_ADD_GUARDIAN")) {
                        // A null entity counts as failure: the dialog is closed and a retry toast
                        // is shown instead of moving on.
                        if (result != null) {
                            // The dialog is closed first because uploadPortraitThenSave shows it
                            // again with its own message.
                            dismissProgressDialog();
                            if (uploadPortrait) {
                                uploadPortraitThenSave(result);
                            } else {
                                saveLoginAndEnter(result);
                            }
                        } else {
                            dismissProgressDialog();
                            ToastHelper.showToast(getApplicationContext(), "数据发生异常，请重试");
                        }
                    }
                }
            });

            setProgressMessage(getResources().getString(R.string.progress_message_send_form));
            // The dialog is made non-cancelable so the user cannot back out while the request is
            // in flight. The flag stays set for later shows in this activity.
            setProgressDialogCancelable(false);
            showProgressDialog();
            // The same ID extra is read again in saveLoginAndEnter and stored in preferences.
            String pid = getIntent().getStringExtra("com.dc.parent.key.ID");
            userService.setGuardian("tag.fragment.network.TAG_ADD_GUARDIAN", pid, tel, name, email, selectedRole, password);
        }

        @Override
        public void onClick(View v) {
            // Phone, name and password must pass their FormEditText rules, and email is checked
            // only when something was typed. If any of these fail, nothing is sent; only a missing
            // role gets a toast here.
            if (telView.testValidity() && nameView.testValidity() && passwordView.testValidity()) {
                if (emailView.length() == 0 || emailView.testValidity()) {
                    if (selectedRole > 0) {
                        // With a portrait chosen, the user is asked whether to upload it. The
                        // positive button submits without the upload and the negative (confirm)
                        // button submits with it.
                        if (portraitPath != null) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AddGuardianActivity.this);
                            builder.setTitle(R.string.title_upload_portrait);
                            builder.setMessage(R.string.message_upload_portrait);
                            builder.setPositiveButton(R.string.positive_notupload, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitGuardian(false);
                                }
                            });
                            builder.setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    submitGuardian(true);
                                }
                            });
                            AlertDialog dialog = builder.create();
                            dialog.show();
                        } else {
                            submitGuardian(false);
                        }
                    } else {
                        ToastHelper.showToast(getApplicationContext(), R.string.input_guardian_error);
                    }
                }
            }
        }
    };

    /**
     * Uploads the stored portrait after the guardian exists. Both the error and the success
     * callback continue to saveLoginAndEnter, so a failed upload does not stop setup.
     */
    private void uploadPortraitThenSave(final UserEntity userEntity) {
        setProgressMessage(getResources().getString(R.string.progress_message_upload_portrait));
        setProgressDialogCancelable(false);
        showProgressDialog();
        userService.uploadPortrait(new File(portraitPath), new UploadCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismissProgressDialog();
                saveLoginAndEnter(userEntity);
            }

            @Override
            public void onResponse(String response, int id) {
                dismissProgressDialog();
                saveLoginAndEnter(userEntity);
            }
        });
    }

    /**
     * Marks the user as logged in and opens the main screen. It stores the ID extra and the
     * ever-logged-in flag in default preferences, and saves the entity as Gson JSON through
     * UserInfoStore.
     */
    private void saveLoginAndEnter(UserEntity userEntity) {
        String pid = getIntent().getStringExtra("com.dc.parent.key.ID");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("com.dc.parent.key.ID", pid);
        // This is the same flag that the base class's SessionReceiver sets back to false when the
        // app is told to finish.
        editor.putBoolean("com.dc.parent.key.ISEVERLOGIN", true);
        editor.apply();

        String user = new Gson().toJson(userEntity);
        UserInfoStore.setUserInfo(this, user);

        // 到达欢迎主页面
        startActivity(new Intent(this, DcDoorActivity.class));
        // ActivityStack.finishActivitys is also called, which acts on the activities that
        // BaseAppCompatActivity.onCreate registered there, including the earlier screens of this
        // flow.
        finish();
        ActivityStack.finishActivitys();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The base onCreate binds the views through setupViews before userService exists. This is
        // fine because userService is first used in click handlers, which run after onCreate
        // returns.
        super.onCreate(savedInstanceState, R.layout.activity_add_guardian_layout);
        // init service
        userService = new ParentApiService(this);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        TextView headTitle = (TextView) findViewById(R.id.guardian_title);
        // The step number defaults to 4 when the extra is missing and is formatted into the
        // navigation title string.
        final int step = getIntent().getIntExtra("com.dc.parent.key.STATE", 4);
        String title = getResources().getString(R.string.navigation_guardian_edit, step);
        headTitle.setText(title);

        portraitView = (CircleImageView) findViewById(R.id.guardian_portrait);
        portraitView.setOnClickListener(portraitClickListener);

        telView = (FormEditText) findViewById(R.id.guardian_tel);
        emailView = (FormEditText) findViewById(R.id.guardian_email);
        nameView = (FormEditText) findViewById(R.id.guardian_name);
        roleView = (TextView) findViewById(R.id.guardian_role);
        roleView.setOnClickListener(roleClickListener);
        passwordView = (FormEditText) findViewById(R.id.guardian_password);

        FancyButton nextView = (FancyButton) findViewById(R.id.guardian_next);
        nextView.setOnClickListener(nextClickListener);

        // This guide over the portrait is the one dismissed by portraitClickListener.
        UiHelper.showGuideView(this, portraitView,
                R.string.message_tour_portrait_title, R.string.message_tour_portrait_content);
    }
}
