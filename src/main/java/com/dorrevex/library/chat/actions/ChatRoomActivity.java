/*
 * Shows one chat conversation: it reads the peer user and conversation id from the launching
 * intent, fetches the conversation from ChatClientHolder's client, and lists its messages with a
 * header row that pages in older history. Text, voice, image and location messages all go through
 * sendMessage, which puts the message in the list before the network send and then either
 * broadcasts it or takes it out again. Incoming messages arrive by broadcast and are shown only
 * when they belong to this conversation, with a counter panel instead of auto-scrolling when the
 * user has scrolled up. Voice, photo, location and call features pass through ChatPermissions
 * checks, whose outcomes land in the package-private proceed, open and denied methods below.
 * onCreate must set chatUser before initViews and conversation before registerReceivers, because
 * each later step reads those fields.
 */
package com.dorrevex.library.chat.actions;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.solart.turbo.TurboRecyclerView;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMLocationMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.sdsmdg.tastytoast.TastyToast;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorrevex.library.chat.R;
import com.dorrevex.library.chat.adapter.ChatMessageAdapter;
import com.dorrevex.library.chat.entity.ChatUser;
import com.dorrevex.library.chat.receiver.BaseChatReceiver;
import com.dorrevex.library.chat.utils.ChatMessageUtils;
import com.dorrevex.library.chat.utils.ChatUtils;
import com.dorrevex.library.chat.utils.VoiceRecorder;
import com.dorrevex.library.chat.utils.VoiceUtils;
import com.dorrevex.library.chat.views.HorizontalGridView;
import com.dorrevex.library.chat.views.ImageBrowseDialog;

import permissions.dispatcher.PermissionRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//对话页面
public class ChatRoomActivity extends AppCompatActivity {
    /**
     * The message list; initViews gives it the shared touch listener and the scroll listener that
     * drives history paging and the new-message panel.
     */
    private TurboRecyclerView recyclerView;
    /**
     * Kept as a field because the scroll listener and NewMessageReceiver read the first and last
     * completely visible positions from it.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Floating card shown while unread incoming messages sit more than six items below the view;
     * tapping its alert or scrolling near the end hides it.
     */
    private CardView newMessagePanel;
    private TextView newMessageAlert;
    private EditText inputText;//输入框
    private LinearLayout voiceContainer;//语音录制容器
    private KPSwitchPanelLinearLayout panelRoot;//主面板
    /**
     * Assigned only when onStart adds the list header, together with historyProgress;
     * loadHistoryBefore and queryMessages work on these header views.
     */
    private TextView historyMessageView;//历史消息查询item
    private AVLoadingIndicatorView historyProgress;
    private ChatMessageAdapter adapter;//消息adapter
    /**
     * Used for sending, for history queries and for filtering incoming broadcasts by conversation
     * id.
     */
    private AVIMConversation conversation;//后台会话
    /**
     * Null when the launching intent has no user extra; otherwise serialized to JSON into every
     * outgoing message and used for the title and phone call.
     */
    private ChatUser chatUser;//聊天对方用户

    private PermissionReceiver permissionReceiver;
    private NewMessageReceiver newMessageReceiver;

