/*
 * Shows one notice fetched by the message ID in the launching intent: loadNotice installs a result
 * listener, broadcasts that the push message was opened, then requests the notice from
 * ParentRequestService. On success the handler fills the list header (title, sender, date,
 * sanitized HTML body), replaces the attachment rows and reveals the reply button. It also stores
 * the loaded Feedback back into the intent, which is where onClick later reads it to start a
 * reply. Tapping an attachment row broadcasts a download request. Refresh only reloads once the
 * previous request under the same tag has finished.
 */
package com.dorrevex.dc.parent.actions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.AttachmentAdapter;
import com.dorrevex.dc.parent.common.AppUtils;
import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.entitys.Feedback;
import com.dorrevex.dc.parent.service.DownloadReceiver;
import com.dorrevex.dc.parent.service.NetworkRequester;
import com.dorrevex.dc.parent.service.ParentRequestService;
import com.dorrevex.dc.parent.util.ParseText;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Whitelist;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * <br/>功能简述:通知内容显示
 */
public class NoticeShowActivity extends BaseAppCompatActivity 
	implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ListView corePanel;
	private View emptyFooter;
	private TextView titleView, userView, dateView, attachCountView;
	private WebView contentView;

	private TextView emptyHintView;
	private FancyButton replyButton;
	private ParentRequestService noticeService;
    /**
     * Passed with every request and compared in both callbacks, so responses for other requests on
     * the shared service are ignored.
     */
    private final String requestTag = "tag.fragment.network.TAG_SHOW_NOTICECONTENT";
    /**
     * Backing list handed to each new AttachmentAdapter; it is cleared and refilled on every
     * successful load rather than replaced.
     */
    private List<AttachmentEntity> attachmentItems = new ArrayList<AttachmentEntity>();
    
	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.notice_show_reply:
			// Reads the Feedback that the success handler in loadNotice put into the intent, so
			// the reply targets the most recently loaded notice.
			Feedback notice = getIntent().getParcelableExtra("notice.show.data");
			Intent intent = new Intent(this, ReplyEditorActivity.class);
			intent.putExtra("com.dorrevex.dc,parent.EXTRAKEY_REPLY_TYPE", "NOTIC");
			intent.putExtra("com.dc.parent.key.ID", notice.feedbackId);
			intent.putExtra("com.dc.parent.key.TITLE", notice.feedbackTitle);
			startActivity(intent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_notice_show_layout);
		
		showProgressDialog();
		noticeService = new ParentRequestService(this);
		loadNotice();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.noticeshow_actionbar_menus, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// getItemAtPosition on the AdapterView accounts for the header view, and the instanceof
		// check skips any row that is not an attachment, such as the header or the empty footer.
		Object dataObject = parent.getItemAtPosition(position);
		if (dataObject instanceof AttachmentEntity) {
			AttachmentEntity item = (AttachmentEntity) dataObject;
			//广播下载附件
			DownloadReceiver.sendDownloadRec(this, item, null);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.actionbar_item_refresh:
			// Prevents a second load from starting while one is in flight, since each call
			// reinstalls the listener and reshows the progress dialog.
			if (noticeService.isFinishedRequest(requestTag)) {
				loadNotice();
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void setupViews() {
		corePanel = (ListView) findViewById(R.id.notice_show_corepanel);
		corePanel.setOnItemClickListener(this);
		
		emptyHintView = (TextView) findViewById(R.id.textview);
		emptyHintView.setVisibility(View.GONE);
		
		View header = View.inflate(this, R.layout.activity_notice_show_header_layout, null);
		// The header is added here, before loadNotice sets an adapter, because it must be
		// registered ahead of setAdapter on older list implementations.
		corePanel.addHeaderView(header);
		titleView = (TextView) header.findViewById(R.id.notice_show_title);
		userView = (TextView) header.findViewById(R.id.notice_show_user);
		dateView = (TextView) header.findViewById(R.id.notice_show_pdate);
		
		contentView = (WebView) header.findViewById(R.id.notice_show_content);
		// Applied before the settings below; it only acts on systems older than API 10.
		configureWebView();
		contentView.setBackgroundColor(Color.TRANSPARENT);
		contentView.setBackgroundResource(R.drawable.boss_unipay_list_c);
		contentView.setOnCreateContextMenuListener(this);
		final WebSettings webSettings = contentView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		attachCountView = (TextView) header.findViewById(R.id.notice_show_comment_topic);
		
		replyButton = (FancyButton) findViewById(R.id.notice_show_reply);
		replyButton.setOnClickListener(this);
	}
	
	/**
	 * Each call replaces the service's listener, so only the newest anonymous listener receives
	 * results.
	 */
	private void loadNotice() {
		showProgressDialog();
		noticeService.setOnResponseResultListener(new NetworkRequester.DefaultResponseListener<Feedback>() {

			@Override
			public void onResponseError(Object tag, VolleyError error) {
				if (tag.equals(requestTag)) {
					dismissProgressDialog();
					AppUtils.showToast(getApplicationContext(), error.getMessage());
				}
			}

			@Override
			public void onResponseResult(Object tag, Feedback data) {
				if (tag.equals(requestTag)) {
					dismissProgressDialog();
					if (data != null) {
						emptyHintView.setVisibility(View.GONE);
						
						// Kept in the intent so onClick can build the reply from the loaded
						// notice.
						getIntent().putExtra("notice.show.data", data);
						titleView.setText(data.feedbackTitle);
						userView.setText(data.addUserName);
						dateView.setText(data.sendTime);
						// The notice body is parsed as a body fragment and passed through a
						// relaxed whitelist, so only elements that whitelist permits reach the
						// WebView.
						Document parsed =
								Jsoup.parseBodyFragment(data.feedbackContent);
						Document document =
								new Cleaner(Whitelist.relaxed()).clean(parsed);
						String content = document.html();
						contentView.loadData(
								content, "text/html; charset=UTF-8", null);

						List<AttachmentEntity> attachments = data.attachments;
						// The old empty footer is removed before deciding again, so a refresh that
						// now has attachments drops it and one that still has none does not stack
						// a second footer.
						attachmentItems.clear();
						if (emptyFooter != null) {
							corePanel.removeFooterView(emptyFooter);
						}
						if (attachments != null && !attachments.isEmpty()) {
							attachmentItems.addAll(attachments);
						} else {
							emptyFooter = View.inflate(NoticeShowActivity.this, R.layout.footer_empty_layout, null);
							corePanel.addFooterView(emptyFooter);
						}
						// For example, 3 attachments yields the format string filled with 3, and
						// ParseText styles the digits at size 14 in the paleturquoise4 color.
						String topic = getString(R.string.format_show_attachs, attachmentItems.size());
						new ParseText();
						SpannableString stopic = 
								ParseText.setDigitalContentStyle(topic, 14, getResources().getColor(R.color.paleturquoise4));
						attachCountView.setText(stopic);

						AttachmentAdapter adapter = 
								new AttachmentAdapter(NoticeShowActivity.this, attachmentItems);
						corePanel.setAdapter(adapter);
						
						replyButton.setVisibility(View.VISIBLE);
					} else {
						// A null result means the notice has no content; a delete broadcast
						// carrying the same message ID is sent and the empty hint is shown instead
						// of the header data.
						broadcastAction("com.dorrevex.dc.parent.ACTION_DEL_PUSHMESSAGE");
						emptyHintView.setText(R.string.message_content_empty);
						emptyHintView.setCompoundDrawablesWithIntrinsicBounds(0, 
								R.drawable.empty_failed, 0, 0);
						emptyHintView.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		//更新推送消息
		String messageID = getIntent().getStringExtra("com.dc.parent.key.ID");
		// Sent before the request, so the push message is marked updated whether or not the fetch
		// succeeds.
		Intent intent = new Intent("com.dorrevex.dc.parent.ACTION_ONUPDATE_PUSHMESSAGE");
		intent.putExtra("com.dc.parent.key.ID", messageID);
		sendBroadcast(intent);
		
		noticeService.getNoticeShow(requestTag, messageID);
	}

	/**
	 * 发送带有消息ID的广播
	 * @param action 广播的Action
	 */
	private void broadcastAction(String action) {
		// Uses the same intent key as loadNotice, so receivers get the ID that was requested.
		String messageID = getIntent().getStringExtra("com.dc.parent.key.ID");
		Intent intent = new Intent(action);
		intent.putExtra("com.dc.parent.key.ID", messageID);
		sendBroadcast(intent);
	}
	
	// 旧版系统下尝试开启文本选择
	private void configureWebView() {
		// Tries three ways in turn to enable text selection: the selectText method, then
		// emulateShiftHeld, both looked up by reflection, and finally a left-shift key-down event
		// dispatched to the WebView.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
			try {
				Method selectTextMethod = WebView.class.getMethod("selectText");
				selectTextMethod.invoke(contentView);
			} catch (Exception e) {
				try {
					Method emulateShiftHeldMethod =
							WebView.class.getMethod("emulateShiftHeld");
					emulateShiftHeldMethod.invoke(contentView);
				} catch (Exception e2) {
					KeyEvent shiftPressEvent = new KeyEvent(0,0,
							KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_SHIFT_LEFT,0,0);
					shiftPressEvent.dispatch(contentView);

				}
			}
		}
	}
}
