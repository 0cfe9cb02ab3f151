/*
 * Checks two student pickers and the notice comment adapter. Both picker adapters must report as
 * selected, in list order, the students whose zt is "1", even though no row has been drawn yet.
 * The comment adapter must draw no leading icon on the publish info of a comment whose fromType it
 * does not recognise.
 */
package com.dorrevex.dc.parent.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrevex.dc.parent.R;
import com.dorrevex.dc.parent.entitys.MessageEntity;
import com.dorrevex.dc.parent.entitys.StudentEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The student pickers' selection and the notice comments' source icon. */
@RunWith(RobolectricTestRunner.class)
public class StudentAndCommentAdaptersTest {

    /**
     * Each test instance gets its own started activity, used as the adapters' context and as the
     * list views' context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static StudentEntity student(String id, String zt) {
        StudentEntity student = new StudentEntity();
        student.id = id;
        student.zt = zt;
        return student;
    }

    @Test
    public void studentsSelectedBeforeTheirRowsAreShownCountAsSelected() {
        // Only s2 and s3 carry zt "1". Both adapters must return exactly those two, in order,
        // before getView has ever been called.
        ArrayList<StudentEntity> students = new ArrayList<>(Arrays.asList(student("s1", "0"), student("s2", "1"), student("s3", "1")));
        assertEquals(Arrays.asList(students.get(1), students.get(2)), new StudentsMultipleAdapter(activity, students).getSelectedStudents());
        assertEquals(Arrays.asList(students.get(1), students.get(2)), new StudentMultiSelectAdapter(activity, students).getSelectedStudents());
    }

    @Test
    public void aCommentFromAnUnknownSourceShowsNoIcon() {
        MessageEntity comment = new MessageEntity();
        comment.content = "好的";
        comment.trueName = "王建国";
        comment.sendTime = "2026-12-01 09:00";
        comment.fromType = "weixin";
        NoticeCommentAdapter adapter = new NoticeCommentAdapter(activity, Collections.singletonList(comment));

        // Index 0 of getCompoundDrawables is the left drawable, which must stay null for an
        // unrecognised source such as weixin.
        TextView info = adapter.getView(0, null, new ListView(activity)).findViewById(R.id.notice_show_comment_publishinfo);
        assertNull(info.getCompoundDrawables()[0]);
    }
}
