/*
 * Shows the current user's stored push messages in a swipe-to-delete list, keeps that list in step
 * with the database and with broadcasts, and opens a screen chosen by each message's type. The
 * fragment owns the `messages` list and passes that same list to MessageAdapter. Every change
 * edits it in place and then notifies the adapter: the reload in onResume, new, updated or deleted
 * pushes from the receiver, swipe delete, and batch mark-read or delete. The adapter's operation
 * code sets the mode: in NOTHING a tap opens the message, and in READED or DELETE taps toggle
 * selection while the action bar shows the batch menu. Menu and back-key handlers call
 * invalidateOptionsMenu so onCreateOptionsMenu rebuilds the bar for the new mode.
 */
package com.dorrevex.dc.parent.actions.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.BaseApplication;
import com.dorrevex.dc.parent.actions.ContactUserShowActivity;
import com.dorrevex.dc.parent.actions.HomeworksShowActivity;
import com.dorrevex.dc.parent.actions.MessageSearchActivity;
import com.dorrevex.dc.parent.actions.MessageShowActivity;
import com.dorrevex.dc.parent.actions.NewShowActivity;
import com.dorrevex.dc.parent.actions.NoticeShowActivity;
import com.dorrevex.dc.parent.adapter.MessageAdapter;
import app.db.dao.MessageDao;
import app.ui.resources.ToastHelper;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.service.DaemonReceiverBase;
import com.dorrevex.dc.parent.util.AppUtils;
import com.dorrevex.dc.parent.views.SwipeMenuListView;
import com.dorrevex.dc.parent.views.swipe.menu.SwipeMenuCreator;
import com.dorrevex.dc.parent.views.swipe.menu.SwipeMenu;
import com.dorrevex.dc.parent.views.swipe.menu.SwipeMenuItem;
import com.dorrevex.library.chat.actions.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row and the swipe menu read the shared `messages` list, so row positions and list indexes
 * must stay in step.
 */
public class MessageListFragment extends BaseFragment implements AdapterView.OnItemClickListener{
    private SwipeMenuListView listView;
    private View    headerView;
    private PushMessageReceiver pushReceiver;
    private MessageAdapter adapter;
    private MessageDao dbHelper;
    private ArrayList<PushMessage> messages = new ArrayList<PushMessage>();
    /**
     * Adapter-level click handler for a view inside a row. The PushMessage is stored on the view
     * under adapter_item_tag_key, and the handler opens the contact screen for the message
     * attachment's userId with an empty target.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag(R.id.adapter_item_tag_key);
            if(tag instanceof PushMessage){
                PushMessage pushMessage = (PushMessage) tag;
                Intent contactIntent = new Intent(context, ContactUserShowActivity.class);
                contactIntent.putExtra("com.dc.parent.key.ID", pushMessage.attachment.userId);
                contactIntent.putExtra("com.dc.parent.key.TARGET", "");
                startActivity(contactIntent);
            }
        }
    };
    private View.OnClickListener searchClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, MessageSearchActivity.class);
            startActivity(intent);
        }
    };
    /**
     * Tracks whether the last select-all tap selected or cleared every item, so the same menu item
     * toggles between the two.
     */
    private boolean allSelected = false;

