/*
 * Drives the AppKeyboard input method under Robolectric by binding it to text fields and sending
 * key codes straight to onKey. One test types into the app's own search box, steps through layout
 * changes while checking the first key's label, and runs a search. The other binds a field of
 * another package and checks the suggestion strip and what tapping a suggestion writes. Each test
 * starts the app through SplashActivityTest.start so the database exists first.
 */
package com.gallerio.www.urdu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.inputmethodservice.KeyboardView;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppKeyboardTest {
    private MainActivity main;
    private AppKeyboard ime;

    @Before
    public void start() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class, SplashActivityTest.start()).setup().get();
        ime = Robolectric.setupService(AppKeyboard.class);
    }

    /** Does what the system does when a field of the given package takes focus: starts input and shows the window. */
    private void bind(EditText field, String packageName) {
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        info.packageName = packageName;
        // The input window needs a token before showWindow, so one is set through reflection, as
        // is the call to doStartInput that would otherwise come from the system.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(ime, "mWindow"), "setToken",
                ClassParameter.from(IBinder.class, new Binder()));
        ReflectionHelpers.callInstanceMethod(ime, "doStartInput", ClassParameter.from(InputConnection.class, connection),
                ClassParameter.from(EditorInfo.class, info), ClassParameter.from(boolean.class, false));
        ime.showWindow(true);
        // Two seconds of queued main-thread work are run so the shown window is ready before any
        // keys arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void keys(int... codes) {
        for (int code : codes) ime.onKey(code, null);
    }

    private String firstKey() {
        return ((KeyboardView) ReflectionHelpers.getField(ime, "kv")).getKeyboard().getKeys().get(0).label.toString();
    }

    @Test
    public void keysTypeSwitchLayoutsDeleteAndSearch() {
        EditText box = main.findViewById(R.id.srch);
        bind(box, main.getPackageName());
        // In the app's own search box the suggestion strip stays hidden.
        assertFalse(((View) ReflectionHelpers.getField(ime, "mCandidateView")).isShown());
        // -5 removes the x, so these keys leave "happy".
        keys('h', 'a', 'p', 'p', 'x', -5, 'y');
        assertEquals("happy", box.getText().toString());
        // Each pair is a key code and the label the first key must show after it, applied in
        // order; for example, -1 turns a first key of q into Q, and pressing it again brings back
        // q.
        String[][] switches = {{"-1", "Q"}, {"-1", "q"}, {"-2", "1"}, {"-1", "~"}, {"-2", "q"}, {"-3", "ط"},
                {"-1", "ظ"}, {"1579", "ط"}, {"-5", "ط"}, {"-2", "۱"}, {"-3", "q"}};
        for (String[] change : switches) {
            keys(Integer.parseInt(change[0]));
            assertEquals(change[0], change[1], firstKey());
        }
        // None of the layout keys changed the typed text.
        assertEquals("happy", box.getText().toString());
        keys(-4);
        assertEquals("1) Happy", ((DictFragment.ViewHolder) MainActivityTest.shown(main)
                .findViewHolderForAdapterPosition(0)).lemma.getText().toString());
    }

    @Test
    public void otherAppsFieldsGetDictionaryWordsThatCompleteTheWord() {
        EditText field = new EditText(main);
        bind(field, "com.example.notes");
        ViewGroup strip = ReflectionHelpers.getField(ime, "mCandidateView");
        keys('b', 'o');
        // The strip is read only after a second of main-thread work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(3, strip.getChildCount());
        assertEquals("box", ((TextView) strip.getChildAt(2)).getText().toString());
        strip.getChildAt(2).performClick();
        assertEquals("box", field.getText().toString());

        keys(' ', -3, 'خ', 'و');
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("خوشی", ((TextView) strip.getChildAt(0)).getText().toString());
        strip.getChildAt(1).performClick();
        assertEquals("box خوش", field.getText().toString());
    }
}
