package com.velmevel.autostopwatch;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows the text of raw/about; reads it the way ThankyouDlg reads its own text.
 */
public class AboutDlg extends ThankyouDlg
{
	public AboutDlg(Context context)
	{
		super(context);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			setContentView(R.layout.about);
			TextView tv = (TextView)findViewById(R.id.info_text);
			tv.setText(Html.fromHtml(readRawTextFile(R.raw.about)));
		}
		catch (Throwable e)
		{
		}
	}
}