    @Override
    protected void initViews(View rootView) {
        listView = (SwipeMenuListView) rootView.findViewById(R.id.dc_message_listdatas);
        listView.setOnItemClickListener(this);

        // Adds one delete item to each row's swipe menu: a fixed RGB background, a delete icon and
        // a width of 90dp converted to pixels for the screen density.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem item = new SwipeMenuItem(context);
                item.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
                item.setWidth(AppUtils.dp2px(context, 90));
                item.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(item);
            }
        };
        listView.setMenuCreator(creator);
        // Swipe-menu taps go to menuItemClickListener, which deletes the swiped message.
        listView.setOnMenuItemClickListener(menuItemClickListener);

        TextView empty = (TextView) rootView.findViewById(R.id.textview);
        empty.setText(R.string.messageList_empty);

        // The search header is only inflated here. It is attached to the list later, and only once
        // the list has messages (onResume or a new push).
        headerView = View.inflate(context, R.layout.fragment_message_item_search, null);
        TextView searchInput = (TextView) headerView.findViewById(R.id.message_item_search_input);
        searchInput.setOnClickListener(searchClickListener);
        // The adapter receives the fragment's own list instance, so later edits to `messages` show
        // up after a notify call.
        adapter = new MessageAdapter(context, messages);
        adapter.setOnClickListener(itemClickListener);
        // When the adapter has no items, the list shows the messageList_empty text instead.
        listView.setEmptyView(empty);
        listView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        dbHelper = new MessageDao(context);
        pushReceiver = new PushMessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dorrevex.dc.parent.ACTION_ONNEW_PUSHMESSAGE");
        filter.addAction("com.dorrevex.dc.parent.ACTION_ONUPDATE_PUSHMESSAGE");
        filter.addAction("com.dorrevex.dc.parent.ACTION_DEL_PUSHMESSAGE");
        context.registerReceiver(pushReceiver, filter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if(messages.isEmpty()) {
            super.onCreateOptionsMenu(menu, inflater);
        }else{
            switch(adapter.getOperaCode()){
                case READED:
                    inflater.inflate(R.menu.message_operation_actionbar_menus, menu);
                    menu.findItem(R.id.actionbar_item_delete).setVisible(false);
                    break;
                case DELETE:
                    inflater.inflate(R.menu.message_operation_actionbar_menus, menu);
                    menu.findItem(R.id.actionbar_item_readed).setVisible(false);
                    break;
                default:
                    inflater.inflate(R.menu.message_actionbar_menus, menu);
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message_layout, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(pushReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object adapterItem = parent.getItemAtPosition(position);
        // In a selection mode a tap only flips the message's selection flag and redraws. Nothing
        // is opened.
        if(adapter.getOperaCode() != MessageAdapter.OperaCode.NOTHING){
            if(adapterItem instanceof PushMessage){
                PushMessage message = (PushMessage) adapterItem;
                message.flag = !message.flag ? true : false;
                adapter.notifyDatas();
            }
        }else {
            if (adapterItem instanceof PushMessage) {
                PushMessage pushMessage = (PushMessage) adapterItem;
                // Outside selection mode the message type picks the screen: 901 opens the notice
                // view with the message id, 902 opens homework with id and target, 8001 opens the
                // message view with id, title and content, 5007 opens the web view, and any other
                // type opens a chat.
                switch (pushMessage.type) {
                    case 901: {
                        Intent startIntent = new Intent(context, NoticeShowActivity.class);
                        startIntent.putExtra("com.dc.parent.key.ID", pushMessage.messageId);
                        startActivity(startIntent);
                        break;
                    }
                    case 902: {
                        Intent startIntent = new Intent(context, HomeworksShowActivity.class);
                        startIntent.putExtra("com.dc.parent.key.ID", pushMessage.messageId);
                        startIntent.putExtra("com.dc.parent.key.TARGET", pushMessage.target);
                        startActivity(startIntent);
                        break;
                    }
                    case 8001: {
                        Intent startIntent = new Intent(context, MessageShowActivity.class);
                        startIntent.putExtra("com.dc.parent.key.ID", pushMessage.messageId);
                        startIntent.putExtra("com.dc.parent.key.TITLE", pushMessage.title);
                        startIntent.putExtra("com.dc.parent.key.DATAS", pushMessage.content);
                        startActivity(startIntent);
                        break;
                    }
                    case 5007: {
                        // The 5007 screen needs the current user's first student. With no user or
                        // no students the tap does nothing.
                        UserEntity user = UserEntity.getCurrentUserResult();
                        if (user == null || user.students.isEmpty()) {
                            break;
                        }
                        StudentEntity student = user.students.get(0);
                        Intent startIntent = new Intent(context, NewShowActivity.class);
                        startIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", pushMessage.url);
                        startIntent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", pushMessage.title);
                        startIntent.putExtra("com.dc.parent.key.DATAS", student.xm);
                        startIntent.putExtra("com.dc.parent.key.STATE", true);
                        startIntent.putExtra("com.dc.parent.key.TARGET", 5007);
                        startActivity(startIntent);
                        break;
                    }
                    default: {
                        // Chat needs the chat client. Without it the method shows an error toast
                        // and returns without marking the message read.
                        if(BaseApplication.getAVIMClient() == null){
                            ToastHelper.TastyToast(context, R.string.chat_openservice_error, 2);
                            return;
                        }
                        // This broadcast reaches this fragment's own receiver, which marks the
                        // message read, cancels its system notification and tells the home screen.
                        // That happens before the chat room opens.
                        Intent intent = new Intent("com.dorrevex.dc.parent.ACTION_ONUPDATE_PUSHMESSAGE");
                        intent.putExtra("com.dc.parent.key.ID", pushMessage.messageId);
                        intent.putExtra("com.dc.parent.key.TARGET", pushMessage.target);
                        context.sendBroadcast(intent);

                        Intent chatIntent = new Intent();
                        chatIntent.setClass(context, ChatRoomActivity.class);
                        chatIntent.putExtra("com.dorrevex.library.chat.key.CONVERSATION_ID", pushMessage.messageId);
                        chatIntent.putExtra("com.dorrevex.library.chat.key.IS_NEW_CONVERSATION", false);
                        chatIntent.putExtra("com.dorrevex.library.chat.key.CHAT_USER", pushMessage.attachment);
                        startActivity(chatIntent);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.actionbar_menu_item_marker_readed:
                // Select-all state is reset on entering a mode, so the first select-all tap
                // selects every item.
                allSelected = false;
                adapter.showSelector(MessageAdapter.OperaCode.READED);
                break;
            case R.id.actionbar_menu_item_del:
                allSelected = false;
                adapter.showSelector(MessageAdapter.OperaCode.DELETE);
                break;
            case R.id.actionbar_item_readed: {
                List<PushMessage> items = adapter.getSelectedMessage();
                // Selected messages are marked read in the database and in memory (state 1). Then
                // the mode returns to NOTHING, so the selector closes once the change is saved.
                dbHelper.updateStates(items, 1);
                for(PushMessage message : items){
                    if(message instanceof PushMessage){
                        message.state = 1;
                    }
                }
                // Tells receivers of this action that stored message states changed.
                context.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_ONUPDATE_HOME_PUSHMESSAGE"));
                adapter.showSelector(MessageAdapter.OperaCode.NOTHING);
                break;
            }
            case R.id.actionbar_item_delete:{
                List<PushMessage> items = adapter.getSelectedMessage();
                // The database rows are deleted first. Then each selected message is removed from
                // the shared list by equality, so the adapter redraws without them.
                dbHelper.deleteMessages(adapter.getSelectedMessage());
                for(PushMessage message : items){
                    if(messages.contains(message)) messages.remove(message);
                }
                context.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_ONUPDATE_HOME_PUSHMESSAGE"));
                adapter.showSelector(MessageAdapter.OperaCode.NOTHING);
                break;
            }
            case R.id.actionbar_item_selectAll:
                if(allSelected){
                    allSelected = false;
                    adapter.onUnSelectedAll();
                }else{
                    allSelected = true;
                    adapter.onSelectedAll();
                }
                break;
            case R.id.actionbar_item_cancel:
                adapter.showSelector(MessageAdapter.OperaCode.NOTHING);
                break;
        }
        getActivity().invalidateOptionsMenu();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        UserEntity user = UserEntity.getCurrentUserResult();
        if(user != null) {
            List<PushMessage> items = dbHelper.queryByAllMessage(String.valueOf(user.id));
            if (!messages.isEmpty()) messages.clear();
            messages.addAll(items);
            // The getHeaderViewsCount check stops the search header being added again on later
            // resumes or pushes.
            if(!messages.isEmpty() && listView.getHeaderViewsCount() < 1) listView.addHeaderView(headerView);
            adapter.notifyDataSetChanged();
        }
        // The root view must be focusable and focused to get key events. Back while in a selection
        // mode only leaves that mode and consumes the event. Otherwise false lets the activity
        // handle back as usual.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
                    if(adapter.getOperaCode() != MessageAdapter.OperaCode.NOTHING) {
                        adapter.showSelector(MessageAdapter.OperaCode.NOTHING);
                        getActivity().invalidateOptionsMenu();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * 广播接收器
     */
    private class PushMessageReceiver extends DaemonReceiverBase {
        /**
         * Handles the update and delete actions. It finds the local notification id stored for the
         * message id, using the target as well when the intent carries one. It then cancels that
         * system notification before it changes the database and the list.
         */
        private void handleAction(Context context, String action, Intent intent) {
            String messageId = intent.getStringExtra("com.dc.parent.key.ID");
            String target = intent.getStringExtra("com.dc.parent.key.TARGET");
            int notificationId;
            UserEntity user = UserEntity.getCurrentUserResult();
            if (target != null) {
                notificationId = dbHelper.queryByMessageID(user.id, messageId, target);
            } else {
                notificationId = dbHelper.queryByMessageID(user.id, messageId);
            }
            // 更新或删除
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(notificationId);

            // Update marks the stored row and each in-memory message with that local id as read
            // (state 1), then tells home receivers.
            if(action.equals("com.dorrevex.dc.parent.ACTION_ONUPDATE_PUSHMESSAGE")){
                dbHelper.updateState(notificationId, 1);
                for(PushMessage message : messages){
                    if(message.localId == notificationId && message instanceof PushMessage){
                        message.state = 1;
                    }
                }
                MessageListFragment.this.context.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_ONUPDATE_HOME_PUSHMESSAGE"));
            }

            if(action.equals("com.dorrevex.dc.parent.ACTION_DEL_PUSHMESSAGE")){
                dbHelper.deleteMessage(notificationId);
                // The loop keeps the index of the last matching entry. Only that one entry is
                // removed, and an index of -1 means nothing matched, so the list is left
                // unchanged.
                int indexOut = -1;
                for(int index=0; index < messages.size(); index++){
                    if(messages.get(index).localId == notificationId){
                        indexOut = index;
                    }
                }
                if(indexOut > -1){
                    messages.remove(indexOut);
                }
                MessageListFragment.this.context.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_ONUPDATE_HOME_PUSHMESSAGE"));
            }
            // The adapter is notified after either branch. The null check covers a broadcast that
            // arrives before initViews has made the adapter.
            if(adapter != null) adapter.notifyDatas();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.dorrevex.dc.parent.ACTION_ONNEW_PUSHMESSAGE")) {
                PushMessage pushMessage = intent.getParcelableExtra("com.dc.parent.key.DATAS");

                // A push whose messageId is already in the list replaces that entry in place.
                // Otherwise it is added at index 0, so the newest appears first. The header is
                // attached here too, since the list is about to be non-empty.
                int containIndex = -1;
                for(PushMessage binderMessage : messages){
                    if(binderMessage.messageId.equals(pushMessage.messageId)){
                        containIndex = messages.indexOf(binderMessage);
                    }
                }
                if(listView.getHeaderViewsCount() < 1) listView.addHeaderView(headerView);
                if(containIndex > -1){
                    messages.set(containIndex, pushMessage);
                }else{
                    messages.add(0, pushMessage);
                }
                adapter.notifyDatas();
                // Rebuilds the action bar so the normal menu appears once the first message
                // arrives.
                getActivity().invalidateOptionsMenu();
            } else {
                handleAction(context, action, intent);
            }
        }
    }

    /**
     * Handles the single swipe-menu delete item. It deletes the database row by localId, then
     * drops the list entry at the tapped position, redraws and tells home receivers.
     */
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            Object adapterItem = adapter.getItem(position);
            if(adapterItem instanceof PushMessage) {
                PushMessage message = (PushMessage) adapterItem;
                dbHelper.deleteMessage(message.localId);
                messages.remove(position);
                adapter.notifyDatas();
                context.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_ONUPDATE_HOME_PUSHMESSAGE"));
            }
            return false;
        }
    };
}
