/*
 * Binds bookmark rows, where each row is a map holding a BookmarkRecord under "content" and, for
 * edit mode, a drawable resource id under "check_type". Colours and the chapter icon come from the
 * owning BookmarkManager when createHolder binds a row view. Every bind reads owner.editMode, so
 * switching the mode and refreshing shows or hides all tail buttons.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aerfa.reader.R;
import com.fenneLin.adapter.BaseOrderAdapter;
import com.fenneLin.batchdownload.BookmarkRecord;
import com.fenneLin.views.AlignedTextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * Serves as both list adapter and per-row view holder; createHolder builds one holder per inflated
 * row
 */
final class BookmarkItemHolder extends BaseOrderAdapter implements View.OnClickListener
{
    private AlignedTextView nameView;
    private TextView percentView;
    private TextView chapterView;
    private TextView timeView;
    private ImageView tailButton;
    final BookmarkManager owner;

    /**
     * Used only by createHolder: per-row holders need the owner but no context or data.
     */
    private BookmarkItemHolder ( BookmarkManager mgr )
    {
        super ( ( Context ) null, ( List ) null );
        owner = mgr;
    }

    public BookmarkItemHolder ( BookmarkManager mgr, Context context, List data )
    {
        super ( context, data );
        owner = mgr;
    }

    @Override
    public final BaseOrderAdapter createHolder ( View view )
    {
        BookmarkItemHolder holder = new BookmarkItemHolder ( owner );
        holder.nameView = ( AlignedTextView ) view.findViewById ( R.id.name );
        holder.nameView.setAlignedTextColor ( owner.nameColor );
        holder.percentView = ( TextView ) view.findViewById ( R.id.percent_tv );
        holder.percentView.setTextColor ( owner.infoColor );
        holder.chapterView = ( TextView ) view.findViewById ( R.id.chapter_tv );
        holder.chapterView.setCompoundDrawables ( owner.chapterIcon, null, null, null );
        holder.chapterView.setTextColor ( owner.infoColor );
        holder.timeView = ( TextView ) view.findViewById ( R.id.time_tv );
        holder.timeView.setTextColor ( owner.infoColor );
        holder.tailButton = ( ImageView ) view.findViewById ( R.id.tail_btn );
        return holder;
    }

    @Override
    public final void bindData ( int pos, Object item )
    {
        Map itemMap = ( Map ) item;
        BookmarkRecord record = ( BookmarkRecord ) itemMap.get ( "content" );
        nameView.setAlignedText ( record.title );
        chapterView.setText ( record.chapterName );
        // setScale(2, 4) rounds with BigDecimal.ROUND_HALF_UP, so a percent of 37.5 shows as
        // [37.50%]; the doubled % prints a literal sign.
        BigDecimal percent = new BigDecimal ( record.percent ).setScale ( 2, 4 );
        percentView.setText ( String.format ( "[%s%%]", percent.toString () ) );
        // record.time must hold at least 16 characters; only the first 16 are shown.
        timeView.setText ( record.time.substring ( 0, 16 ) );
        if ( owner.editMode )
        {
            // INVISIBLE rather than GONE in the other branch keeps the row layout the same in both
            // modes.
            tailButton.setImageResource ( ( Integer ) itemMap.get ( "check_type" ) );
            tailButton.setVisibility ( View.VISIBLE );
        }
        else
            tailButton.setVisibility ( View.INVISIBLE );
    }

    @Override
    public final void onClick ( View view )
    {
        // The position comes from the row that holds the clicked view, so the holder stores none.
        int pos = owner.listView.getPositionForView ( view );
        owner.onTailButtonClick ( pos );
    }
}
