/*
 * Stand-in for the GPS chip's satellite status (see README). Robolectric at SDK 35 refuses the
 * GpsStatus calls that the app makes, which a device accepts from an app that targets SDK 30.
 * This shadow keeps Robolectric's LocationManager shadow (locations still come through
 * simulateLocation) and adds those calls: GpsStatus listeners, and getGpsStatus built from the
 * last satellite status delivered by simulateSatelliteStatus. Used by the tests and the start only.
 */
package com.velmevel.autostopwatch.stubs;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {

	private final List<GpsStatus.Listener> listeners = new ArrayList<>();
	private GnssStatus lastStatus = new GnssStatus.Builder().build();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		listeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		return GpsStatus.create(lastStatus, 0);
	}

	/**
	 * Delivers a satellite status with one GPS satellite for each value given, used in the fix or
	 * not, to the GpsStatus listeners as GPS_EVENT_SATELLITE_STATUS.
	 */
	public void simulateSatelliteStatus(boolean... usedInFix) {
		GnssStatus.Builder builder = new GnssStatus.Builder();
		for (int i = 0; i < usedInFix.length; i++) {
			builder.addSatellite(GnssStatus.CONSTELLATION_GPS, i + 1, 30f, 45f, 90f,
					true, true, usedInFix[i], false, 0f, false, 0f);
		}
		lastStatus = builder.build();
		for (GpsStatus.Listener listener : new ArrayList<>(listeners)) {
			listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		}
	}
}
