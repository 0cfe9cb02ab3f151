package com.dorrevex.dc.parent.actions;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.FileAdapter;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentService;
import com.dorrevex.dc.parent.service.RequestMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.http.callback.UploadCallback;
import app.picker.PhotoPicker;
import app.ui.resources.ToastHelper;
import mehdi.sakout.fancybuttons.FancyButton;
import okhttp3.Call;

/**
 * Reply editor for a notice ("NOTIC") or a homework ("HOMEWORK"). A homework reply may carry
 * picked files, which are uploaded after the text. On success the result code is 2.
 */
public class ReplyEditorActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private final String replyTag = "tag.network.TAG_SUBMIT_REPLY";
    private EditText contentView;
    private FileAdapter fileAdapter;
    private ArrayList<String> files = new ArrayList<>();
    private ParentService replyService;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_editor_layout);
        setTitle(getIntent().getStringExtra("com.dc.parent.key.TITLE"));
        replyService = new ParentService(this);
        replyService.setOnResponseResultListener(new BaseService.SimpleResponseListener() {
            @Override
            public void onResponseError(Object tag, VolleyError error) {
                dismissProgressDialog();
                ToastHelper.showToast(getApplicationContext(), error.getMessage());
            }

            @Override
            public void onResponseComplete(Object tag, RequestMessage requestMessage) {
                if (files.isEmpty()) {
                    onSubmitted(requestMessage.getMessage());
                } else {
                    uploadFiles();
                }
            }
        });
    }

    @Override
    protected void setupViews() {
        contentView = (EditText) findViewById(R.id.editor_content);
        RecyclerView fileList = (RecyclerView) findViewById(R.id.editor_files);
        fileList.setLayoutManager(new LinearLayoutManager(this));
        fileAdapter = new FileAdapter(this, files);
        fileList.setAdapter(fileAdapter);
        FancyButton addButton = (FancyButton) findViewById(R.id.editor_add_file);
        addButton.setOnClickListener(this);
        // Only homework replies are opened with files allowed.
        addButton.setVisibility(getIntent().getBooleanExtra("com.dorrevex.dc,parent.EXTRAKEY_ADD_FILE", false) ? View.VISIBLE : View.GONE);
        findViewById(R.id.editor_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_add_file) {
            PhotoPicker.openPhoto(this, 9, new PhotoPicker.ResultCallback() {
                @Override
                public void onCompressFailure(Throwable e) {
                }

                @Override
                public void onCompletedCompressPhoto(List<File> compressFiles) {
                    for (File file : compressFiles) {
                        files.add(file.getAbsolutePath());
                    }
                    fileAdapter.notifyDataSetChanged();
                }
            });
        } else if (v.getId() == R.id.editor_submit) {
            submit();
        }
    }

    private void submit() {
        String id = getIntent().getStringExtra("com.dc.parent.key.ID");
        String content = contentView.getText().toString().trim();
        boolean homework = "HOMEWORK".equals(getIntent().getStringExtra("com.dorrevex.dc,parent.EXTRAKEY_REPLY_TYPE"));
        if (content.isEmpty() && (!homework || files.isEmpty())) {
            ToastHelper.showToast(this, R.string.message_reply_empty);
            return;
        }
        showProgressDialog();
        if (!homework) {
            replyService.submitNoticeReply(replyTag, id, content);
        } else if (!content.isEmpty()) {
            replyService.submitHomeworkReply(replyTag, id, getIntent().getStringExtra("com.dorrevex.dc,parent.EXTRAKEY_BUSIN_ID"), content);
        } else {
            uploadFiles();
        }
    }

    private void uploadFiles() {
        String id = getIntent().getStringExtra("com.dc.parent.key.ID");
        String businId = getIntent().getStringExtra("com.dorrevex.dc,parent.EXTRAKEY_BUSIN_ID");
        replyService.submitHomeworkFiles(id, businId, files, new UploadCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                dismissProgressDialog();
                ToastHelper.showToast(getApplicationContext(), R.string.message_reply_upload_failed);
            }

            @Override
            public void onResponse(String response, int i) {
                // The upload answers with the raw envelope; only code 1 is a success.
                JSONObject result;
                try {
                    result = new JSONObject(response);
                } catch (JSONException e) {
                    result = new JSONObject();
                }
                if (result.optInt("code") == 1) {
                    onSubmitted(result.optString("message"));
                } else {
                    onError(null, new Exception(result.optString("message")), i);
                }
            }
        });
    }

    private void onSubmitted(CharSequence message) {
        dismissProgressDialog();
        ToastHelper.showToast(getApplicationContext(), TextUtils.isEmpty(message) ? getString(R.string.message_reply_success) : message);
        setResult(2);
        finish();
    }
}
