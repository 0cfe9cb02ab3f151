/*
 * Verifies a phone number with an SMS code. A send tap checks the number format and calls send,
 * which requests a code through ParentApiService under this screen's tag. On a response with code
 * 1, it keeps the returned entity and the number, then starts a 60-second countdown that locks the
 * send button. A commit tap compares the typed code with the entity's mobileAuthCode and the
 * current number with the stored one. Only when both match does it open AgainSetPwdActivity with
 * the phone as an extra. onDestroy cancels any running countdown.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.common.AppUtils;
import com.dorrevex.dc.parent.entitys.SendAuthEntity;
import com.dorrevex.dc.parent.service.NetworkRequester;
import com.dorrevex.dc.parent.service.ParentApiService;
import com.dorrevex.dc.parent.util.PwdUtil;
import com.dorrevex.library.hybrid.app.ActivityStack;

public class SendAuthCodeActivity extends BaseAppCompatActivity implements View.OnClickListener{

    /**
     * Tag attached to every request from this screen; the response callbacks compare against it so
     * results for other tags are ignored.
     */
    private final String tag="SendAuthCodeActivity";
    private ParentApiService requestService;
    SendAuthEntity authEntity;
    private AuthCodeCountDownTimer countDownTimer;
    /** the number the code was sent to */
    private String authPhone;


    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.send:
                if(PwdUtil.isCellphone(phoneEdit.getText().toString())){
                    send();
                }else{
                    AppUtils.showToast(getApplicationContext(),"请输入正确的手机号");
                }
                break;
            case R.id.commit:
                // The code is checked locally against the one the server returned. Requiring the
                // number to still equal authPhone rejects a valid code once the user has edited
                // the number after sending.
                if(this.authEntity.mobileAuthCode!=null&&codeEdit.getText().toString()!=null&&codeEdit.getText().toString().equals(this.authEntity.mobileAuthCode)
                        &&phoneEdit.getText().toString().equals(authPhone)){
                    Intent intent=new Intent(this,AgainSetPwdActivity.class);
                    intent.putExtra("phone",phoneEdit.getText().toString());
                    startActivity(intent);
                }else{
                    AppUtils.showToast(getApplicationContext(),"验证码不正确");
                }
                break;
        }

    }

    public EditText phoneEdit;
    public EditText codeEdit;
    public Button sendButton;
    public Button commitButton;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_send_auth_code) ;
        ActivityStack.addActivity(this);
        requestService=new ParentApiService(this);
        // Placeholder entity until a successful send replaces it, so commit has an object to read
        // before any code has arrived.
        authEntity=new SendAuthEntity();
    }


    public void send(){
        // Captured once so that a success records the number the code was actually sent to, even
        // if the field changes while the request is pending.
        final String phone=phoneEdit.getText().toString();
        // While an earlier request with this tag is unfinished, the tap does nothing, so repeated
        // taps do not stack requests.
        if(requestService.isFinishedRequest(tag)){
            requestService.setOnResponseResultListener(new NetworkRequester.DefaultResponseListener<SendAuthEntity>(){
                @Override
                public void onResponseError(Object requestTag, VolleyError error) {
                    if(requestTag.equals(tag)){
                        AppUtils.showToast(getApplicationContext(),error.getMessage());
                    }
                }

                @Override
                public void onResponseResult(Object requestTag, SendAuthEntity result) {
                    if(requestTag.equals(tag)){
                        if(result.code==1){
                            authEntity=  result;
                            authPhone=phone;
                            AppUtils.showToast(getApplicationContext(),"验证码已发送，请注意查看手机");
                            // Runs for 60000 ms with a tick every 1000 ms; on a tick with 42500 ms
                            // left, integer division shows 42 on the button.
                            countDownTimer=  new AuthCodeCountDownTimer(60000,1000);
                            countDownTimer.start();
                        }else{
                            AppUtils.showToast(getApplicationContext(),result.message);
                        }
                    }
                }


            });
            requestService.sendAuthCode(tag, phone);
        }
    }

    class AuthCodeCountDownTimer extends CountDownTimer{

        public AuthCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            SendAuthCodeActivity.this.sendButton.setText("获取验证码");
            SendAuthCodeActivity.this.sendButton.setTextColor(Color.WHITE);
            SendAuthCodeActivity.this.sendButton.setBackgroundDrawable(getDrawable(R.drawable.shape_apptheme_btn));
            SendAuthCodeActivity.this.sendButton.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            SendAuthCodeActivity.this.sendButton.setTextSize(14);
            SendAuthCodeActivity.this.sendButton.setText(millisUntilFinished / 1000 + "秒后重新发送");
            SendAuthCodeActivity.this.sendButton.setTextColor(Color.WHITE);
            // Disabling clicks on each tick keeps the button locked for the whole countdown until
            // onFinish makes it clickable again.
            SendAuthCodeActivity.this.sendButton.setClickable(false);
            SendAuthCodeActivity.this.sendButton.setBackgroundDrawable(getDrawable(R.drawable.shape_gray_btn));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops further ticks from updating the button after the activity is destroyed.
        if(countDownTimer!=null) countDownTimer.cancel();
    }

    @Override
    protected void setupViews() {
        phoneEdit = (EditText) findViewById(R.id.phone);
        codeEdit = (EditText) findViewById(R.id.code);
        sendButton = (Button) findViewById(R.id.send);
        commitButton = (Button) findViewById(R.id.commit);
        // Both buttons route to onClick, which dispatches on the view id.
        sendButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }
}
