/*
 * Lets a parent report a school card as lost. On create, the activity requests the card states of
 * the linked students, fills the grid with them and shows the details of the selected entry. The
 * commit button sends a loss request for that entry together with the typed reason, then requests
 * the states again so the shown status updates. The state and commit requests go through two
 * separate ParentApiService instances, each with its own listener, and each listener acts only on
 * responses carrying its own tag. The grid click, setStudent and the commit handler all read and
 * write selectedIndex and cardState.
 */
package com.dorrevex.dc.parent.actions;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.adapter.CardStateAdapter;
import com.dorrevex.dc.parent.entitys.CardCommitEntity;
import com.dorrevex.dc.parent.entitys.CardStateEntity;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.UiUtils;

import app.ui.resources.ToastHelper;

public class CardLossActivity extends BaseAppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener{

    ImageView lossBackground;
    Button commit;

    TextView tv_name;
    TextView tv_card_num;
    TextView tv_class;
    TextView tv_card_state;

    EditText et_content;
    GridView gridView;

    CardStateAdapter adapter;
    private ParentApiService cardStateService;
    private ParentApiService cardCommitService;

    CardStateEntity cardState;
    /**
     * Each request is sent with one of these two tags, and each listener compares the response tag
     * against its own so it ignores replies meant for the other.
     */
    private final String stateTag = CardLossActivity.class.getName()+"state";
    private final String commitTag = CardLossActivity.class.getName()+"commit";
    /**
     * Index into cardState.data.list for the entry shown and committed; it starts at 0 so the
     * first entry is displayed after loading, and only onItemClick changes it.
     */
    public int selectedIndex = 0;//选中的 index

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.commit:

                // The loss request is allowed only when states have loaded and the selected
                // entry's status is exactly "正常"; any other status, or no loaded data, shows a
                // toast and stops.
                if (this.cardState == null || this.cardState.data == null
                        || this.cardState.data.list.get(selectedIndex) == null
                        ||(!this.cardState.data.list.get(selectedIndex)
                        .zktCardStatus.equals("正常")) ){
                    ToastHelper.showToast(getApplicationContext(),"您的一卡通当前状态不可挂失,有疑问请联系一卡通管理员");
                    return;
                }

