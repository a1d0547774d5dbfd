/*
 * A dialog that loads an HTML text from a raw resource into a TextView, colours its links and
 * makes addresses and URLs clickable. Any failure while building the content is swallowed, leaving
 * the dialog as far as it got.
 */
package com.velmevel.autostopwatch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ThankyouDlg extends Dialog
{
	private Context mContext = null;
	
	public ThankyouDlg(Context context)
	{
		super(context);
		mContext = context;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			setContentView(R.layout.tankyou);
			TextView tv = (TextView)findViewById(R.id.thankyou_text);
			tv.setText(Html.fromHtml(readRawTextFile(R.raw.thankyou)));
			tv.setLinkTextColor(0xFF4C4E98);
			Linkify.addLinks(tv,  Linkify.ALL);			
			// The context is dropped once the text is loaded, so a later readRawTextFile call
			// fails inside its try and returns null.
			mContext = null;
		}
		catch (Throwable e)
		{
		}
	}
	
	/**
	 * Joins the lines with no separators, so the line breaks of the file are lost; HTML markup
	 * carries the layout. Returns null if anything throws.
	 */
	public String readRawTextFile(int id)
	{
        try 
        {
			InputStream inputStream = mContext.getResources().openRawResource(id);
			InputStreamReader in = new InputStreamReader(inputStream);
			BufferedReader buf = new BufferedReader(in);
			String line;
			StringBuilder text = new StringBuilder();
			while ((line = buf.readLine()) != null) text.append(line);
			buf.close();
			return text.toString();
		} 
        catch (Throwable e) 
        {
        }
        return null;
	}
}
