/*
 * An Urdu/English input method that switches among eight key layouts using three flags and commits
 * key presses to the focused field. When the editing app is a package other than this one, it also
 * shows a candidate strip. A handler loop then reads the word before the cursor and queries a
 * lemma table and a word table for prefix matches, ten rows at most from each. The results go to
 * the CandidateView, and tapping one commits it. Input start and window show restart the loop, and
 * window hide cancels it.
 */
package com.gallerio.www.urdu;

import MyPack.My;

import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.util.ArrayList;
import java.util.List;

public class AppKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {
    private KeyboardView kv;
    /**
     * ChangeKBV picks one of these eight layouts from ukb (Urdu or English), skb (symbols or
     * letters) and caps (shifted or plain).
     */
    private Keyboard urdu,urdu_shift,english,english_shift,english_symbols,english_symbols_shift,urdu_symbols,urdu_symbols_shift;
    /**
     * All three flags start false, which matches the english layout that onCreateInputView shows
     * first.
     */
    private boolean caps=false,ukb=false,skb=false;
    /**
     * qwd holds the last word that was queried, so the poll skips repeat lookups. fwd holds the
     * word most recently read by getITX, and pickSuggestionManually cuts it off the front of a
     * chosen suggestion.
     */
    private String qwd="",fwd="";
    /**
     * Set by getITX when getSelectedText returned non-null. In that case the whole suggestion is
     * committed over the selection.
     */
    private boolean fwds=false;
    /**
     * Runs the suggestion poll on this thread's looper. Its callbacks are cleared before each
     * restart and when the window hides.
     */
    private Handler h=new Handler();
    /**
     * Holds the list last passed to setSuggestions, so a tap index from the CandidateView maps
     * back to a word.
     */
    private List<String> mSuggestions;
    private CandidateView mCandidateView;

