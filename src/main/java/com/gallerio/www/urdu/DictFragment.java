/*
 * Shows dictionary entries for one word, or for the saved favorites, as a scrolling list of cards.
 * The fragment reads the word from its "W" argument and hands it to ContentAdapter, whose
 * constructor runs every database query up front and fills a table of seven strings per sense;
 * binding only copies those strings into views. Each ViewHolder keeps the bound row's word and
 * synset id in fields that its speak, share and favorite buttons read when clicked. Taps on
 * definition, example and synonym text go through one shared touch listener that finds the word
 * under the finger with findWordForRightHanded, highlights it and broadcasts it.
 */
package com.gallerio.www.urdu;

import MyPack.My;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class DictFragment extends Fragment {
  @Override public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    RecyclerView recyclerView = (RecyclerView) inflater.inflate(
        R.layout.recycler_view, container, false);
    // getArguments() must be non-null here; a missing "W" key gives an empty word.
    recyclerView.setAdapter(new ContentAdapter(recyclerView.getContext(),
        getArguments().getString("W", "")));
    recyclerView.setHasFixedSize(true);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    return recyclerView;
  }

  public class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Columns per row: lemma, synset id, definition, example, part-of-speech code, WORD_U lemmas,
     * synonyms. The queries return columns 5 and 6 as empty placeholders, and the constructor's
     * last loop fills them. Stays null when there are no favorites.
     */
    private String[][] rows;
    /**
     * Stays 0 when there are no favorites, so getItemCount keeps the null rows from ever being
     * indexed.
     */
    private int LENGTH = 0;

    public ContentAdapter(Context context, String dict_word) {
      if (dict_word.equals("fav")) {
        String Favorites = My.GVal(context, "FAV");
        if (Favorites.equals(""))
          return;
        // Favorites are stored as records split by My.RS_, each holding a word and a synset id
        // split by My.CS_; one row is built per record.
        rows = new String[Favorites.split(My.RS_).length][7];
        LENGTH = rows.length;
        for (int i = 0; i < Favorites.split(My.RS_).length; i++) {
          String W = Favorites.split(My.RS_)[i].split(My.CS_)[0];
          String SID = Favorites.split(My.RS_)[i].split(My.CS_)[1];
          // LIMIT 0,1 keeps only the first sense of that synset in UD, RANK order. Its lemma is
          // then overwritten with the stored word, so the card shows the word that was saved
          // rather than whichever lemma sorted first.
          rows[i] = My.DBH.RQry(
              "SELECT W.LEMMA,T.SYNSETID,T.DEFINITION,T.EXAMPLE,T.POS,'' UW, '' SYN FROM SENSE S JOIN SYNSET T ON S.SYNSETID=T.SYNSETID" +
              " JOIN WORD W ON S.WORDID=W.WORDID WHERE S.SYNSETID = (" + SID + ") ORDER BY S.UD,S.RANK,S" +
              ".SYNSETID LIMIT 0,1")[0];
          rows[i][0] = W;
        }
      } else {
        if (My.isAscii(dict_word)) {
          // ASCII input looks up senses through the word ids from My.GetWIDS, capped at 10 rows.
          rows = My.DBH.RQry(
              "SELECT W.LEMMA,T.SYNSETID,T.DEFINITION,T.EXAMPLE,T.POS,'' UW, '' SYN FROM SENSE S JOIN SYNSET T ON S" +
              ".SYNSETID=T.SYNSETID JOIN WORD W ON S.WORDID=W.WORDID WHERE S.WORDID IN (" +
              My.GetWIDS(dict_word) + ") ORDER BY S.UD,S.RANK,S.SYNSETID LIMIT 0,10");
          LENGTH = rows.length;
        } else {
          // Other input is matched in WORD_U as a range, from the word up to the word with one
          // fixed character appended, which also takes in many longer lemmas that begin with the
          // word.
          String[][] SYNSETID_Records = My.DBH.RQry(
              "SELECT S.SYNSETID SID FROM " + "WORD_U W JOIN SENSE_U S ON W.WORDID=S.WORDID WHERE  W" + ".LEMMA " +
              "BETWEEN '" + My.ds(dict_word) + "' AND '" + My.ds(dict_word) + "\u09F2'");
          String SYNSETID_Params = "";
          for (String[] synset : SYNSETID_Records)
            SYNSETID_Params += (synset[0] + ",");

          // Drops the trailing comma left by the loop, e.g. "12,34," becomes "12,34", so the list
          // fits the IN clause.
          SYNSETID_Params = SYNSETID_Params.replaceAll(",$", "");
          rows = My.DBH.RQry(
              "SELECT W.LEMMA,T.SYNSETID,T.DEFINITION,T.EXAMPLE,T.POS,'' UW, '' SYN FROM SENSE S JOIN SYNSE" +
              "T T ON S.SYNSETID=T.SYNSETID JOIN WORD W ON S.WORDID=W.WORDID WHERE S.SYNSETID IN (" +
              SYNSETID_Params + ") ORDER BY S.UD,S.RANK,S.SYNSETID LIMIT 0,10");
          LENGTH = rows.length;
        }
      }

      // Second pass: two extra queries per row fill columns 5 and 6.
      for (int i = 0; i < LENGTH; i++) {
        if (My.isAscii(dict_word)) {
          String[][] uwords = My.DBH.RQry(
              "SELECT U.LEMMA FROM SENSE_U S, WORD_U U WHERE " + "S" + ".WORDID=U.WORDID AND S.SYNSETID=" +
              rows[i][1]);
          String ulemma = "";
          for (String[] uword : uwords) {
            // The length is checked before appending, so the list stops only after passing 15
            // characters. With 10-character lemmas, the first gives 13 characters, the second is
            // still added (26), then the loop stops; the result can exceed 15.
            if (ulemma.length() > 15)
              break;
            ulemma += (uword[0] + " - ");
          }
          // Strips the trailing " - " separator. For non-ASCII searches, column 5 shows the
          // searched word itself.
          rows[i][5] = ulemma.replaceAll(" - $", "");
        } else
          rows[i][5] = dict_word;


        String[][] syns = My.DBH.RQry(
            "SELECT W.LEMMA FROM SENSE S JOIN WORD W " + "ON W.WORDID=S.WORDID WHERE S.SYNSETID=" + rows[i][1]);
        String synonyms = "";
        for (String[] syn : syns) {
          // The row's own lemma is skipped, ignoring case, so only the other lemmas of the synset
          // are listed.
          if (!syn[0].equalsIgnoreCase(rows[i][0])) {
            synonyms += (My.cap(syn[0]) + " - ");
          }
        }

        rows[i][6] = synonyms.replaceAll(" - $", "");
      }

    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);
    }

    @Override public void onBindViewHolder(final ViewHolder holder, int position) {
      // The click listeners read wr and sid at click time, so they must be refreshed on every bind
      // because holders are reused for other positions.
      holder.wr = rows[position][0];
      holder.sid = rows[position][1];
      holder.lemma.setText(String.valueOf(position + 1) + ") " + My.cap(rows[position][0]));
      holder.wtp.setText(My.wtp(rows[position][4]));
      holder.ulemma.setText(rows[position][5]);
      holder.def.setText(My.fmtEx(rows[position][2]));
      // Both branches set visibility, so a recycled holder never keeps an earlier row's example on
      // screen.
      if (rows[position][3].length() > 0) {
        holder.sen.setText(My.fmtEx(rows[position][3]));
        holder.sen.setVisibility(View.VISIBLE);
      } else
        holder.sen.setVisibility(View.GONE);

      holder.syn.setText(rows[position][6]);

      // The star is reset on every bind to match the stored favorite state.
      if (My.isFav(holder.fav.getContext(), holder.wr, holder.sid))
        holder.fav.setBackgroundDrawable(holder.fav.getContext().getResources().getDrawable(R.drawable.ic_star));
      else
        holder.fav.setBackgroundDrawable(
            holder.fav.getContext().getResources().getDrawable(R.drawable.ic_star_border));
    }

    @Override public int getItemCount() {
      return LENGTH;
    }
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    public TextView lemma;
    public TextView wtp;
    public TextView ulemma;
    public TextView def;
    public TextView sen;
    public TextView syn;
    public Button   spkq;
    public Button   shr;
    public Button   fav;
    public String   wr;
    public String   sid;

    public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
      super(inflater.inflate(R.layout.dict_fragment, parent, false));
      lemma = itemView.findViewById(R.id.lemma);
      wtp = itemView.findViewById(R.id.wtp);
      ulemma = itemView.findViewById(R.id.ulemma);
      def = itemView.findViewById(R.id.def);
      sen = itemView.findViewById(R.id.sen);
      syn = itemView.findViewById(R.id.syn);
      spkq = itemView.findViewById(R.id.spkq);
      spkq.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          My.playAudio(v.getContext(), wr);
        }
      });
      shr = itemView.findViewById(R.id.shr);
      shr.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          My.Fsh(v.getContext(), wr, sid);
        }
      });
      fav = itemView.findViewById(R.id.fav);
      fav.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // After My.Fav, the state is read back with My.isFav, so the icon follows what was
          // stored rather than assuming a toggle.
          My.Fav(v.getContext(), wr, sid);
          if (My.isFav(v.getContext(), wr, sid))
            fav.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_star));
          else
            fav.setBackgroundDrawable(v.getContext().getResources().getDrawable(R.drawable.ic_star_border));
        }
      });

      // A tapped word is highlighted and broadcast as a search request

      View.OnTouchListener OTL = new View.OnTouchListener() {
        // onTouch stores the touched view here before the detector runs, so onSingleTapUp knows
        // which of def, sen or syn was tapped.
        View view;
        int  mOffset;

        final GestureDetector gestureDetector = new GestureDetector(
            new GestureDetector.SimpleOnGestureListener() {
              @Override public boolean onSingleTapUp(MotionEvent motionEvent) {
                if (view != null) {
                  final TextView widget = (TextView) view;
                  if (!widget.getText().toString().isEmpty()) {
                    mOffset = widget.getOffsetForPosition(motionEvent.getX(), motionEvent.getY());
                    // Only syn treats spaces as part of a word, because its entries are joined
                    // with " - " and can be multi-word lemmas.
                    TapValues tv = findWordForRightHanded(widget.getText().toString(), mOffset, widget == syn);
                    if (!tv.W.isEmpty()) {
                      Spannable s = new SpannableString(widget.getText());
                      BackgroundColorSpan color = new BackgroundColorSpan(Color.YELLOW);
                      // The span covers startIndex inclusive to endIndex exclusive, the same
                      // bounds used for the substring.
                      s.setSpan(color, tv.startIndex, tv.endIndex, 0);
                      widget.setText(s);
                      view.getContext().sendBroadcast(new Intent("com.gallerio.urdu.srch").putExtra("W", tv.W));
                      return false;
                    }
                  }
                }
                return false;
              }
            });

        @Override public boolean onTouch(View v, MotionEvent event) {
          view = v;
          return gestureDetector.onTouchEvent(event);
        }
      };

      def.setOnTouchListener(OTL);
      sen.setOnTouchListener(OTL);
      syn.setOnTouchListener(OTL);
    }

    /**
     * Fourteen separators, at indices 0 to 13; with spaceInsideWord only the space stops counting.
     */
    private boolean isWordSeparator(char c, boolean spaceInsideWord) { //space dash apost tick openbrckt closebrckt
                                                                     // newline, carriage return, punctuation
      final String wsc = " -'`()\n\r,.!?:;";

      if (spaceInsideWord && (c == wsc.charAt(0))) //space within word
        return false;

      return (c == wsc.charAt(0) || c == wsc.charAt(1) || c == wsc.charAt(2) || c == wsc.charAt(3) ||
              c == wsc.charAt(4) || c == wsc.charAt(5) || c == wsc.charAt(6) || c == wsc.charAt(7) ||
              c == wsc.charAt(8) || c == wsc.charAt(9) || c == wsc.charAt(10) || c == wsc.charAt(11) ||
              c == wsc.charAt(12) || c == wsc.charAt(13));

    }

    private TapValues findWordForRightHanded(String str, int offset, boolean spaceInsideWord) {
      // An offset just past the end of the string points to its last character.
      if (str.length() == offset) {
        offset--;
      }

      // Stepping back off a separator means a tap on the space or punctuation right after a word
      // still picks that word.
      try {
        //is the pointed position a separator?
        if (isWordSeparator(str.charAt(offset), spaceInsideWord)) {
          offset--;
        }

      } catch (StringIndexOutOfBoundsException e) {/*nothing to do*/}


      int startIndex;
      // Scans left until a separator is found; running past index 0 throws, and the start becomes
      // 0.
      for (startIndex = offset; ; startIndex--) {
        try {
          if (isWordSeparator(str.charAt(startIndex), spaceInsideWord)) {
            break;
          }
        } catch (StringIndexOutOfBoundsException e) {
          startIndex = 0;
          break;
        }
      }

      try {
        //is the start position a separator?
        if (isWordSeparator(str.charAt(startIndex), spaceInsideWord)) {
          // The backward scan stops on the separator itself, so the word begins one character
          // later.
          startIndex++;
        }

      } catch (StringIndexOutOfBoundsException e) {/*nothing to do*/}


      int endIndex;
      try {
        // Scans right to the first separator, which becomes the exclusive end; reaching the end of
        // the string throws and the end becomes the length.
        for (endIndex = offset; !isWordSeparator(str.charAt(endIndex), spaceInsideWord); endIndex++) ;
      } catch (StringIndexOutOfBoundsException e) {
        endIndex = str.length();
      }

      // Trims the spaces that sit between a " - " separator and a synonym. For "Alpha - Beta gamma
      // - Delta", a tap at index 14 stops the backward scan at the dash at index 6, so the start
      // becomes 7 and then 8. The forward scan stops at the dash at index 19, trimmed to 18. The
      // result is "Beta gamma".
      if (spaceInsideWord) {
        try {
          //is the start position a separator?
          if (isWordSeparator(str.charAt(startIndex), false)) {
            startIndex++;
          }

        } catch (StringIndexOutOfBoundsException e) {/*nothing to do*/}
        try {
          //is the end position a separator?
          if (isWordSeparator(str.charAt(endIndex), false)) {
            endIndex--;
          }

        } catch (StringIndexOutOfBoundsException e) {/*nothing to do*/}
      }

      TapValues tapValues = new TapValues();
      try {
        // The start can pass the end, e.g. a tap on the dash in "a - b" gives start 2 and end 1;
        // the word is then empty and the caller skips the highlight.
        tapValues.W = str.substring(startIndex, endIndex);
      } catch (StringIndexOutOfBoundsException e) {
        tapValues.W = "";
      }
      tapValues.startIndex = startIndex;
      tapValues.endIndex = endIndex;
      return tapValues;

    }

    /**
     * The found word plus its bounds in the tapped text: start inclusive, end exclusive.
     */
    public class TapValues {
      String W;
      int    startIndex;
      int    endIndex;
    }
  }
}
