/*
 * Robolectric tests of the homework and notice screens after a parent has logged in to the local
 * school server. A test can swap in its own seed data: `seedWithMore` writes a temporary copy of
 * the shipped seed with 24 extra rows, and `login` passes its path through the "school.seed"
 * system property. The tests cover paging in blocks of 20 with the footer and pull-to-refresh,
 * asking again for a page that failed, uploading a picked file as a homework reply and downloading
 * it again, refused replies, a vanished notice, and the URLs the message and news pages build.
 * Screens are built with `start` from ParentScreensTest, and asynchronous results are polled with
 * `waitFor`.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.start;
import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.AttachmentEntity;
import com.dorrevex.dc.parent.entitys.MessageEntity;
import com.dorrevex.dc.parent.entitys.PushMessage;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.views.XFooterListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yalantis.phoenix.PullToRefreshView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import app.db.dao.MessageDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Homework and notice jobs beyond list → detail → reply: paging, files, refusals, shown screens. */
@RunWith(RobolectricTestRunner.class)
public class HomeworkNoticeJobsTest {

    /**
     * The Robolectric application, used to grant permissions, read strings and reach storage
     * directories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the server (on the given seed, or the shipped one) and logs the first parent in. */
    private void login(File seed) throws Exception {
        // The property must be set before `loginParent` starts the server. It is cleared right
        // after, so a later `login(null)` gets the shipped seed.
        if (seed != null) {
            System.setProperty("school.seed", seed.getPath());
        }
        ParentScreensTest.loginParent();
        System.clearProperty("school.seed");
    }

    @After
    public void stopServer() {
        // Every test logs in and so starts the server, so it is stopped after each one.
        SchoolServer.stop();
    }

