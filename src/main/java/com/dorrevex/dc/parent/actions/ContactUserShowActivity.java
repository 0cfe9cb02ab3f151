/*
 * Shows a contact's name, email and, for a class-teacher contact, their mobile number with a call
 * button, and can open a chat with them. The details are fetched with the id and identity from the
 * launching intent, and the response is stored back into that intent under the DATAS key. onClick
 * reads that cached object for both call and chat, so it needs a successful response first.
 * Loading runs on every onResume and on the refresh menu item, and cancelling the progress dialog
 * cancels the pending request.
 */
package com.dorrevex.dc.parent.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorrevex.library.hybrid.app.ActivityStack;

import com.android.volley.VolleyError;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.entitys.UserInfo;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.ParseText;
import com.dorrevex.library.chat.actions.ChatRoomActivity;
import com.dorrevex.library.chat.entity.ChatUser;
import com.dorrevex.library.chat.utils.ChatMessageUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.ui.resources.ToastHelper;
import mehdi.sakout.fancybuttons.FancyButton;

public class ContactUserShowActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private TextView nameView;
    private TextView mobileView;
    private TextView emailView;

    private FancyButton callButton;

    private ParentApiService requestService;

    /**
     * Acts only on responses tagged with the contact-detail tag, which is the one tag this
     * activity sends.
     */
    private BaseService.SimpleResponseListener responseListener = new BaseService.SimpleResponseListener<UserInfo>() {

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals("teacher.tag.network.TAG_CONTACT_USER_SHOW")) {
                dismissProgressDialog();
                ToastHelper.showToast(getApplicationContext(), error.getMessage());
            }
        }

        @Override
        public void onResponseResult(Object tag, UserInfo response) {
            if (tag.equals("teacher.tag.network.TAG_CONTACT_USER_SHOW")) {
                dismissProgressDialog();
                // A null response shows a failure toast and leaves whatever the views showed
                // before.
                if (response == null) {
                    ToastHelper.TastyToast(getApplicationContext(), R.string.getuserinfo_fail_message, 3);
                } else {
                    // Caches the response in the intent so onClick can read it back with
                    // getParcelableExtra.
                    getIntent().putExtra("com.dc.parent.key.DATAS", response);
                    if (!TextUtils.isEmpty(response.identity)) {
                        // A non-empty identity is appended in full-width parentheses, for example
                        // "name（identity）".
                        nameView.setText(String.format(Locale.getDefault(), "%s（%s）", response.name, response.identity));
                        //当所选的联系人为班主任时，
                        if (response.identity.equals("班主任")) {
                            //显示号外呼模块
                            callButton.setVisibility(View.VISIBLE);
                            // The mobile row and call button are made visible only for this
                            // identity; nothing in this class hides them again.
                            mobileView.setVisibility(View.VISIBLE);
                            mobileView.setText(response.mobile);
                        }
                    } else {
                        nameView.setText(response.name);
                    }
                    emailView.setText(response.email);
                }
            }
        }
    };


    /**
     * 加载联系人详细信息
     */
    private void loadUserDetail() {
        showProgressDialog();

        // The id and identity come from the ID and TARGET extras of the launching intent.
        String id = getIntent().getStringExtra("com.dc.parent.key.ID");
        String identity = getIntent().getStringExtra("com.dc.parent.key.TARGET");
        requestService.getTeacherDetail("teacher.tag.network.TAG_CONTACT_USER_SHOW", id, identity);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        UserInfo cachedUser = getIntent().getParcelableExtra("com.dc.parent.key.DATAS");
        switch (v.getId()) {
            case R.id.contact_personal_call: {
                String mobile = null;
                // Scans the runs of digits and stops at the first one that is exactly 11 long; if
                // none is, mobile keeps the last run, e.g. "12-34567" yields "34567". Only a
                // number with no digits leaves mobile null.
                List<ParseText.GroupItem> groupItems = ParseText.analysisTextPattern(Pattern.compile("\\d+"), cachedUser.mobile);
                for (ParseText.GroupItem item : groupItems) {
                    mobile = cachedUser.mobile.substring(item.beginIndex, item.endIndex);
                    if (mobile != null && mobile.length() == 11) {
                        break;
                    }
                }

                if (mobile == null) {
                    ToastHelper.showToast(this, R.string.message_call_notmobile);
                } else {
                    AlertDialog.Builder callDialog = new AlertDialog.Builder(this);
                    callDialog.setTitle(R.string.label_call_phone_title);
                    // A final copy is needed so the dialog's anonymous listener can use the
                    // number.
                    final String phoneNumber = mobile;
                    callDialog.setMessage(getResources().getString(R.string.label_call_phone_message, mobile));
                    callDialog.setNegativeButton(R.string.cancel, null);
                    callDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            // ACTION_DIAL opens the dialer with the number filled in; the user
                            // still places the call there.
                            intent.setAction(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }
                    });
                    callDialog.create().show();
                }
            }
            break;
            case R.id.contact_personal_chat: {
                // Both sides' IM client ids are the MD5 of id + name, as DcDoorActivity opens the
                // parent's client.
                UserEntity user = UserEntity.getCurrentUserResult();
                final ChatUser chatUser = new ChatUser();
                chatUser.id = cachedUser.id;
                chatUser.fromUserId = ParseText.encodeByMD5(user.id.concat(user.xm));
                chatUser.fromUserName = user.xm;
                chatUser.toUserId = ParseText.encodeByMD5(cachedUser.id.concat(cachedUser.name));
                chatUser.toUserName = cachedUser.name;
                chatUser.headImage = cachedUser.headImg;
                chatUser.phone = cachedUser.mobile;
                // Looks up a conversation between the two MD5 client ids; on error it shows a
                // toast, otherwise it opens ChatRoomActivity with that conversation id, the chat
                // user and the new-conversation flag set to true.
                ChatMessageUtils.queryConversationByMembers(Arrays.asList(chatUser.fromUserId, chatUser.toUserId),
                        new ChatMessageUtils.ConversationQueryCallback() {
                            @Override
                            public void done(AVIMConversation conversation, AVIMException e) {
                                if (e != null) {
                                    ToastHelper.TastyToast(getApplicationContext(), R.string.chat_openservice_error, 2);
                                    return;
                                }
                                Intent intent = new Intent(ContactUserShowActivity.this, ChatRoomActivity.class);
                                intent.putExtra("com.dorrevex.library.chat.key.CONVERSATION_ID", conversation.getConversationId());
                                intent.putExtra("com.dorrevex.library.chat.key.IS_NEW_CONVERSATION", true);
                                intent.putExtra("com.dorrevex.library.chat.key.CHAT_USER", chatUser);
                                startActivity(intent);
                            }
                        });
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_contacts_personal_show_layout);
        ActivityStack.addActivity(this);
        requestService = new ParentApiService(this);
        requestService.setOnResponseResultListener(responseListener);

        // The dialog is shown here, and loadUserDetail in onResume shows it again right after and
        // sends the request.
        setProgressMessage(getResources().getString(R.string.loader_getuserinfo_progress));
        showProgressDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.newhtml_show_actionbar_menus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    @Override
    public void onDialogCancel(DialogInterface dialogInterface) {
        // Cancelling the dialog drops the in-flight detail request, so its listener is not called
        // for it.
        requestService.cancelRequest("teacher.tag.network.TAG_CONTACT_USER_SHOW");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                finish();
                break;
            case R.id.actionbar_item_refresh:
                // Refresh is ignored while a detail request with this tag is still running, so two
                // never overlap.
                if (requestService.isFinishedRequest("teacher.tag.network.TAG_CONTACT_USER_SHOW"))
                    loadUserDetail();
                break;
        }
        // Home is handled with finish and still passed on to super, as is every other item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the details on every resume, including the first one after onCreate and each
        // return from the dialer or chat.
        loadUserDetail();
    }

    @Override
    protected void setupViews() {
        // Views are looked up here; the listener and onClick rely on them being set.
        nameView = (TextView) findViewById(R.id.contact_personal_name);
        mobileView = (TextView) findViewById(R.id.contact_personal_mobile);
        emailView = (TextView) findViewById(R.id.contact_personal_email);

        FancyButton chatButton = (FancyButton) findViewById(R.id.contact_personal_chat);
        chatButton.setOnClickListener(this);
        callButton = (FancyButton) findViewById(R.id.contact_personal_call);
        callButton.setOnClickListener(this);

    }
}
