/*
 * Checks that the app offers and downloads a newer version from the local school server. Before
 * each test the server is started on its port and set to offer a newer version, and it is stopped
 * after each test. downloadOffered waits for the update dialog with the expected message and
 * presses the download button. It then waits until the file in the app's external "download"
 * folder is as long as the APK the server serves, and deletes it.
 */
package com.dorrevex.dc.parent.actions;

import static com.dorrevex.dc.parent.actions.ParentScreensTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.UserEntity;
import com.dorrevex.dc.parent.server.SchoolServer;
import com.dorrevex.dc.parent.service.BaseService;
import com.dorrevex.dc.parent.service.ParentApiService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A newer version on the local school server is offered at login, on the main screen and in the More tab, and downloaded. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * The file name the download is expected to be saved under.
     */
    private final File apk = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("download"), "1.0.1.apk");

    @Before
    public void offerNewerVersion() throws Exception {
        SchoolServer.start(SchoolServer.PORT);
        SchoolServer.offerVersion(2);
    }

    @After
    public void stopServer() {
        SchoolServer.stop();
    }

    /** Waits for the new version's dialog, clicks "download" and waits for the file the server serves. */
    private void downloadOffered() throws Exception {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing()
                    && "修复已知问题".equals(((TextView) d.findViewById(android.R.id.message)).getText().toString());
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The path is relative to the test's working directory; length() returns 0 if the file is
        // not found there.
        long size = new File("stubs/server/www/apk/parent.apk").length();
        waitFor(() -> apk.length() == size);
        // Deleting the file lets a second call in the same test wait for a new download, since a
        // file left behind would already have the right length.
        apk.delete();
    }

    @Test
    public void loginOffersTheNewVersionAndDownloadsIt() throws Exception {
        Robolectric.buildActivity(LoginActivity.class).setup();
        downloadOffered();
    }

    @Test
    public void mainScreenAndMoreTabOfferTheNewVersion() throws Exception {
        ParentApiService api = new ParentApiService(RuntimeEnvironment.getApplication());
        api.setOnResponseResultListener(new BaseService.SimpleResponseListener<>());
        // Logs in through the API directly, without the login screen, so that only the main screen
        // can show the version dialog.
        api.execLogin("login", "13800000001", "123456");
        // The main screen is built only after the login has stored its user.
        waitFor(() -> UserEntity.getCurrentUserResult() != null);

        DcDoorActivity door = Robolectric.buildActivity(DcDoorActivity.class).setup().get();
        downloadOffered();
        door.findViewById(R.id.base_navigation_settings).performClick();
        // Idling lets the More tab finish switching in before its check-version row is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        door.findViewById(R.id.more_check_version).performClick();
        downloadOffered();
    }
}
