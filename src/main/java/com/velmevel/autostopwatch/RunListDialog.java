/*
 * Shows a dialog that lists saved runs and opens a preview of the run the user taps. showDialog
 * creates an instance and calls show. show builds an AlertDialog around a ListView after
 * loadAdapter reads History and fills HistoryAdapter with one HistoryListData per non-null record.
 * The History and the dialog stay in fields, so onItemClick can map a tapped row back to its full
 * record. It then hands that record to PreviewDlg with the same unit flag.
 */
package com.velmevel.autostopwatch;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class RunListDialog implements AdapterView.OnItemClickListener
{
	private AlertDialog    _dialog = null;
	HistoryAdapter		   _adapter = null;
	/**
	 * Unit flag that show sets before loadAdapter runs; it is passed to each HistoryListData and
	 * later to PreviewDlg.
	 */
	boolean				   _bUSMetrics = true;
	/**
	 * Kept after loading so onItemClick can fetch the full record; while it is null, taps do
	 * nothing.
	 */
	History                _history = null;

    public void show (Context context, boolean USMetrics)
    {
    	try
    	{
    		_bUSMetrics = USMetrics;
    	    AlertDialog.Builder   builder = new AlertDialog.Builder(context);
    	    
    	    builder.setTitle(R.string.run_dlg_title);
    	    ListView modeList = new ListView(context);
    	    // Must run before setAdapter, because it replaces _adapter with a newly filled one.
    	    loadAdapter (context);
    	    modeList.setAdapter(_adapter);
    	    modeList.setOnItemClickListener(this);
    	    builder.setView(modeList);
    	    
    	    _dialog = builder.create();
    	    _dialog.show();
    	}
    	catch (Throwable e){}
    }

    protected void loadAdapter (Context context)
    {
    	try
    	{
	    	_adapter = new HistoryAdapter(context, R.layout.historylistitem, R.id.datetext);
	    	System.gc();
	    	_history = new History();
	    	_history.load(context);
	    	int count = _history.getNumberOfRecords();
	    	for (int i = 0; i < count; i++)
	    	{
	    		History.RunData rec = _history.getRecord(i);
	    		if (rec != null)
	    		{
		    	    // Stores the record index i, not the list position, because null records are
		    	    // skipped. If record 1 is null, row 1 holds record 2, and onItemClick needs
		    	    // the real index.
		    	    HistoryListData listData = new HistoryListData (i,
		    	    		                                        rec._date,
		    	    		                                        rec._time,
						                                            rec._distance,
						                                            rec._averageSpeed,
						                                            rec._topSpeed,
						                                            _bUSMetrics);
		    	    _adapter.add(listData);
	    		}
	    	}
	    	System.gc();
    	}
    	catch (Throwable e){}
    }

    
    public static void showDialog (Context context, boolean USMetrics)
    {
    	try
    	{
    		RunListDialog d = new RunListDialog();
    		d.show(context, USMetrics);
    	}
    	catch (Throwable e){}
    }

    /**
     * Keeps a row's text views in the view's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder
    {
        TextView _data =  null;
        TextView _distance =  null;
        TextView _speed =  null;
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id)
	{
		try
		{
			if (_history != null)
			{
				if ((_dialog != null) && (id>=0))
				{
					// ArrayAdapter reports an item's id as its position, so id selects the tapped
					// row.
					HistoryListData hdata = _adapter.getItem((int)id);
					if (hdata != null)
					{
						int dataID = hdata._dataID;
						History.RunData data = _history.getRecord(dataID);
						if (data != null)
						{
							PreviewDlg.show(_dialog.getContext(), data, _bUSMetrics);
						}
					}
				}
			}
		}
		catch (Throwable e){}
	}	

	private static class HistoryAdapter extends ArrayAdapter<HistoryListData >
	{
	    LayoutInflater inflater = null;

	    public HistoryAdapter(Context context, int itemLayout, int textViewResource)
	    {
	        super(context, itemLayout, textViewResource);
	        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            ViewHolder holder = null;
            
            // A null convertView means there is no row to recycle, so one is inflated and its
            // holder attached; otherwise the holder saved in the tag is reused.
            if (view == null) 
            {
                view = inflater.inflate(R.layout.historylistitem, null);
                holder = new ViewHolder ();
                holder._data = (TextView)view.findViewById(R.id.datetext);
                holder._distance =  (TextView)view.findViewById(R.id.distancetext);
                holder._speed =  (TextView)view.findViewById(R.id.speedtext);
                view.setTag(holder);
            } 
            else 
            {
                holder = (ViewHolder)view.getTag();
            }
                
            if (holder != null)
            {
	            HistoryListData rec = getItem(position);
	            holder._data.setText(rec._date);
	            holder._distance.setText("Distance: " + rec._distance + "   Time: " + rec._time);
	            holder._speed.setText("Avg speed: " + rec._avgSpeed +  "  Top speed: " + rec._topSpeed);
            }
            
            return view;
        }
    }
}