    @Override
    public View onCreateInputView() {
        kv =(KeyboardView)getLayoutInflater().inflate(R.layout.keyboard, null);
        kv.setPreviewEnabled(false);
        urdu =new Keyboard(this, R.xml.urdu);
        urdu_shift =new Keyboard(this, R.xml.urdu_shift);
        english =new Keyboard(this, R.xml.english);
        english_shift =new Keyboard(this, R.xml.english_shift);
        english_symbols =new Keyboard(this, R.xml.english_symbols);
        english_symbols_shift =new Keyboard(this, R.xml.english_symbols_shift);
        urdu_symbols =new Keyboard(this, R.xml.urdu_symbols);
        urdu_symbols_shift =new Keyboard(this, R.xml.urdu_symbols_shift);
        kv.setKeyboard(english);
        kv.setOnKeyboardActionListener(this);
        // Decides right away whether the candidate strip shows and whether polling starts.
        SCView();
        return kv;
    }
    @Override
    public void onComputeInsets(Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Outside fullscreen, the content inset is raised to the visible inset. The app is then
        // laid out above the whole visible input area, candidate strip included.
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }
    private void playClick(int keyCode){
        AudioManager am=(AudioManager)getSystemService(AUDIO_SERVICE);
        switch(keyCode){
            case 32:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_SPACEBAR);
                break;
            case 10:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_RETURN);
                break;
            case Keyboard.KEYCODE_DELETE:
                am.playSoundEffect(AudioManager.FX_KEYPRESS_DELETE);
                break;
            default: am.playSoundEffect(AudioManager.FX_KEYPRESS_STANDARD);
        }
    }
    /**
     * Example: ukb=true, skb=false, caps=true selects urdu_shift. invalidateAllKeys forces the new
     * layout to redraw.
     */
    public void ChangeKBV(){
        if(ukb){
            if(skb){
                kv.setKeyboard(caps?urdu_symbols_shift:urdu_symbols);
            }
            else{
                kv.setKeyboard(caps?urdu_shift:urdu);
            }
        }
        else{
            if(skb){
                kv.setKeyboard(caps?english_symbols_shift:english_symbols);
            }
            else{
                kv.setKeyboard(caps?english_shift:english);
            }
        }
        kv.invalidateAllKeys();
    }


    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic =getCurrentInputConnection();
        switch(primaryCode){
            case Keyboard.KEYCODE_DELETE :
                // With no selection, one character before the cursor is removed. With a selection,
                // committing empty text replaces the selected text instead.
                if (TextUtils.isEmpty(ic.getSelectedText(0))) ic.deleteSurroundingText(1, 0);
                ic.commitText("",1);
                break;
            case Keyboard.KEYCODE_DONE :
                EditorInfo ei=getCurrentInputEditorInfo();
                // Only the action bits of imeOptions are compared. Go, Done and Search trigger the
                // editor's action, and any other action sends an Enter down/up pair.
                switch(ei.imeOptions&EditorInfo.IME_MASK_ACTION){
                    case EditorInfo.IME_ACTION_GO: sendDefaultEditorAction(true);
                        break;
                    case EditorInfo.IME_ACTION_DONE: sendDefaultEditorAction(true);
                        break;
                    case EditorInfo.IME_ACTION_SEARCH: sendDefaultEditorAction(true);
                        break;
                    default: ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_ENTER));
                        ic.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,KeyEvent.KEYCODE_ENTER));
                }
                break;
            case Keyboard.KEYCODE_SHIFT:
                caps=!caps;
                ChangeKBV();
                break;
            // Toggles the language and resets shift and symbols, so each switch lands on the plain
            // letter layout.
            case -3:
                ukb=!ukb;
                caps=false;
                skb=false;
                ChangeKBV();
                break;
            // Toggles symbols within the current language and clears shift.
            case Keyboard.KEYCODE_MODE_CHANGE:
                skb=!skb;
                caps=false;
                ChangeKBV();
                break;
            default:
                String lg=" ";
                try{lg=String.valueOf((char)primaryCode);}catch(NullPointerException e){}
                ic.commitText(lg,1);
                // Shift in the Urdu letter layout lasts for one character. English shift and both
                // symbol shifts stay on until Shift is pressed again. Example: Urdu, shift on, one
                // key typed gives urdu again.
                if(ukb && !skb){
                    caps=false;
                }
                ChangeKBV();
        }
    }
    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {
        // Keeps key preview off after each release, as set when the view was created.
        kv.setPreviewEnabled(false);
    }

    @Override
    public void onText(CharSequence charSequence) {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeUp() {

    }
    /**
     * Removing pending callbacks first means each call leaves at most one poll chain running. With
     * no editor info, cpck keeps this app's own package and the strip is hidden.
     */
    public void SCView(){
        //Get Current Input Editor Package Name
        String pck= getApplicationContext().getPackageName(), cpck=pck;
        if(getCurrentInputEditorInfo()!=null)cpck=getCurrentInputEditorInfo().packageName;
        h.removeCallbacksAndMessages(null);
        if(pck.equals(cpck)){
            setCandidatesViewShown(false);
        }
        else{
            setCandidatesViewShown(true);
            SugHandle();
        }
    }
    // The framework sets the candidates area's visibility only when it first prepares the window,
    // so the strip is asked for as soon as a field starts input, before that.
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        SCView();
    }
    @Override
    public void onWindowShown() {
        // Hiding the window stopped the poll, so showing it runs the check again.
        super.onWindowShown();
        SCView();
    }
    /**
     * Returns the selected text, or else the last word in up to 15 characters before the cursor.
     * Newlines and the listed punctuation count as spaces. Example: "hello, wor" becomes "hello
     * wor" and then "wor". Text ending in a space, such as "hi there ", yields "there " with its
     * trailing space. Empty input or input that is only separators yields "".
     */
    public String getITX(){
        InputConnection ic =getCurrentInputConnection();
        if (ic == null)return "";
        CharSequence currentWord =ic.getSelectedText(0);
        fwds=(currentWord!=null);
        if(currentWord==null||currentWord.length()==0){
            currentWord=ic.getTextBeforeCursor(15,0);
        }
        if(currentWord==null||currentWord.length()==0)return "";
        String tmp=currentWord.toString().replaceAll("(\r\n|\n|[$&+,:;=?@#|'<>.^*()%!-])", " ");

        if(tmp.trim().equals(""))return "";
        String word=tmp.substring(tmp.lastIndexOf(" ")+1);
        if(word.trim().equals("")){
            word=tmp.trim();
            word=word.substring(word.lastIndexOf(" ")+1)+" ";
        }
        return word;
    }
    public void SugHandle(){
            // The first poll runs after 1000 ms and reposts every 500 ms. It reposts only while
            // the candidate view exists and is shown, so the chain ends otherwise until SCView
            // runs again.
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(mCandidateView!=null && mCandidateView.isShown()){
                        fwd=getITX();
                        // Skips the query when nothing was read or the word matches the last one
                        // queried.
                        if(!fwd.equals("") && !fwd.equals(qwd)){ // only when required
                            qwd=fwd;
                            List<String> suggestions=new ArrayList<>();
                            String qry,qry1;
                            String tmp="";
                            if(My.OpenDB(getApplicationContext())){
                                // Each BETWEEN range starts at fwd and ends at fwd plus a fixed
                                // trailing character, which gives prefix-style matches in string
                                // order. The table pair used depends on My.isAscii(fwd).
                                qry = My.isAscii(fwd) ? "SELECT WORD " +
                                        "FROM LEMMA " +
                                        "WHERE WORD BETWEEN '"+ My.ds(fwd) +"' AND '"+ My.ds(fwd) +"~' " +
                                        "LIMIT 0,10" :
                                        "SELECT WORD FROM LEMMA_U " +
                                        "WHERE WORD " +
                                        "BETWEEN '"+ My.ds(fwd) +"' AND '"+ My.ds(fwd) +"\u09f2' " +
                                        "LIMIT 0,10";
                                for (String[] arr:My.DBH.RQry(qry)) {
                                    suggestions.add(arr[0]);
                                    // Builds a quoted, comma-separated list of the first query's
                                    // words. The trailing comma is stripped next, and the list
                                    // feeds NOT IN so the second query skips those words. Example:
                                    // rows a and ab give 'a','ab'.
                                    tmp += "'" + My.ds(arr[0]) + "',";
                                }
                                tmp=tmp.replaceAll(",$", "");
                                // The second query orders its rows differently in each branch: by
                                // W.UD then lemma, or by lemma length.
                                qry1 = My.isAscii(fwd) ? "SELECT W.LEMMA " +
                                        "FROM WORD W " +
                                        "WHERE W.LEMMA " +
                                        "BETWEEN '"+ My.ds(fwd) +"' AND '"+ My.ds(fwd) +"~' " +
                                        "AND W.LEMMA NOT IN ("+tmp+") " +
                                        "ORDER BY W.UD,W.LEMMA " +
                                        "LIMIT 0,10" :
                                        "SELECT DISTINCT(W.LEMMA) " +
                                                "FROM WORD_U W " +
                                                "WHERE W.LEMMA " +
                                                "BETWEEN '"+ My.ds(fwd) +"' AND '"+ My.ds(fwd) +"\u09f2' " +
                                                "AND W.LEMMA NOT IN ("+tmp+") " +
                                                "ORDER BY LENGTH(W.LEMMA) " +
                                                "LIMIT 0,10";
                                for (String[] arr:My.DBH.RQry(qry1)) suggestions.add(arr[0]);
                                setSuggestions(suggestions, true, true);
                            }
                        }
                        // Reposting inside the shown check keeps the loop alive even when no query
                        // ran.
                        h.postDelayed(this, 500);
                    }
                }

            }, 1000);

    }
    @Override
    public void onWindowHidden() {
        super.onWindowHidden();
        // Stops the poll while the keyboard is not visible.
        h.removeCallbacksAndMessages(null);
    }

    @Override
    public View onCreateCandidatesView() {
        // Created on demand by the framework, which is why the poll checks mCandidateView for
        // null.
        mCandidateView = new CandidateView(this);
        mCandidateView.setService(this);
        return mCandidateView;
    }
    public void pickSuggestionManually(int index) {
        if (index >= 0 && mSuggestions != null && !mSuggestions.isEmpty()) {
            String suggestion = mSuggestions.get(index);
            // Without a selection, the part already typed is dropped so only the rest is appended.
            // Example: fwd "wor" and suggestion "world" commit "ld".
            if(!fwds){
                suggestion=suggestion.substring(fwd.length());
            }
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.commitText(suggestion, suggestion.length());
            }
        }
    }
    public void setSuggestions(List<String> suggestions, boolean completions,
                               boolean typedWordValid) {
        // Stored before display, so a pick always indexes the list currently shown.
        mSuggestions = suggestions;
        mCandidateView.setSuggestions(suggestions, completions, typedWordValid);
    }
}
