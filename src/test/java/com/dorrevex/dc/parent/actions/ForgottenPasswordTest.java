/*
 * Robolectric tests of resetting a forgotten password against the local school server, which
 * starts on SchoolServer.PORT before each test and stops after it. The flow runs from the login
 * screen to sending a code and the resend countdown, then the code check, the new-password screen
 * and a final login. Each screen is built from the intent its predecessor recorded.
 * Server-dependent outcomes are awaited with `waitFor`, while checks made on the device are
 * asserted straight after the click.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.server.SchoolServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password with a code sent to the phone, against the local school server. */
@RunWith(RobolectricTestRunner.class)
public class ForgottenPasswordTest {

    @Before
    public void startServer() throws Exception {
        SchoolServer.start(SchoolServer.PORT);
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /**
     * The cast requires the id to name an EditText.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Each call builds a fresh send screen and presses send without waiting. Callers wait for the
     * code or the toast themselves.
     */
    private static SendAuthCodeActivity codeSentTo(String phone) throws Exception {
        SendAuthCodeActivity send = Robolectric.buildActivity(SendAuthCodeActivity.class).setup().get();
        type(send, R.id.phone, phone);
        send.findViewById(R.id.send).performClick();
        return send;
    }

    /**
     * Logs in with the fixed test number after ticking the privacy-policy box. The result arrives
     * asynchronously, so the caller waits on the toast or the started activity.
     */
    private static LoginActivity login(String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.base_login_username, "13800000001");
        type(login, R.id.base_login_password, password);
        login.findViewById(R.id.privacy_policy_check).performClick();
        login.findViewById(R.id.base_login_button).performClick();
        return login;
    }

    @Test
    public void parentResetsThePasswordByPhoneCodeAndLogsInWithTheNewOne() throws Exception {
        // The server-choice preference is written before the login screen is built, so its setup
        // reads this value.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("login.server.ip.config", "郑州市本地实验学校").apply();
        LoginActivity start = Robolectric.buildActivity(LoginActivity.class).setup().get();
        start.findViewById(R.id.base_login_retrieve_pwd).performClick();
        assertEquals(SendAuthCodeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        SendAuthCodeActivity send = codeSentTo("13800000001");
        // The code the server generated is read from the screen's entity, so the test never needs
        // the text message itself.
        waitFor(() -> send.authEntity.mobileAuthCode != null);  // the code the text message carries
        assertTrue(send.sendButton.getText().toString().endsWith("秒后重新发送"));
        assertFalse(send.sendButton.isClickable());
        // Advances the looper's clock by 61 seconds, so the whole resend countdown runs out.
        // Afterwards the button shows its original label and takes clicks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", send.sendButton.getText().toString());
        assertTrue(send.sendButton.isClickable());

        type(send, R.id.code, send.authEntity.mobileAuthCode);
        send.findViewById(R.id.commit).performClick();
        // The new-password screen is built from the intent the commit click recorded.
        AgainSetPwdActivity again = Robolectric.buildActivity(AgainSetPwdActivity.class, shadowOf(send).getNextStartedActivity()).setup().get();
        type(again, R.id.pwd, "newpass_8");
        type(again, R.id.pwd2, "newpass_8");
        again.findViewById(R.id.commit).performClick();
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        // After the reset the old password is refused with an error toast, and only the new one
        // opens DcDoorActivity.
        login("123456");
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivity login = login("newpass_8");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(DcDoorActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void codeIsRefusedForMalformedOrUnknownPhoneAndWhenMistyped() throws Exception {
        // A seven-digit number is refused without a server round trip. The toast is asserted right
        // after the click, and the send button stays clickable.
        SendAuthCodeActivity malformed = codeSentTo("1380000");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(malformed.sendButton.isClickable());

        // A well-formed number the server doesn't know is refused only once the reply arrives,
        // hence the wait.
        codeSentTo("13900000009");
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        SendAuthCodeActivity send = codeSentTo("13800000001");
        waitFor(() -> send.authEntity.mobileAuthCode != null);
        // Appending a digit makes a wrong code. It is refused at once and no screen is started.
        type(send, R.id.code, send.authEntity.mobileAuthCode + "0");
        send.findViewById(R.id.commit).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(send).getNextStartedActivity());

        // the right code, but for another number than the one it was sent to
        type(send, R.id.code, send.authEntity.mobileAuthCode);
        // A correct code no longer matches once the phone number is changed, so the code is
        // checked together with the number it was sent to.
        type(send, R.id.phone, "13800000003");
        send.findViewById(R.id.commit).performClick();
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(send).getNextStartedActivity());
    }

    @Test
    public void newPasswordIsRefusedWhenMalformedOrNotRepeated() {
        // The intent carries only the phone extra. Both refusals below happen at the click, before
        // any request is made.
        AgainSetPwdActivity again = Robolectric.buildActivity(AgainSetPwdActivity.class,
                new Intent().putExtra("phone", "13800000001")).setup().get();
        // "abc" is refused as malformed even though both entries agree.
        type(again, R.id.pwd, "abc");
        type(again, R.id.pwd2, "abc");
        again.findViewById(R.id.commit).performClick();
        assertEquals("密码格式不正确", ShadowToast.getTextOfLatestToast());

        // A well-formed password is still refused when the repeat differs.
        type(again, R.id.pwd, "newpass_8");
        type(again, R.id.pwd2, "newpass_9");
        again.findViewById(R.id.commit).performClick();
        assertEquals("两次密码不一样", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
