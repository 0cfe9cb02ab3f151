/*
 * Login screen that validates a server choice, username and password, then sends the login through
 * a ParentApiService request identified by a tag string. Every reply, for every request, comes
 * back to one shared listener that branches on that tag. On create it builds the views, registers
 * the listener, starts a version check, and loads the server logo and company name. Picking a
 * server in ServersSearchActivity stores it in default shared preferences and reloads the logo,
 * the company name and the embedded web page. A login with students either finishes (relogin
 * launch) or saves the user and opens DcDoorActivity; a login with no students opens
 * StudentSelectorActivity.
 */
package com.dorrevex.dc.parent.actions;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.config.AppConfig;
import com.dorrevex.library.hybrid.common.UserInfoStore;
import app.ui.resources.ToastHelper;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.just.agentweb.AgentWeb;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.entitys.ServerInfo;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.TextTriple;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.DownloadReceiver;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.library.hybrid.app.ActivityStack;
import com.dorrevex.dc.parent.util.AppUtils;
import com.dorrevex.dc.parent.util.UiHelper;
import com.dorrevex.dc.parent.util.ValidateUtil;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import tourguide.tourguide.Overlay;
import tourguide.tourguide.Pointer;
import tourguide.tourguide.Sequence;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * 系统登录界面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivLogo;
    private RelativeLayout agentWebParent;
    private TextView tvServerConfig;//IP地址名称

    private EditText etUsername;
    private EditText etPassword;
    private TextView tvCompanyName;

    private ImageView ivPrivacyCheck;
    private TextView tvPrivacyPolicy;
    /**
     * Toggled by the checkbox image in onClick; login is refused while it is false, and every new
     * instance of this screen starts unticked.
     */
    private boolean privacyAgreed = false;

    /**
     * Created in onCreate; the same tag strings used to start requests are used to cancel them and
     * to ask whether one is still running.
     */
    private ParentApiService requestManager;
    /**
     * Built at the end of setupViews; it is cancellable, and cancelling it aborts the login and
     * activation-type requests through cancelListener.
     */
    private ProgressDialog progressDialog;
    /**
     * Non-null only when the first-run guide was started in setupViews; the first tap on login or
     * activate cleans it up.
     */
    private TourGuide tourGuide;

    /**
     * Single listener for all requests of requestManager; each branch matches one tag, so a tag
     * passed when starting a request must equal the string tested here exactly or its reply is
     * ignored.
     */
    private BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener<Object>() {
        @Override
        public void onResponseError(Object tag, VolleyError error) {

            // Login failure hides the spinner and shows the server's message; an ACTIVATE error
            // code also sends the user to phone activation.
            if (tag.equals("tag.fragment.network.TAG_EXECUTE_LOGIN")) {
                if (progressDialog != null) progressDialog.dismiss();
                ToastHelper.showToast(getApplicationContext(), error.getMessage());

                if (error.getErrorCode() == VolleyError.ErrorCode.ACTIVATE) {
                    Intent intent = new Intent(LoginActivity.this, ActivateTelActivity.class);

                    CharSequence username = etUsername.getText();
                    // The activation screen is prefilled with the typed username only when it
                    // passes the mobile-number check; otherwise it opens with no value.
                    if (ValidateUtil.checkMobile(username.toString())) {
                        intent.putExtra("com.dc.parent.key.DATAS", username.toString());
                    }

                    startActivity(intent);

                }
            }
            // A failed activation-type lookup only hides the spinner; the user sees no message.
            if (tag.equals("tag.fragment.network.TAG_ACTIVATE_TYPE")) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onResponseResult(Object tag, Object result) {

            // The company name arrives as HTML markup and is rendered with Html.fromHtml; a null
            // result leaves the current text unchanged.
            if (tag.equals("teacher.tag.network.TAG_COMPANY_NAME")) {
                if (result != null) {
                    tvCompanyName.setText(Html.fromHtml((String)result));
                }
            }

            if (tag.equals("tag.fragment.network.TAG_EXECUTE_LOGIN")) {
                progressDialog.dismiss();

                // A result that is not a UserEntity only hides the spinner and does nothing else.
                if (result instanceof UserEntity) {
                    UserEntity user = (UserEntity) result;
                    ArrayList<StudentEntity> students = user.students;
                    // No linked student: open the student selector with STATE true and keep this
                    // screen open underneath.
                    if (students == null || students.isEmpty()) {


                        Intent intent = new Intent(LoginActivity.this, StudentSelectorActivity.class);
                        intent.putExtra("com.dc.parent.key.STATE", true);
                        startActivity(intent);

                    } else {
                        // Records that at least one login has succeeded.
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                                .edit()
                                .putBoolean("com.dc.parent.key.ISEVERLOGIN", true)
                                .apply();

                        // The launch intent's STATE extra tells whether this screen was opened to
                        // log in again after a session ended.
                        String action = getIntent().getStringExtra("com.dc.parent.key.STATE");


                        // On relogin the screen just finishes, returning to the activity below;
                        // the user JSON is not written to UserInfoStore in this branch.
                        if (action != null && action.equals(AppBroadcastReceiver.Actions.RELOGIN_ACTION)) {

                            finish();
                        } else {
                            // Normal login stores the user as Gson JSON, opens DcDoorActivity and
                            // finishes so Back does not return here.
                            UserInfoStore.setUserInfo(LoginActivity.this, new com.google.gson.Gson().toJson(user));
                            Intent intent = new Intent(LoginActivity.this, DcDoorActivity.class);
                            startActivity(intent);
                            finish();
                        }


                    }
                }
            }
            if (tag.equals("tag.fragment.network.TAG_ACTIVATE_TYPE")) {
                progressDialog.dismiss();

                // Defaults to 0 when the result is not an Integer. Values 0 and 1 open
                // ActivateTelActivity, 2 opens ActivateStudentActivity, and any other value keeps
                // the ActivateTelActivity default; for example, result 2 opens student activation
                // with STATE 2.
                int state = 0;
                if (result instanceof Integer) {
                    state = (Integer) result;
                }
                Class<?> clazz = ActivateTelActivity.class;
                switch (state) {
                    case 0:
                    case 1:
                        clazz = ActivateTelActivity.class;
                        break;
                    case 2:
                        clazz = ActivateStudentActivity.class;
                        break;
                }

                Intent intent = new Intent(LoginActivity.this, clazz);
                intent.putExtra("com.dc.parent.key.STATE", state);
                startActivity(intent);
            }
            // The update result is a TextTriple read as version name (first), release notes
            // (second) and download path (third); a null result shows no dialog.
            if (tag.equals("tag.fragment.network.TAG_CHECK_UPDATE")) {
                if (result != null) {
                    final TextTriple value = (TextTriple) result;
                    AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
                    builder.setTitle(getResources().getString(R.string.checkver_find_newversion, value.first));
                    builder.setMessage(value.second);
                    builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The id is the current time in milliseconds, so each tap gets its own
                            // id; the file is named from the version, e.g. "2.1" gives "2.1.apk".
                            AttachmentEntity entity = new AttachmentEntity();
                            entity.id = String.valueOf(System.currentTimeMillis());
                            entity.name = value.first.concat(".apk");
                            entity.path = value.third;
                            DownloadReceiver.sendDownloadRec(LoginActivity.this, entity, "NEWVERSION");
                        }
                    });
                    builder.setNegativeButton(R.string.cancel, null);
                    builder.create().show();
                }
            }
        }
    };

    /**
     * Runs when the user dismisses the cancellable spinner; it cancels both requests that show it,
     * login and activation type.
     */
    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dialog.dismiss();
            requestManager.cancelRequest("tag.fragment.network.TAG_EXECUTE_LOGIN");
            requestManager.cancelRequest("tag.fragment.network.TAG_ACTIVATE_TYPE");
        }
    };

    /**
     * The installed version code is sent to the server; if the package lookup fails the error is
     * only printed and no check is made.
     */
    private void checkAppUpdate() {
        try {
            int code = AppUtils.getCurrentVersionCode(this);
            requestManager.checkVersion("tag.fragment.network.TAG_CHECK_UPDATE", code);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fields are checked in order server, username, password, and the first empty one shows a
     * toast and stops; the server field is empty when only its hint is showing.
     */
    private void doLogin() {

        CharSequence server = tvServerConfig.getText();
        CharSequence username = etUsername.getText();
        CharSequence password = etPassword.getText();

        if (TextUtils.isEmpty(server)) {
            ToastHelper.showToast(this, "请选择服务器地址");
            return;
        }
        if (TextUtils.isEmpty(username)) {
            ToastHelper.showToast(this, R.string.login_empty_username);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastHelper.showToast(this, R.string.login_empty_password);
            return;
        }
        // Sends only when no login with this tag is still pending, so repeated taps during a login
        // do nothing.
        if (requestManager.isFinishedRequest("tag.fragment.network.TAG_EXECUTE_LOGIN")) {

            progressDialog.setMessage(getString(R.string.login_progress));
            progressDialog.show();
            requestManager.execLogin("tag.fragment.network.TAG_EXECUTE_LOGIN", username.toString(), password.toString());
        }
    }

    /**
     * Binds every view field and builds the progress dialog; onCreate calls it before
     * initServerIp, which needs ivLogo.
     */
    private void setupViews() {

        agentWebParent = (RelativeLayout) findViewById(R.id.rl_agent_webview);
        tvCompanyName = (TextView)findViewById(R.id.base_login_company_name);

        // One flavor hides the company name and another shows it; any other flavor keeps the
        // layout's own visibility.
        if (AppConfig.flavor.equals("xian")) {
            tvCompanyName.setVisibility(View.GONE);
        } else if (AppConfig.flavor.equals("dorrevex")) {
            tvCompanyName.setVisibility(View.VISIBLE);
        }

        // Loads the base request URL into the web container, with the chrome client exposing
        // UserInfoStore to page script under the name "HostApp".
        AgentWeb.with(this)//
                .setAgentWebParent(agentWebParent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//
                .useDefaultIndicator()//
                .setWebChromeClient(new com.dorrevex.library.hybrid.safebridge.InjectedChromeClient("HostApp", UserInfoStore.class))//
                .createAgentWeb()//
                .ready()//
                .go(UserInfoStore.getBaseRequestUrl(this));


        ivLogo = (ImageView) findViewById(R.id.base_login_logo);

        ((TextView) findViewById(R.id.base_login_retrieve_pwd)).setOnClickListener(this);

        TextView tvActivate = (TextView) findViewById(R.id.base_login_activate);
        tvActivate.setOnClickListener(this);

        tvServerConfig = (TextView) findViewById(R.id.base_login_serverconfig);
        tvServerConfig.setOnClickListener(this);

        // The saved server display name; when it is empty the field shows the automatic-selection
        // hint instead of text.
        String server = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("login.server.ip.config", "");
        if (TextUtils.isEmpty(server)) {
            tvServerConfig.setHint(getString(R.string.server_auto_select));
        } else {

            tvServerConfig.setText(server);
        }


        etUsername = (EditText) findViewById(R.id.base_login_username);
        etPassword = (EditText) findViewById(R.id.base_login_password);
        FancyButton loginButton = (FancyButton) findViewById(R.id.base_login_button);
        loginButton.setOnClickListener(this);

        ivPrivacyCheck = (ImageView) findViewById(R.id.privacy_policy_check);
        tvPrivacyPolicy = (TextView) findViewById(R.id.privacy_policy);
        ivPrivacyCheck.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);

        // The first-run guide runs until its saved state marks it seen: step one points at the
        // activate link, step two at the login button, and tapping the overlay moves on.
        if (!AppUtils.getGuideState(LoginActivity.class.getName())) {
            Pointer pointer = new Pointer().setColor(getResources().getColor(R.color.custom_primary_material_dark));
            Overlay overlay = new Overlay()
                    .setEnterAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in))
                    .setExitAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out))
                    .disableClick(true)
                    .setStyle(Overlay.Style.Circle);
            String activateString = getResources().getString(R.string.retrieve_activate);
            TourGuide guide1 = TourGuide.init(this)
                    .setPointer(pointer)
                    .setToolTip(new ToolTip()
                            .setTitle(
                                    getResources().getString(R.string.message_tour_activate_title))
                            .setDescription(getResources().getString(R.string.message_tour_activate_content, activateString))
                            .setGravity(Gravity.BOTTOM))
                    .setOverlay(overlay)
                    .playLater(tvActivate);

            TourGuide guide2 = TourGuide.init(this)
                    .setPointer(pointer)
                    .setToolTip(new ToolTip()
                            .setTitle(
                                    getResources().getString(R.string.message_tour_login_title))
                            .setDescription(getResources().getString(R.string.message_tour_login_content))
                            .setGravity(Gravity.BOTTOM))
                    .setOverlay(overlay)
                    .playLater(loginButton);

            Sequence sequence = new Sequence.SequenceBuilder()
                    .add(guide1, guide2)
                    .setDefaultPointer(pointer)
                    .setContinueMethod(Sequence.ContinueMethod.Overlay)
                    .build();
            tourGuide = TourGuide.init(this);
            tourGuide.playInSequence(sequence);
        }


        // Spinner shared by login and activation-type requests; setCancelable(true) lets Back
        // trigger cancelListener.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(cancelListener);

    }

    /**
     * Builds the logo URL from the current base request URL and loads it with both disk and memory
     * caching off, so a newly chosen server's logo is fetched rather than reused; on failure the
     * bundled login_logo is shown. It also requests the company name.
     */
    public void initServerIp() {
        String url = BaseService.getBaseRequestUrl().concat("images/mobile/mobile_logo_teacher_parent.png");
        Glide.with(this)
                .load(url)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .error(R.drawable.login_logo)//错误图
                .centerCrop()
                .into(ivLogo);

        requestManager.getCompanyName("teacher.tag.network.TAG_COMPANY_NAME");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only the server-picker request started with code 10 that returns result code 15;
        // data is then expected to carry a ServerInfo.
        if (requestCode == 10 &&
                resultCode == 15) {
            ServerInfo entity = data.getParcelableExtra("com.dc.parent.key.DATAS");
            String siteName = entity.serverName;
            tvServerConfig.setText(siteName);

            String siteAddres = entity.serverAddress;
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();

            if (!siteAddres.contains("http")) {

                siteAddres = "http://".concat(siteAddres).concat("/");
            }
            //首先设置该服务器的唯一标识 Code
            editor.putString("com.common.library.config.ip.primarykey", entity.serverCode);
            // Name, address and display name are stored alongside the server code and its
            // lastChange value.
            editor.putString("com.common.library.config.ipname", siteName);
            editor.putString("com.common.library.config.ipaddress", siteAddres);
            editor.putString("login.server.ip.config", siteName);
            editor.putString("com.common.library.config.session.code", entity.lastChange);
            editor.apply();
            // Reloads the logo and company name once the new server has been stored.
            initServerIp();

            // Builds a new web view in the same container and opens the chosen server's address.
            AgentWeb.with(this)//
                    .setAgentWebParent(agentWebParent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))//
                    .useDefaultIndicator()//
                    .setWebChromeClient(new com.dorrevex.library.hybrid.safebridge.InjectedChromeClient("HostApp", UserInfoStore.class))//
                    .createAgentWeb()//
                    .ready()//
                    .go(siteAddres);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // On a relogin launch Back only finishes this screen; otherwise default Back handling
        // applies.
        String action = getIntent().getStringExtra("com.dc.parent.key.STATE");
        if (action != null && action.equals(AppBroadcastReceiver.Actions.RELOGIN_ACTION)) {
            finish();
        } else {
            super.onBackPressed();
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_login_serverconfig:
                // Request code 10 is the one onActivityResult checks for.
                startActivityForResult(new Intent(this, ServersSearchActivity.class), 10);

                break;
            case R.id.base_login_button:

                // The first tap ends the guide and saves it as seen, so it is not shown on later
                // launches.
                if (tourGuide != null) {
                    tourGuide.cleanUp();
                    AppUtils.saveGuideState(LoginActivity.class.getName(),true);
                }

                //点击登陆
                if(!privacyAgreed){
                    // Login is blocked until the privacy checkbox is ticked.
                    ToastHelper.showToast(this,"请先阅读并同意《用户协议和隐私政策》！");
                    return;
                }
                doLogin();

                break;
            case R.id.base_login_retrieve_pwd:
                //忘记密码
                startActivity(new Intent(this, SendAuthCodeActivity.class));
                break;
            case R.id.base_login_activate:
                //账号激活
                if (tourGuide != null) {
                    tourGuide.cleanUp();
                    AppUtils.saveGuideState(LoginActivity.class.getName(),true);
                }


                // Asks the server which activation flow applies; the reply branch in
                // responseListener picks the screen.
                progressDialog.setMessage(getString(R.string.message_evaluation_type));
                progressDialog.show();
                requestManager.getActivateType("tag.fragment.network.TAG_ACTIVATE_TYPE");
                break;
            case R.id.privacy_policy_check:
                // Flips the flag and swaps the checkbox image to match.
                privacyAgreed = !privacyAgreed;
                ivPrivacyCheck.setImageResource(privacyAgreed ? R.drawable.pic_full_size_selected : R.drawable.pic_full_size_unselected);
                break;
            case R.id.privacy_policy:

                startActivity(new Intent(LoginActivity.this, ServiceShowWebViewActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        // Must come before setContentView, which Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login_layout);

        requestManager = new ParentApiService(this);
        setupViews();
        // Set before checkAppUpdate and initServerIp so their replies reach the shared listener.
        requestManager.setOnResponseResultListener(responseListener);
        checkAppUpdate();
        UiHelper.showImportanceAlert(this);
        initServerIp();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only the update check is cancelled when the screen stops; a pending login keeps running.
        requestManager.cancelRequest("tag.fragment.network.TAG_CHECK_UPDATE");

    }
}
