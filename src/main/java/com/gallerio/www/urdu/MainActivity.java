/*
 * Hosts the dictionary screen. Search takes words typed into the box, history picks and words that
 * arrive by broadcast; it records the word in the history, refreshes the box's suggestions and
 * puts a DictFragment for it in the content container. The favourites and quiz buttons put their
 * own fragments in the same container, and the helper database is opened on create. The broadcast
 * receiver is registered in onCreate and released in onDestroy, so both calls must stay paired.
 */
package com.gallerio.www.urdu;

import Adapters.SearchAdapter;
import Adapters.SearchResult;
import MyPack.My;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    private AutoCompleteTextView srch;

    // A word tapped in DictFragment is put into the search box and looked up
    private final BroadcastReceiver srchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            srch.setText(intent.getStringExtra("W"));
            Search(srch.getText().toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        My.OpenDB(this);
        srch = findViewById(R.id.srch);
        SetHst();
        srch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                Search(v.getText().toString());
                // Returning true marks every editor action as handled, whichever key sent it.
                return true;
            }
        });
        srch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Search(parent.getItemAtPosition(position).toString());
            }
        });
        findViewById(R.id.favs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favourites are shown by a DictFragment that is given "fav" in place of a word.
                ShowDict("fav");
            }
        });
        findViewById(R.id.quiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show(new QuizFragment());
            }
        });
        registerReceiver(srchReceiver, new IntentFilter("com.gallerio.urdu.srch"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(srchReceiver);
        My.NullT2S();
        super.onDestroy();
    }

    // The search history, newest first, as the search box's suggestions
    private void SetHst() {
        List<SearchResult> results = new ArrayList<>();
        Drawable icon = getResources().getDrawable(android.R.drawable.ic_menu_recent_history);
        // The value stored under SHT is split on commas; an empty store gives one empty string,
        // which is skipped, so the list is then empty.
        for (String word : My.GVal(this, "SHT").split(",")) {
            if (!word.equals("")) results.add(new SearchResult(word, icon));
        }
        // A new adapter is set on every call, so the suggestions show the history that was just
        // saved.
        srch.setAdapter(new SearchAdapter(this, results, srch));
    }

    private void Search(String word) {
        // Blank input, such as a single space, is neither saved nor looked up; otherwise the
        // trimmed word is used for both.
        if (My.isBlank(word)) return;
        My.AddHst(this, word.trim());
        SetHst();
        ShowDict(word.trim());
    }

    private void ShowDict(String word) {
        Bundle args = new Bundle();
        args.putString("W", word);
        Fragment fragment = new DictFragment();
        fragment.setArguments(args);
        Show(fragment);
    }

    private void Show(Fragment fragment) {
        // replace drops whatever fragment is in the container, and commit only schedules the
        // change, so the new screen appears after the main thread runs it.
        getSupportFragmentManager().beginTransaction().replace(R.id.cnt, fragment).commit();
    }
}
