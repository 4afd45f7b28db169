/*
 * Launches SplashActivity the way a real start would. The test checks that the first run builds
 * the database, that a later start skips the build screen when the database is complete, and that
 * the database is rebuilt when the DBV table has no row. Other test classes reuse start to get the
 * intent that opens MainActivity.
 */
package com.gallerio.www.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import MyPack.DBHelper;
import MyPack.My;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /** Launches SplashActivity as Android does and returns the intent of the screen it opens. */
    static Intent start() throws InterruptedException {
        // Clearing the shared helper makes each start open the database afresh instead of reusing
        // a helper left by an earlier test.
        My.DBH = null;
        return opened(Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get());
    }

    private static Intent opened(SplashActivity splash) throws InterruptedException {
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Polls up to 100 times with 100 ms sleeps, about ten seconds in all, running the main
        // looper between checks so work the splash posts can finish; if nothing has started by
        // then, next stays null and the test fails.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void firstStartBuildsTheDatabaseAndLaterStartsGoStraightToTheMainScreen() throws Exception {
        start();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DBHelper.DB_PATH, null, SQLiteDatabase.OPEN_READWRITE);
        assertEquals(1, db.rawQuery("SELECT V FROM DBV", null).getCount());
        // A first start leaves exactly one DBV row and the WUIDX2 index.
        assertEquals(1, db.rawQuery("SELECT name FROM sqlite_master WHERE name='WUIDX2'", null).getCount());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(shadowOf(again).getNextStartedActivity());
        // A complete database skips the layout that holds Tv, so that view is absent.
        assertNull(again.findViewById(R.id.Tv));

        // A closed helper opens again, and a failed statement is reported
        My.DBH.close();
        My.OpenDB(again);
        assertEquals(1, My.DBH.RQry("SELECT V FROM DBV").length);
        assertThrows(SQLException.class, () -> My.DBH.Qry("INSERT INTO DBV (NOPE) VALUES (1);"));

        // A database without the DBV stamp is an unfinished build: it is made again
        db.execSQL("DELETE FROM DBV");
        db.close();
        My.DBH.close();
        My.DBH = null;
        SplashActivity rebuild = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(rebuild.findViewById(R.id.Tv));
        opened(rebuild);
    }
}
