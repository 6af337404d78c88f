/*
 * Shows a list held by a BookListDataSource. BookMeta.MBookSimpleInfo entries use the
 * name-and-intro layout, and any other element becomes a ListBookItem_CoverOnly. In both cases the
 * element is handed to the view's setData. groupIntoRows1 prepares such mixed lists by packing
 * some runs of three books into sublists, which then take the cover-only branch.
 */
package com.fenneLin.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aerfa.reader.R;
import com.fenneLin.bookstore.BookMeta;
import com.fenneLin.views.ListBookItem_CoverOnly;
import com.fenneLin.views.ListBookItem_Name_Intro;
import com.fenneLin.views.MBaseListBookItemAbstract;

import java.util.ArrayList;
import java.util.List;

public final class BookListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	
	public BookListDataSource host = null;
	public BookListAdapter(BookListDataSource item){
		host = item;
		inflater = LayoutInflater.from(host.context);
	}
	
	@Override
	public int getCount() {
		// An unset dataList counts as empty, so the list shows no rows.
		return host.dataList!=null?host.dataList.size():0;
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
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Object element = getItem(position);
		int viewType;
		if(element instanceof BookMeta.MBookSimpleInfo){
			viewType = 0;
		}else{
			viewType = 1;
		}
		View v = null;
		// getItemViewType is not overridden, so BaseAdapter reports type 0 for every row and may
		// pass back a view of the other kind. A recycled view is reused only when its class
		// matches the wanted type; otherwise a fresh one is built.
		if(convertView == null){
			switch (viewType) {
		        //组合项
		        case 1: {
	            	v = new ListBookItem_CoverOnly(host.context);
		            break;
		        }
		        default:
		        	v = inflater.inflate(R.layout.list_bookitem_name_intro, parent,false);
		            break;
			}
		}else if(viewType == 0 && !(convertView instanceof ListBookItem_Name_Intro)){
			v = inflater.inflate(R.layout.list_bookitem_name_intro, parent,false);
		}else if(viewType == 1 && !(convertView instanceof ListBookItem_CoverOnly)){
			v = new ListBookItem_CoverOnly(host.context);
		}else{
			v = convertView;
		}
		 ((MBaseListBookItemAbstract)v).setData(element);
		 return v;
	}



	//分段组合：首段6项、之后每段12项，每段前面的项逐个返回，末尾3项合为一组
	public static List<?> groupIntoRows1(List<BookMeta.MBookSimpleInfo> list){
		// Lists shorter than six come back unchanged. Example with 20 items: 0-2 are added singly
		// and 3-5 become one sublist; end then moves to 18, so 6-14 are added singly and 15-17
		// become a sublist; the trailing loop appends 18 and 19.
		List<?> result = list;
		int size = list.size();
		if(size<6){
			return result;
		}
		List<Object> result1 = new ArrayList<Object>();
		int n = 0;
			int end = 6;
			while(n<size&&end<=size){
				while(n<end-3){
					result1.add(list.get(n));
					n++;
				}
				result1.add(list.subList(end-3, end));
				n = end;
				end = end+12;
			}
			while(n<size){
				result1.add(list.get(n));
				n++;
			}
			result = result1;
		return result;
	}
	
}
