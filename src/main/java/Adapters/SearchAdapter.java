/*
 * Feeds the search box's suggestion dropdown, turning each SearchResult into a row from the
 * search_option layout that shows its title and icon. Rows are recycled through convertView. Only
 * the first row shows the border view. Each row's "up" view writes that row's title into the
 * AutoCompleteTextView given to the constructor.
 */
package Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerio.www.urdu.R;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<SearchResult> {
    int count = 0;
    private AutoCompleteTextView mSearch;
    private boolean mAnimate;

    public SearchAdapter(Context context, List<SearchResult> results, AutoCompleteTextView search) {
        // The resource id is 0 because getView inflates search_option itself and never falls back
        // to the base class's row creation.
        super(context, 0, results);
        this.mSearch = search;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SearchResult searchResult = getItem(position);


        // A recycled row keeps its old state, so every view below is set again on each call.
        if (convertView == null)
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.search_option, parent, false);

        View v = convertView.findViewById(R.id.border);
        // The border is hidden as well as shown, so a row recycled from position 0 does not carry
        // its border to a later position.
        if (position == 0) {
            v.setVisibility(View.VISIBLE);
        } else {
            v.setVisibility(View.GONE);
        }


        final TextView title = convertView.findViewById(R.id.title);
        title.setText(searchResult.title);


        ((ImageView) convertView.findViewById(R.id.icon)).setImageDrawable(searchResult.icon);

        // Copies the suggestion into the search box and moves the cursor to its end
        convertView.findViewById(R.id.up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is bound again on each getView call, so it reads the title of the
                // row's current item.
                mSearch.setText(title.getText().toString());
                mSearch.setSelection(mSearch.getText().length());


            }
        });


        return convertView;
    }



}
