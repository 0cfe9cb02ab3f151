/*
 * Shows one homework item that is requested by the ID and TARGET intent extras. loadHomework sends
 * the request, and its listener either fills the header, attachment list and any reply through
 * showHomework, or shows an error in emptyView. showHomework stores the loaded entity back into
 * this activity's intent, and replyClickListener reads it from there, so starting a reply depends
 * on showHomework having run first. Tapping an attachment row in either list hands that attachment
 * to DownloadReceiver. A result code of 2 from the reply editor closes this screen with the same
 * result.
 */
package com.dorrevex.dc.parent.actions;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.AttachmentAdapter;
import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.entitys.NoticeEntity;
import com.dorrevex.dc.parent.entitys.ReplyEntity;
import com.dorrevex.dc.parent.service.AppBroadcastReceiver;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.DownloadReceiver;
import com.dorrevex.dc.parent.service.ParentService;
import com.dorrevex.dc.parent.util.ParseText;
import com.dorrevex.dc.parent.views.MyListView;

import app.ui.resources.ToastHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

public class HomeworksShowActivity extends BaseAppCompatActivity {
	
	private ImageView iconView;
	private TextView teacherView;
	private TextView createTimeView;
	private TextView contentView;
	private TextView replyContentView;
	private TextView attachCountView;
    private TextView replyAttachCountView;
	/**
	 * Holds the inflated header as its first row, followed by the homework's own attachments.
	 */
	private MyListView coreListView;
	/**
	 * Lists the attachments of the existing reply, and gets an adapter only when a reply is shown.
	 */
	private MyListView submittedListView;
	
	/**
	 * Used only to report failures: it stays hidden unless a load fails, the target is missing or
	 * the response has no id.
	 */
	private TextView emptyView;
	private FancyButton replyButton;
	private LinearLayout replyLayout;
	
