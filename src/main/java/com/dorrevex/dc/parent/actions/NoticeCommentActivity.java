/*
 * Shows a read-only list of comments passed in as a parcelable list extra, with a text view shown
 * in its place when the list is empty.
 */
package com.dorrevex.dc.parent.actions;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.NoticeCommentAdapter;

import java.util.ArrayList;

public class NoticeCommentActivity extends BaseAppCompatActivity {

	private ListView commentListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_notice_comment_layout);
	}

	@Override
	protected boolean isDisplayHomeAsUpEnabled() {
		return true;
	}

	@Override
	protected void setupViews() {
		commentListView = (ListView) findViewById(R.id.dc_comment_listdatas);
		TextView emptyText = (TextView) findViewById(R.id.textview);
		commentListView.setEmptyView(emptyText);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onStart runs again each time the activity comes back into view, so the adapter is
		// rebuilt from the same intent extra every time.
		ArrayList comments = getIntent().getParcelableArrayListExtra("com.dc.parent.key.DATAS");
		NoticeCommentAdapter commentAdapter = new NoticeCommentAdapter(this, comments);
		commentListView.setAdapter(commentAdapter);
	}
}
