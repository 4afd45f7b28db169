/*
 * Works with a ready-made SQLite file, dict.db, shipped in the app's assets. checkDataBase tests
 * whether it opens at DB_PATH, and createDataBase copies the asset over that path. openDataBase
 * keeps a read-write handle in the shared DB field that Qry, RQry and SQry run on. If openDataBase
 * has not been called, RQry and SQry hide the failure and return empty results, while Qry throws.
 * The helper callbacks are empty because the schema comes from the asset file.
 */
package MyPack;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper {
    public SQLiteDatabase DB;

    public DBHelper(Context applicationContext) {
        super(applicationContext, DBHelper.DB_NAME, null, 1);

        // DB_PATH is static, so this change also affects every other user, including the static
        // MBA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            DB_PATH = applicationContext.getDatabasePath(DB_NAME).getPath();
    }

    public static String DB_NAME = "dict.db";

    public static String DB_PATH = "/data/data/com.gallerio.www.urdu/databases/"
            + DB_NAME;

    // Free space in MB on the volume holding the database folder
    public static int MBA() {

        // For example, ".../databases/dict.db" becomes ".../databases".
        File dbfl = new File(DB_PATH.substring(0,DB_PATH.lastIndexOf('/')));
        if(!dbfl.exists())
            dbfl.mkdir();
        // The cast truncates, so 5.9 MB reports as 5.
        return (int) (dbfl.getUsableSpace() / 1048576f);

    }


    /**
     * Returns "" if the asset cannot be opened or read.
     */
    public String Asset2Str(Context c, String _fname) {
        String Result = "";
        try {
            InputStream Strm = c.getAssets().open(_fname);
            Result = My.readIt(Strm);
        } catch (Exception e) {

        }
        return Result;
    }

    public void Qry(String q) throws SQLException {
        DB.execSQL(q);
    }

    public String[][] RQry(String q) {
        // This stays empty when the query has no rows or throws, so the two cases look alike.
        String[][] FieldArray = new String[0][];


        try {
            Cursor C = DB.rawQuery(q, null);
            try {
                if (C.moveToFirst()) {
                    FieldArray = new String[C.getCount()][C.getColumnCount()];
                    int r = 0;
                    do {
                        for (int i = 0; i < C.getColumnCount(); i++) {
                            FieldArray[r][i] = C.getString(i);
                        }
                        r++;
                    } while (C.moveToNext());

                }
            } finally {
                C.close();
            }
        } catch (Exception e) {

        }

        return FieldArray;
    }

    // Rows are joined by the unit separator (0x1F), columns by the record separator (0x1E)
    public String SQry(String q) {
        // A NULL column is appended as "null". For example, rows (1,"a") and (2,NULL) give 1,
        // 0x1E, a, 0x1F, 2, 0x1E, null.
        String Ret = "";
        try {
            Cursor C = DB.rawQuery(q, null);
            try {
                if (C.moveToFirst()) {
                    int r = 0;
                    do {
                        if (r != 0) {
                            Ret += "\u001F";
                        }
                        for (int i = 0; i < C.getColumnCount(); i++) {

                            if (i != 0) {
                                Ret += "\u001E";
                            }

                            Ret += C.getString(i);
                        }
                        r++;
                    } while (C.moveToNext());

                }
            } finally {
                C.close();
            }
        } catch (Exception e) {

        }

        return Ret;
    }


    public void createDataBase(Context c) throws IOException {


        // Opening and then closing through the helper creates the databases folder, so the
        // FileOutputStream in copyDataBase has somewhere to write.
        getReadableDatabase();

        close();

        try {
            copyDataBase(c);
        } catch (IOException e) {
            // Wrapping in Error means callers catching Exception will not catch a failed copy.
            throw new Error(e.getMessage());
        }

    }

    public boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            // A missing or unreadable file throws SQLiteException here, which leads to false.
            checkDB = SQLiteDatabase.openDatabase(DB_PATH, null,
                    SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {

        }
        if (checkDB != null) {
            checkDB.close();
        }
        return (checkDB == null) ? false : true;
    }

    private void copyDataBase(Context c) throws IOException {
        InputStream myInput = c.getAssets().open(DB_NAME);

        // Any existing file at DB_PATH is truncated and overwritten.
        OutputStream myOutput = new FileOutputStream(DB_PATH);

        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        } finally {
            myOutput.close();
            myInput.close();
        }
    }

    public boolean openDataBase() throws SQLException {
        // Opens on the first call and after close(); other calls reuse DB.
        if (DB == null) {
            // openDatabase throws on failure rather than returning null.
            DB = SQLiteDatabase.openDatabase(DB_PATH, null,
                    SQLiteDatabase.OPEN_READWRITE);
        }
        return (DB != null);
    }

    @Override
    public synchronized void close() {
        if (DB != null) {
            DB.close();
            DB = null;
        }
        // Also closes any handle the helper opened itself, such as the one from
        // getReadableDatabase.
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


}
