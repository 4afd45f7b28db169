/*
 * Shows a horizontal row of tappable words: setSuggestions rebuilds the row from the list it is
 * given, and a tap hands that word's position back to the keyboard service set with setService.
 */
package com.gallerio.www.urdu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The keyboard's suggestion strip: one word each, and touching one lets the service complete it.
 */
public class CandidateView extends LinearLayout {
    private AppKeyboard mService;

    public CandidateView(Context context) {
        super(context);
    }

    public void setService(AppKeyboard service) {
        mService = service;
    }

    public void setSuggestions(List<String> suggestions, boolean completions, boolean typedWordValid) {
        removeAllViews();
        for (int i = 0; i < suggestions.size(); i++) {
            // The position is copied into a final local so each listener keeps its own index
            // rather than the loop counter.
            final int index = i;
            TextView word = new TextView(getContext());
            word.setText(suggestions.get(i));
            word.setTextSize(20);
            word.setPadding(24, 16, 24, 16);
            word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // setService must have been called before any word is tapped.
                    mService.pickSuggestionManually(index);
                }
            });
            addView(word);
        }
    }
}
