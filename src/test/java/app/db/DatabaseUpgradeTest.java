/*
 * Builds a current database through MessageDao, drops the two columns and stamps an older version.
 * It then reopens the file, so the helper's upgrade on open must put both columns back.
 */
package app.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import app.db.dao.MessageDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An installed app's database from before both added columns, opened by this version. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpgradeTest {

    @Test
    public void anOldDatabaseGetsTheParentAddressAndTheCity() {
        Application app = RuntimeEnvironment.getApplication();
        MessageDao old = new MessageDao(app);
        SQLiteDatabase db = old.getWritableDatabase();
        db.execSQL("ALTER TABLE message_table DROP COLUMN m_parenturl");
        db.execSQL("ALTER TABLE server_config_table DROP COLUMN owncity");
        // SQLiteOpenHelper compares this stored version with its own when the next MessageDao
        // opens the file.
        db.setVersion(20181201);
        old.close();

        SQLiteDatabase upgraded = new MessageDao(app).getReadableDatabase();
        // rawQuery throws if the column is missing, so these two queries are the test's
        // assertions; closing releases each cursor.
        upgraded.rawQuery("SELECT m_parenturl FROM message_table", null).close();
        upgraded.rawQuery("SELECT owncity FROM server_config_table", null).close();
    }
}
