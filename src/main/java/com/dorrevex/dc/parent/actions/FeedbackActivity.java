/*
 * Shows a feedback form whose submit button sends the entered text through the API service and
 * closes the screen once the server reports success. The activity joins ActivityStack in onCreate
 * and leaves it in onDestroy.
 */
package com.dorrevex.dc.parent.actions;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.dorrevex.dc.parent.R;
import app.ui.resources.ToastHelper;
import com.dorrevex.dc.parent.service.NetworkRequester;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.service.RequestMessage;
import com.dorrevex.library.hybrid.app.ActivityStack;

import mehdi.sakout.fancybuttons.FancyButton;

/**
 * Class: FeedbackActivity
 * Description: 意见反馈页面
 */
public class FeedbackActivity extends BaseAppCompatActivity {
    private ParentApiService requestManager;
    private EditText feedbackInput;
    /**
     * Tag that ties the submit request to isFinishedRequest and to the response filter in the
     * listener.
     */
    private final String submitTag = "teacher.tag.network.TAG_SUBMIT_FEEDBACK";

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        feedbackInput = (EditText) findViewById(R.id.settings_feedback_content);
        FancyButton feedbackSubmitButton = (FancyButton) findViewById(R.id.settings_feedback_submit);
        feedbackSubmitButton.setOnClickListener(submitListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_feedback_layout);

        ActivityStack.addActivity(this);

        requestManager = new ParentApiService(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
    }

    /**
     * Blank or whitespace-only input only shows a toast; other text is sent untrimmed. A tap sends
     * only when isFinishedRequest reports no pending submit under submitTag, so repeated taps
     * during a request do nothing. Any response other than success leaves the screen open for
     * another try.
     */
    private View.OnClickListener submitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = feedbackInput.getText().toString();
            if (content.trim().equals("")) {
                ToastHelper.showToast(getApplicationContext(), R.string.feecback_empty_message);
                return;
            }
            if (requestManager.isFinishedRequest(submitTag)) {
                requestManager.setOnResponseResultListener(new NetworkRequester.DefaultResponseListener() {
                    @Override
                    public void onResponseComplete(Object tag, RequestMessage responseMessage) {
                        if (tag.equals(submitTag) && responseMessage.getCode() == RequestMessage.MessageCode.SUCCESSFUL) {
                            ToastHelper.showToast(getApplicationContext(), R.string.feecback_send_message);
                            finish();
                        }
                    }
                });
                requestManager.sendFeedback(submitTag, content);
            }
        }
    };
}
