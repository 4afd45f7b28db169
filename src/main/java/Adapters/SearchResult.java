/*
 * Plain holder for one suggestion: a title, an optional icon and a view type that defaults to 0.
 * toString returns the title, which ArrayAdapter uses when filtering and displaying the entry.
 */
package Adapters;

import android.graphics.drawable.Drawable;

public class SearchResult {
    public String title;
    public Drawable icon;
    public int viewType = 0;
    public SearchResult(String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
    }
    public SearchResult(int viewType, String title) {
        this.viewType = viewType;
        this.title = title;
    }
    public SearchResult( String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
