/*
 * Checks that asking for the notice list with a session the school server has forgotten ends in an
 * AUTH_FAILURE error. A local SchoolServer is started before each test and stopped after it. The
 * call helper installs a recording listener, fires one request and pumps the main looper until the
 * listener holds a value or an error. The test logs in first, starts the server again so that it
 * knows no session, and only then asks for notices.
 */
package com.dorrevex.dc.parent.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.android.volley.VolleyError;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notice list of a parent whose session the local school server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class ParentServiceNoticeTest {

    /** Records what the service hands its listener. */
    static class Result extends BaseService.SimpleResponseListener<Object> {
        /**
         * Set by either success callback. The wait loop in call ends as soon as this or error is
         * non-null.
         */
        Object value;
        VolleyError error;

        @Override
        public void onResponseResult(Object tag, Object entity) {
            value = entity;
        }

        @Override
        public void onResponseResultArray(Object tag, ArrayList<Object> entity) {
            value = entity;
        }

        @Override
        public void onResponseError(Object tag, VolleyError error) {
            this.error = error;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        SchoolServer.start(SchoolServer.PORT);
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Sets a fresh listener, sends the request and runs the main looper until an answer comes. */
    private static Result call(BaseService service, Runnable request) throws InterruptedException {
        Result result = new Result();
        service.setOnResponseResultListener(result);
        request.run();
        // The loop runs at most 200 rounds of 50 ms, about ten seconds. If no answer arrives, both
        // fields stay null and the caller's assertion fails instead of hanging.
        for (int i = 0; i < 200 && result.value == null && result.error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return result;
    }

    private void login() throws InterruptedException {
        ParentApiService api = new ParentApiService(app);
        Result login = call(api, () -> api.execLogin("login", "13800000001", "123456"));
        // The login must succeed, so that the later failure comes from the stale session and not
        // from a missing login.
        assertTrue(login.value instanceof UserEntity);
    }

    @Test
    public void staleSessionCodeGivesAuthFailure() throws Exception {
        login();
        SchoolServer.start(SchoolServer.PORT); // a restarted server knows no session
        ParentService service = new ParentService(app);
        Result result = call(service, () -> service.getNoticeList("notices", 1));

        // On a timeout result.error is null, so this line also fails when no answer came at all.
        assertEquals(VolleyError.ErrorCode.AUTH_FAILURE, result.error.getErrorCode());
    }
}
