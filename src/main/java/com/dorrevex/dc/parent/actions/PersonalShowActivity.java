/*
 * Shows the signed-in parent's profile (avatar, name, phone, email) and the list of bound
 * students, fetched by loadUser from ParentApiService. bindUser stores the loaded UserEntity in
 * the intent; the edit menu action and onPrepareOptionsMenu both depend on that extra. Results
 * from the student selector and the edit screen come back through onActivityResult, which reloads
 * the profile. After an edit it also sends the new photo out in a profile-update broadcast.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.util.AppUtils.dp2px;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.common.AppUtils;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.NetworkRequester;
import com.dorrevex.dc.parent.service.ParentApiService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class PersonalShowActivity extends BaseAppCompatActivity {
	
	private CircleImageView avatarView;
	private TextView nameView, accountView, emailView;
	private LinearLayout infoContainer, studentsGroup;
	
	private ParentApiService userService;
    private final String requestTag = "tag.fragment.network.TAG_USER_SHOW";
    /**
     * Held so the response handler can show the edit item, which onPrepareOptionsMenu hides until
     * a user is stored in the intent.
     */
    private Menu optionsMenu;
    
    /**
     * Request codes that onActivityResult uses to tell the student selector (8) and the edit
     * screen (9) apart.
     */
    private final int studentSelectRequest = 8, editUserRequest = 9;
    
	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case studentSelectRequest:
			if (resultCode == RESULT_OK) {
				// Rebinding students changes only the student list, so the reload does not
				// broadcast the photo.
				loadUser(false);
			}
			break;
		case editUserRequest:
			if (resultCode == RESULT_OK && data != null) {
				// The edit screen reports through this flag whether the avatar changed; only then
				// is the profile reloaded and the photo broadcast.
				boolean updateAvater = data.getBooleanExtra(
						"com.dc.parent.key.STATE", false);
				if (updateAvater) {
					loadUser(updateAvater);
				}
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_person_show_layout);
		
		userService = new ParentApiService(this);
		loadUser(false);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		optionsMenu = menu;
		getMenuInflater().inflate(R.menu.personal_actionbar_menus, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public void onDialogCancel(DialogInterface dialog) {
		// Cancelling the progress dialog also cancels the pending user request by its tag.
		userService.cancelRequest(requestTag);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.actionbar_item_edit:
			Intent intent = new Intent(this, ModifyUserActivity.class);
			intent.putExtra("com.dc.parent.key.DATAS", 
					(UserEntity) getIntent().getSerializableExtra("data.user"));
			startActivityForResult(intent, editUserRequest);
			break;
		case R.id.actionbar_item_refresh:
			loadUser(false);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The edit item shows once a user has been loaded (bindUser keeps it in the intent).
		MenuItem item = menu.findItem(R.id.actionbar_item_edit);
		item.setVisible(getIntent().hasExtra("data.user"));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void setupViews() {
		infoContainer = (LinearLayout) findViewById(R.id.linearlayout);
		avatarView = (CircleImageView) findViewById(R.id.person_portrait);
		nameView = (TextView) findViewById(R.id.person_name);
		accountView = (TextView) findViewById(R.id.person_account);
		emailView = (TextView) findViewById(R.id.person_email);
		studentsGroup = (LinearLayout) findViewById(R.id.person_students_group);
		
		FancyButton rebindButton = (FancyButton) findViewById(R.id.person_rebigind);
		rebindButton.setOnClickListener(studentSelectClick);
	}
	
	/**
	 * 加载用户信息
	 */
	private void loadUser(final boolean broadcastPhoto) {
		// The listener is replaced on every call, and broadcastPhoto is captured so the result
		// decides whether to announce the new avatar.
		userService.setOnResponseResultListener(new NetworkRequester.DefaultResponseListener<UserEntity>() {

			@Override
			public void onResponseError(Object tag, VolleyError error) {
				if (tag.equals(requestTag)) {
					dismissProgressDialog();
					AppUtils.showToast(getApplicationContext(), error.getMessage());
				}
			}

			@Override
			public void onResponseResult(Object tag, UserEntity data) {
				if (tag.equals(requestTag)) {
					dismissProgressDialog();
					infoContainer.setVisibility(View.VISIBLE);
					if (optionsMenu != null) {
						MenuItem item = optionsMenu.findItem(R.id.actionbar_item_edit);
						item.setVisible(true);
					}
					
					bindUser(data, broadcastPhoto);
				}
			}
		});
		setProgressMessage(getResources().getString(R.string.message_user_show_progress));
		showProgressDialog();
		userService.getCurrentUserDetail(requestTag);
	}

	/**
	 * 绑定显示UserEntity的数据
	 * @param data
	 */
	private void bindUser(UserEntity data, boolean broadcastPhoto) {
		// Stored in the intent so the edit action and onPrepareOptionsMenu can reach the current
		// user.
		getIntent().putExtra("data.user", data);
		if (broadcastPhoto) {
			// 广播个人信息已修改，发送头像
			Intent intent = new Intent("com.dorrevex.dc.parent.ACTION_PROFILE_UPDATE");
			intent.putExtra("com.dc.parent.key.DATAS", data.photo);
			sendBroadcast(intent);
		}
		
		// The placeholder drawable's intrinsic size is used as Glide's override size, so the
		// loaded photo is scaled and center-cropped to match the placeholder.
		Drawable icon = getResources().getDrawable(R.drawable.profile_headphoto);
		int width = icon.getIntrinsicWidth();
		int height = icon.getIntrinsicHeight();
		Glide.with(this)
			.load(data.photo)
			.asBitmap()
			.override(width, height)
			.placeholder(R.drawable.profile_headphoto)
			.error(R.drawable.profile_headphoto)
			.centerCrop()
			.into(avatarView);
		nameView.setText(data.xm);
		accountView.setText(data.tel);
		emailView.setText(data.email);
		
		//学生列表
		if (studentsGroup.getChildCount() > 0) {
			studentsGroup.removeAllViews();
		}
		final RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		int padding = dp2px(this, 12);
		ArrayList<StudentEntity> students = data.students;
		if (students != null && !students.isEmpty()) {
			for (StudentEntity student : students) {
				TextView tvStudent = new TextView(this);
				// The view ID comes from the student ID's hash, while the full ID string is kept
				// as a tag under tag_column.
				tvStudent.setId(student.id.hashCode());
				tvStudent.setText(String.format("%1$s（%2$s）", student.xm, student.bjmc));
				tvStudent.setTextColor(Color.BLACK);
				tvStudent.setTypeface(Typeface.DEFAULT_BOLD);
				tvStudent.setTag(R.id.tag_column, student.id);
				tvStudent.setGravity(Gravity.CENTER_VERTICAL);
				tvStudent.setCompoundDrawablesWithIntrinsicBounds(
						student.xb.equals("男") ? R.drawable.ic_action_user_boys : R.drawable.ic_action_user_girls, 0, 0, 0);
				tvStudent.setPadding(padding, padding, padding, padding);
				tvStudent.setCompoundDrawablePadding(padding);
				studentsGroup.addView(tvStudent, params);
			}
		}
	}
	private View.OnClickListener studentSelectClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PersonalShowActivity.this, StudentSelectorActivity.class);
			// Both flags are set to true, and the result arrives under studentSelectRequest, where
			// RESULT_OK triggers a reload.
			intent.putExtra("com.dc.parent.key.STATE", true);
			intent.putExtra("com.dc.parent.key.KEY_REBINDING", true);
			startActivityForResult(intent, studentSelectRequest);
		}
	};

}
