/*
 * Shows the Preview of one run in a full-height dialog. The static show builds the dialog, stores
 * the unit flag and displays it, and onCreate inflates the layout and hands the run and flag to
 * the Preview found by id.
 */
package com.velmevel.autostopwatch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public class PreviewDlg extends Dialog 
{
	private History.RunData _data = null;
	private boolean _bUSMetrics = false;
	
	protected PreviewDlg(Context context, History.RunData data)
	{
		super(context, R.style.FullHeightDialog);
		_data = data;
	}
	
	/**
	 * Only takes effect if called before onCreate, since the flag is passed to the Preview there.
	 */
	public void setUSMetrics(boolean bUS)
	{
		_bUSMetrics = bUS;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		System.gc();
		this.setContentView(R.layout.preview_dialog);
		preview().setUSMetrics(_bUSMetrics);
		preview().setData(_data);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		System.gc();
	}
	
	private Preview preview()
	{
		View v = this.findViewById(R.id.preview);
		return (Preview)v;
	}	
	
	public static void show(Context context, History.RunData data, boolean bUSMetrics)
	{
		try
		{
			PreviewDlg dlg = new PreviewDlg(context, data);
			dlg.setUSMetrics(bUSMetrics);
			dlg.show();
		} catch( Throwable e ) { }
	}
}
