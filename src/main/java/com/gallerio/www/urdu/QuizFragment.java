/*
 * Lists quiz rows in a RecyclerView, each showing a question with its answer hidden behind a show
 * button until the row is tapped. The adapter builds every row once in its constructor, from the
 * stored "QDT" value and a built-in default passed through My helpers, and each row's two strings
 * fill a ViewHolder. Speak buttons appear only beside text that My.isAscii accepts, and they play
 * that text through My.playAudio. A tap on the question, answer, question layout or show button
 * flips the answer through ShowHideAnswer, and onBindViewHolder applies the same visibility rules
 * when a row is bound.
 */
package com.gallerio.www.urdu;

import MyPack.My;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class QuizFragment extends Fragment {

    /**
     * An empty public constructor lets the framework recreate the fragment without arguments.
     */
    public QuizFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it; the cast requires the root of recycler_view to be a RecyclerView.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(
                R.layout.recycler_view, container, false);
        recyclerView.setAdapter(new ContentAdapter(recyclerView.getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        return recyclerView;

    }

    public static class ContentAdapter extends RecyclerView.Adapter<ViewHolder> {

        /**
         * Each row holds the question at index 0 and the answer at index 1, so any row shorter
         * than two elements makes onBindViewHolder throw.
         */
        private final String [][] entries;
        /**
         * The field is static, so every adapter shares it, and getItemCount reports the length set
         * by the most recently constructed adapter.
         */
        private static int LENGTH;

        public ContentAdapter(Context context) {
            // Built-in quiz rows: question and answer split by the unit separator, rows by the record separator
            String defQdt = "" +
                    "\u0645\u06cc\u0631\u06cc \u063a\u0644\u0637\u06cc \u062a\u0648 \u0628\u062a\u0627\u0648\u001fPoint out my fault\u001e" +
                    " \u0645\u062c\u06be\u06d2 \u0627\u0686\u06be\u06cc \u0637\u0631\u062d \u06cc\u0627\u062f \u06c1\u06d2\u001fI remember it so well\u001e" +
                    " \u0646\u0627\u0631\u0627\u0636 \u06a9\u06cc\u0648\u06ba \u06c1\u0648\u062a\u06d2 \u06c1\u0648 \u061f\u001fWhy do you get offended ?\u001e" +
                    " \u0622\u067e \u06a9\u06cc \u0686\u0627\u0626\u06d2 \u0679\u06be\u0646\u0688\u06cc \u06c1\u0648 \u0631\u06c1\u06cc \u06c1\u06d2\u001fYour tea is getting cold\u001e" +
                    " \u0639\u062c\u06cc\u0628 \u0627\u0650\u062a\u0651\u0641\u0627\u0642 \u06c1\u06d2 \u06cc\u06c1\u001fIt's a strange coincidence\u001e" +
                    " \u062a\u0645 \u06a9\u0648 \u0634\u0631\u0645 \u0622\u0646\u06cc \u0686\u0627\u06c1\u06cc\u0626\u06d2\u001fYou should be ashamed\u001e" +
                    " \u062d\u0648\u0635\u0644\u06c1 \u0631\u06a9\u06be\u0648 \u0633\u0628 \u0679\u06be\u06cc\u06a9 \u06c1\u0648\u062c\u0627\u0626\u06d2 \u06af\u0627\u001fKeep courage, everything will be fine\u001e" +
                    " \u06a9\u06cc\u0627 \u06a9\u0645\u06cc \u06c1\u06d2 \u0627\u0633 \u06a9\u06d2 \u0627\u0646\u062f\u0631 \u061f\u001fWhat is lacking in him ?\u001e" +
                    "\u0633\u0631\u062f\u06cc \u06c1\u0648\u0631\u06c1\u06cc \u06c1\u06d2 \u0646\u0627 \u061f\u001fIt's getting cold, isn't it ?\u001e" +
                    "\u0645\u06cc\u06ba \u0631\u0633\u062a\u06d2 \u0645\u06cc\u06ba \u06c1\u0648\u06ba\u001fI am on the way\u001e" +
                    "\u0627\u0633 \u06a9\u0648 \u0645\u0646\u0639 \u06a9\u0631\u0648\u001fForbid him!\u001e" +
                    "\u0648\u06c1 \u06c1\u0645\u06cc\u06ba \u06af\u0645\u0631\u0627\u06c1 \u06a9\u0631\u0631\u06c1\u0627 \u06c1\u06d2\u001fHe is leading us astray\u001e" +
                    "\u0686\u0627\u0626\u06d2 \u0646\u06c1\u06cc\u06ba \u067e\u06cc\u0648 \u06af\u06d2 \u061f\u001fWon't you have tea ?\u001e" +
                    "\u062c\u0648 \u06c1\u0648\u06af\u0627 \u062f\u06cc\u06a9\u06be\u0627 \u062c\u0627\u0626\u06d2 \u06af\u0627\u001fCome what may\u001e" +
                    "\u062c\u0648 \u06a9\u0631\u0646\u0627 \u06c1\u06d2 \u06a9\u0631\u0644\u0648\u001fDo what you have to do!\u001e" +
                    "\u0645\u06cc\u06ba \u06a9\u06c1\u0627\u06ba \u067e\u06be\u0646\u0633 \u06af\u06cc\u0627 \u06c1\u0648\u06ba \u061f\u001fWhere I have got stuck ?";
            // The saved QDT value and defQdt go through My.DFV and then My.WQry to give the row
            // array; defQdt itself holds 16 rows, with 15 record separators between them.
            entries = My.WQry(My.DFV(My.GVal(context, "QDT"), defQdt));
            LENGTH = entries.length;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()), parent);

        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.question.setText(entries[position][0]);
            holder.answer.setText(entries[position][1]);
            // Each speak button follows its own text, so a row can show a button on one side only.
            if (My.isAscii(entries[position][0])) holder.spkq.setVisibility(View.VISIBLE);
            else holder.spkq.setVisibility(View.GONE);
            if (My.isAscii(entries[position][1])) holder.spka.setVisibility(View.VISIBLE);
            else holder.spka.setVisibility(View.GONE);
            // The answer side is chosen from shwa's current isShown state, which is false for a
            // holder that is not yet attached, so a freshly created holder binds with the answer
            // hidden and shwa visible.
            if (holder.shwa.isShown()) {
                holder.spka.setVisibility(View.VISIBLE);
                holder.answer.setVisibility(View.VISIBLE);
                holder.shwa.setVisibility(View.GONE);
            } else {
                holder.spka.setVisibility(View.GONE);
                holder.answer.setVisibility(View.GONE);
                holder.shwa.setVisibility(View.VISIBLE);
            }
            // The answer layout is hidden on every bind, whichever branch ran above.
            holder.alay.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            return LENGTH;
        }

    }

    /**
     * The field initializers for question and answer run after super() returns, so itemView is
     * already the inflated quiz_fragment row when they look up their views.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView question = itemView.findViewById(R.id.lemma);
        public TextView answer = itemView.findViewById(R.id.ulemma);
        public Button spkq;
        public Button spka;
        public Button shwa;
        public RelativeLayout qlay;
        public RelativeLayout alay;
        /**
         * The row layout is inflated without attaching to parent, because the RecyclerView adds
         * item views itself.
         */
        public ViewHolder(LayoutInflater inflater, ViewGroup parent) {
            super(inflater.inflate(R.layout.quiz_fragment, parent, false));
            spkq =  itemView.findViewById(R.id.spkq);
                    spkq.setOnClickListener(new View.OnClickListener() {
                // The click reads the text at click time, so a recycled holder speaks whatever row
                // it is currently bound to.
                public void onClick(View view) {My.playAudio(question.getContext(), question.getText().toString());}
                    });
            spka =  itemView.findViewById(R.id.spka);
                    spka.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {My.playAudio(answer.getContext(), answer.getText().toString());}
                    });
            shwa = itemView.findViewById(R.id.shwa);
            qlay =  itemView.findViewById(R.id.qlay);
            alay =  itemView.findViewById(R.id.alay);

            // One listener object is shared by four views, so a tap on any of them runs the same
            // toggle.
            View.OnTouchListener rowG = new View.OnTouchListener() {
                final GestureDetector gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener(){
                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        ShowHideAnswer();
                        return false;
                    }
                });
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Every touch event goes to the detector, which calls onSingleTapUp when it
                    // sees a single tap.
                    return gestureDetector.onTouchEvent(motionEvent);
                }
            };

            question.setOnTouchListener(rowG);
            answer.setOnTouchListener(rowG);
            qlay.setOnTouchListener(rowG);
            shwa.setOnTouchListener(rowG);

        }

        /**
         * Toggles on shwa's on-screen state: if the show button is visible, the answer is
         * revealed, otherwise the answer and its speak button are hidden and the show button
         * returns.
         */
        public void ShowHideAnswer() {

            if (shwa.isShown()) {
                // The speak button comes back only for text My.isAscii accepts, the same rule
                // onBindViewHolder uses.
                if (My.isAscii(answer.getText().toString()))
                    spka.setVisibility(View.VISIBLE);
                else spka.setVisibility(View.GONE);
                shwa.setVisibility(View.GONE);
                answer.setVisibility(View.VISIBLE);
                // Requesting focus on the answer and then on the question leaves focus on the
                // question whenever both can take it.
                answer.requestFocus();
                question.requestFocus();
            } else {
                answer.setVisibility(View.GONE);
                spka.setVisibility(View.GONE);
                shwa.setVisibility(View.VISIBLE);
            }

        }

    }

}
