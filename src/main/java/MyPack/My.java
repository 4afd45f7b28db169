/*
 * Static helpers shared across the app: a preferences-backed key/value store (GVal/PVal) that
 * holds favourites, search history and identity values, dictionary lookups through the database
 * helper in DBH, HTTP GET downloads, text-to-speech playback, share and view intents, and small
 * string checks. init must run before downloadUrl, because init builds the cookie header that each
 * request sends, and OpenDB (called by init) must have set DBH before GetWID queries it.
 * Favourites are stored as one string of records joined by RS_, with word and id joined by CS_,
 * the same layout WQry parses; history is a comma-joined list. One static speech engine is created
 * lazily by playAudio and released by NullT2S.
 */
package MyPack;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * All state is static, so every activity or service in the process sees the same database helper,
 * cookie header and speech engine.
 */
public class My {
    /**
     * Stays null until init runs, and that null check makes the identity and cookie setup in init
     * happen once per process.
     */
    private static String personId;
    /**
     * Built by init and sent as the Cookie request header by downloadUrl.
     */
    private static String cookieHeader;
    /**
     * ASCII record separator (code 30), placed between favourite entries and between the rows WQry
     * splits.
     */
    public static String RS_   = String.valueOf((char)30);
    /**
     * ASCII unit separator (code 31), placed between the word and id inside a favourite entry and
     * between the columns WQry splits.
     */
    public static String CS_ = String.valueOf((char)31);
    public static boolean AdLoaded = false;
    /**
     * Null, empty and whitespace-only text all count as blank.
     */
    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }
    /**
     * Returns the fallback for blank text, so "  " with fallback "1" gives "1".
     */
    public static String DFV(String text, String fallback) {
        return isBlank(text) ? fallback : text;
    }
    /**
     * Any character above 127 makes it false; empty text gives true.
     */
    public static boolean isAscii(String text) {
        for (char character : text.toCharArray()) {
            if (character > 127) {
                return false;
            }
        }
        return true;
    }
    public static DBHelper DBH;
    public static String DBS;
    public static final int INTENT_LANG = 12;
    public static final int INTENT_OVERLAY    = 0x4E5;
    public static String vNTU   = "";
    public static int DBV  = 1;
    public static String vQID;
    public static String CPCL   = "Copy Capture";
    public static String CPCM    = "";
    public static String CPSW  = "";
    private static String[] copyCaptureTexts;
    public static String CPTS    = "";
    public static boolean WIA    = false;
    /**
     * Notification id that HideNote cancels.
     */
    public static int NID = 0x34A1;
    public static int MCNT = -1;
    public static String vRPD;
    /**
     * Single engine shared by playAudio, the two speak helpers and NullT2S.
     */
    private static TextToSpeech textToSpeech;
    /**
     * Text remembered while the engine initialises, then spoken by the delayed callback in
     * playAudio.
     */
    private static String pendingSpeechText;

    /**
     * Notification channels exist only from Android O, so older versions return without doing
     * anything.
     */
    public static void initChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel("gallerio","Lexora", NotificationManager.IMPORTANCE_DEFAULT);
        channel.setDescription("Lexora Dictionary");
        if (notificationManager != null) { notificationManager.createNotificationChannel(channel);}
    }
    /**
     * Reports the screen as on when the power service is unavailable; from API 20 it uses
     * isInteractive, before that the older isScreenOn.
     */
    public static boolean IsScreenOn(Context context) {
        PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
        if (powerManager == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        }
        return powerManager.isScreenOn();
    }
    /**
     * Maps a one-letter part-of-speech code to its name; an unknown code gives "", and a null code
     * throws, as a switch on a null String does.
     */
    public static String wtp(String partOfSpeech) {
        switch (partOfSpeech) {
            case "n": return "Noun";
            case "a": return "Adjective";
            case "r": return "Adverb";
            case "v": return "Verb";
            case "c": return "Acronym";
            case "p": return "Preposition";
            default: return "";
        }
    }
    /**
     * Keeps at most the first two non-blank lines, capitalised, and adds a period to any line not
     * ending in ?, ! or . For example "hello\n\nworld\nthird" becomes "Hello.\nWorld.", with the
     * trailing newline stripped by the final replaceAll.
     */
    public static String fmtEx(String sentence) {
        String[] lines = sentence.split("\\r?\\n");
        String formatted = "";
        int count = 0;
        for (String line : lines) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty()) {
                if (trimmed.endsWith("?") || trimmed.endsWith("!") || trimmed.endsWith(".")) {
                    formatted = formatted + cap(trimmed) + "\n";
                } else {
                    formatted = formatted + cap(trimmed + ".") + "\n";
                }
                count++;
                if (count > 1) {
                    break;
                }
            }
        }
        return formatted.replaceAll("\\n$","");
    }
    /**
     * Upper-cases only the first character and leaves the rest as it is.
     */
    public static String cap(String text) {
        return isBlank(text) ? "" : text.substring(0, 1).toUpperCase() + text.substring(1);
    }
    /**
     * Opens a share chooser with a fixed subject and link; any failure, such as no activity to
     * handle it, is ignored.
     */
    public static void Shwi (Context context) {
        try {
            Intent sender = new Intent(Intent.ACTION_SEND);
            sender.setType("text/plain");
            sender.putExtra(Intent.EXTRA_SUBJECT, "Use Lexora");
            sender.putExtra(Intent.EXTRA_TEXT, "https://lexora.example/app");
            context.startActivity(Intent.createChooser(sender, "Choose"));
        } catch (Exception ex) {};
    }
    public static void Open(Context context,String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // CLEAR_TASK together with NEW_TASK clears any existing task of the target activity
            // before starting it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            context.startActivity(intent);
        } catch (Exception ex) {};
    }

    /**
     * The shared link ends with the lower-cased word and then the sentence, joined by a slash.
     */
    public static void Fsh(Context context, String text, String sentence) {
        try {
            Intent sender = new Intent(Intent.ACTION_SEND);
            sender.setType("text/plain");
            sender.putExtra(Intent.EXTRA_SUBJECT, "Meaning of " + text);
            sender.putExtra(Intent.EXTRA_TEXT, "http://lexora.example/" + text.toLowerCase() + "/" + sentence);
            context.startActivity(Intent.createChooser(sender, "Choose"));
        } catch (Exception ex) {};
    }
    /**
     * A favourite matches only when both word and id are equal, case-sensitively.
     */
    public static boolean isFav(Context context, String word, String wid) {
        String needle = word + CS_ + wid;
        String[] rows = GVal(context, "FAV").split(RS_);
        for (String row : rows) {
            if (row.equals(needle)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Toggles the entry: when it is already present it is dropped, otherwise it is prepended. Only
     * the first 69 stored entries are scanned and kept, so adding gives at most 70 entries, with
     * the oldest falling off the end.
     */
    public static void Fav(Context context, String word, String wid) {
        String key = word + CS_ + wid;
        String[] rows = GVal(context, "FAV").split(RS_);
        // Decided before the loop, because the loop blanks out the matching row.
        boolean add = !isFav(context, word, wid);
        int index = 0;
        String output = "";
        for (String row : rows) {
            if (row.equals(key)) {
                rows[index] = "";
            }
            // Blank rows, including the single empty row that splitting an empty stored value
            // yields, are skipped so no stray separators build up.
            if (!rows[index].equals("")) {
                if (!output.equals("")) {
                    output = output + RS_;
                }
                output = output + rows[index];
            }
            index++;
            if (index == 69) {
                break;
            }
        }
        if (add) {
            if (!output.equals("")) {
                output = key + RS_ + output;
            } else {
                output = key;
            }
        }
        PVal(context, "FAV", output);
    }
    /**
     * Moves the word to the front of the history, removing any earlier copy whatever its case; 24
     * older entries are kept, so the list holds at most 25.
     */
    public static void AddHst(Context context, String word) {
        String[] rows= GVal(context, "SHT").split(",");
        int index = 0; String output = "";
        for(String row : rows) {
            if(row.equalsIgnoreCase(word))  rows[index] = "";
            if(!rows[index].equals("")) {
                if (!output.equals("")) output = output + ",";
                output = output +rows[index];
            }
            index++;
            if(index==24) break;
        }
        if(!output.equals("")) output =word + "," + output;
        else output = word;
        PVal(context, "SHT", output);
    }
    /**
     * Uses the same scan as AddHst but only removes the word, case-insensitively, and adds
     * nothing.
     */
    public static void DelHst(Context context, String word) {
        String[] rows= GVal(context, "SHT").split(",");
        int index = 0; String output = "";
        for(String row : rows) {
            if(row.equalsIgnoreCase(word))  rows[index] = "";
            if(!rows[index].equals("")) {
                if (!output.equals("")) output = output + ",";
                output = output +rows[index];
            }
            index++;
            if(index==24) break;
        }
        PVal(context, "SHT", output);
    }
    public static boolean IsDigit(String value) {
        // Strips punctuation and whitespace first, then reports whether any digit remains, so
        // "a-1" gives true.
        value = value.replaceAll("(\r\n|\n|[$&+,:;=?@#|'<>.^*()%!-]|\\s+)", "");
        return value.matches(".*\\d+.*");
    }
    public static boolean IsEmail(String value) {
        value = value.replaceAll("(\r\n|\n|[$&+,:;=?#|'<>^*()%!-]|\\s+)", "");
        return android.util.Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
    /**
     * Looks for an enabled input method whose id starts with this app's package name; when one is
     * found the system picker is shown and true is returned. A NullPointerException, such as from
     * a missing input service, leads to false.
     */
    public static boolean ckb(Context context)
    {
        String current = "";
        try {
            InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

            List<InputMethodInfo> inputs = inputManager.getEnabledInputMethodList();
            for (int i = 0; i < inputs.size(); ++i) {
                InputMethodInfo current_info = inputs.get(i);
                current = current_info.getId();
                // A non-matching id is cleared, so current ends up empty unless the loop broke on
                // a match.
                if(!current.startsWith(context.getPackageName())) current = "";
                else break;
            }
            if (!current.trim().equals("")) inputManager.showInputMethodPicker();
        } catch (NullPointerException ne) {};
        return !current.trim().equals("");
    }
    /**
     * Appends the endpoint path to a fixed versioned base address.
     */
    public static String uri(String api) {
        return "https://api.lexora.example/v2/" + api;
    }
    public static void HideNote(Context context) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(NID);
        }
    }

    /**
     * Lower-cases the text, doubles each single quote and wraps the result in quotes for the SQL
     * built in GetWID, so "O'Neil" gives 'o''neil'.
     */
    public static String dsq(String text) {
        return "'" + text.toLowerCase().replace("'", "''") + "'";
    }

    public static String ds(String text) {
        return text.toLowerCase().replace("'", "''");
    }

    /**
     * The helper is created once, with the first context passed in; an SQLException from opening
     * the database gives false.
     */
    public static boolean OpenDB(Context context) {
        if (DBH == null) {
            DBH = new DBHelper(context);
        }
        try {
            return DBH.openDataBase();
        } catch (SQLException e) {
            return false;
        }
    }
    /**
     * The one-time block opens the database and loads or creates three stored ids: PID from the
     * device's ANDROID_ID, JID from a random UUID, and EID derived from JID. It then builds the
     * cookie string from Crypt and utf16 of each id and stores it under RCK. The minutes since the
     * stored TIM value are recomputed on every call.
     */
    public static void init(Context context) {
          if (personId == null) {
              OpenDB(context);
              personId = GVal(context, "PID");
              if (isBlank(personId)) {
                  personId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                  PVal(context, "PID", personId);
              }
              String userId = GVal(context, "JID");
              if (isBlank(userId)) {
                  userId = UUID.randomUUID().toString() ;
                  PVal(context, "JID", userId);
              }
              String emailAddress = GVal(context, "EID");
              if (isBlank(emailAddress)) {
                  emailAddress = "";
                  if (!isBlank(""))  emailAddress = "";
                  else emailAddress = userId + "@wee.com";
                  PVal(context, "EID", emailAddress);
              }
              cookieHeader = "PID=" + utf16(Crypt(personId)) + "; EID=" + utf16(Crypt(emailAddress)) + "; JID=" + utf16(Crypt(userId)) + "; ACD=31; OCD=" + Build.VERSION.SDK_INT;
              PVal(context, "RCK", cookieHeader);
              vQID = DFV(GVal(context, "QID"), "1");
              CPCM = DFV(GVal(context, "CPC"), "");
          }
        long currentTime = System.currentTimeMillis();
        // With TIM unset the default "1" counts from the epoch; a stored non-numeric value makes
        // parseLong throw.
        long previousTime = Long.parseLong(DFV(GVal(context, "TIM"),"1"));
        vRPD = String.valueOf(TimeUnit.MILLISECONDS.toMinutes(currentTime-previousTime));
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * GVal right after sees the new value.
     */
    public static void PVal(Context context, String name, String nValue) {
        SharedPreferences sharedPref = context.getSharedPreferences("wordinnee", Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(name, nValue);
        editor.apply();
    }

    /**
     * A missing key reads as "", which is why callers test with isBlank or DFV.
     */
    public static String GVal(Context context, String name) {
        SharedPreferences sharedPref = context.getSharedPreferences("wordinnee", Context.MODE_MULTI_PROCESS);
        return sharedPref.getString(name, "");
    }

    /**
     * Splits records on RS_ and columns on CS_. The array is sized from the first record, but each
     * slot is then replaced by that record's own column array, so rows can differ in length.
     */
    public static String[][] WQry(String result) {
        String[][] rows = new String[0][];
        String[] groups = result.split(RS_);
        int row = 0;
        for (String group : groups) {
            String[] cols = group.split(CS_);
            if (row == 0) {
                rows = new String[groups.length][cols.length];
            }
            rows[row] = cols;
            row++;
        }
        return rows;
    }

    /**
     * Each character is XORed with 7 and then bitwise inverted, and the result is cut to 16 bits.
     * For example 'A' (65) becomes 70, then ~70 is -71, which becomes char 0xFFB9.
     */
    public static String Crypt(String s) {
        char keyChar = 7;
        String b = "";
        for (char c : s.toCharArray()) {
            b += (char)~(c ^ keyChar);
        }
        return b;
    }

    /**
     * URL-encodes the text as UTF-16 bytes; if the encoding were not supported the text is
     * returned unencoded.
     */
    public static String utf16(String s) {
        try {
            s = java.net.URLEncoder.encode(s, "UTF-16");
        } catch (java.io.UnsupportedEncodingException e) {};
        return s;
    }
    public static String utf8(String s) {
        try {
            s = java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {};
        return s;
    }

    /**
     * Returns the body only for HTTP 200; any other status or IOException gives "e". Because the
     * finally block can return, an error while closing the stream also replaces a body already
     * read with "e".
     */
    public static String downloadUrl(String myurl) {
        InputStream inputStream = null;
        try {
            URL url = new URL(myurl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("Cookie", cookieHeader);
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            int response = conn.getResponseCode();
            if (response == 200) {
                inputStream = conn.getInputStream();
                return readIt(inputStream);
            }
        } catch (IOException e) {
            return "e";
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                return "e";
            }
        }
        return "e";
    }

    /**
     * Each line is followed by '\n', so CRLF input comes back with LF line ends and non-empty
     * output always ends in a newline.
     */
    public static String readIt(InputStream stream) throws IOException, UnsupportedEncodingException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        StringBuilder data = new StringBuilder();
        String line;
        while((line = reader.readLine()) != null) {
            data.append(line);
            data.append('\n');
        }
        return data.toString();
    }

    /**
     * Reads the whole file as UTF-8 through readIt.
     */
    public static String File2Str(String fileName) throws Exception {
        File file = new File(fileName);
        FileInputStream fileInputStream = new FileInputStream(file);
        String result = readIt(fileInputStream);
        fileInputStream.close();
        return result;
    }
    /**
     * Collects word ids whose lemma matches exactly, then ids reached through a morphological form
     * with that lemma, as a comma-joined list. The same id can appear twice when both queries find
     * it. DBH must already be set by OpenDB.
     */
    public static String GetWID(String q) {
        if (isBlank(q)) {
            return "";
        }
        q = q.trim().toLowerCase();
        String wid = "";
        String[][] queryRows = DBH.RQry("SELECT DISTINCT(W.WORDID) FROM WORD W WHERE W.LEMMA=" + dsq(q));
        String[][] morphRows;
        for (String[] row : queryRows) {
            wid += row[0] + ",";
        }
        morphRows = DBH.RQry("SELECT DISTINCT(R.WORDID) FROM MORPHDEF M, MORPHREF R WHERE M.MORPHID=R.MORPHID AND M.LEMMA=" + dsq(q));
        for (String[] row : morphRows) {
            wid += row[0] + ",";
        }
        return wid.replaceAll(",$", "").trim();
    }
    /**
     * Applies the first rule that fits a word longer than two letters: "cities" gives "city",
     * "boxes" gives "box", and "cats" gives "cat". When no rule fits it returns "", which GetWID
     * turns into an empty result.
     */
    public static String GetSingular(String q) {
        q = q.trim().toLowerCase();
        if(q.length() > 2) {
            if(q.endsWith("ies")) return q.substring(0, q.length() - 3) + "y";
            if(q.endsWith("gases") || q.endsWith("sses") || q.endsWith("oxes")) return q.substring(0, q.length() - 2);
            if (q.endsWith("s") || q.endsWith("is") || q.endsWith("ss") || q.endsWith("us")) return q.substring(0, q.length() - 1);
        }
        return "";
    }
    /**
     * "walking" with "ing" gives "walk". When the suffix was there, the caller also tries adding
     * "e", so "making" becomes "make".
     */
    public static String GetTense(String q, String append) {
        // Returns the trimmed lower-case word unchanged when it is too short or lacks the suffix,
        // and GetWIDS relies on that to know no suffix was removed; "sing" still passes the length
        // test and yields "s".
        q = q.trim().toLowerCase();
        if (q.length() > 2 && q.endsWith(append)) return q.substring(0,q.length()-append.length());
        return q;
    }

    /**
     * Lookup order is exact word, then singular, then -ing, -ing+e, -ed, -ed+e and finally -es;
     * +e only for a word that ends in the suffix. The first non-empty result wins.
     */
    public static String GetWIDS(String q) {
        String wid = GetWID(q);
        if(wid.equals("")) {
            // "cities" fails as is and is retried as "city".
            wid = GetWID(GetSingular(q));
        }
        if(wid.equals("")) {
            wid = GetWID(GetTense(q, "ing"));
            if(wid.equals("") && !GetTense(q, "ing").equals(q.trim().toLowerCase()))
                wid = GetWID(GetTense(q, "ing") + "e");
        }
        if(wid.equals("")) {
            wid = GetWID(GetTense(q, "ed"));
            if(wid.equals("") && !GetTense(q, "ed").equals(q.trim().toLowerCase()))
                wid = GetWID(GetTense(q, "ed") + "e");
        }
        if(wid.equals("")) {
            // Covers words that GetSingular cuts wrongly; "watches" becomes "watche" there, but
            // "watch" here.
            wid = GetWID(GetTense(q, "es"));
        }
        return wid;
    }

    /**
     * Offers to install speech data; Yes starts the engine's install activity from the dialog's
     * own context and No just closes it.
     */
    public static void IT2S(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Text to Speech")
                .setMessage("Text to Speech voice is not installed, Would you want to install it now ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Context dialogContext = ((Dialog) dialog).getContext();
                        Intent install = new Intent();
                        install.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                        dialogContext.startActivity(install);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Older speak overload, with the utterance id passed in a parameter map and a fixed id of
     * "MessageId". QUEUE_FLUSH drops anything still being spoken.
     */
    @SuppressWarnings("deprecation")
    public static void ttsUnder20(final Context context, final String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, params);
    }
    /**
     * The utterance id comes from the context's hash code; QUEUE_FLUSH again replaces any speech
     * in progress.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void ttsGreater21(final Context context, final String text) {
        String utteranceId=context.hashCode() + "";
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
    }
    /**
     * Stops and shuts down the engine and clears the field, so the next playAudio builds a new
     * one.
     */
    public static void NullT2S() {
        if(textToSpeech != null) {
            try {
                textToSpeech.stop();
                textToSpeech.shutdown();
            } catch (IllegalArgumentException e) {}
            textToSpeech = null;
        }
    }

    /**
     * The first call only creates the engine and stores the text. When initialisation succeeds,
     * English is set and playAudio runs again after one second with the latest pending text, and
     * this time it reaches the speaking branch. If initialisation fails nothing is spoken, but the
     * engine stays set, so later calls go straight to the speaking branch.
     */
    public static void playAudio(final Context context, final String text) {
        if (textToSpeech == null) {
            pendingSpeechText = text;
            textToSpeech = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int initResult) {
                    if (initResult != TextToSpeech.ERROR) {
                        textToSpeech.setLanguage(Locale.ENGLISH);
                        // The Handler is tied to the looper of the thread that delivers onInit.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {         
                                playAudio(context, pendingSpeechText);
                            }
                        }, 1000L);
                    }
                }
            });
        }
        else {
            // Only missing US English data triggers the install dialog; other results still try to
            // speak.
            int langResult = textToSpeech.isLanguageAvailable(Locale.US);
            if(langResult == TextToSpeech.LANG_MISSING_DATA ) {
                IT2S(context);
                return;
            }
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ttsGreater21(context, text);
            } else {
                ttsUnder20(context, text);
            }
        }
    }
}
