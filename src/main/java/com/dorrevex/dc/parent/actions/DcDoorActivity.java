/*
 * Hosts the app's main screen: a bottom navigation bar whose four tabs swap fragments in one
 * shared container, plus background work tied to the activity lifecycle. onCreate shows the home
 * fragment, registers an exit/relogin receiver and a message-badge receiver, and starts a version
 * check whose reply can lead to a download broadcast. onResume recomputes the unread badge from
 * the message store and opens the chat client. onStart initializes push and, until a stored flag
 * says the device is bound, retries binding on a timer that onStop cancels. The badge view,
 * message store and notification manager are shared between the lifecycle methods and the badge
 * receiver.
 */
package com.dorrevex.dc.parent.actions;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.fragments.DcContactsFragment;
import com.dorrevex.dc.parent.actions.fragments.DcHomeFragment;
import com.dorrevex.dc.parent.actions.fragments.DcMessageFragment;
import com.dorrevex.dc.parent.actions.fragments.DcMoreFragment;
import app.db.dao.MessageDao;
import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.entitys.TextTriple;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.DaemonReceiverBase;
import com.dorrevex.dc.parent.service.JobServiceManager;
import com.dorrevex.dc.parent.service.NetworkRequester;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.service.RequestMessage;
import com.dorrevex.dc.parent.util.AppUtils;
import com.dorrevex.dc.parent.util.ParseText;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Class: DcDoorActivity
 * Description: 程序大门页面，可以说，这就是主页面
 */
public class DcDoorActivity extends BaseAppCompatActivity implements View.OnClickListener {
    /*** 接收退出、重新登陆请求的接收器 **/
    private SessionReceiver exitReceiver;
    /*** 底部菜单小标点接收器 **/
    private HomeBadgeReceiver homeBadgeReceiver;
    /*** 消息数据处理对象 **/
    private MessageDao messageStore;
    /*** 通知栏信息管理对象 **/
    private NotificationManager notificationManager;
    /*** 网络接口服务对象 **/
    private ParentApiService requestManager;
    /*** 用于控制点击两次后退键才退出应用程序 **/
    private long lastBackPressTime = 0;
    /*** 底部导航菜单容器 **/
    private LinearLayout navigationLayout;
    /*** 底部菜单信息提示标识 **/
    private ImageView messageBadge;
    /*** 正在显示的当前Fragment对象 **/
    private Fragment currentFragment;
    /*** 检测程序是否需要更新请求标记 **/
    private final String checkUpdateTag = "tag.fragment.network.TAG_CHECK_UPDATE";
    /*** 绑定个推服务的重试计时器，onStop时取消 **/
    private Timer timer;

    /**
     * Returning false keeps the up arrow off this top-level screen.
     */
    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    /**
     * Every direct child of the navigation layout gets this activity as its click listener, so
     * onClick receives that child's id; highlightTab later relies on each child being a ViewGroup
     * that holds a TextView with id textview.
     */
    @Override
    protected void setupViews() {
        // 设置底部导航按钮
        navigationLayout = (LinearLayout) findViewById(R.id.base_views_navigations);
        int count = navigationLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = navigationLayout.getChildAt(i);
            view.setOnClickListener(this);
        }

