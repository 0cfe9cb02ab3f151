/*
 * Lists the current user's stored push messages in a swipeable list, opens the matching screen
 * when a message is tapped, and lets the user select messages to delete or mark read. onResume
 * refills the shared messages list from MessageDao. The adapter, the swipe-delete listener, the
 * action-bar handlers and MessageReceiver all edit that same list and then ask the adapter to
 * redraw. The adapter's OperaCode decides both what a tap does and which menu onCreateOptionsMenu
 * inflates, so the code that changes the mode also calls invalidateOptionsMenu. The receiver is
 * registered in onCreate and unregistered in onDestroy, and changes to stored messages are
 * announced with UPDATE_HOME_PUSH_MESSAGE_ACTION broadcasts.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.actions.BaseApplication;
import com.dorrevex.dc.parent.actions.ContactUserShowActivity;
import com.dorrevex.dc.parent.actions.HomeworksShowActivity;
import com.dorrevex.dc.parent.actions.LeaveMessageActivity;
import com.dorrevex.dc.parent.actions.MessageSearchActivity;
import com.dorrevex.dc.parent.actions.MessageShowActivity;
import com.dorrevex.dc.parent.actions.NewShowActivity;
import com.dorrevex.dc.parent.actions.NoticeShowActivity;
import com.dorrevex.dc.parent.adapter.MessageAdapter;
import com.dorrevex.dc.parent.adapter.MessageAdapter.OperaCode;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver.Actions;
import com.dorrevex.dc.parent.util.AppUtils;
import com.dorrevex.dc.parent.util.UiUtils;
import com.dorrevex.dc.parent.views.SwipeMenuListView;
import com.dorrevex.dc.parent.views.SwipeMenuListView.MenuItemClickListener;
import com.dorrevex.dc.parent.views.swipe.menu.SwipeMenu;
import com.dorrevex.dc.parent.views.swipe.menu.SwipeMenuItem;
import com.dorrevex.dc.parent.views.swipe.menu.MenuCreator;
import app.db.dao.MessageDao;
import app.ui.resources.ToastHelper;
import com.dorrevex.library.chat.actions.ChatRoomActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class DcMessageFragment extends BaseFragment implements OnItemClickListener {

	/**
	 * Local message store: read in onResume and written when a message is opened, deleted or
	 * marked read.
	 */
	private MessageDao messageDao;
	private MessageReceiver receiver;
	/**
	 * Passed to MessageAdapter in initViews and afterwards only changed in place (clear, add, set,
	 * remove), never reassigned.
	 */
	private ArrayList<PushMessage> messages = new ArrayList<PushMessage>();

	private MessageAdapter messageAdapter;
	private SwipeMenuListView listView;
	private View searchHeader;

	/**
	 * Set on the adapter; it reads the message stored under adapter_item_tag_key on the clicked
	 * view and opens that contact by attachment id, with an empty TARGET extra.
	 */
	private OnClickListener contactClickListener = new OnClickListener() {

		@Override
		public void onClick(View view) {
			Object tag = view.getTag(R.id.adapter_item_tag_key);
			if (tag instanceof PushMessage) {
				PushMessage message = (PushMessage) tag;
				Intent intent = new Intent(context, ContactUserShowActivity.class);
				intent.putExtra("com.dc.parent.key.ID", message.attachment.id);
				intent.putExtra("com.dc.parent.key.TARGET", "");
				startActivity(intent);
			}
		}
	};
	
	private OnClickListener searchClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 进入搜索界面
			Intent intent = new Intent(context, MessageSearchActivity.class);
			startActivity(intent);
		}
	};
	
	@Override
	protected void initViews(View view) {
		listView = (SwipeMenuListView) view.findViewById(R.id.dc_message_listdatas);
		listView.setOnItemClickListener(this);
		
		// 创建 listview item
		MenuCreator creator = new MenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Each swiped row gets one red delete button 90 dp wide; its click is handled by
				// menuItemClickListener.
				SwipeMenuItem del = new SwipeMenuItem(context);
				del.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				del.setWidth(AppUtils.dp2px(context, 90));
				del.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(del);
			}

		};
		
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(menuItemClickListener);

		TextView emptyView = (TextView) view.findViewById(R.id.textview);
		emptyView.setText(R.string.messageList_empty);
		
		// 搜索头部
		searchHeader = View.inflate(context, R.layout.fragment_message_item_search, null);
		((TextView)searchHeader.findViewById(R.id.message_item_search_input)).setOnClickListener(searchClickListener);
		
		// searchHeader is only inflated above and not attached; onResume or a new-message
		// broadcast adds it once the list has content.
		messageAdapter = new MessageAdapter(context, messages);
		messageAdapter.setOnClickListener(contactClickListener);
		listView.setEmptyView(emptyView);
		listView.setAdapter(messageAdapter);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Needed for onCreateOptionsMenu to run, which picks the menu from the adapter's current
		// mode.
		setHasOptionsMenu(true);
		
		messageDao = new MessageDao(context);
		receiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Actions.NEW_PUSH_MESSAGE_ACTION);
		filter.addAction(Actions.UPDATE_PUSH_MESSAGE_ACTION);
		filter.addAction(Actions.DEL_PUSH_MESSAGE_ACTION);
		// Registered on the host context from onCreate to onDestroy, so broadcasts keep editing
		// messages while the fragment is paused as well.
		context.registerReceiver(receiver, filter);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// With no messages no message menu is inflated, so select mode can't be entered from an
		// empty list.
		if (messages.isEmpty()) {
			super.onCreateOptionsMenu(menu, inflater);
		} else {
			// The id stored in hiddenId is the item that gets hidden: delete mode hides "mark
			// read" and read mode hides "delete".
			int hiddenId = 0;
			switch (messageAdapter.getOperaCode()) {
				case READED:
					inflater.inflate(R.menu.message_operation_actionbar_menus, menu);
					hiddenId = R.id.actionbar_item_delete;
					break;
				case DELETE:
					inflater.inflate(R.menu.message_operation_actionbar_menus, menu);
					hiddenId = R.id.actionbar_item_readed;
					break;
				// In NOTHING mode nothing is hidden, so the method returns before the findItem
				// call below.
				default:
					inflater.inflate(R.menu.message_actionbar_menus, menu);
					return;
			}
			// 隐藏与当前操作无关的菜单项
			menu.findItem(hiddenId).setVisible(false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_layout, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播接收者
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Rows that hold no PushMessage, such as the search header, fall through both branches
		// without effect.
		Object object = parent.getItemAtPosition(pos);
		// In select mode a tap toggles the message's flag and redraws, instead of opening the
		// message.
		if (messageAdapter.getOperaCode() != OperaCode.NOTHING) {
			// 选择消息
			if (object instanceof PushMessage) {
				PushMessage message = (PushMessage) object;
				message.flag = !message.flag;
				messageAdapter.notifyDatas();
			}
		} else {
			if (object instanceof PushMessage) {
				PushMessage message = (PushMessage) object;
				// Opening a message marks its local row read; the opened screen's update broadcast
				// marks the row in the list and cancels its notification.
				messageDao.updateState(message.localId, 1);
				Intent intent = null;
				// Any type not listed opens nothing.
				switch (message.type) {
				// Type 200 opens a hybrid page, using parentUrl when it is non-empty and url
				// otherwise; e.g. parentUrl "" with url set opens url. It returns here and never
				// reaches startActivity below.
				case 200: {
					String target = "";
					if (message.parentUrl != null && message.parentUrl.length() > 0) {
						target = message.parentUrl;
					} else {
						target = message.url;
					}
					UiUtils.startHybridNewActivityUserinfo(getActivity(), message.title, target);
					return;
				}
				case 901: { // 通知
					intent = new Intent(context, NoticeShowActivity.class);
					intent.putExtra("com.dc.parent.key.ID", message.messageId);
					break;
				}
				case 902: { // 作业
					intent = new Intent(context, HomeworksShowActivity.class);
					intent.putExtra("com.dc.parent.key.ID", message.messageId);
					intent.putExtra("com.dc.parent.key.TARGET", message.target);
					break;
				}
				case 903: { // 请假
					intent = new Intent(context, LeaveMessageActivity.class);
					intent.putExtra("com.dc.parent.key.ID", message.messageId);
					// For leave messages, parentUrl and url carry the student id and name rather
					// than links.
					intent.putExtra("studentid", message.parentUrl);
					intent.putExtra("studentname", message.url);
					break;
				}
				case 8001: { // 消息
					intent = new Intent(context, MessageShowActivity.class);
					intent.putExtra("com.dc.parent.key.ID", message.messageId);
					intent.putExtra("com.dc.parent.key.TITLE", message.title);
					intent.putExtra("com.dc.parent.key.DATAS", message.content);
					break;
				}
				case 5007: { // 新闻
					// News needs the current user's first student; with no user or no students the
					// tap only leaves the read-state update above.
					UserEntity user = UserEntity.getCurrentUserResult();
					if (user == null || user.students.isEmpty()) {
						return;
					}
					StudentEntity student = user.students.get(0);
					intent = new Intent(context, NewShowActivity.class);
					intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", message.url);
					intent.putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", message.title);
					intent.putExtra("com.dc.parent.key.DATAS", student.xm);
					intent.putExtra("com.dc.parent.key.STATE", true);
					intent.putExtra("com.dc.parent.key.TARGET", 5007);
					break;
				}
				case -1: case -2: case -3: case -5: { // 聊天（文本、图片、语音、位置）
					// Without a chat client a toast is shown and nothing opens, though the row is
					// already marked read in the store.
					if (BaseApplication.getAVIMClient() == null) {
						ToastHelper.TastyToast(context, R.string.chat_openservice_error, 2);
						return;
					}
					// Chat sends the update broadcast itself, so MessageReceiver marks the list
					// row read and cancels its notification before the chat room opens.
					Intent update = new Intent(Actions.UPDATE_PUSH_MESSAGE_ACTION);
					update.putExtra("com.dc.parent.key.ID", message.messageId);
					update.putExtra("com.dc.parent.key.TARGET", message.target);
					context.sendBroadcast(update);

					intent = new Intent(context, ChatRoomActivity.class);
					intent.putExtra("com.dorrevex.library.chat.key.CONVERSATION_ID", message.messageId);
					intent.putExtra("com.dorrevex.library.chat.key.IS_NEW_CONVERSATION", false);
					intent.putExtra("com.dorrevex.library.chat.key.CHAT_USER", message.attachment);
					break;
				}
				default:
					return;
				}
				// Reached only by the cases that set an intent and break; every other path
				// returned earlier.
				startActivity(intent);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every branch falls through to invalidateOptionsMenu below, so onCreateOptionsMenu
		// rebuilds the bar for the new mode before the item goes to the base class.
		switch (item.getItemId()) {
		case R.id.actionbar_menu_item_del:
			// Entering a select mode resets allSelected, so the first select-all tap in that mode
			// selects every row.
			allSelected = false;
			messageAdapter.showSelector(OperaCode.DELETE);
			break;
		case R.id.actionbar_menu_item_marker_readed:
			allSelected = false;
			messageAdapter.showSelector(OperaCode.READED);
			break;
		case R.id.actionbar_item_cancel:
			messageAdapter.showSelector(OperaCode.NOTHING);
			break;
		// Select-all toggles: the first tap selects all rows, the next clears them, and so on.
		case R.id.actionbar_item_selectAll: // allSelected
			if (allSelected) {
				allSelected = false;
				messageAdapter.onUnSelectedAll();
			} else {
				allSelected = true;
				messageAdapter.onSelectedAll();
			}
			break;
		case R.id.actionbar_item_delete:
			// Selected messages are deleted from the store first, then removed from the list by
			// equality; the contains check skips any that are no longer in the list.
			List<PushMessage> delMessages = messageAdapter.getSelectedMessage();
			messageDao.deleteMessages(messageAdapter.getSelectedMessage());
			for (PushMessage message : delMessages) {
				if (messages.contains(message)) {
					messages.remove(message);
				}
			}
			context.sendBroadcast(new Intent(Actions.UPDATE_HOME_PUSH_MESSAGE_ACTION));
			messageAdapter.showSelector(OperaCode.NOTHING);
			break;
		case R.id.actionbar_item_readed:
			List<PushMessage> readMessages = messageAdapter.getSelectedMessage();
			// The store is updated in one call, then each message's state is set to 1 so the list
			// shows the change without a reload.
			messageDao.updateStates(readMessages, 1);
			for (PushMessage message : readMessages) {
				if (message instanceof PushMessage) {
					message.state = 1;
				}
			}
			context.sendBroadcast(new Intent(Actions.UPDATE_HOME_PUSH_MESSAGE_ACTION));
			messageAdapter.showSelector(OperaCode.NOTHING);
			break;
		default:
			break;
		}
		// 更新操作菜单
		getActivity().invalidateOptionsMenu();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// The list is rebuilt from the store on every resume, so changes made while other screens
		// were open appear here.
		UserEntity user = UserEntity.getCurrentUserResult();
		if (user != null) {
			ArrayList<PushMessage> datas = messageDao.queryByAllMessage(String.valueOf(user.id));
			if (!messages.isEmpty()) {
				messages.clear();
			}
			// After the refill, the search header is added only if the list is non-empty and no
			// header exists yet, so repeated resumes never add it twice.
			messages.addAll(datas);
			// 显示搜索
			if (!messages.isEmpty() && listView.getHeaderViewsCount() < 1) {
				listView.addHeaderView(searchHeader);
			}
			
			messageAdapter.notifyDataSetChanged();
			messageAdapter.notifyDatas();
		}

		// 返回退出选择消息

		getView().setFocusableInTouchMode(true);
		// The root view must hold focus for the key listener below to receive the Back key.
		getView().requestFocus();
		
		getView().setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Acting only on ACTION_UP handles each Back press once; in select mode returning
				// true consumes it, so Back leaves the mode rather than the screen, and any other
				// key returns false and is passed on.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& messageAdapter.getOperaCode() != OperaCode.NOTHING) {
						messageAdapter.showSelector(OperaCode.NOTHING);
						// 更新操作菜单
						getActivity().invalidateOptionsMenu();
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * 消息接收广播
	 */
	private class MessageReceiver extends AppBroadcastReceiver {
		
		/**
		 * Shared by the update and delete broadcasts: it looks up the local row id from the
		 * message id, plus the target when one is given, cancels the notification with that id,
		 * then applies the action to the store and the list.
		 */
		private void handleBroadcast(Context context, String action, Intent intent) {
			String id = intent.getStringExtra("com.dc.parent.key.ID");
			String target = intent.getStringExtra("com.dc.parent.key.TARGET");
			UserEntity user = UserEntity.getCurrentUserResult();

			int localId = 0;
			if (target != null) {
				localId = messageDao.queryByMessageID(user.id, id, target);
			} else {
				localId = messageDao.queryByMessageID(user.id, id);
			}
			// 取消通知
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(localId);

			if (action.equals(Actions.UPDATE_PUSH_MESSAGE_ACTION)) {
				// 更新数据库信息
				messageDao.updateState(localId, 1);
				// 更新当前数据
				for (PushMessage message : messages) {
					if (message.localId == localId) {
						if (message instanceof PushMessage) {
							message.state = 1;
						}
					}
				}
				// 发送更新首页消息动作
				DcMessageFragment.this.context.sendBroadcast(new Intent(Actions.UPDATE_HOME_PUSH_MESSAGE_ACTION));
			}
			
			if (action.equals(Actions.DEL_PUSH_MESSAGE_ACTION)) {
				// 删除数据库信息
				messageDao.deleteMessage(localId);
				// 保证删除数据库与实际数据同步
				int index = -1;
				// The loop keeps the last matching index, and at most one row is removed.
				for (int i = 0; i < messages.size(); i++) {
					PushMessage message = messages.get(i);
					if (message.localId == localId) {
						index = i;
					}
				}
				if (index > -1) {
					messages.remove(index);
				}
				
				// 发送更新首页消息动作
				DcMessageFragment.this.context.sendBroadcast(new Intent(Actions.UPDATE_HOME_PUSH_MESSAGE_ACTION));
			}
			// messageAdapter is set only in initViews, so it is checked before redrawing.
			if (messageAdapter != null) {
				messageAdapter.notifyDatas();
			}
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A new push replaces the list entry with the same messageId and keeps its position,
			// or else it is inserted at the top; e.g. a repeat of the message at index 2 updates
			// index 2 in place.
			if (action.equals(Actions.NEW_PUSH_MESSAGE_ACTION)) {
				PushMessage message = intent.getParcelableExtra("com.dc.parent.key.DATAS");
				
				int index = -1;
				for (PushMessage msg : messages) {
					if (msg.messageId.equals(message.messageId)) {
						index = messages.indexOf(msg);
					}
				}
				
				// 显示搜索
				if (listView.getHeaderViewsCount() < 1) {
					// A new message means the list is no longer empty, so the search header is
					// attached here too if it is missing.
					listView.addHeaderView(searchHeader);
				}
				
				// 当索引大于-1时说明当前传输的消息存在
				if (index > -1) {
					messages.set(index, message);
				} else {
					messages.add(0, message);
				}
				messageAdapter.notifyDatas();
				// The menu is rebuilt because the list may have gone from empty to non-empty,
				// which changes what onCreateOptionsMenu inflates.
				getActivity().invalidateOptionsMenu();
			} else {
				// Update and delete broadcasts both need the local id lookup, so they share
				// handleBroadcast.
				handleBroadcast(context, action, intent);
			}
		}
	}
	
	/**
	 * 全部选择
	 */
	private boolean allSelected = false;

	/**
	 * Swipe delete: position indexes the adapter, and the same index is removed from messages
	 * after the store row is deleted; the home screen is then told to refresh.
	 */
	private MenuItemClickListener menuItemClickListener = new MenuItemClickListener() {

		@Override
		public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
			Object object = messageAdapter.getItem(position);
			if (object instanceof PushMessage) {
				PushMessage message = (PushMessage) object;
				// delete
				messageDao.deleteMessage(message.localId);
				messages.remove(position);
				messageAdapter.notifyDatas();
				context.sendBroadcast(new Intent(Actions.UPDATE_HOME_PUSH_MESSAGE_ACTION));
			}
			return false;
		}
	};
}
