/*
 * Builds the grid's adapter from a list of shelf items: GridItemAdapter wraps the list,
 * ShelfGridAdapter wraps that with layout and view id tables, and the result is set on the grid.
 */
package com.fenneLin.activityComm;

import android.widget.GridView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.ShelfGridAdapter;

import java.util.List;

final class GridAdapterRunnable implements Runnable {
    final BookShelfManager fragment;
    final List list;
    final GridView grid;

    GridAdapterRunnable(BookShelfManager bookShelfFragment, List list, GridView gridView) {
        this.fragment = bookShelfFragment;
        this.list = list;
        this.grid = gridView;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GridItemAdapter itemAdapter = new GridItemAdapter(this.fragment, this.fragment.activity, this.list);
        // The two arrays are parallel by index: slot 1 pairs the import layout with its grid id,
        // slot 2 the book item, slot 3 the group, and slot 0 holds 0 in both.
        ShelfGridAdapter shelfGridAdapter = new ShelfGridAdapter(itemAdapter, new int[]{0, R.layout.bookshelf_grid_import_item, R.layout.bookshelf_grid_item, R.layout.book_group_grid_item}, new int[]{0, R.id.bookshelf_import_grid, R.id.bookshelf_item_grid, R.id.bookshelf_group_grid});
        this.grid.setAdapter(shelfGridAdapter);
    }
}
