/*
 * Follows push messages from delivery to display. A JSON payload is given to
 * PushManager.deliverMessage, the intent services this starts are run by hand, and the message
 * then shows up in the main screen's messages tab, in posted notifications and in the MessageDao
 * database. Other tests cover search, marking read and deleting through the list and its selection
 * menus, unbinding push on logout with a retry against the last server, and the keep-alive job and
 * foreground service. Every test first logs in through ParentScreensTest.loginParent, so the
 * messages belong to the seed parent.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.dorrevex.dc.parent.service.AppPushGeTuiIntentService;
import com.dorrevex.dc.parent.service.KeepLiveService;
import com.dorrevex.dc.parent.service.KeepLiveServiceForce;
import com.igexin.sdk.PushManager;

import java.nio.charset.StandardCharsets;
import java.util.List;

import app.db.dao.MessageDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

/** Push messages: arrival through the Getui stand-in, the messages tab, search, unbinding and keep-alive. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Shadow of the system notification manager, used to read posted notifications back by id and
     * to count them.
     */
    private final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));

    @Before
    public void login() throws Exception {
        ParentScreensTest.loginParent();
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Runs the push intent services that were started, as the system would. */
    private void runPushServices() {
        // Robolectric only records service starts. This loop drains every recorded start but runs
        // only the push intent service, then idles the main looper so the UI work it posts is
        // applied.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (AppPushGeTuiIntentService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(AppPushGeTuiIntentService.class, intent).create().startCommand(0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void push(String json) {
        // The payload is passed as UTF-8 bytes, which keeps the Chinese titles and contents
        // intact.
        PushManager.getInstance().deliverMessage(app, json.getBytes(StandardCharsets.UTF_8));
        runPushServices();
    }

    private DcDoorActivity openMessagesTab() {
        DcDoorActivity door = Robolectric.buildActivity(DcDoorActivity.class).setup().get();
        // Creating the main screen starts push services, and running them before switching to the
        // messages tab stores the client id that the first test reads.
        runPushServices();
        door.findViewById(R.id.base_navigation_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return door;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row view from the adapter, so visibility checks reflect the adapter's
        // current data rather than an old layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void pushedMessageIsListedNotifiedFoundOpenedReadAndDeleted() throws Exception {
        DcDoorActivity door = openMessagesTab();
        // The push settings screen must show the same client id that is stored in preferences.
        String clientId = prefs.getString(AppPushGeTuiIntentService.PushKeys.clientId, null);
        TextView shownId = Robolectric.buildActivity(PushSettingsActivity.class).setup().get().findViewById(R.id.textview);
        assertEquals(clientId, shownId.getText().toString());

        push("{\"id\":\"m1\",\"title\":\"春游通知\",\"content\":\"周五春游\",\"type\":8001,\"publishdate\":1000}");
        push("{\"id\":\"m2\",\"title\":\"家长会\",\"content\":\"周六开家长会\",\"type\":8001,\"publishdate\":2000}");
        ListView list = door.findViewById(R.id.dc_message_listdatas);
        // Position 0 is the search-entry row, used further down. Messages start at 1, newest
        // publishdate first: m2 (2000) comes before m1 (1000).
        PushMessage newest = (PushMessage) list.getItemAtPosition(1);
        assertEquals("m2", newest.messageId);
        assertEquals("m1", ((PushMessage) list.getItemAtPosition(2)).messageId);
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.message_state_iden).getVisibility());
        assertEquals(View.VISIBLE, door.findViewById(R.id.base_navigation_message_state).getVisibility());
        // Each message is notified under its localId, so its notification can be found, and later
        // cancelled, by that id.
        Notification notification = notifications.getNotification(newest.localId);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessageShowActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("m2", tap.getStringExtra("com.dc.parent.key.ID"));
        Notification older = notifications.getNotification(((PushMessage) list.getItemAtPosition(2)).localId);
        assertEquals("m1", shadowOf(older.contentIntent).getSavedIntent().getStringExtra("com.dc.parent.key.ID"));

        row(list, 0).findViewById(R.id.message_item_search_input).performClick();
        MessageSearchActivity search = Robolectric.buildActivity(MessageSearchActivity.class, shadowOf(door).getNextStartedActivity()).setup().get();
        ((EditText) search.findViewById(R.id.search_message_input)).setText("春游");
        ListView results = search.findViewById(R.id.search_message_results);
        assertEquals(1, results.getCount());
        assertEquals("m1", ((PushMessage) results.getItemAtPosition(0)).messageId);

        // Opening m2 from the list and showing it must set its state to 1, hide its unread mark
        // and cancel its notification.
        list.performItemClick(null, 1, 0);
        Intent open = shadowOf(door).getNextStartedActivity();
        assertEquals("家长会", open.getStringExtra("com.dc.parent.key.TITLE"));
        MessageShowActivity show = Robolectric.buildActivity(MessageShowActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.message_state_iden).getVisibility());
        assertNull(notifications.getNotification(newest.localId));
        assertEquals(1, new MessageDao(show).queryByMessageId("m2").state);

        // Each row is a swipe layout. Child 1 holds the action buttons, and its first button
        // deletes the row. Afterwards only the search row and m2 remain (count 2), and since m2 is
        // read the tab's unread dot is gone.
        ViewGroup swipeRow = (ViewGroup) row(list, 2);
        ((ViewGroup) swipeRow.getChildAt(1)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(new MessageDao(app).queryByMessageId("m1"));
        assertEquals(2, list.getCount());
        assertEquals(View.GONE, door.findViewById(R.id.base_navigation_message_state).getVisibility());
    }

    @Test
    public void brokenPushIsDroppedAndSelectionMarksReadAndDeletes() throws Exception {
        DcDoorActivity door = openMessagesTab();
        // A payload that is not JSON must produce no notification.
        push("not a message");
        assertEquals(0, notifications.size());
        // A type 903 notification opens the message board with parenturl passed as studentid, and
        // a type 200 notification opens the main screen.
        push("{\"id\":\"l1\",\"title\":\"请假留言\",\"content\":\"明天请假\",\"type\":903,\"parenturl\":\"s1001\",\"url\":\"张小明\",\"publishdate\":1000}");
        push("{\"id\":\"w1\",\"title\":\"校园网页\",\"content\":\"新闻\",\"type\":200,\"url\":\"http://127.0.0.1:18080/\",\"publishdate\":2000}");
        MessageDao dao = new MessageDao(app);
        Intent leave = shadowOf(notifications.getNotification(dao.queryByMessageId("l1").localId).contentIntent).getSavedIntent();
        assertEquals(LeaveMessageActivity.class.getName(), leave.getComponent().getClassName());
        assertEquals("s1001", leave.getStringExtra("studentid"));
        Intent web = shadowOf(notifications.getNotification(dao.queryByMessageId("w1").localId).contentIntent).getSavedIntent();
        assertEquals(DcDoorActivity.class.getName(), web.getComponent().getClassName());

        ListView list = door.findViewById(R.id.dc_message_listdatas);
        // In mark-read mode a click selects the row instead of opening it, so no activity starts.
        // Position 2 is l1, the older message behind w1.
        shadowOf(door).clickMenuItem(R.id.actionbar_menu_item_marker_readed);
        list.performItemClick(null, 2, 0);
        assertNull(shadowOf(door).getNextStartedActivity());
        // Confirming marks only the selected l1 as read. w1 stays unread, so the unread dot stays
        // visible.
        shadowOf(door).clickMenuItem(R.id.actionbar_item_readed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, dao.queryByMessageId("l1").state);
        assertEquals(0, dao.queryByMessageId("w1").state);
        assertEquals(View.VISIBLE, door.findViewById(R.id.base_navigation_message_state).getVisibility());

        // Delete mode with select all removes every message of the current user from the database,
        // and the unread dot disappears.
        shadowOf(door).clickMenuItem(R.id.actionbar_menu_item_del);
        shadowOf(door).clickMenuItem(R.id.actionbar_item_selectAll);
        shadowOf(door).clickMenuItem(R.id.actionbar_item_delete);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dao.queryByAllMessage(UserEntity.getCurrentUserResult().id).isEmpty());
        assertEquals(View.GONE, door.findViewById(R.id.base_navigation_message_state).getVisibility());
    }

    @Test
    public void logoutUnbindsPushAndRetriesWithTheSavedAccountAfterAFailure() throws Exception {
        DcDoorActivity door = openMessagesTab();
        String key = AppPushGeTuiIntentService.PushKeys.bindingState;
        // The push binding for the user is made asynchronously after the main screen starts, so
        // the flag must be set before logout.
        waitFor(() -> prefs.getBoolean(key, false));
        String userId = UserEntity.getCurrentUserResult().id;
        // The server of the last session is not answering: the first unbinding fails.
        String lastServer = "http://127.0.0.1:" + (SchoolServer.PORT + 1) + "/";
        prefs.edit().putString("dorrevex.dc.parent.OLDREQUESTURL", lastServer).commit();
        door.findViewById(R.id.base_navigation_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        door.findViewById(R.id.settings_exit).performClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // After the failed unbind, the user id is saved under OLDUSERID while the binding flag and
        // the old server address stay set, leaving what the retry needs.
        waitFor(() -> userId.equals(prefs.getString("dorrevex.dc.parent.OLDUSERID", null)));
        assertTrue(prefs.getBoolean(key, false));
        assertEquals(lastServer, prefs.getString("dorrevex.dc.parent.OLDREQUESTURL", null));

        // the retry goes back to that server, which answers again
        SchoolServer.start(SchoolServer.PORT + 1);
        // The delete-binding broadcast triggers the retry. Now that a server answers on PORT + 1,
        // the flag clears and the saved user id is removed.
        app.sendBroadcast(new Intent("com.dorrevex.dc.parent.ACTION_DEL_BINDING").setPackage(app.getPackageName()));
        waitFor(() -> !prefs.getBoolean(key, true));
        assertNull(prefs.getString("dorrevex.dc.parent.OLDUSERID", null));
    }

    @Test
    public void keepAliveJobTurnsPushBackOnAndTheForcedServiceStaysInFront() {
        // Push is stopped first so that the job has to turn it back on. onStartJob returns true,
        // and the job reports itself finished only after the looper runs.
        PushManager.getInstance().stopService(app);
        KeepLiveService job = Robolectric.setupService(KeepLiveService.class);
        assertTrue(job.onStartJob(null));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(job).getIsJobFinished());
        // The delivery succeeding after the job shows that push was running again.
        assertTrue(PushManager.getInstance().deliverMessage(app, "{}".getBytes(StandardCharsets.UTF_8)));

        ServiceController<KeepLiveServiceForce> force = Robolectric.buildService(KeepLiveServiceForce.class).create();
        // On creation the forced service goes to the foreground, with a notification that opens
        // the main screen.
        Notification front = shadowOf(force.get()).getLastForegroundNotification();
        assertEquals(DcDoorActivity.class.getName(), shadowOf(front.contentIntent).getSavedIntent().getComponent().getClassName());
        // START_STICKY asks the system to restart the service if it is killed.
        assertEquals(Service.START_STICKY, force.get().onStartCommand(null, 0, 1));
        force.destroy();
        List<Intent> started = shadowOf(app).getAllStartedServices();
        // Destroying the service starts it again, which shows up as the last recorded service
        // start.
        assertEquals(KeepLiveServiceForce.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
    }
}
