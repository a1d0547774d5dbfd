/*
 * Stand-in for the ad network's banner view, which is not used here (see README). It is a plain
 * View that takes the size of its banner; no ad network answers, so loadAd tells the listener that
 * no ad could be loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdListener _listener = null;
	private AdSize _adSize = null;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		_adSize = adSize;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (null == _adSize) {
			setMeasuredDimension(0, 0);
		} else {
			float density = getResources().getDisplayMetrics().density;
			setMeasuredDimension((int) (_adSize.width * density), (int) (_adSize.height * density));
		}
	}

	public void setAdListener(AdListener listener) {
		_listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (null != _listener) {
			_listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
		}
	}
}
