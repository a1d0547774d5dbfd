/*
 * Shows a dialog that inflates the popup layout and loads a fixed web page into its web view, with
 * JavaScript on.
 */
package com.velmevel.autostopwatch;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

public class PopupDlg extends Dialog
{
	public PopupDlg(Context context)
	{
		super(context);
	}

	public WebView webView()
	{
		return (WebView)findViewById(R.id.popupweb);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Any failure while inflating or loading is only printed, so the dialog still opens
		// without the page.
		try
		{
			setContentView(R.layout.popup);

			WebView web = webView();
			web.getSettings().setJavaScriptEnabled(true);
			web.loadUrl("http://popup.example/newapps/popupgps.html");
		}
		catch(Throwable t)
		{
			t.printStackTrace();
		}
	}
}
