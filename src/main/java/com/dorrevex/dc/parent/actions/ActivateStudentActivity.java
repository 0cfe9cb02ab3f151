/*
 * Looks up a student by the name the user types and sends the user on to the next step of account
 * binding. A successful query routes by result count. Several matches open ConfirmStudentActivity
 * with the full list, and one match opens RelationBDActivity with that student's id and STATE 2.
 * An empty result only shows a toast. When the launching Intent's STATE extra is 0 or absent, a
 * link to phone-number activation is shown, and it replaces this screen.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.resources.ToastHelper;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.library.hybrid.app.ActivityStack;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

public class ActivateStudentActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private EditText nameInput;

    private ParentApiService parentService;

    @Override
    protected boolean isDisplayHomeAsUpEnabled(){
        return true;
    }

    /**
     * A single handler serves both the telephone link and the next button, told apart by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate_tel:
                Intent intent = new Intent(this, ActivateTelActivity.class);
                startActivity(intent);
                // The telephone screen replaces this one, so going back does not return here.
                ActivityStack.finishSingleActivity(this);
                break;

            case R.id.activate_student_next:
                CharSequence studentName = nameInput.getText();
                // An empty name shows the hint as a toast and sends no query.
                if (TextUtils.isEmpty(studentName)) {
                    ToastHelper.showToast(this, R.string.label_input_student_name_hint);
                }else {
                    setProgressMessage(getResources().getString(R.string.message_query_studnet));
                    showProgressDialog();

                    // The listener is set before queryStudent is called so the array response can
                    // find it. Only replies tagged with the query-student tag are handled.
                    parentService.setOnResponseResultListener(new BaseService.SimpleResponseListener<StudentEntity>() {
                        @Override
                        public void onResponseError(Object flag, VolleyError error) {
                            if (flag.equals("tag.fragment.network.TAG_QUERY_STUDENT")) {
                                dismissProgressDialog();
                                ToastHelper.showToast(getApplicationContext(), error.getMessage());
                            }
                        }

                        @Override
                        public void onResponseResultArray(Object flag, ArrayList<StudentEntity> results) {
                            if (flag.equals("tag.fragment.network.TAG_QUERY_STUDENT")) {
                                dismissProgressDialog();

                                Intent intent;
                                // Results are routed by count: more than one goes to the
                                // confirmation list, zero stays on this screen, and exactly one
                                // binds directly.
                                if (results.size() > 1) {
                                    intent = new Intent(ActivateStudentActivity.this, ConfirmStudentActivity.class);
                                    intent.putExtra("com.dc.parent.key.DATAS", results);
                                }else if(results.isEmpty()){
                                     ToastHelper.showToast(getApplicationContext(), R.string.message_query_studnet_empty);
                                     // No navigation happens for an empty result; the progress
                                     // dialog has already been dismissed above.
                                     return;
                                }else{
                                    intent = new Intent(ActivateStudentActivity.this, RelationBDActivity.class);
                                    // STATE 2 and the single student's id go to
                                    // RelationBDActivity.
                                    intent.putExtra("com.dc.parent.key.STATE", 2);
                                    intent.putExtra("com.dc.parent.key.ID", results.get(0).id);
                                }
                                startActivity(intent);
                            }
                        }
                    });

                    parentService.queryStudent("tag.fragment.network.TAG_QUERY_STUDENT",
                            studentName.toString());
                }
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_query_student_layout);
        ActivityStack.addActivity(this);

        parentService = new ParentApiService(this);
    }

    @Override
    protected void setupViews(){
        nameInput = (EditText) findViewById(R.id.activate_student_name);
        FancyButton nextButton = (FancyButton) findViewById(R.id.activate_student_next);
        nextButton.setOnClickListener(this);

        TextView startButton = (TextView) findViewById(R.id.activate_tel);
        // Without a STATE extra the default 0 applies, so the telephone link becomes visible and
        // clickable; any other value leaves it in its layout state.
        int state = getIntent().getIntExtra("com.dc.parent.key.STATE", 0);
        if (state == 0) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setOnClickListener(this);
        }
    }
}
