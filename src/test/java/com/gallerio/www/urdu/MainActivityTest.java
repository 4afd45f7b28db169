/*
 * Checks the main screen end to end under Robolectric: a word is typed into the box and sent as a
 * search action, and the list that replaces the content area is read through its view holders. The
 * tests cover numbered senses, other word forms, Urdu words, unknown words, the history
 * suggestions, tapping a word, favourites, sharing, speaking and the quiz. Each test starts from
 * SplashActivityTest.start, which builds the database and returns the intent that opens
 * MainActivity.
 */
package com.gallerio.www.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import MyPack.My;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.start()).setup().get();
    }

    private RecyclerView search(String word) {
        AutoCompleteTextView box = main.findViewById(R.id.srch);
        box.setText(word);
        // Firing the search action reaches the box's editor listener, which runs the search and
        // schedules the new fragment.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shown();
    }

    private RecyclerView shown() {
        return shown(main);
    }

    /** Runs the pending fragment change and lays out the list that the main screen shows. */
    static RecyclerView shown(MainActivity main) {
        // Runs the pending fragment transaction so the container holds the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) ((ViewGroup) main.findViewById(R.id.cnt)).getChildAt(0);
        // The list is measured and laid out on a 1000 by 10000 area because RecyclerView binds
        // view holders only for rows that are laid out; without this step
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list;
    }

    private DictFragment.ViewHolder sense(RecyclerView list, int position) {
        return (DictFragment.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void englishWordShowsNumberedSenses() {
        RecyclerView list = search("happy");
        // Two senses come back, and each lemma is prefixed with its position, as in 1) and 2).
        assertEquals(2, list.getAdapter().getItemCount());
        DictFragment.ViewHolder first = sense(list, 0);
        assertEquals("1) Happy", first.lemma.getText().toString());
        assertEquals("Adjective", first.wtp.getText().toString());
        assertEquals("خوش - مسرور", first.ulemma.getText().toString());
        assertEquals("Enjoying or showing or marked by joy or pleasure.", first.def.getText().toString());
        assertEquals("A happy smile.\nSpent many happy days on the beach.", first.sen.getText().toString());
        assertEquals("Glad", first.syn.getText().toString());
        assertEquals("2) Happy", sense(list, 1).lemma.getText().toString());
    }

    @Test
    public void otherFormsUrduWordsAndUnknownWordsAreLookedUp() {
        // Each pair is an inflected or irregular form and the lemma it must resolve to; every one
        // of these lemmas shows an empty synonym line.
        String[][] forms = {{"cats", "Cat"}, {"walking", "Walk"}, {"walked", "Walk"}, {"making", "Make"},
                {"went", "Go"}, {"boxes", "Box"}};
        for (String[] form : forms) {
            DictFragment.ViewHolder first = sense(search(form[0]), 0);
            assertEquals(form[0], "1) " + form[1], first.lemma.getText().toString());
            assertEquals(form[0], "", first.syn.getText().toString());
        }
        RecyclerView urdu = search("خوش");
        // An Urdu word gives one row for each English sense it belongs to, here Happy and Glad.
        assertEquals(2, urdu.getAdapter().getItemCount());
        assertEquals("خوش", sense(urdu, 0).ulemma.getText().toString());
        assertEquals("1) Happy2) Glad", sense(urdu, 0).lemma.getText() + "" + sense(urdu, 1).lemma.getText());
        assertEquals(0, search("qwerty").getAdapter().getItemCount());
        // Unknown words, and a bare prefix such as mak, both give an empty list rather than an
        // error.
        assertEquals(0, search("mak").getAdapter().getItemCount());
    }

    @Test
    public void searchedWordsAreSuggestedNewestFirstAndTheArrowCopiesOne() {
        search("happy");
        search("book");
        // A lone space is blank, so it is not added; the history then holds two words, with the
        // latest first.
        search(" ");
        AutoCompleteTextView box = main.findViewById(R.id.srch);
        ListAdapter history = box.getAdapter();
        assertEquals(2, history.getCount());
        assertEquals("book", history.getItem(0).toString());
        // The up control in row 1 puts that row's word, happy, into the box.
        history.getView(1, null, (ViewGroup) main.findViewById(R.id.cnt)).findViewById(R.id.up).performClick();
        assertEquals("happy", box.getText().toString());
    }

    @Test
    public void aTappedWordIsHighlightedAndLookedUp() {
        DictFragment.ViewHolder first = sense(search("happy"), 0);
        long now = SystemClock.uptimeMillis();
        // A tap at (1, 1) lands on the first word of the synonym line, which is Glad.
        first.syn.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        first.syn.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // One highlight span covers the four characters of the tapped word, and the search that
        // follows puts Glad into both the box and the list.
        assertEquals(1, ((Spanned) first.syn.getText()).getSpans(0, 4, BackgroundColorSpan.class).length);
        RecyclerView list = shown();
        assertEquals("Glad", ((AutoCompleteTextView) main.findViewById(R.id.srch)).getText().toString());
        assertEquals("1) Glad", sense(list, 0).lemma.getText().toString());
    }

    @Test
    public void theStarTogglesAFavouriteThatTheFavouritesScreenLists() {
        // Position 1 of book is its verb sense; starring it stores a favourite under the word and
        // that sense's sid, and switches the icon to the filled star.
        DictFragment.ViewHolder first = sense(search("book"), 1);
        first.fav.performClick();
        assertTrue(My.isFav(main, "book", first.sid));
        assertEquals(R.drawable.ic_star, shadowOf(first.fav.getBackground()).getCreatedFromResId());
        main.findViewById(R.id.favs).performClick();
        // The favourites list numbers from 1 again, so the verb sense appears as 1) Book.
        DictFragment.ViewHolder favourite = sense(shown(), 0);
        assertEquals("1) Book", favourite.lemma.getText().toString());
        assertEquals("Verb", favourite.wtp.getText().toString());
        assertEquals("", favourite.syn.getText().toString());
        // Unstarring on the favourites screen removes the same entry that was starred from the
        // search result.
        favourite.fav.performClick();
        assertFalse(My.isFav(main, "book", first.sid));
        assertEquals(R.drawable.ic_star_border, shadowOf(favourite.fav.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aSenseIsSharedAndSpoken() {
        DictFragment.ViewHolder first = sense(search("happy"), 0);
        first.shr.performClick();
        // The started activity is a chooser, so the share intent is read from its EXTRA_INTENT
        // extra.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Meaning of happy", share.getStringExtra(Intent.EXTRA_SUBJECT));

        first.spkq.performClick();
        // Robolectric does not finish TextToSpeech setup by itself, so the init listener is called
        // with SUCCESS before the spoken text is checked.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("happy", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

        My.IT2S(main);
        // Accepting the dialog shown by My.IT2S starts the platform action that installs voice
        // data.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
    }

    @Test
    public void theQuizShowsAndHidesAnAnswerOnATap() {
        main.findViewById(R.id.quiz).performClick();
        QuizFragment.ViewHolder phrase = (QuizFragment.ViewHolder) shown().findViewHolderForAdapterPosition(0);
        assertEquals("میری غلطی تو بتاو", phrase.question.getText().toString());
        // Before any tap, only the question shows; each tap on it toggles the answer and its speak
        // control together.
        assertEquals(View.GONE, phrase.spkq.getVisibility());
        assertEquals(View.GONE, phrase.answer.getVisibility());
        long now = SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            phrase.question.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            phrase.question.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals(tap == 0 ? View.VISIBLE : View.GONE, phrase.answer.getVisibility());
            assertEquals(tap == 0 ? View.VISIBLE : View.GONE, phrase.spka.getVisibility());
        }
        assertEquals("Point out my fault", phrase.answer.getText().toString());
    }
}
