/*
 * Gates app start on a prepared local database: when it opens and holds the DBV row for the
 * current My.DBV, MainActivity starts at once. Otherwise, if at least 40MB is free, the database
 * is built and indexed on a background thread while a status line refreshes, and MainActivity
 * starts when the build ends. The DBV row is written only after every index exists, so a build
 * that stops early fails the check and runs again on the next launch. The shared My.DBS string
 * carries the status text from the build thread to the UI handler.
 */
package com.gallerio.www.urdu;

import MyPack.DBHelper;
import MyPack.My;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // When the check fails, onCreate stops here, and MainActivity is started later by the
        // build thread, or the activity finishes from the low-space dialog.
        if (!DBOK()) return;
        RunActivity();

    }

    private void RunActivity() {

        Intent intent_start = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent_start);
        // Finishing removes the splash from the back stack, and it also ends the status refresh
        // loop in CreateDB.
        finish();

    }

    private boolean DBOK() {

        // Passes only when the database opens and holds the DBV row that a finished build writes.
        // RQry runs only after OpenDB returns true.
        if (My.OpenDB(this) && My.DBH.RQry("SELECT V FROM DBV WHERE V="+My.DBV).length > 0) return true;

        // The build is skipped when space is short; either way false keeps onCreate from starting
        // MainActivity itself.
        if (!SpaceIssue()) CreateDB();
        return false;

    }

    private void CreateDB(){
        setContentView(R.layout.create_db);
        My.DBS = "Preparing Database" ;
        final TextView Tv = findViewById(R.id.Tv);
        final Handler handler = new Handler();
        // Refresh the status text every second while the database is being prepared
        handler.post(new Runnable() {
            @Override
            public void run() {
                Tv.setText(My.DBS);
                // Reposting stops once isFinishing is true, which RunActivity's finish() causes.
                if (!isFinishing()) handler.postDelayed(this, 1000);
            }
        });
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    My.DBH = null;
                    My.DBH = new DBHelper(SplashActivity.this);
                    My.DBH.createDataBase(SplashActivity.this);
                } catch (IOException e) {
                    // A failed copy ends the thread with an Error, so the index steps and
                    // RunActivity are not reached.
                    throw new Error("Unable to create database");
                }
                My.DBS = "Optimizing Database" ;
                My.DBH = null;
                if (My.OpenDB(SplashActivity.this)) {
                    try {
                        My.DBH.Qry("CREATE INDEX SIDX1 ON SENSE ( WORDID );");
                        My.DBH.Qry("CREATE INDEX SIDX2 ON SENSE ( SYNSETID );");
                        My.DBH.Qry("CREATE INDEX WIDX ON WORD ( LEMMA );");
                        My.DBS = "Starting Gallerio" ;
                        My.DBH.Qry("CREATE INDEX MDIDX ON MORPHDEF ( LEMMA );");
                        My.DBH.Qry("CREATE INDEX MRIDX ON MORPHREF ( MORPHID );");
                        My.DBH.Qry("CREATE INDEX WUIDX1 ON WORD_U ( WORDID );");
                        My.DBH.Qry("CREATE INDEX WUIDX2 ON WORD_U ( LEMMA );");
                        My.DBH.Qry("CREATE INDEX SUIDX1 ON SENSE_U ( SYNSETID );");
                        My.DBH.Qry("CREATE INDEX SUIDX2 ON SENSE_U ( WORDID );");
                        // The version row is inserted only after all nine indexes, so DBOK passes
                        // only for a fully indexed database.
                        My.DBH.Qry("INSERT INTO DBV (V) VALUES ("+My.DBV+");");
                        My.DBH.close();
                        My.DBH = null;
                    } catch (SQLException sqle) {
                        throw sqle;
                    }
                }
                RunActivity();
            }
        };
        thread.start();
    }

    private boolean SpaceIssue() {

        int MBA = DBHelper.MBA();
        // For example, when MBA returns 35, the dialog title reads "Only 35MB is available", true
        // is returned and CreateDB is skipped; pressing OK finishes the activity.
        if(MBA < 40) {
            new AlertDialog.Builder(this)
                    .setTitle("Only "+MBA+"MB is available")
                    .setMessage("Kindly free at least 40MB disk space then try again.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setIcon(R.mipmap.wi2).show();
            return true;
        }
        return false;

    }

}
