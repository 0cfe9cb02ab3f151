/*
 * Searches stored push messages as the user types and lists the matches; tapping a result opens a
 * screen chosen by the message's type code. The TextWatcher refills the shared messages list from
 * MessageDao on every change, and the adapter, built on that same list instance, is told to
 * redraw. An item tap toggles the message's selection flag when the adapter is in an operation
 * mode, and otherwise opens the message. A tap on an item's icon opens the sender's contact page.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.db.dao.MessageDao;
import com.dorrevex.library.hybrid.app.ActivityStack;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.MessageAdapter;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.util.UiUtils;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * 消息搜索
 */
public class MessageSearchActivity extends AppCompatActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView listView;
    private MessageAdapter messageAdapter;
    private MessageDao messageDao;
    /**
     * The same list instance is handed to the adapter, so it is changed in place and never
     * replaced.
     */
    private ArrayList<PushMessage> messages = new ArrayList<>();

    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change clears the results and, for non-empty text, refills them with matches
            // for the trimmed text; input of only spaces still searches, with an empty string.
            if (!messages.isEmpty()) {
                messages.clear();
            }
            if (s.length() > 0) {
                ArrayList<PushMessage> lists = messageDao.searchMessages(s.toString().trim());
                messages.addAll(lists);
            } else {
                messages.clear();
            }
            messageAdapter.notifyDataSetChanged();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void setupViews() {
        EditText editText = (EditText) findViewById(R.id.search_message_input);
        editText.addTextChangedListener(searchWatcher);
        listView = (ListView) findViewById(R.id.search_message_results);
        listView.setOnItemClickListener(this);


        // The button in this layout closes the search screen.
        FancyButton closeButton = (FancyButton) findViewById(R.id.search_message_btn);
        closeButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The adapter puts the item's PushMessage in the icon's tag under
            // adapter_item_tag_key; its attachment id selects the contact page to open.
            case R.id.message_icon:

                Object value = v.getTag(R.id.adapter_item_tag_key);
                if (value instanceof PushMessage) {
                    PushMessage entity = (PushMessage) value;
                    Intent intent = new Intent(this, ContactUserShowActivity.class);
                    intent.putExtra("com.dc.parent.key.ID", entity.attachment.id);
                    startActivity(intent);
                }

                break;
            case R.id.search_message_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        setContentView(R.layout.activity_message_search_layout);
        setupViews();
        messageDao = new MessageDao(this);
        messageAdapter = new MessageAdapter(this, messages);
        messageAdapter.setOnClickListener(this);
        listView.setAdapter(messageAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object value = parent.getItemAtPosition(position);

        // In any operation mode other than NOTHING a tap toggles the message's flag and refreshes
        // the list instead of opening it.
        if (messageAdapter.getOperaCode() != MessageAdapter.OperaCode.NOTHING) {
            if (value instanceof PushMessage) {
                PushMessage entity = (PushMessage) value;
                entity.flag = !entity.flag;
                messageAdapter.notifyDatas();
            }
        } else {
            if (value instanceof PushMessage) {
                PushMessage entity = (PushMessage) value;
                Intent intent = null;
                String title = "";
                String content = "";
                // Type codes: 902 homework, 901 notice, 903 leave message, 8001 plain message with
                // title and content, 5007 a news page for the first student, 200 a hybrid page.
                // Any other type opens nothing.
                switch (entity.type) {
                    case 902:
                        intent = new Intent(MessageSearchActivity.this, HomeworksShowActivity.class);
                        intent.putExtra("com.dc.parent.key.ID", entity.messageId);
                        intent.putExtra("com.dc.parent.key.TARGET", entity.target);

                        break;
                    case 901:

                        intent = new Intent(MessageSearchActivity.this, NoticeShowActivity.class);
                        intent.putExtra("com.dc.parent.key.ID", entity.messageId);
                        break;
                    case 903:

                        intent = new Intent(MessageSearchActivity.this, LeaveMessageActivity.class);
                        intent.putExtra("com.dc.parent.key.ID", entity.messageId);
                        // Leave messages reuse parentUrl as the student id and url as the student
                        // name.
                        intent.putExtra("studentid", entity.parentUrl);
                        intent.putExtra("studentname", entity.url);
                        break;
                    case 8001:

                        title = entity.title;
                        content = entity.content;

                        intent = new Intent(MessageSearchActivity.this, MessageShowActivity.class);
                        intent.putExtra("com.dc.parent.key.ID", entity.messageId);
                        intent.putExtra("com.dc.parent.key.TITLE", title);
                        intent.putExtra("com.dc.parent.key.DATAS", content);

                        break;

                    case 5007:

                        UserEntity userEntity = UserEntity.getCurrentUserResult();
                        // Type 5007 needs a current user with at least one student; otherwise the
                        // tap does nothing.
                        if (userEntity == null || userEntity.students.isEmpty()) {
                            return;
                        } else {
                            StudentEntity activeStudent = userEntity.students.get(0);
                            intent = new Intent(MessageSearchActivity.this, NewShowActivity.class);
                            intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", entity.url);
                            intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", entity.title);
                            intent.putExtra("com.dc.parent.key.DATAS", activeStudent.xm);
                            intent.putExtra("com.dc.parent.key.STATE", true);
                            intent.putExtra("com.dc.parent.key.TARGET", 5007);
                        }

                        break;
                    case 200:
                        String url = "";
                        // Prefers parentUrl when it is non-empty and falls back to url; UiUtils
                        // starts the page itself, so intent stays null.
                        if(entity.parentUrl!=null && entity.parentUrl.length()>0){
                            url = entity.parentUrl;
                        }else{
                            url = entity.url;
                        }
                        UiUtils.startHybridNewActivityUserinfo(MessageSearchActivity.this, entity.title,url);
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }
}
