/*
 * Shows a summary of the selected child's student card: a payment hint, a consumption count, a
 * cutoff-date heading and a list of recent records, all filled from one getStudentCardInfo
 * response. The children come from the current user's result, and selectedIndex picks one of them.
 * It starts at 0 and changes only when the chooser screen returns through onActivityResult. Every
 * request goes through the single CardService, whose one listener, set in onCreate, renders the
 * result. The footer rows open the records, statistics and card-loss screens, passing the selected
 * child's id where needed.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.delegate.SingleTypeAdapter;
import com.dorrevex.dc.parent.adapter.delegate.ViewHolder;
import com.dorrevex.dc.parent.entitys.StudentCardInfoEntity;
import com.dorrevex.dc.parent.entitys.StudentEntity;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.CardService;

import java.util.List;

import app.ui.resources.ToastHelper;

public class StudentCardInfosActivity extends BaseAppCompatActivity {
    private TextView paymentHintView;
    private TextView consumeCountView;

    private TextView deadlineView;

    // 当前孩子姓名
    private TextView userNameView;
    private ListView recordListView;
    private ImageView nextArrowView;
    /**
     * 当前选中的孩子(在students中的索引)
     */
    private int selectedIndex = 0;
    // 当前登录用户的孩子
    private List<StudentEntity> students;
    /**
     * Shared by the first load and every reload after a child change; its response listener is set
     * only once in this class, so all replies render into the same views.
     */
    private CardService studentCardService;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with code 1 is taken as a child choice, whatever the requestCode; the new
        // position comes in the "index" extra, defaults to 0 and is used directly as an index into
        // students.
        if (resultCode == 1) {
            selectedIndex = data.getIntExtra("index", 0);
            showProgressDialog();
            if (students.size() > 0) {
                // The header name changes before the request is sent, so it already shows the new
                // child while the card data loads; the empty first argument is the request tag.
                userNameView.setText(students.get(selectedIndex).xm + "  ");
                studentCardService.getStudentCardInfo("", students.get(selectedIndex).id);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view fields used below are assigned only in setupViews, so they have to be set by
        // the time this super call returns.
        super.onCreate(savedInstanceState, R.layout.activity_student_card_info);
        students = UserEntity.getCurrentUserResult().students;

        studentCardService = new CardService(this);
        // With no children, nothing is requested and the card views keep their layout contents;
        // the footer handlers below check the list size for the same reason.
        if (students.size() > 0) {
            showProgressDialog();
            userNameView.setText(students.get(selectedIndex).xm + "  ");
            studentCardService.getStudentCardInfo("", students.get(selectedIndex).id);
        }
        // The chooser is reachable only with two or more children; with one child the arrow keeps
        // its layout visibility and the header row gets no click handler.
        if (students.size() > 1) {
            nextArrowView.setVisibility(View.VISIBLE);
            findViewById(R.id.student_card_students_lin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivityForResult(new Intent(StudentCardInfosActivity.this, StudentCardChangeChoiceActivity.class), 1);
                }
            });
        }

        studentCardService.setOnResponseResultListener(new BaseService.SimpleResponseListener<StudentCardInfoEntity>() {
            @Override
            public void onResponseError(Object tag, VolleyError error) {
                super.onResponseError(tag, error);
                // The progress dialog opened before each request is closed on both the error path
                // and the success path.
                dismissProgressDialog();
                ToastHelper.showToast(StudentCardInfosActivity.this, error.getMessage());
            }

            @Override
            public void onResponseResult(Object tag, StudentCardInfoEntity result) {
                super.onResponseResult(tag, result);
                dismissProgressDialog();
                // A code of 1 means success; any other code shows the returned message and leaves
                // the previous values and list on screen.
                if (result.data.code == 1) {
                    paymentHintView.setText("以充值系统为准");
                    consumeCountView.setText("" + result.data.xfcs);
                    deadlineView.setText("截止" + result.data.jzrq + " 消费记录");
                    // A new adapter is built for each reply instead of updating the old one, so
                    // the list shows exactly the records of the latest response.
                    recordListView.setAdapter(new SingleTypeAdapter<StudentCardInfoEntity.DataBean.JlBean>(StudentCardInfosActivity.this, R.layout.item_student_card_record, result.data.jl) {
                        @Override
                        protected void convert(ViewHolder holder, StudentCardInfoEntity.DataBean.JlBean record, int position) {
                            holder.setText(R.id.item_student_card_title, record.title);
                            holder.setText(R.id.item_student_card_date, record.opdate);
                            // The type is compared as a string. For example, opfire 12.5 with
                            // xftype "1" shows "-12.5元" in black with the pay icon, while xftype
                            // "2" gives "+12.5元" in grey. Any other type shows the bare amount and
                            // passes 0 as the image resource.
                            if ("1".equals(record.xftype)) {
                                // 消费
                                holder.setTextColorRes(R.id.item_student_card_money,R.color.black);
                                holder.setText(R.id.item_student_card_money, "-" + record.opfire + "元");
                                holder.setImageResource(R.id.item_head_img, R.drawable.student_card_pay);
                            } else if ("2".equals(record.xftype)) {
                                // 充值
                                holder.setTextColorRes(R.id.item_student_card_money,R.color.grey);
                                holder.setText(R.id.item_student_card_money, "+" + record.opfire + "元");
                                holder.setImageResource(R.id.item_head_img, R.drawable.student_card_cz);
                            } else {
                                holder.setText(R.id.item_student_card_money, record.opfire + "元");
                                holder.setImageResource(R.id.item_head_img, 0);
                            }
                        }
                    });

                } else {
                    ToastHelper.showToast(StudentCardInfosActivity.this, result.data.message);
                }
            }
        });

        findViewById(R.id.left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The consumption and recharge rows open the same records screen and differ only in the
        // "type" extra, 1 or 2, which StudentCardRecordsActivity reads to choose its title and
        // query.
        findViewById(R.id.student_card_record_lin_xf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (students.size() > 0) {
                    Intent intent = new Intent(StudentCardInfosActivity.this, StudentCardRecordsActivity.class);
                    intent.putExtra("id", students.get(selectedIndex).id);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.student_card_record_lin_cz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (students.size() > 0) {
                    Intent intent = new Intent(StudentCardInfosActivity.this, StudentCardRecordsActivity.class);
                    intent.putExtra("id", students.get(selectedIndex).id);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
            }
        });
        // Unlike the other rows, the card-loss screen receives no student id; the size check only
        // blocks it when the user has no children.
        findViewById(R.id.student_card_lin_card_loss).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (students.size() > 0) {
                    Intent intent = new Intent(StudentCardInfosActivity.this, CardLossActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.student_card_lin_xftj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (students.size() > 0) {
                    Intent intent = new Intent(StudentCardInfosActivity.this, StudentCardConsumeStatisticsActivity.class);
                    intent.putExtra("id", students.get(selectedIndex).id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void setupViews() {
        paymentHintView = (TextView) findViewById(R.id.student_card_money);
        userNameView = (TextView) findViewById(R.id.student_card_user);
        consumeCountView = (TextView) findViewById(R.id.student_card_pay_time);
        deadlineView = (TextView) findViewById(R.id.student_card_jzsj);
        nextArrowView = (ImageView) findViewById(R.id.student_card_choice_next);
        recordListView = (ListView) findViewById(R.id.student_card_listview);
        // A ListView shows its empty view whenever it has no adapter or an empty one, so this text
        // also appears before the first reply arrives.
        TextView empty = (TextView) findViewById(R.id.textview);
        empty.setText("暂无记录");
        recordListView.setEmptyView(empty);

    }
}