        messageBadge = (ImageView) findViewById(R.id.base_navigation_message_state);
    }

    /**
     * The base onCreate overload takes the layout id. Showing the home fragment here sets
     * currentFragment, so later tab switches hide it instead of adding a second root fragment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_door_layout);

        requestManager = new ParentApiService(this);

        // 显示默认页面
        showFragment(DcHomeFragment.class.getName(), null);

        // Both receivers are registered here and unregistered only in onDestroy, so they keep
        // receiving while the activity is stopped in the background.
        exitReceiver = new SessionReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrevex.dc.parent.ACTION_FINISHAPP");
        filter.addAction("com.dorrevex.dc.parent.ACTION_RELOGIN");
        registerReceiver(exitReceiver, filter);

        homeBadgeReceiver = new HomeBadgeReceiver();
        filter = new IntentFilter();
        filter.addAction("com.dorrevex.dc.parent.ACTION_ONNEW_PUSHMESSAGE");
        filter.addAction("com.dorrevex.dc.parent.ACTION_ONUPDATE_HOME_PUSHMESSAGE");
        registerReceiver(homeBadgeReceiver, filter);

        // These are created after the receivers are registered but in the same main-thread call,
        // so HomeBadgeReceiver cannot run before messageStore and notificationManager exist.
        messageStore = new MessageDao(this);
        // 通知消息管理
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The version check runs once per creation, not on every resume.
        checkUpdate();  // 启动后检测更新
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver was registered exactly once in onCreate, matching these two unregister
        // calls.
        unregisterReceiver(exitReceiver);
        unregisterReceiver(homeBadgeReceiver);
    }

    /**
     * Only unread messages for the current user are queried; with no logged-in user the badge
     * keeps whatever visibility it last had.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // 更新菜调消息提示
        UserEntity entity = UserEntity.getCurrentUserResult();
        if (null != entity) {
            // 有未读消息时显示提示标识
            ArrayList<PushMessage> messages = messageStore.queryByAllUnreadMessage(String.valueOf(entity.id));
            if (!messages.isEmpty()) {
                messageBadge.setVisibility(View.VISIBLE);
            } else {
                messageBadge.setVisibility(View.GONE);
            }
        }

        // Marks the app as foreground; onPause clears the flag again, so it is true only between
        // resume and pause.
        AppUtils.setAppIsRuning(this, true);

        // Without a user, uid and uxm stay "-", so the chat client key is the MD5 of the string
        // "--". The user is looked up again here instead of reusing the earlier lookup.
        String uid = "-", uxm = "-";
        entity = UserEntity.getCurrentUserResult();
        if (null != entity) {
            uid = entity.id;
            uxm = entity.xm;
        }
        // 创建IM客户端
        ChatMessageUtils.openChatClient(ParseText.encodeByMD5(uid.concat(uxm)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 主页面离开前台，聊天消息改为通知提醒
        AppUtils.setAppIsRuning(this, false);
    }

    /**
     * Runs on every start, so job service start and push initialization repeat each time the
     * screen comes back to the foreground.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 开启Job服务
        JobServiceManager.getInstance(this).startJobService(1716);
        // ====================== 绑定个推服务 ====================== //
        PushManager.getInstance().initialize(BaseApplication.getInstance());

        // The binding flag lives in default shared preferences; once a success response has stored
        // true, later starts skip the timer entirely.
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean isBinding = sharedPref.getBoolean("com.dorrevex.push.key.BINDING_STATE", false);
        if (!isBinding) {
            final ParentApiService requestService = new ParentApiService(this);
            // First attempt runs after 1 s, then every 5 s on the timer's own thread. A successful
            // bind response or onStop cancels it, and the next onStart starts a new one.
            timer = new Timer();
            // 监听设备绑定结果
            requestService.setOnResponseResultListener(new NetworkRequester.DefaultResponseListener() {
                @Override
                public void onResponseComplete(Object tag, RequestMessage responseMessage) {
                    // Only a successful reply to the bind tag stops retries; other tags or
                    // failures leave the timer running. The cancel reads the timer field, so it
                    // targets the timer the latest onStart created.
                    if (tag.equals("tag.fragment.network.TAG_BING_MESSAGEPUSH") && responseMessage.getCode() == RequestMessage.MessageCode.SUCCESSFUL) {
                        timer.cancel();
                        sharedPref.edit()
                                .putBoolean("com.dorrevex.push.key.BINDING_STATE", true)
                                .apply();
                    }
                }
            });
            // 每隔5秒，尝试绑定设备
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer thread; with no user or no user id this tick is skipped
                    // and the next attempt comes 5 s later.
                    UserEntity entity = UserEntity.getCurrentUserResult();
                    if (entity == null || entity.id == null) return;
                    requestService.bindingMessagePush("tag.fragment.network.TAG_BING_MESSAGEPUSH", sharedPref, entity.id);
                }
            }, 1000L, 5000L);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A cancelled java.util.Timer cannot be scheduled again, which is why onStart builds a new
        // one after each stop.
        if (timer != null) timer.cancel();
    }

    @Override
    public void onBackPressed() {
        // The first press, or a press more than 1500 ms after the last prompt, only shows the exit
        // toast and records the time; a second press within 1500 ms falls through to the default
        // back behavior. Example: presses at t=0 and t=1200 leave the screen, presses at t=0 and
        // t=2000 show the toast twice.
        if ((System.currentTimeMillis() - lastBackPressTime) > 1500) {
            Toast.makeText(getApplicationContext(), R.string.app_exit_message, Toast.LENGTH_LONG).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Highlighting runs before the switch for any clicked id; an id outside the four tabs
        // marks every tab unselected and changes no fragment or title.
        highlightTab(id);
        switch (id) {
            case R.id.base_navigation_home:
                getSupportActionBar().setTitle(R.string.app_name);
                showFragment(DcHomeFragment.class.getName(), null);
                break;
            case R.id.base_navigation_message:
                getSupportActionBar().setTitle(R.string.navigation_message);
                showFragment(DcMessageFragment.class.getName(), null);
                break;
            case R.id.base_navigation_contact:
                getSupportActionBar().setTitle(R.string.navigation_contact);
                showFragment(DcContactsFragment.class.getName(), null);
                break;
            case R.id.base_navigation_settings:
                getSupportActionBar().setTitle(R.string.navigation_more);
                showFragment(DcMoreFragment.class.getName(), null);
                break;
        }
    }

    /**
     * 呈现一个选中的底部菜单项目
     * @param checkId   选中项的ID
     */
    private void highlightTab(int checkId) {
        // Every child is cast to ViewGroup and must contain a TextView with id textview; the
        // matching child gets the highlight color and icon, all others the default ones.
        Resources resources = getResources();
        int count = navigationLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ViewGroup viewGroup = (ViewGroup) navigationLayout.getChildAt(i);
            TextView textView = (TextView) viewGroup.findViewById(R.id.textview);
            if (viewGroup.getId() == checkId) {
                textView.setTextColor(resources.getColor(R.color.navigation_highlighted_bg));
                setTabIcon(viewGroup, textView, true);
            } else {
                textView.setTextColor(resources.getColor(R.color.navigation_default_bg));
                setTabIcon(viewGroup, textView, false);
            }
        }
    }

    /**
     * 设置指定导航项目的图标样式
     * @param viewGroup 被设置的项目
     * @param textView 导航的文本信息
     * @param isHighlighted 是否高亮显示
     */
    private void setTabIcon(ViewGroup viewGroup, TextView textView, boolean isHighlighted) {
        // drawableId stays 0 for an unknown id, and passing 0 to
        // setCompoundDrawablesWithIntrinsicBounds leaves the text with no top icon.
        int drawableId = 0;
        switch (viewGroup.getId()) {
            case R.id.base_navigation_home:
                drawableId = isHighlighted ? R.drawable.tabbar_home_highlighted : R.drawable.tabbar_home;
                break;
            case R.id.base_navigation_message:
                drawableId = isHighlighted ? R.drawable.tabbar_message_center_highlighted : R.drawable.tabbar_message_center;
                break;
            case R.id.base_navigation_contact:
                drawableId = isHighlighted ? R.drawable.tabbar_profile_highlighted : R.drawable.tabbar_profile;
                break;
            case R.id.base_navigation_settings:
                drawableId = isHighlighted ? R.drawable.tabbar_more_highlighted : R.drawable.tabbar_more;
                break;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    /**
     * 显示指定的Fragment
     * @param tag       Fragment注册的标记
     * @param parameter 需要传递的信息
     */
    private void showFragment(String tag,Bundle parameter) {
        // The class name doubles as the fragment tag, so each tab's fragment is found and reused
        // once added; instantiate builds a new one only when none is registered under that tag.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) fragment = Fragment.instantiate(getApplicationContext(), tag, parameter);
        // Reselecting the tab already shown commits no transaction.
        if (currentFragment != fragment) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // The first fragment is added without hiding anything; later ones hide the current
            // fragment and then either add the target or show the already-added one.
            if (null == currentFragment) {
                fragmentTransaction.add(R.id.base_views_container,fragment, tag);
            } else {
                if (!fragment.isAdded()) {
                    fragmentTransaction.hide(currentFragment).add(R.id.base_views_container,fragment, tag);
                    // hide and show only change visibility without calling onPause or onResume, so
                    // the outgoing fragment is paused by hand, and a re-shown fragment also gets
                    // onAttach and onResume here.
                    currentFragment.onPause();
                } else {
                    fragmentTransaction.hide(currentFragment).show(fragment);
                    currentFragment.onPause();
                    fragment.onAttach(this);
                    fragment.onResume();
                }
            }
            // commitAllowingStateLoss lets a tab switch go through even after state has been
            // saved, at the cost of losing that change if state is restored; currentFragment is
            // updated at once, before the transaction executes.
            fragmentTransaction.commitAllowingStateLoss();
            currentFragment = fragment;
        }
    }

    // ============================分隔线==================================== //

    private void checkUpdate() {
        // The listener is set before checkVersion so the reply has a handler; it replaces any
        // earlier listener on requestManager. If the version code cannot be read, the exception is
        // printed and no request is sent.
        try {
            // 先设置监听
            requestManager.setOnResponseResultListener(new NetworkRequester.DefaultResponseListener<TextTriple>() {
                @Override
                public void onResponseResult(final Object tag, final TextTriple info) {
                    // A null TextTriple shows nothing. Otherwise first is the version name used in
                    // the title and file name, second is the dialog message and third is the
                    // download path.
                    if (tag.equals(checkUpdateTag) && info != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DcDoorActivity.this);
                        builder.setTitle(getResources().getString(R.string.checkver_find_newversion, info.first));
                        builder.setMessage(info.second);
                        builder.setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The attachment id is the current time in milliseconds and the
                                // name is the version plus ".apk", e.g. version "2.1" gives
                                // "2.1.apk". setPackage limits the broadcast to this app, and the
                                // extras carry the attachment with state NEWVERSION.
                                AttachmentEntity attachmentEntity = new AttachmentEntity();
                                attachmentEntity.id = String.valueOf(System.currentTimeMillis());
                                attachmentEntity.name = info.first.concat(".apk");
                                attachmentEntity.path = info.third;

                                Intent intent = new Intent();
                                intent.setAction("com.dorrevex.dc.parent.ACTION_DOWNLOAD_FILE");
                                intent.setPackage(getPackageName());
                                intent.putExtra("com.dc.parent.key.DATAS", attachmentEntity);
                                intent.putExtra("com.dc.parent.key.STATE", "NEWVERSION");
                                sendBroadcast(intent);
                            }
                        });
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.create().show();
                    }
                }
            });

            int versionCode =  AppUtils.getCurrentVersionCode(getApplicationContext());
            requestManager.checkVersion(checkUpdateTag, versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    // ============================分隔线==================================== //

    /** 主页更新接收器 **/
    private class HomeBadgeReceiver extends DaemonReceiverBase {
        /**
         * A new-push broadcast only shows the badge. An update broadcast rescans every stored
         * message of the current user: any message with state 0 keeps the badge visible, and each
         * message with another state has its notification cancelled by localId. Example: states 0
         * and 1 show the badge and cancel the second message's notification; no messages at all
         * hide the badge.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dorrevex.dc.parent.ACTION_ONNEW_PUSHMESSAGE")) {
                messageBadge.setVisibility(View.VISIBLE);
            }
            if (action.equals("com.dorrevex.dc.parent.ACTION_ONUPDATE_HOME_PUSHMESSAGE")) {
                UserEntity entity = UserEntity.getCurrentUserResult();
                if (null == entity) return;
                // 收到推送消息后的广播
                ArrayList<PushMessage> messages = messageStore.queryByAllMessage(String.valueOf(entity.id));
                if (messages.isEmpty()) {
                    messageBadge.setVisibility(View.GONE);
                } else {
                    boolean isNotRead = false;
                    for (PushMessage message : messages) {
                        if (message.state == 0) {
                            isNotRead = true;
                        } else {
                            notificationManager.cancel(message.localId);
                        }
                    }
                    messageBadge.setVisibility(isNotRead ? View.VISIBLE : View.GONE);
                }
            }
        }
    }
}
