/*
 * Drives PhotoPicker.openPhoto on a plain FragmentActivity under Robolectric, picks from the
 * picker dialog's grid and reads what reaches the callback. Before each test, one PNG is copied
 * into the public Pictures folder so the grid has an entry to click. The callback only records the
 * returned list, so picked stays null until onCompletedCompressPhoto runs.
 */
package app.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Picking an avatar: PhotoPicker hands back one file per picture, preferring the compressed copy. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    private Activity activity;
    private File picture;
    /**
     * JUnit makes a new instance for each test, so picked starts null in each.
     */
    private List<File> picked;

    private final PhotoPicker.ResultCallback callback = new PhotoPicker.ResultCallback() {
        @Override
        public void onCompressFailure(Throwable e) {
        }

        @Override
        public void onCompletedCompressPhoto(List<File> compressFiles) {
            picked = compressFiles;
        }
    };

    @Before
    public void putAPictureOnTheDevice() throws Exception {
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        picture = new File(dir, "photo.png");
        Files.copy(new File("src/main/res/drawable/picture_image_placeholder.png").toPath(), picture.toPath());
    }

    /**
     * Searches the view tree depth-first for the first GridView, returning null if there is none.
     */
    private static GridView findGrid(View view) {
        if (view instanceof GridView) return (GridView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridView grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) return grid;
            }
        }
        return null;
    }

    @Test
    public void thePickedPictureComesBackAsItsCompressedCopy() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        PhotoPicker.openPhoto(activity, true, 1, callback);
        // Runs the work openPhoto posted to the main thread before the latest dialog is taken.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = findGrid(picker.getWindow().getDecorView());
        // Position 0 is the single picture copied in during setup.
        grid.performItemClick(null, 0, 0);

        assertEquals(1, picked.size());
        File file = picked.get(0);
        // Inequality with the source file shows the callback got a new file rather than the
        // picture itself.
        assertNotEquals(picture, file);
        assertTrue(file.isFile());
    }

    @Test
    public void withoutStoragePermissionTheNoticeComesFirstAndRefusingPicksNothing() {
        // No permission is granted here, so the latest dialog is expected to be the notice and is
        // cast to AlertDialog.
        PhotoPicker.openPhoto(activity, true, 1, callback);
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The latest dialog is still the notice, so no picker dialog followed the refusal.
        assertTrue(ShadowDialog.getLatestDialog() == notice && !notice.isShowing());
        assertNull(picked);
    }
}