                // The reason is checked after trimming, so whitespace alone is rejected, but the
                // untrimmed text is what gets sent below.
                if (et_content.getText().toString().trim().length() < 1){
                    ToastHelper.showToast(getApplicationContext(),"挂失原因不能为空");
                    return;
                }
                // Sends the selected entry's xsid, zktid, zktIcNum and outid plus the reason; the
                // reply arrives in commitListener under commitTag.
                cardCommitService.getCardCommit(commitTag,
                        this.cardState.data.list.get(selectedIndex).xsid,
                        this.cardState.data.list.get(selectedIndex).zktid,
                        this.cardState.data.list.get(selectedIndex).zktIcNum,
                        et_content.getText().toString(),
                        this.cardState.data.list.get(selectedIndex).outid);
                break;
        }
    }

    @Override
    protected void setupViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_card_loss);
        LinearLayout layout1 = (LinearLayout)findViewById(R.id.layout1);
        LinearLayout layout2 = (LinearLayout)findViewById(R.id.layout2);
        lossBackground = (ImageView) findViewById(R.id.bg_lossing);
        commit = (Button) findViewById(R.id.commit);
        tv_name = (TextView) findViewById(R.id.name);
        tv_card_num = (TextView) findViewById(R.id.card_num);
        tv_class = (TextView) findViewById(R.id.myclass);
        tv_card_state = (TextView) findViewById(R.id.card_state);
        et_content = (EditText) findViewById(R.id.content);
        gridView = (GridView) findViewById(R.id.gridview);
        commit.setOnClickListener(this);

        // Sizes the background from the screen width with integer maths, e.g. width 1080 gives
        // 1080 - 40 = 1040 wide and 1080/5*4 - 40 = 864 - 40 = 824 high.
        lossBackground.getLayoutParams().width = UiUtils.getScreenWidth(this)-40;
        lossBackground.getLayoutParams().height = (UiUtils.getScreenWidth(this)/5*4)-40;

        cardStateService = new ParentApiService(this);
        cardCommitService = new ParentApiService(this);
        cardStateService.setOnResponseResultListener(stateListener);
        cardCommitService.setOnResponseResultListener(commitListener);

        adapter = new CardStateAdapter(this);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The dialog stays up until stateListener receives a result or an error for this request.
        showProgressDialog();
        cardStateService.getCardState(stateTag);
    }

    public BaseService.SimpleResponseListener<CardStateEntity> stateListener =
            new BaseService.SimpleResponseListener<CardStateEntity>() {

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            // A failed state request only closes the dialog; no message is shown and the earlier
            // data stays.
            if (tag.equals(stateTag)){
                dismissProgressDialog();
            }
        }

        @Override
        public void onResponseResult(Object tag, CardStateEntity response) {

            // The dialog is closed before the tag check, so a result carrying any tag closes it.
            dismissProgressDialog();

            if (!tag.equals(stateTag)){
                return;
            }
            // A null or empty list is ignored, so cardState is only ever assigned a response whose
            // list has at least one entry.
            if (response == null || response.data == null || response.data.list == null
                    || response.data.list.size() <=0 ){
                return;
            }

            // The grid gets the new list first; cardState must be assigned before setStudent,
            // which reads it at selectedIndex.
            adapter.onResetDatas(response.data.list);
            cardState = response;
            setStudent();
        }
    };

    public BaseService.SimpleResponseListener<CardCommitEntity> commitListener =
            new BaseService.SimpleResponseListener<CardCommitEntity>() {

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            if (tag.equals(commitTag)){
                dismissProgressDialog();
                // A failed commit shows the Volley error message to the user.
                ToastHelper.showToast(getApplicationContext(),error.getMessage());
            }
        }

        @Override
        public void onResponseResult(Object tag, CardCommitEntity response) {
            if (tag.equals(commitTag)){
                dismissProgressDialog();
                // After a successful commit, the reason field is cleared, the server's message is
                // shown and the states are fetched again, so the new card status replaces the old
                // one.
                et_content.setText("");
                ToastHelper.showToast(getApplicationContext(),response.data.message);
                cardStateService.getCardState(stateTag);
            }
        }
    };

    //更新GridView
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stores the tapped position, lets the adapter mark it as selected, and redraws the
        // details for that entry.
        selectedIndex = position;
        adapter.setSelect(position);
        setStudent();
    }

    public void setStudent(){
        // Requires cardState to have been loaded; it is called only after a non-empty state
        // response or a grid tap.
        CardStateEntity.List stu = this.cardState.data.list.get(selectedIndex);
        tv_name.setText("持卡人姓名 :  "+stu.xm);
        tv_card_num.setText("卡     号:  "+stu.zktIcNum);
        tv_class.setText("所属班级 :  "+stu.bjmc);
        // The status value is wrapped in a red font tag and rendered through Html.fromHtml.
        tv_card_state.setText(Html.fromHtml("一卡通状态 :  <font color=\'#FF0000\'>"+
                stu.zktCardStatus+"</font>"));

        // This uses the same "正常" test as onClick: for that status the button is red and the
        // reason can be edited, while any other status greys the button and disables input.
        if (stu.zktCardStatus.equals("正常")){
            commit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_round_c85555));
            et_content.setEnabled(true);
        }else {
            et_content.setEnabled(false);
            commit.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.btn_round_gray));
        }

        // For this status value, the entry's stored content is placed in the reason field.
        if (stu.zktCardStatus.equals("student_card_gs")){
            et_content.setText(stu.content);
        }

    }
}