    //查询数据监听
    private View.OnClickListener historyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The header's tag holds the anchor message: the last message at first, then the first
            // message of each full page that queryMessages returns.
            Object data = v.getTag(R.id
                    .chat_data_tag);
            if (data instanceof AVIMMessage) {
                loadHistoryBefore((AVIMMessage) data);
            }
        }
    };


    //触屏监听
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Tapping the list (on release) closes any panel and the keyboard; returning false
            // still lets the list scroll and take clicks.
            if (v.getId() == R.id.chat_tally_book && event.getAction() == MotionEvent.ACTION_UP) {
                KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);//隐藏面板和软键盘
            }
            // This runs on every touch event of the voice button, not only on release, and
            // returning false leaves the event to the panel-switch click handling.
            if (v.getId() == R.id.chat_input_voice) {
                ChatPermissions.showVoicePanelWithCheck(ChatRoomActivity.this);
            }
            return false;
        }

    };

    //语言录制监听
    private VoiceUtils.RecordListener recordListener = new VoiceUtils.RecordListener() {
        @Override
        public void recordEnd(File audio) {
            try {
                AVFile file = AVFile.withAbsoluteLocalPath(audio.getName(), audio.getAbsolutePath());
                AVIMAudioMessage msg = new AVIMAudioMessage(file);
                msg.setText(audio.getAbsolutePath());
                // Every outgoing message type carries the sender's ChatUser as JSON under this
                // same attribute key.
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("com.dorrevex.library.chat.key.CHAT_USER", new Gson().toJson(chatUser));
                msg.setAttrs(attrs);
                sendMessage(msg);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    //图片回调
    private ChatUtils.PhotoSelectCallback photoSelectCallback = new ChatUtils.PhotoSelectCallback() {
        @Override
        public void onSelectedPhotos(String... photos) {
        }

        @Override
        public void onCompletedCompressPhoto(File photo) {
            try {
                AVIMImageMessage imageMsg = new AVIMImageMessage(photo.getAbsolutePath());
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("com.dorrevex.library.chat.key.CHAT_USER", new Gson().toJson(chatUser));

                imageMsg.setAttrs(attrs);
                sendMessage(imageMsg);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompressFailure(Throwable error) {
            // A failed compression only shows a toast; no message is created.
            String message = ChatRoomActivity.this.getResources().getString(R.string
                    .chat_message_image_error);
            TastyToast.makeText(ChatRoomActivity.this, message, TastyToast.LENGTH_LONG, 3);
        }
    };

    //图片查看对话框
    private View.OnClickListener imageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as the image location; a view without a tag does
            // nothing.
            Object imageurl = v.getTag(R.id.chat_data_tag);
            if (imageurl != null) {
                String url = imageurl.toString();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                Fragment previous = getSupportFragmentManager().
                        findFragmentByTag("image.single.dialog");
                // Any dialog already shown under the same tag is removed in the same transaction,
                // so one browse dialog exists at a time.
                if (previous != null) {
                    transaction.remove(previous);
                }
                ImageBrowseDialog.newInstance(url).show(transaction, "image.single.dialog");
            }
        }
    };

    //查看位置
    private View.OnClickListener locationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object data = v.getTag(R.id.chat_data_tag);
            // The text passed on is the place name and address joined with "+", as built in
            // onActivityResult, plus the stored coordinates.
            if (data instanceof AVIMLocationMessage) {
                AVIMLocationMessage message = (AVIMLocationMessage) data;
                Intent intent = new Intent(ChatRoomActivity.this, ChatLocationShowActivity.class);
                intent.putExtra("local.address", message.getText());
                intent.putExtra("local.latitude", message.getLocation().getLatitude());
                intent.putExtra("local.longitude", message.getLocation().getLongitude());
                startActivity(intent);
            }
        }
    };

    //消息文本发送
    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Empty input only shows a toast; non-empty text goes through
            // ChatMessageUtils.contentBase64Encode before being set, and sendMessage clears the
            // field.
            CharSequence content = inputText.getText();
            if (!TextUtils.isEmpty(content)) {
                AVIMTextMessage txt = new AVIMTextMessage();
                txt.setText(ChatMessageUtils.contentBase64Encode(content.toString()));
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("com.dorrevex.library.chat.key.CHAT_USER", new Gson().toJson(chatUser));
                txt.setAttrs(attrs);
                sendMessage(txt);
            } else {
                String notify = getResources().getString(R.string
                        .chat_message_empty_error);
                TastyToast.makeText(ChatRoomActivity.this, notify, TastyToast.LENGTH_LONG, 2);
            }
        }
    };


    /**
     * Both positions are refreshed in onScrolled and read when the scroll state changes.
     */
    private int firstVisiblePosition = 0;
    private int lastVisiblePosition = 0;
    /**
     * Guard so scrolling starts one history query at a time: cleared before loading and set back
     * to true in the queryMessages callback whatever the result.
     */
    private boolean canLoadHistory = true;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires when the first completely visible item is index 0 or 1 while a header exists;
            // the adapter's first data item, the oldest loaded message, is the anchor.
            if (firstVisiblePosition < 2 && adapter.getHeaderViewCount() > 0 && canLoadHistory) {
                //已经上拉至第二条网络获取
                canLoadHistory = false;
                AVIMMessage message = adapter.getData().get(0);
                loadHistoryBefore(message);
            }
            // Example: 30 items with item 25 the last completely visible gives 30 - 25 = 5, which
            // is at most 6, so the counter resets and the panel fades out.
            if ((layoutManager.getItemCount() - lastVisiblePosition) <= 6 && newMessagePanel.isShown()) {
                //拉倒最底部，关闭提示信息
                newMessageCount = 0;
                newMessagePanel.setAnimation(AnimationUtils.loadAnimation(ChatRoomActivity.this, android.R.anim.fade_out));
                newMessagePanel.setVisibility(View.GONE);
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // These return -1 when no item is completely visible, which also passes the
            // less-than-2 test above.
            firstVisiblePosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            lastVisiblePosition = layoutManager.findLastCompletelyVisibleItemPosition();
        }
    };

    //最新消息提示界面
    private int newMessageCount = 0;
    private View.OnClickListener newMessageAlertClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            newMessageCount = 0;
            // Jumps straight to the last item without animation, then hides the panel.
            recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            newMessagePanel.setAnimation(AnimationUtils.loadAnimation(ChatRoomActivity.this, android.R.anim.fade_out));
            newMessagePanel.setVisibility(View.GONE);
        }
    };


    //键盘显示监听
    private KeyboardUtil.OnKeyboardShowingListener keyboardShowingListener = new KeyboardUtil.OnKeyboardShowingListener() {
        @Override
        public void onKeyboardShowing(boolean isKeyboardShowing) {
            if (isKeyboardShowing) {
                // When the soft keyboard appears the list scrolls toward its end so the newest
                // messages stay in view.
                recyclerView.smoothScrollToPosition(adapter.getItemCount());
            }
        }
    };

    //面板显示或隐藏
    KPSwitchConflictUtil.SwitchClickListener switchClickListener = new KPSwitchConflictUtil.SwitchClickListener() {
        @Override
        //为true时表示主面板显示
        public void onClickSwitch(View v, boolean isPanelShowing) {
            // The same scroll toward the end happens when a sub-panel opens instead of the
            // keyboard.
            if (isPanelShowing) {
                recyclerView.smoothScrollToPosition(adapter.getItemCount());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_room_layout);

        // Read before initViews, which uses it for the toolbar title.
        chatUser = getIntent().getParcelableExtra("com.dorrevex.library.chat.key.CHAT_USER");
        initViews();//初始化视图
        String conversationId = getIntent().getStringExtra("com.dorrevex.library.chat.key.CONVERSATION_ID");
        // The conversation must exist before registerReceivers, since NewMessageReceiver compares
        // incoming ids against it.
        conversation = ChatClientHolder.getAVIMClient().getConversation(conversationId);
        registerReceivers();//注册对应广播

        //添加关闭通知栏消息
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears the notification whose id is the hash code of this conversation id, so opening
        // the room removes its pending notification.
        notificationmanager.cancel(conversationId.hashCode());
    }


    //开启监听广播
    private void registerReceivers() {
        // The three permission actions are routed by PermissionReceiver's switch; both receivers
        // require senders to hold the same broadcast permission string.
        permissionReceiver = new PermissionReceiver();
        IntentFilter permissionfilter = new IntentFilter();
        permissionfilter.addAction("com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_PHOTO");//图片权限被允许
        permissionfilter.addAction("com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_LOCATION");//位置权限被允许
        permissionfilter.addAction("com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_CALLPHONE");//电话权限被允许
        // Only senders holding the app's signature permission reach these receivers.
        String broadcastPermission = getPackageName() + ".permission.CHAT_BROADCAST";
        registerReceiver(permissionReceiver, permissionfilter, broadcastPermission, null);

        // Receives messages pushed for any conversation; the receiver itself keeps only those for
        // this one.
        newMessageReceiver = new NewMessageReceiver();
        IntentFilter messagefilter = new IntentFilter();
        messagefilter.addAction("com.dorrevex.parent.chat.CHAT_ACTION_RECEIVER_NEW_MESSAGE");
        registerReceiver(newMessageReceiver, messagefilter, broadcastPermission, null);
    }

    //初始化页面
    private void initViews() {
        // The title is set only when both the action bar and chatUser exist, formatted with the
        // peer's toUserName.
        Toolbar toolbar = (Toolbar) findViewById(R.id.chat_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (chatUser != null) {
                actionBar.setTitle(getResources().getString(R.string.chat_format_chat_title, chatUser.toUserName));
            }
        }

        recyclerView = (TurboRecyclerView) findViewById(R.id.chat_tally_book);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Loading at the bottom is off; older history loads at the top through the scroll listener
        // instead.
        recyclerView.setLoadMoreEnabled(false);//不进行滑到底继续添加item
        // The list and the voice button share one touch listener, which tells them apart by view
        // id.
        recyclerView.setOnTouchListener(touchListener);
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new ChatMessageAdapter(this);
        adapter.setOnImageClickListener(imageClickListener);
        adapter.setLocationClickListener(locationClickListener);
        recyclerView.setAdapter(adapter);


        //Chat new message alert panel
        newMessagePanel = (CardView) findViewById(R.id.chat_new_message_panel);
        newMessageAlert = (TextView) findViewById(R.id.chat_new_message_alert);
        newMessageAlert.setOnClickListener(newMessageAlertClickListener);

        //Chat text Input Panel
        inputText = (EditText) findViewById(R.id.chat_input_text);
        AppCompatTextView sendBtn = (AppCompatTextView) findViewById(R.id.chat_input_send);
        sendBtn.setOnClickListener(sendClickListener);
        //添加语音功能
        ImageButton voiceBtn = (ImageButton) findViewById(R.id.chat_input_voice);
        voiceBtn.setOnTouchListener(touchListener);
        ImageButton smileBtn = (ImageButton) findViewById(R.id.chat_input_emotion);
        ImageButton moreBtn = (ImageButton) findViewById(R.id.chat_input_plus);
        ChatUtils.onSwitchFunctionButton(inputText, moreBtn, sendBtn);

        //Voice record
        panelRoot = (KPSwitchPanelLinearLayout) findViewById(R.id.chat_multifunction_panel);
        voiceContainer = (LinearLayout) panelRoot.findViewById(R.id.chat_voice_container);
        // Finished recordings from this container reach recordListener, which sends them as audio
        // messages.
        VoiceUtils voiceUtils = new VoiceUtils(voiceContainer);
        voiceUtils.setAudioRecord(new VoiceRecorder(this));
        voiceUtils.setRecordListener(recordListener);

        HorizontalGridView smilePanel = (HorizontalGridView) panelRoot.findViewById(R.id.chat_emotion_container);
        ChatUtils.setupSmileys(this, smilePanel, inputText);
        HorizontalGridView functionPanel = (HorizontalGridView) panelRoot.findViewById(R.id.chat_multifunction_container);
        ChatUtils.setupFunctions(this, functionPanel);

        // Each sub-panel is paired with the button that toggles it, and the keyboard listener
        // keeps the list scrolled to the end when the keyboard shows.
        panelRoot.setIgnoreRecommendHeight(false);
        KeyboardUtil.attach(this, panelRoot, keyboardShowingListener);
        KPSwitchConflictUtil.attach(panelRoot, inputText, switchClickListener,
                new KPSwitchConflictUtil.SubPanelAndTrigger(voiceContainer, voiceBtn),
                new KPSwitchConflictUtil.SubPanelAndTrigger(smilePanel, smileBtn),
                new KPSwitchConflictUtil.SubPanelAndTrigger(functionPanel, moreBtn));
    }

    /**
     * 拉去之前的消息*
     */
    private void loadHistoryBefore(AVIMMessage message) {
        // Hides the header text and shows its progress indicator; the queryMessages callback swaps
        // them back.
        historyMessageView.setVisibility(View.GONE);
        historyProgress.setVisibility(View.VISIBLE);
        String messageId = message.getMessageId();
        // The query is anchored on the given message's id and timestamp so that only messages
        // before it come back.
        long timestamp = message.getTimestamp();
        queryMessages(messageId, timestamp);
    }

    /**
     * 发送消息*
     */
    private void sendMessage(final AVIMTypedMessage message) {
        // The input is cleared and the message added and scrolled to before the network call, so
        // the user sees it at once.
        inputText.setText("");
        adapter.add(message);
        recyclerView.smoothScrollToPosition(adapter.getItemCount());

        // The number 1 is passed through to the SDK's send call as given.
        conversation.sendMessage(message, 1, new AVIMConversationCallback() {
            @Override
            public void done(AVIMException e) {
                if (e == null) {
                    // On success the whole list is redrawn and the message is broadcast within
                    // this package only, under the same extra key NewMessageReceiver reads.
                    adapter.notifyDataSetChanged();

                    Intent intent = new Intent("com.dorrevex.parent.chat.CHAT_ACTION_SEND_NEW_MESSAGE");
                    intent.setPackage(getPackageName());
                    intent.putExtra("com.dorrevex.parent.library.chat.KEY_EXTRA_DATA", message);
                    sendBroadcast(intent);
                } else {
                    // a message that did not go out leaves the list, and the user is told
                    adapter.removeData(Collections.<AVIMMessage>singletonList(message));
                    TastyToast.makeText(ChatRoomActivity.this, getResources().getString(R.string
                            .chat_message_send_error), TastyToast.LENGTH_LONG, 3);
                }
            }
        });
    }


    /**
     * 查询消息*
     */
    private void queryMessages(String messageId, long time) {
        // Asks for up to 20 messages before the anchor; the callback always restores the header
        // text and clears the progress indicator first.
        conversation.queryMessages(messageId, time, 20, new AVIMMessagesQueryCallback() {
            @Override
            public void done(List<AVIMMessage> list, AVIMException e) {
                historyProgress.setVisibility(View.GONE);
                historyMessageView.setVisibility(View.VISIBLE);
                if (list != null) {
                    // Returned messages are merged into the list via updateList with false, where
                    // onStart's first load passes true.
                    adapter.updateList(recyclerView, list, false);
                    // Example: 12 messages back means history is exhausted, so the header shows
                    // the empty text and stops responding to clicks; a full page of 20 makes its
                    // first message the next anchor.
                    if (list.size() < 20) {//消息不足20条无需显示查询
                        historyMessageView.setText(R.string
                                .chat_message_history_empty);
                        historyMessageView.setOnClickListener(null);
                    } else {
                        historyMessageView.setTag(R.id.chat_data_tag, list.get(0));
                    }
                } else {
                    // A null list also shows the empty text, but the click listener stays, so the
                    // user can tap to try again.
                    historyMessageView.setText(R.string
                            .chat_message_history_empty);
                }
                canLoadHistory = true;
            }
        });
    }

    /**
     * Opens the voice container as the active panel.
     */
    void showVoicePanel() {
        KPSwitchConflictUtil.showPanel(voiceContainer);
    }

    /**
     * 录音权限说明，继续请求*
     */
    void proceedVoicePermission(PermissionRequest permissionRequest) {
        // Continues the pending request without showing any extra rationale.
        permissionRequest.proceed();
    }

    /**
     * 录音权限被拒绝*
     */
    void onVoicePermissionDenied() {
        // Closes the voice panel and keyboard, then explains through a toast that recording needs
        // the permission.
        KPSwitchConflictUtil.hidePanelAndKeyboard(voiceContainer);
        TastyToast.makeText(this, getResources().getString(R.string
                .chat_audio_permission_message), TastyToast.LENGTH_LONG, 3);
    }

    /**
     * 图片权限说明，继续请求*
     */
    void proceedPhotoPermission(PermissionRequest permissionRequest) {
        permissionRequest.proceed();
    }

    /**
     * 打开图片选择器*
     */
    void openPhotoSelector() {
        // Compressed results come back through photoSelectCallback, which sends each compressed
        // photo as an image message.
        ChatUtils.showPhotoSelector(this, photoSelectCallback);
    }

    void proceedLocationPermission(PermissionRequest permissionRequest) {
        // Continues the pending location request without extra rationale.
        permissionRequest.proceed();
    }

    /**
     * 拍照权限被拒绝，无法使用文图选择器*
     */
    void onCameraPermissionDenied() {
        TastyToast.makeText(this, getResources().getString(R.string
                .chat_camera_filepicker_permission_message), TastyToast.LENGTH_LONG, 3);
    }

    void proceedCallPhonePermission(PermissionRequest permissionRequest) {
        // Continues the pending call request without extra rationale.
        permissionRequest.proceed();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the release of the back key is handled here; when a panel is open it closes along
        // with the keyboard and the key is consumed.
        if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (panelRoot.getVisibility() == View.VISIBLE) {
                //点击返回时关闭面板和软键盘
                KPSwitchConflictUtil.hidePanelAndKeyboard(panelRoot);
                return true;
            } else {
                //通知点击跳转
                handleBackOrNotify();
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 地理位置权限被允许*
     */
    void openLocationPicker() {
        Intent intent = new Intent(this, ChatLocationActivity.class);
        // This request code is matched in onActivityResult, where the picked place becomes a
        // location message.
        startActivityForResult(intent, 0x0000000f);
    }

    /**
     * 地理位置权限被拒绝*
     */
    void onLocationPermissionDenied() {
        TastyToast.makeText(this, getResources().getString(R.string
                        .chat_location_permission_message), TastyToast.LENGTH_LONG,
                3);
    }

    void callPhone() {
        // Shows a call dialog for the peer's phone; without a chatUser only a toast appears.
        if (chatUser != null) {
            ChatUtils.showCallPhoneDialog(ChatRoomActivity.this, chatUser.phone);
        } else {
            TastyToast.makeText(this, getResources().getString(R.string
                            .chat_message_tel_error), TastyToast.LENGTH_LONG,
                    6);
        }
    }

    void onCallPhonePermissionDenied() {
        TastyToast.makeText(this, getResources().getString(R.string
                        .chat_callphone_permission_message), TastyToast.LENGTH_LONG,
                3);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow leaves the room the same way as the back key.
        if (id == android.R.id.home) {
            handleBackOrNotify();
        }
        return super.onOptionsItemSelected(item);
    }

    private void handleBackOrNotify() {
        // When opened from a notification with a target class name, that activity is started by
        // reflection before finishing; an unknown class is printed and the room simply finishes.
        if (getIntent().getBooleanExtra("com.dorrevex.library.chat.key.KEY_NOTIFY_CLICK", false)) {
            //从通知跳转过来时，若指定了Activity名称则跳转到该页面
            String activityName = getIntent().getStringExtra("com.dorrevex.library.chat.key.KEY_NEW_ACTIVITY_NAME");
            if (activityName != null) {
                try {
                    Class<?> activityClass = Class.forName(activityName);
                    Intent intent = new Intent(this, activityClass);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results are forwarded to ChatPermissions, which calls back into the proceed, open or
        // denied methods above.
        ChatPermissions.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 0x0000000f: {
                // A result other than RESULT_OK is ignored and nothing is sent.
                if (resultCode == RESULT_OK) {
                    PoiInfo info = data.getParcelableExtra("com.dorrevex.library.chat.KEY_CHAT_LOCATION_POIINFO");
                    AVIMLocationMessage msg = new AVIMLocationMessage();
                    msg.setLocation(new AVGeoPoint(info.location.latitude, info.location.longitude));
                    // The text joins name and address with "+", so name A and address B give
                    // "A+B", the form the location click listener passes on.
                    msg.setText(info.name.concat("+".concat(info.address)));
                    Map<String, Object> attrs = new HashMap<>();
                    attrs.put("com.dorrevex.library.chat.key.CHAT_USER", new Gson().toJson(chatUser));
                    msg.setAttrs(attrs);
                    sendMessage(msg);
                }
            }
            break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the room open; a new conversation skips loading, and an already filled list is not
        // reloaded when the activity restarts.
        ChatMessageUtils.setChatRoomIsOpening(this, true);
        if (!getIntent().getBooleanExtra("com.dorrevex.library.chat.key.IS_NEW_CONVERSATION", false)) {
            //活动时查询是否初次进入页面
            if (adapter.getData().isEmpty()) {
                //禁用消息查询缓存
                AVIMClient.setMessageQueryCacheEnable(false);
                conversation.getLastMessage(new AVIMSingleMessageQueryCallback() {
                    @Override
                    public void done(AVIMMessage avimMessage, AVIMException e) {
                        // A null result, for example from an error, leaves the list empty with no
                        // header.
                        if (avimMessage != null) {
                            //添加头view,添加progressbar
                            if (adapter.getHeaderViewCount() == 0) {
                                View headerview = getLayoutInflater().
                                        inflate(R.layout.activity_chat_item_header,
                                                (ViewGroup) recyclerView.getParent(), false);
                                historyMessageView = (TextView) headerview.findViewById(R.id
                                        .chat_item_history_message);
                                historyProgress = (AVLoadingIndicatorView) headerview.findViewById(R.id
                                        .chat_item_history_message_progress);
                                headerview.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                adapter.addHeaderView(headerview);
                            }
                            List<AVIMMessage> list = new ArrayList<>();
                            list.add(avimMessage);
                            // The last message is shown with updateList's true flag and set as the
                            // header's anchor with the history click listener.
                            adapter.updateList(recyclerView, list, true);
                            historyMessageView.setTag(R.id.chat_data_tag, avimMessage);
                            historyMessageView.setOnClickListener(historyClickListener);
                        }
                    }
                });

            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Stops any playing voice message and marks the room closed, so the same flag read
        // elsewhere sees it is no longer showing.
        adapter.stopVoicePLaying();
        ChatMessageUtils.setChatRoomIsOpening(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers live from onCreate to onDestroy, so they stay registered while the
        // activity is stopped.
        unregisterReceiver(permissionReceiver);
        unregisterReceiver(newMessageReceiver);
    }

    class PermissionReceiver extends BaseChatReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action starts the matching permission-checked entry; calling also needs a
            // non-empty phone on chatUser, otherwise a toast appears.
            switch (intent.getAction()) {
                case "com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_PHOTO": {
                    ChatPermissions.openPhotoSelectorWithCheck(ChatRoomActivity.this);
                }
                break;
                case "com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_LOCATION":
                    ChatPermissions.openLocationPickerWithCheck(ChatRoomActivity.this);
                    break;
                case "com.dorrevex.parent.chat.CHAT_ACTION_PERMISSION_REGISTER_CALLPHONE":
                    if (chatUser != null && !TextUtils.isEmpty(chatUser.phone)) {
                        ChatPermissions.callPhoneWithCheck(ChatRoomActivity.this);
                    } else {
                        TastyToast.makeText(context, getResources().getString(R.string
                                        .chat_message_tel_empty), TastyToast.LENGTH_LONG,
                                4);
                    }
                    break;
            }
        }
    }

    private class NewMessageReceiver extends BaseChatReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.dorrevex.parent.chat.CHAT_ACTION_RECEIVER_NEW_MESSAGE")) {
                AVIMTypedMessage msg = intent.getParcelableExtra("com.dorrevex.parent.library.chat.KEY_EXTRA_DATA");
                // Messages for other conversations are ignored; matching ones are added to the
                // list at once.
                if (msg.getConversationId().equals(conversation.getConversationId())) {
                    adapter.add(msg);//添加接收信息

                    int position = adapter.getItemCount();
                    // Example: with 40 items and item 30 the last completely visible, 40 - 30 = 10
                    // exceeds 6, so the counter grows and the panel shows; within 6 the list
                    // scrolls to follow the new message.
                    if ((position - layoutManager.findLastCompletelyVisibleItemPosition()) > 6) {
                        //进行提示消息条数提示
                        newMessageCount++;
                        if (!newMessagePanel.isShown()) {
                            newMessagePanel.setAnimation(AnimationUtils.loadAnimation(ChatRoomActivity.this, android.R.anim.fade_in));
                            newMessagePanel.setVisibility(View.VISIBLE);
                        }
                        String content = getResources().getString(R.string
                                .chat_format_new_message_alert, Integer.valueOf(newMessageCount));
                        // The formatted count text is styled by
                        // ChatMessageUtils.setDigitalContentStyle with the value 13 before being
                        // shown.
                        newMessageAlert.setText(ChatMessageUtils.setDigitalContentStyle(content, 13));
                    } else {
                        recyclerView.smoothScrollToPosition(position);
                    }
                }
            }
        }
    }
}
