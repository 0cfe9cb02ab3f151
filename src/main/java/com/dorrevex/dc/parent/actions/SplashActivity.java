/*
 * Full-screen splash screen that shows the boot page image and then routes the user onward. On
 * every onStart it either shows the service and privacy dialog or, once that has been accepted,
 * schedules the jump for 1.5 s later through jumpHandler. onStop removes that pending jump, so
 * returning to the screen schedules it again. The jump goes to LoginActivity unless both the auth
 * flag and the ever-logged-in flag are set, in which case it goes to DcDoorActivity.
 */
package com.dorrevex.dc.parent.actions;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.util.BootPageUtils;
import com.dorrevex.dc.parent.util.SpUtils;
import com.dorrevex.dc.parent.util.UmengUtils;
import com.dorrevex.dc.parent.views.ServiceShowDialog;

public class SplashActivity extends FragmentActivity {

    private SharedPreferences preferences;
    private ImageView logoImage;
    /** posts the jump; onStop drops it and the next onStart posts it again */
    private final Handler jumpHandler = new Handler();

    /**
     * 显示服务与隐私提醒
     */
    private void showServiceDialog(){
       new ServiceShowDialog(this, new ServiceShowDialog.ServiceDialogListener() {
           @Override
           public void onSureClick() {
               // Acceptance is stored, so later starts skip the dialog; UmengUtils.initUMeng runs
               // only after acceptance.
               SpUtils.put(SplashActivity.this,"sp_show_service",true);
               UmengUtils.initUMeng(getApplicationContext());
               goToNextPage();
           }

           @Override
           public void onCancelClick() {
               // Declining closes the splash without moving to another screen.
               finish();
           }
       });
    }

    /**
     * 延迟1.5秒跳转
     */
    private void goToNextPage(){
        jumpHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Downloads the boot page on every jump, before any screen is started.
                BootPageUtils.downLoadBootPage(SplashActivity.this);
                // Not authenticated: always goes to login.
                if (!preferences.getBoolean("com.dc.parent.key.IS_AUTH", false))
                {
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                else
                {
                    Intent intent;
                    // Authenticated but never logged in also goes to login; only when both flags
                    // are true does it open DcDoorActivity.
                    if (!preferences.getBoolean("com.dc.parent.key.ISEVERLOGIN", false))
                    {
                        intent = new Intent(SplashActivity.this, LoginActivity.class);
                    }
                    else
                    {
                        intent = new Intent(getApplicationContext(), DcDoorActivity.class);
                    }
                    startActivity(intent);
                    finish();
                }
            }
        },1500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.base_splash_layout);
        preferences =
                PreferenceManager.getDefaultSharedPreferences(this);
        logoImage = findViewById(R.id.imageview);

        // Posted on a separate Handler, so the removal in onStop does not cancel this boot page
        // setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BootPageUtils.initBootPage(SplashActivity.this,logoImage);
            }
        },500);
    }

    @Override
    protected void onStart() {
        super.onStart();
        /*是否显示服务条款和隐私政策*/
        if ((boolean) SpUtils.get(this,"sp_show_service",false)){
            goToNextPage();
        }else {
            showServiceDialog();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        jumpHandler.removeCallbacksAndMessages(null);
    }
}