    /**
     * Builds a touch at x = 100 and the given y, with down time 0 and no meta state.
     */
    private static MotionEvent touch(int action, float y) {
        return MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0);
    }

    /** The shipped seed with 24 older copies of the first row of a list (homework, notices). */
    private static File seedWithMore(String list, String timeKey) throws Exception {
        // The path is relative, so it resolves against the working directory the tests run from.
        File shipped = new File("stubs/server/seed.json");
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(shipped.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray rows = seed.getAsJsonArray(list);
        // i runs from 10 to 33, which gives 24 copies with ids such as "homework10" and times from
        // "2020-01-01 08:10:00" to "08:33:00". Starting at 10 keeps every minute two digits wide.
        for (int i = 10; i < 34; i++) {
            // `deepCopy` leaves row 0 untouched, so every copy starts from the same original.
            JsonObject extra = rows.get(0).getAsJsonObject().deepCopy();
            extra.addProperty("id", list + i);
            extra.addProperty(timeKey, "2020-01-01 08:" + i + ":00");
            rows.add(extra);
        }
        // The temporary file is only removed when the JVM exits, so it stays readable for every
        // server restart within a test.
        File copy = File.createTempFile("seed", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return copy;
    }

    @Test
    public void homeworkListPagesByTwentyUntilItsEndAndRefreshesToTheFirstPage() throws Exception {
        login(seedWithMore("homework", "addTime"));

        HomeworksActivity list = start(HomeworksActivity.class, null);
        XFooterListView listView = list.findViewById(R.id.dc_homeworks_listdatas);
        // Footer views are subtracted so only data rows count. The first page must hold exactly
        // 20.
        waitFor(() -> listView.getCount() - listView.getFooterViewsCount() == 20);
        assertEquals(1, listView.getPullLoadState());
        // Row 0 must be a shipped row, not one of the 2020 copies, so the list puts the newest
        // first.
        View newest = listView.getAdapter().getView(0, null, listView);
        assertEquals("口算练习第三页", ((TextView) newest.findViewById(R.id.homeworks_item_title)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.homeworks_item_student)).getText().toString().startsWith("王小明（"));

        // The footer click loads the next page. The count grows from 20 to 27 and the pull-load
        // state moves from 1 to 3.
        listView.getFooterView().performClick();
        waitFor(() -> listView.getCount() - listView.getFooterViewsCount() == 27);
        assertEquals(3, listView.getPullLoadState());

        PullToRefreshView pull = list.findViewById(R.id.pull_to_refresh);
        // The drag goes from y = 0 to y = 1000 in two steps and is released. The refresh must
        // bring the list back to its first 20 rows, reset the state to 1 and end its refreshing
        // indicator.
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 0));
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 500));
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 1000));
        pull.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 1000));
        waitFor(() -> listView.getCount() - listView.getFooterViewsCount() == 20 && !pull.isRefreshing());
        assertEquals(1, listView.getPullLoadState());
    }

    @Test
    public void noticePageThatFailedToLoadIsAskedForAgain() throws Exception {
        File seed = seedWithMore("notices", "sendTime");
        login(seed);
        NoticeActivity list = start(NoticeActivity.class, null);
        XFooterListView listView = list.findViewById(R.id.dc_notice_listdatas);
        waitFor(() -> listView.getCount() - listView.getFooterViewsCount() == 20);

        // With the server stopped, the next-page request fails and the only sign of it is a toast.
        SchoolServer.stop();
        listView.getFooterView().performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Login data is cleared first, so the second login goes through instead of reusing the old
        // session.
        UserEntity.clearLoginData(); // the restarted server knows no session: log in again
        // The server restarts on the same seed file, so the same rows come back.
        login(seed);
        // The same footer must ask again for the page that failed, adding rows beyond 20.
        listView.getFooterView().performClick();
        waitFor(() -> listView.getCount() - listView.getFooterViewsCount() > 20);
        assertEquals(3, listView.getPullLoadState());
    }

    @Test
    public void pickedFileIsUploadedAsTheHomeworkReplyAndDownloadsAgain() throws Exception {
        login(null);
        // Storage permissions are granted and a single image is copied into the public pictures
        // folder, so the picker grid has exactly one entry to choose.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.copy(new File("stubs/server/www/files/safety.png").toPath(), new File(pictures, "answer.png").toPath());

        Intent showIntent = new Intent().putExtra("com.dc.parent.key.ID", "h4001").putExtra("com.dc.parent.key.TARGET", "j1001");
        HomeworksShowActivity show = start(HomeworksShowActivity.class, showIntent);
        View replyButton = show.findViewById(R.id.homeworks_show_reply);
        // The reply button only appears once the homework detail has loaded.
        waitFor(() -> replyButton.getVisibility() == View.VISIBLE);
        replyButton.performClick();
        ReplyEditorActivity editor = start(ReplyEditorActivity.class, shadowOf(show).getNextStartedActivity());
        editor.findViewById(R.id.editor_add_file).performClick();
        // The picker dialog and its grid are built asynchronously, so the wait covers both.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findGrid(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        GridView grid = findGrid(picker.getWindow().getDecorView());
        assertEquals(1, grid.getCount());
        // Clicking the one grid item selects the file, and the positive button adds it to the
        // editor's file list.
        grid.performItemClick(null, 0, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((RecyclerView) editor.findViewById(R.id.editor_files)).getAdapter().getItemCount() == 1);

        editor.findViewById(R.id.editor_submit).performClick();
        // A successful submit finishes the editor with result code 2.
        waitFor(editor::isFinishing);
        assertEquals(2, shadowOf(editor).getResultCode());

        // A fresh detail screen must list the uploaded file as the one submitted attachment.
        HomeworksShowActivity again = start(HomeworksShowActivity.class, showIntent);
        ListView submitted = again.findViewById(R.id.homeworks_show_submited);
        waitFor(() -> submitted.getCount() == 1);
        AttachmentEntity uploaded = (AttachmentEntity) submitted.getItemAtPosition(0);
        submitted.performItemClick(null, 0, 0);
        // Clicking the attachment downloads it into the app's external "download" folder under the
        // attachment's name. Requiring a size above 0 keeps a missing file, whose length is 0,
        // from passing.
        File downloaded = new File(app.getExternalFilesDir("download"), uploaded.name);
        waitFor(() -> downloaded.length() == uploaded.size && uploaded.size > 0);
    }

    /**
     * Same depth-first, pre-order search as `find` in DcDoorActivityTest, limited to GridView. It
     * returns null when the tree has none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView found = findGrid(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void emptyReplyAndExpiredHomeworkAreRefused() throws Exception {
        login(null);
        Intent noticeReply = new Intent().putExtra("com.dorrevex.dc,parent.EXTRAKEY_REPLY_TYPE", "NOTIC").putExtra("com.dc.parent.key.ID", "n3001");
        ReplyEditorActivity editor = start(ReplyEditorActivity.class, noticeReply);
        ((EditText) editor.findViewById(R.id.editor_content)).setText("   ");
        editor.findViewById(R.id.editor_submit).performClick();
        assertEquals(app.getString(R.string.message_reply_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // For homework h4003 the reply button is still shown, but clicking it only toasts that the
        // homework has expired, and no editor is started.
        Intent expired = new Intent().putExtra("com.dc.parent.key.ID", "h4003").putExtra("com.dc.parent.key.TARGET", "j1002");
        HomeworksShowActivity show = start(HomeworksShowActivity.class, expired);
        View replyButton = show.findViewById(R.id.homeworks_show_reply);
        waitFor(() -> replyButton.getVisibility() == View.VISIBLE);
        replyButton.performClick();
        assertEquals("作业已过期，不能提交！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(show).getNextStartedActivity());
    }

    @Test
    public void vanishedNoticeShowsItsMessageAndDropsThePushMessage() throws Exception {
        login(null);
        // A push message for a notice id the server doesn't have is stored before the door screen
        // opens, so the message tab lists it.
        PushMessage message = new PushMessage();
        message.messageId = "n9999";
        message.type = 901;
        message.title = "已撤回的通知";
        message.content = "请查看通知";
        MessageDao dao = new MessageDao(app);
        dao.insert(message);
        DcDoorActivity door = start(DcDoorActivity.class, null);
        door.findViewById(R.id.base_navigation_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Opening that notice shows the empty-content hint, and the stored push message is
        // removed. The lookup for the current user returns -1 afterwards.
        NoticeShowActivity show = start(NoticeShowActivity.class, new Intent().putExtra("com.dc.parent.key.ID", "n9999"));
        TextView hint = show.findViewById(R.id.textview);
        waitFor(() -> hint.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.message_content_empty), hint.getText().toString());
        assertEquals(-1, dao.queryByMessageID(UserEntity.getCurrentUserResult().id, "n9999"));
    }

    @Test
    public void noticeCommentsAreListedWhenStarted() {
        // No login is needed here. The two comments travel as a parcelable list extra and are
        // listed as soon as the screen is set up, without waiting.
        ArrayList<MessageEntity> comments = new ArrayList<>();
        for (String text : new String[]{"已阅", "孩子会准时到"}) {
            MessageEntity comment = new MessageEntity();
            comment.content = text;
            comment.trueName = "王建国";
            comment.sendTime = "2026-12-01 08:00";
            comment.fromType = "android";
            comments.add(comment);
        }
        NoticeCommentActivity screen = start(NoticeCommentActivity.class, new Intent().putParcelableArrayListExtra("com.dc.parent.key.DATAS", comments));
        ListView listView = screen.findViewById(R.id.dc_comment_listdatas);
        assertEquals(2, listView.getCount());
        View second = listView.getAdapter().getView(1, null, listView);
        assertEquals("孩子会准时到", ((TextView) second.findViewById(R.id.notice_show_comment_content)).getText().toString());
    }

    @Test
    public void messageAndNewsPagesShowWhatTheyAreGiven() throws Exception {
        login(null);
        // Title and content come straight from the extras.
        MessageShowActivity message = start(MessageShowActivity.class, new Intent()
                .putExtra("com.dc.parent.key.TITLE", "放假通知").putExtra("com.dc.parent.key.DATAS", "元旦放假三天"));
        assertEquals("放假通知", ((TextView) message.findViewById(R.id.message_title)).getText().toString());
        assertEquals("元旦放假三天", ((TextView) message.findViewById(R.id.message_content)).getText().toString());

        UserEntity user = UserEntity.getCurrentUserResult();
        NewShowActivity news = start(NewShowActivity.class, new Intent().putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL", "pages/module.html?")
                .putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE", "成长记录").putExtra("com.dc.parent.key.TARGET", 5005));
        WebView web = news.findViewById(R.id.webview);
        // The expected query is the relative address followed by the user id, the validation code,
        // clienttype=3 and the child's id. The first child gives s1001.
        String credentials = "userid=" + user.id + "&code=" + user.validateCode + "&clienttype=3&id=";
        assertEquals(BaseService.getBaseRequestUrl() + "pages/module.html?" + credentials + "s1001", shadowOf(web).getLastLoadedUrl());
        Menu menu = shadowOf(news).getOptionsMenu();
        MenuItem second = null;
        // The menu item whose title is the second child's name is picked, and the last match wins.
        for (int i = 0; i < menu.size(); i++) {
            if ("王小红".equals(String.valueOf(menu.getItem(i).getTitle()))) {
                second = menu.getItem(i);
            }
        }
        // Picking the second child reloads the page with s1002 and sets that child's name as the
        // subtitle.
        news.onOptionsItemSelected(second);
        assertEquals(BaseService.getBaseRequestUrl() + "pages/module.html?" + credentials + "s1002", shadowOf(web).getLastLoadedUrl());
        assertEquals("王小红", news.getSupportActionBar().getSubtitle());

        // an address that has its scheme is kept as it is when another child is picked
        NewShowActivity absolute = start(NewShowActivity.class, new Intent().putExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL",
                BaseService.getBaseRequestUrl() + "pages/module.html?").putExtra("com.dc.parent.key.TARGET", 5005));
        // An address that already starts with the base URL gets no second prefix, and only the
        // credentials and the child's id are added.
        absolute.onOptionsItemSelected(second);
        assertEquals(BaseService.getBaseRequestUrl() + "pages/module.html?" + credentials + "s1002",
                shadowOf((WebView) absolute.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
