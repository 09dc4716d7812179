/*
 * A callback that receives the SearchView to close on back press.
 */
package org.lanlador.com.interfaces;

import android.widget.SearchView;

public interface SearchViewBackPressListener {
    void closeSearchView(SearchView searchView);
}