	private ParentService requestService;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views must already be assigned when loadHomework runs, because its missing-target
		// branch writes to emptyView right away rather than in a callback.
		super.onCreate(savedInstanceState, R.layout.activity_homeworks_show_layout);
		requestService = new ParentService(this);
		loadHomework();
	}
	
	
	@Override
	protected void setupViews() {

		replyLayout = (LinearLayout)findViewById(R.id.homework_reply_lin);
		
		

        // The header is added to coreListView as a header row, which shifts every list position by
        // one relative to the adapter.
        View headerView = LayoutInflater.from(HomeworksShowActivity.this).inflate(R.layout.activity_homeworks_show_header, null);
        iconView = (ImageView) headerView.findViewById(R.id.homeworks_show_icon);
        teacherView = (TextView) headerView.findViewById(R.id.homeworks_show_teacher);
        createTimeView = (TextView) headerView.findViewById(R.id.homeworks_show_createAt);
        contentView = (TextView) headerView.findViewById(R.id.homeworks_show_content);
        replyContentView = (TextView)findViewById(R.id.homeworks_show_content);
        attachCountView = (TextView) headerView.findViewById(R.id.homeworks_show_comment_topic);
        replyAttachCountView = (TextView)findViewById(R.id.homeworks_show_comment_topic);

		coreListView = (MyListView)findViewById(R.id.homeworks_show_corepanel);
		submittedListView = (MyListView)findViewById(R.id.homeworks_show_submited);

        coreListView.addHeaderView(headerView);
		coreListView.setOnItemClickListener(itemClickListener);
		submittedListView.setOnItemClickListener(itemClickListener);

		
		emptyView = (TextView)findViewById(R.id.textview);
		emptyView.setVisibility(View.GONE);
		
		replyButton = (FancyButton)findViewById(R.id.homeworks_show_reply);
		replyButton.setOnClickListener(replyClickListener);
		
	}
	
	private void loadHomework(){
		requestService.setOnResponseResultListener(new BaseService.SimpleResponseListener<NoticeEntity>() {

			@Override
			public void onResponseError(Object reqTag, VolleyError error) {
				// The tag check makes the listener ignore any response that does not belong to the
				// homework request made below.
				if(reqTag.equals("tag.fragment.network.TAG_SHOW_HOMEWORKS")){
					dismissProgressDialog();
					emptyView.setText(error.getMessage());
					emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_failed, 0, 0);
					emptyView.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onResponseResult(Object reqTag, NoticeEntity response) {
				if(reqTag.equals("tag.fragment.network.TAG_SHOW_HOMEWORKS")){
					dismissProgressDialog();
                    // A response without an id is not shown: the matching push message is
                    // announced with DEL_PUSH_MESSAGE_ACTION and error code 302 is displayed.
                    if(response.id != null){
                        showHomework(response);
                    }else{
                        sendActionBroadcast(AppBroadcastReceiver.Actions.DEL_PUSH_MESSAGE_ACTION);
                        emptyView.setText(getResources().getString(R.string.message_error_show, 302));
                        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_failed, 0, 0);
                        emptyView.setVisibility(View.VISIBLE);
                    }

				}
			}
		});
		setProgressMessage(getResources().getString(R.string.message_homeworks_show_progress));
		showProgressDialog();
		// Only target is checked below, so a missing ID still sends the request with a null id.
		String id = getIntent().getStringExtra("com.dc.parent.key.ID");
        String target = getIntent().getStringExtra("com.dc.parent.key.TARGET");
        if(target != null){
            requestService.getHomeworkShow("tag.fragment.network.TAG_SHOW_HOMEWORKS", id, target);

            // The update broadcast goes out as soon as the request is queued, before any response
            // arrives.
            sendActionBroadcast(AppBroadcastReceiver.Actions.UPDATE_PUSH_MESSAGE_ACTION);
        }else{
            dismissProgressDialog();
            // Code 301 marks the missing-target case, kept apart from 302 for the empty response.
            emptyView.setText(getResources().getString(R.string.message_error_show, 301));
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.empty_failed, 0, 0);
            emptyView.setVisibility(View.VISIBLE);
        }
		
	}
	
	private void showHomework(NoticeEntity homework){
		// Saved in this activity's own intent so the reply click can read the whole entity back
		// with getParcelableExtra.
		getIntent().putExtra("homeworks.show.data", homework);
		int disciplineid = 0;
		// Subject codes without an entry in disciplineIcons fall back to the generic icon.
		if(ToastHelper.disciplineIcons.containsKey(homework.subjectCode)){
			disciplineid = ToastHelper.disciplineIcons.get(homework.subjectCode);
		}else{
			disciplineid = R.drawable.icon_discipline_other;
		}
		iconView.setImageResource(disciplineid);
		String title = "";
		// Only the first student's name goes into the title, and an empty student list passes an
		// empty string instead.
		if(homework.students.size() > 0){
			title = getResources().getString(R.string.message_homeworks_title, homework.addUserName,homework.students.get(0).xm);
		} else {
			title = getResources().getString(R.string.message_homeworks_title, homework.addUserName,"");
		}
		teacherView.setText(title);
		createTimeView.setText(homework.addTime);
		contentView.setText(homework.content);
		
		List<AttachmentEntity> attachItems = homework.files;
		if (attachItems.isEmpty()) {
			attachCountView.setVisibility(View.GONE);
		} else {
			String showAttachCount = getString(R.string.format_show_attachs, attachItems.size());
			// The count string is styled by ParseText with size 14 and the paleturquoise4 colour
			// before being shown.
			SpannableString desc = new ParseText().setDigitalContentStyle(showAttachCount, 14, getResources().getColor(R.color.paleturquoise4));
			attachCountView.setText(desc);
		}
		//附件列表
		AttachmentAdapter adapter = new AttachmentAdapter(HomeworksShowActivity.this, attachItems);
		coreListView.setAdapter(adapter);
		
		ReplyEntity replyItem = homework.replyMap;
		// The reply area stays hidden when there is no reply, or when the reply has null content
		// and no files. replyFiles must not be null here, because isEmpty is called on it.
		if(replyItem == null || (replyItem.replyContent == null && replyItem.replyFiles.isEmpty())){
			replyLayout.setVisibility(View.GONE);
		}else{
			replyLayout.setVisibility(View.VISIBLE);
			// Empty content leaves the reply text view unchanged rather than clearing it.
			if (!TextUtils.isEmpty(replyItem.replyContent)) {
				replyContentView.setText(replyItem.replyContent);
			}
			if (replyItem.replyFiles.isEmpty()) {
				replyAttachCountView.setVisibility(View.GONE);
			} else {
                String showAttachCount = getString(R.string.format_show_attachs, replyItem.replyFiles.size());
                SpannableString desc = new ParseText().setDigitalContentStyle(showAttachCount, 14, getResources().getColor(R.color.paleturquoise4));
				replyAttachCountView.setText(desc);
			}

			AttachmentAdapter replyAdapter = new AttachmentAdapter(HomeworksShowActivity.this, replyItem.replyFiles);
			submittedListView.setAdapter(replyAdapter);
		}
		
		// This is the only place in this class that makes the reply button visible, so it shows
		// only after a homework has loaded.
		replyButton.setVisibility(View.VISIBLE);
	}

    private void sendActionBroadcast(String action){
        // The broadcast carries the same ID and TARGET this screen was opened with, so a receiver
        // can match it to the stored push message.
        String id = getIntent().getStringExtra("com.dc.parent.key.ID");
        String target = getIntent().getStringExtra("com.dc.parent.key.TARGET");
        Intent intent = new Intent(action);
        intent.putExtra("com.dc.parent.key.ID", id);
        intent.putExtra("com.dc.parent.key.TARGET", target);
        sendBroadcast(intent);
    }
    //判断作业能否提交
    public static Boolean isCanSubmit(String expireTime){
        // The deadline must use this exact pattern, and it is read in the device's default time
        // zone.
        SimpleDateFormat simpleDataFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date now = new Date(System.currentTimeMillis());
            Date dateEndLine = simpleDataFormat.parse(expireTime);
            // A deadline equal to the current moment counts as expired. A deadline one second in
            // the past gives a smaller getTime, so the method returns false.
            if(dateEndLine.getTime() <= now.getTime()){
                return false;
            }
            else{
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }
    }
	
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// getItemAtPosition accounts for the header row. The header is not a AttachmentEntity,
			// so tapping it does nothing.
			Object item = parent.getItemAtPosition(position);
			if (item instanceof AttachmentEntity) {
				AttachmentEntity attachment = (AttachmentEntity) item;
				DownloadReceiver.sendDownloadRec(HomeworksShowActivity.this, attachment, null);
			}
		}
	};
	
	
	@Override
	public void onDialogCancel(DialogInterface dialogInterface) {
		// Cancelling the progress dialog also cancels the pending homework request under the same
		// tag.
		requestService.cancelRequest("tag.fragment.network.TAG_SHOW_HOMEWORKS");
	}
	
	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the reply editor started below. Its result code 2 is passed on to this
		// screen's caller before closing.
		if(requestCode == 1 && resultCode == 2){
			setResult(2);
			finish();
		}
	}
	
	private View.OnClickListener replyClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
            NoticeEntity item = getIntent().getParcelableExtra("homeworks.show.data");
            // A blank endTime skips the expiry check entirely, so the reply is always allowed.
            if(!TextUtils.isEmpty(item.endTime)){
                if(isCanSubmit(item.endTime) == false){
                    ToastHelper.showToast(HomeworksShowActivity.this,"作业已过期，不能提交！");
                    return;
                }
            }
			Intent data = new Intent(HomeworksShowActivity.this, ReplyEditorActivity.class);
			data.putExtra("com.dc.parent.key.ID", item.id);
			// The first student's name is joined to the title with no separator. For example, name
			// "A" and title "Math" give "AMath".
			data.putExtra("com.dc.parent.key.TITLE", item.students.size() > 0? item.students.get(0).xm.concat(item.title): item.title);
			data.putExtra("com.dorrevex.dc,parent.EXTRAKEY_ADD_FILE", true);
			data.putExtra("com.dorrevex.dc,parent.EXTRAKEY_REPLY_TYPE", "HOMEWORK");
			if(item.students.size() > 0){
				// The business id extra is only added when the homework has at least one student.
				data.putExtra("com.dorrevex.dc,parent.EXTRAKEY_BUSIN_ID", item.students.get(0).jxhdUserId);
			}
			startActivityForResult(data, 1);
		}
	};
}
