/*
 * Binds search results from a BookListDataSource into booksearch_allsearch_fragment views, which
 * are used as BookBarStyleBaseFragment rows. Building the adapter increments the source's
 * generation counter. getView compares that counter with each row's stamp, so a row is refreshed
 * once for each new adapter, before its data is bound.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.BookBarStyleBaseFragment;
import com.fenneLin.views.BookSearch_AllSearch_Fragment;

public final class BookSearchAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	public BookListDataSource host = null;
	public BookSearchAdapter(BookListDataSource item){
		host = item;
		inflater = LayoutInflater.from(host.context);
		host.generation++;
	}
	
	@Override
	public int getCount() {
		return host.dataList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return host.dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 1;
	}
	  @Override
	  public int getItemViewType(int position) {
		  // The view type comes from the MBookSearchItem itself, not from its position.
		  return ((BookMeta.MBookSearchItem)getItem(position)).viewType;
	  }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		if(convertView!=null && convertView instanceof BookSearch_AllSearch_Fragment){
			v = convertView;
		}else{
        	v = inflater.inflate(R.layout.booksearch_allsearch_fragment,null);
        }
		BookBarStyleBaseFragment vv = (BookBarStyleBaseFragment) v;
		// A row last stamped under a different generation is refreshed and restamped; later binds
		// under the same adapter skip the refresh.
		if(host.generation != vv.generation){
			vv.generation = host.generation;
			vv.refresh();
		}
		vv.bindData(getItem(position),position);
		return v;
	}

	
}
