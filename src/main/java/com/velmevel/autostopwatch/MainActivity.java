/*
 * Runs a GPS stopwatch screen. Fixes from the GPS provider are filtered for staleness and
 * accuracy, then turned into path length, straight-line distance, current, average and top speed,
 * and altitude, shown in US or metric units as stored in "MySettings". Start is enabled once a fix
 * arrives. A run with a distance or time target begins after a 10-second spoken countdown on a
 * timer thread; other runs start at once. A run ends by the Stop button, by reaching the distance
 * target inside the location listener, or by the stopwatch's auto-stop through StopTimeListener,
 * and is then saved to History with its pace track. The location listener, satellite listener,
 * countdown timer and UI handlers all share state through the activity's fields.
 */
package com.velmevel.autostopwatch;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements AdapterView.OnItemSelectedListener {
	
	
	private TextView distance;
	private TextView topSpeed;
	private TextView path;
	private TextView avgSpeed;
	private TextView currentSpeed;
	private TextView altitude;
	private TextView status;
	private Button start;
	private Button stop;
	private LocationListener ll;
	private Vibrator vibe;
	/**
	 * Number of accepted fixes after each start that _backcounter counts down through; until it
	 * reaches 0, speeds are kept out of _speedCache and a candidate top speed is not promoted.
	 */
	private static final int POINTS_TO_MISS = 5;	
	private static final String AD_UNIT_STANDARD_BANNER = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	private AdView _adView = null;
		
	/**
	 * Held only while a run is active: screenON acquires it in start(), and screenOff releases it
	 * on stop, on destroy and on the Stop button.
	 */
	protected PowerManager.WakeLock _WakeLock = null;	
	
	private boolean _pressedBack = false;
	private long _pressBackTime = 0;
	/**
	 * Milliseconds within which a second Back press during a run is passed on to the activity.
	 */
	private long _pressBackTimeOut = 4000;
	
	private LocationManager lm = null;
	/**
	 * elapsedRealtime of the latest fix; isConnectedToGPS treats a gap of more than 7000 ms as a
	 * lost signal.
	 */
	private long mLastLocationMillis = 0;

	private static final String AIM = "aim";		
	private static final String TIME_AIM = "time_aim";
		
	/**
	 * Distance target in meters, where -1 means no distance target; _timeAim is then a time target
	 * in milliseconds, or 0 for a plain stopwatch run.
	 */
	private float _aim = 0;
	private long _timeAim = 0;
	/**
	 * Straight-line meters from the start fix to the latest accepted fix, while pathDistance sums
	 * the meters of each accepted moving step.
	 */
	private float _distance = 0;
	private float pathDistance = 0;
	/**
	 * Speeds are in meters per millisecond, because distanceTo gives meters and Location times are
	 * in milliseconds; times 3600 this is km/h, e.g. 0.001 m/ms × 3600 = 3.6 km/h.
	 */
	private float maxSpeed = 0;
	/**
	 * Candidate top speed from the previous reading; it becomes maxSpeed only if the next reading
	 * confirms it.
	 */
	private float _possibleMaxSpeed = 0; 
	private float _averageSpd = 0;
	private float _curSpd = 0;
	private double _alt = 0;
	private Location previousLocation;
	/**
	 * The fix before previousLocation, used for the two-interval speed; it is null right after a
	 * start or clear.
	 */
	private Location previousLocationOld;
	private Location startLocation;
	
	private Boolean isFirstTime = new Boolean(true);
	/**
	 * Set when the GPS signal is lost, so that the next fix restores the status text and, when no
	 * run is active, enables Start again.
	 */
	private boolean _mustChangeStatus = true;
	private Boolean isStarted = new Boolean(false);
	/**
	 * True after the first Stop press: the button then reads Reset, and the next press clears the
	 * run.
	 */
	private Boolean shouldReset = new Boolean(false);
	private Boolean isGPSFix = new Boolean(false);
	private Boolean isStartedFirstTime = new Boolean(false);
		
	private static final String GPS_Avaliable = "GPS Connection Avaliable";
	private static final String GPS_ON = "GPS Connected";
	private static final String GPS_WAIT = "Waiting for GPS Connection";
	
	private MyGPSListener gpsStatusList = null;

	private PathTrace _trace = null;
	
	private PaceTrack _paceTrack = null;
	
	/**
	 * Set and cleared by the satellite listener; while false, accepted fixes still update the
	 * numbers but are not added to the path trace or the pace track.
	 */
	private boolean isGpsFixedLocally = false;

	
	/**
	 * elapsedRealtime of the last remote popup check; the initial value of minus three hours lets
	 * the first check run.
	 */
	private long _popupTime = -THREEHOURS;
	static final long THREEHOURS = 3*3600000;
	static final String POPUP_TIME = "popupTime";
	
	private int _backcounter = POINTS_TO_MISS;
	private SpeedCache _speedCache = new SpeedCache();

	private SoundPlayer _sound = null;
	private Timer _countDown = null;
	/**
	 * Countdown ticks left; onCountDown plays the sound whose ID equals this value.
	 */
	private int _counter = 10;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_menu, menu);
	    return true;
	}
	
	@Override
	protected void onDestroy () {
		
		// All releases share one catch-all, so a failure in one step skips the steps after it but
		// still reaches super.onDestroy.
		try {
			
			screenOff();
			
			if (null != lm) {
				
				if (null != gpsStatusList) {
					lm.removeGpsStatusListener(gpsStatusList);
					gpsStatusList = null;
				}
				if ((null != ll) ) {
					lm.removeUpdates(ll);
					ll = null;
				}			
			}
			// Detaching the activity and its stop listener leaves the stopwatch view with no
			// callbacks into this activity.
			StopWatch stopwatch = stopwatch();
			stopwatch.setActivity(null);
			stopwatch.setStopListener(null);
			if (null != _sound) {
				_sound.release();
			}
			
		}catch(Throwable t) {
		}		
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handled items return true; any other item goes to the superclass.
	    boolean retVal = true;
	    switch (item.getItemId()) {	    
	    case R.id.menuHistory:
	    	RunListDialog.showDialog(this, this.isUSMetrics());
	    	break;
	    	
	    case R.id.menuChangeUnits:
	        changeUnits();
	        retVal = true;
	        break;
	
	    case R.id.menuThankyou:
	        showThankyou();
	        retVal = true;
	        break;
	        
	    case R.id.menuAbout:
	    	showAbout();
	    	break;
	        
	    default:
	        retVal = super.onOptionsItemSelected(item);
	        break;
	    }
	    return retVal;
	}
	
	
	/**
	 * Reads the current unit choice, which is "U.S Units" when never set, and opens the two-button
	 * chooser that stores the new one.
	 */
	private void changeUnits() {    
        SharedPreferences settings = getSharedPreferences(
				"MySettings", MODE_PRIVATE);
      
        String units = settings.getString("standard", "U.S Units");	
        
		displayAlert("Current Choice: " + units, "Please Choose");
	}
	
	@SuppressLint("Wakelock")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
        setContentView(R.layout.main);
                        
        loadPrefs();
        
        loadSounds();
        
        vibe = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
        start = (Button) findViewById(R.id.startBtn);
        stop = (Button) findViewById(R.id.stopBtn);
        // Start stays disabled until the first location fix calls resetInnerGPSVariables.
        start.setEnabled(false);
        stop.setEnabled(false);
       
        distance = (TextView) findViewById(R.id.distance);
        path = (TextView) findViewById(R.id.path);
        topSpeed = (TextView) findViewById(R.id.topSpeed);
        avgSpeed = (TextView) findViewById(R.id.avgSpeed);
        currentSpeed = (TextView) findViewById(R.id.currentSpeed);
        altitude = (TextView) findViewById(R.id.altitude);       
       
        
		// Must run before PaceTrack and the stopwatch are set up, since it loads _aim and _timeAim
		// from the stored settings.
		initAimSelector();
		
		_trace = new PathTrace();
		traceView().setPathTrace(_trace);
		
		_paceTrack = new PaceTrack(_aim);
       
        status=(TextView)this.findViewById(R.id.statusBar);

		lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		
		try {	
			
			gpsStatusList = new MyGPSListener();
			lm.addGpsStatusListener(gpsStatusList);		
	
			ll = new mylocationlistener();
		
			// A minimum time of 10 ms and a minimum distance of 0 m, so every fix the provider
			// reports reaches mylocationlistener.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 0, ll); 

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		StopWatch stopwatch = stopwatch();
		stopwatch.setActivity(this);
		// StopTimeListener routes the stopwatch's auto-stop (time target) to stop() on the UI
		// thread.
		stopwatch.setStopListener(new StopTimeListener());
		stopwatch.setAutoStopTime(_timeAim);

		start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onStarted();				
			}
		});
			//For the stop button------------------------
			stop.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onStoped();
				}
			});
			
			
			mapBtn().setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if(traceView().getVisibility() == View.VISIBLE){
						traceView().setVisibility(View.GONE);
					}else{
						traceView().setVisibility(View.VISIBLE);
					}
					
				}
			});
			
			velmeVel().setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					vibe.vibrate(30);
					gotoVelmeVel();
				}
			});	
			
		// popup starts the background remote check; createAdd adds the banner only when a network
		// is active.
		popup();
		createAdd();
		
    }
    
    protected boolean isRouteDisplayed() { 
	          return false; 
	}
    
    @Override 
    protected void onResume() { 
	        super.onResume(); 
	        try {
	        	// Registering the same listener again replaces its earlier request rather than
	        	// adding a second one.
	        	lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10, 0, ll);
	        }catch(Exception e) {
	        	e.printStackTrace();
	        }
	}   
    
    /**
     * True when at least one satellite is used in the fix and, once any run has recorded a
     * location, the last fix came within 7000 ms. For example, satellites in use but 8 s since the
     * last fix gives false.
     */
    private boolean isConnectedToGPS() {
        boolean retVal = false;
        
		final GpsStatus status = lm.getGpsStatus(null);
		int num = 0;

		final Iterable<GpsSatellite> list = status.getSatellites();

		for (final GpsSatellite satellite : list) {
			if (satellite.usedInFix()) {
				num++;
			}
		}
		if (num > 0) {
			
			if (null != previousLocation) {
				long time = SystemClock.elapsedRealtime();
				if ((time - mLastLocationMillis) > 7000) {
					return retVal;
				}
			}
			
			retVal = true;
		}
		return retVal;
	}  

    /**
     * The first argument is the dialog message. The positive button stores "U.S Units" and the
     * negative button stores "E.U Metrics" under "standard"; any value other than "U.S Units" is
     * read as metric by redrawAll and isUSMetrics.
     */
    public void displayAlert(String error, String title) {    	
		new AlertDialog.Builder(this).setMessage(error).setTitle(title).setCancelable(true)
			.setPositiveButton("U.S Units", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					SharedPreferences settings = getSharedPreferences("MySettings", MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = settings.edit();
					prefEditor.putString("standard", "U.S Units");
					prefEditor.commit();	
					redrawAll();
				}
			})
			.setNegativeButton("European Metrics", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.cancel();
					SharedPreferences settings = getSharedPreferences("MySettings", MODE_PRIVATE);
					SharedPreferences.Editor prefEditor = settings.edit();
					prefEditor.putString("standard", "E.U Metrics");
					prefEditor.commit();	
					redrawAll();
				}
			}).show();
	}
    
    /**
     * Resets only the text views; clearVariables resets the numbers behind them.
     */
    private void clearData() {
    	
    	distance.setText("0.0");
    	path.setText("0.0");
    	topSpeed.setText("0.0");
    	avgSpeed.setText("0.0");
    	currentSpeed.setText("0.0");
    	altitude.setText("0.0");
    }
    
    /**
     * Called for a fix that arrives while no run is active after a signal loss or at first launch:
     * it enables Start and drops the speed history, leaving the run totals and the stopwatch
     * untouched.
     */
    private void resetInnerGPSVariables() {
    	_possibleMaxSpeed = 0;
		
		start.setEnabled(true);
		
		isFirstTime = false;
		isStarted = false;
		previousLocationOld = null;
		_speedCache.clear();
    }
    
	/**
	 * Full reset used before a run and on Reset: it clears the totals, stopwatch, trace and pace
	 * track, then applies the current targets to the pace track and the stopwatch again.
	 */
	private void clearVariables() {
		
		pathDistance = 0;
		maxSpeed = 0;
		_possibleMaxSpeed = 0;
		_distance = 0;
		_averageSpd = 0;
		_curSpd = 0;
		_alt = 0;
		
		StopWatch stopwatch = stopwatch();
		stopwatch.reset();
		
		start.setEnabled(true);
		
		isFirstTime = false;
		isStarted = false;
		previousLocationOld = null;
		_speedCache.clear();
		
		if (null != _trace) {
			_trace.clear();
		}
		
		if (null != _paceTrack) {
			_paceTrack.clear();
			_paceTrack.setDistance(_aim);
		}
		
		stopwatch.setAutoStopTime(_timeAim);
	}

	
	/**
	 * Scales by 0.6214. Callers pass meters and then divide by 1000, or m/ms speeds and then
	 * multiply by 3600; e.g. 1000 m → 621.4 → 0.6214 mi.
	 */
	private float convertKMeterIntoMiles(float kmeter) {
		float mil = (float)(kmeter * 0.6214);
		return mil;
	}
    
    public Button velmeVel() {
		return (Button) findViewById(R.id.finest);
	}
	
	private void gotoVelmeVel() {
		
		// Any failure, such as no app handling the VIEW intent, is ignored.
		try {
			Uri uri = Uri.parse("http://app-publisher.example/");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
			
		}catch(Throwable t) {}
	}
	
	/**
	 * getPreferences is the activity's own preference file, separate from "MySettings", which
	 * holds units and targets.
	 */
	private void loadPrefs() {
		try {
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			_popupTime = preferences.getLong(POPUP_TIME, -THREEHOURS);
		}catch(Throwable t) {
		}
	}
	
	private void savePrefs() {
		try {
			SharedPreferences preferences = getPreferences(MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong(POPUP_TIME, _popupTime);
		    editor.commit();
		}catch(Throwable t) {
		}
	}
	
	private void showAbout() {
		try {					
			AboutDlg about = new AboutDlg(this);
			about.setTitle(R.string.abouttitle);
			about.show();
		}catch(Throwable t) {}
	}
	
	
	private void showThankyou() {		
		try {					
			ThankyouDlg dlg = new ThankyouDlg(this);
			dlg.setTitle(R.string.thankyoutitle);
			dlg.show();
		}catch(Throwable t) {}
	}
	
	private void showPopup() {
		try {	
			// Saving here is what carries _popupTime across launches, so a check that returns
			// false is not persisted.
			savePrefs();
			PopupDlg popup = new PopupDlg(this);		
			popup.show();
		}catch(Throwable t) {}		
	}
	
	/**
	 * Runs on ConnectionThread; synchronized so two calls cannot both pass the time check and both
	 * update _popupTime.
	 */
	synchronized public boolean mustShowAdd(){
		boolean retVal = false;
		try {
			long time = SystemClock.elapsedRealtime();
			// _popupTime starts at minus three hours, so the first check always passes. It is set
			// before the request, so a failed request also waits three hours. It is persisted only
			// when the popup is shown. elapsedRealtime restarts at boot, so a stored value above
			// the clock was taken before a reboot and lets the check run.
			if ((time - _popupTime) >= THREEHOURS || time < _popupTime) {
				_popupTime = time;
				 // Any network or read error is caught below and gives false.
				 URL url  = new  URL("http://app-publisher.example/newapps/showgps.html");
				 HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();	
				 try {
				      InputStream in = new BufferedInputStream(urlConnection.getInputStream());
				      retVal = readAddStream(in); 
				 } finally {				      
				      urlConnection.disconnect();
				 }
			}
		}catch (Throwable t) {
			retVal = false;
		}
		return retVal;
	}
	
	/**
	 * Makes one read of up to 4 bytes and returns true only if they are the characters s, h, o, w;
	 * a shorter read leaves zero bytes, which do not match.
	 */
	private boolean readAddStream(InputStream in) throws IOException  {
		boolean retVal = false;
		if (null != in) {			
			byte[] buffer = new byte[4];
			in.read(buffer);
			if ((('s' == buffer[0]) && ('h' == buffer[1]))
					&& (('o' == buffer[2]) && ('w' == buffer[3]))) {
				retVal = true;
			}			
		}
		return retVal;
	}
	
	public void popup(){
		try {
			// Network access must stay off the UI thread, so the check runs on its own thread and
			// only the dialog is posted back.
			ConnectionThread t = new ConnectionThread();
			t.start();
		}catch (Throwable t) {
		}
	}
	
	/**
	 * Repaints every value from the stored fields, e.g. after a unit change, using the same
	 * conversions as onLocationChanged.
	 */
	public void redrawAll(){
		SharedPreferences settings = getSharedPreferences("MySettings", MODE_PRIVATE);
		String units = settings.getString("standard", "U.S Units");
		
		NumberFormat fmt = NumberFormat.getInstance();				
		fmt.setMaximumFractionDigits(3);
		fmt.setGroupingUsed(true);
		
		float maxSpeedToDraw = maxSpeed;
		if (0 == maxSpeed) {
			// Until maxSpeed is set, the current speed is shown as the top speed.
			maxSpeedToDraw = _curSpd;
		}
		
		float pathToDraw = pathDistance;
		// With a distance target the shown path is capped at the target, e.g. 1523 m walked
		// against a 1500 m target shows 1.5 Km.
		if ( 0 < _aim ) {
			if (pathDistance > _aim) {
				pathToDraw = _aim;
			}
		}

		//U.S Units miles and mph.
		if (units.equals("U.S Units")) {
							
			// Meters × 0.6214 / 1000 gives miles, m/ms × 0.6214 × 3600 gives mph, and meters ×
			// 3.2808399 gives feet.
			distance.setText(fmt.format(convertKMeterIntoMiles(_distance)/1000) + " mil");
			topSpeed.setText(fmt.format(convertKMeterIntoMiles(maxSpeedToDraw)*3600) + " mil/h");
			path.setText(fmt.format(convertKMeterIntoMiles(pathToDraw/1000)) + " mil");
			avgSpeed.setText(fmt.format(convertKMeterIntoMiles(_averageSpd)*3600) + " mil/h");
			currentSpeed.setText(fmt.format(convertKMeterIntoMiles(_curSpd)*3600) + " mil/h");
			altitude.setText(fmt.format(_alt*3.2808399) + " feet");			
		
		//Metric Units.
		}else {
			distance.setText(fmt.format(_distance/1000) + " Km");
			topSpeed.setText(fmt.format(maxSpeedToDraw*3600) + " Km/h");
			path.setText(fmt.format(pathToDraw/1000) + " Km");
			avgSpeed.setText(fmt.format(_averageSpd*3600) + " Km/h");
			currentSpeed.setText(fmt.format(_curSpd*3600) + " Km/h");
			altitude.setText(fmt.format(_alt) + " m");
		}
	}
	
	public StopWatch stopwatch() {
		return (StopWatch)findViewById(R.id.stopwatch);
	}
	
	public Spinner distanceSelector() {
		return (Spinner)findViewById(R.id.distance_spinner);
	}
	
	public TraceView traceView() {
		return (TraceView)findViewById(R.id.traceview);
	}
	
	public Button mapBtn() {
		return (Button)findViewById(R.id.traceBtn);
	}
	
	
	/**
	 * Restores the targets from "MySettings", defaulting to 1500 m and no time target, and selects
	 * the matching spinner row. Row positions must match R.array.distances and onItemSelected.
	 */
	protected void initAimSelector() {
		SharedPreferences settings = getSharedPreferences("MySettings", MODE_PRIVATE);
		
		_aim = settings.getFloat(AIM, 1500);
		_timeAim = settings.getLong(TIME_AIM, 0);
		
		Spinner spinner = distanceSelector();
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.distances, R.layout.targetspiner);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// Exact float comparison holds because only these literal values are ever stored, by
		// onItemSelected and by the fallbacks below.
		if (_aim== 300f) {
			spinner.setSelection(0);
		}else if (_aim== 500f) {
			spinner.setSelection(1);
		}else if (_aim== 800f) {
			spinner.setSelection(2);
		}else if (_aim== 1000f) {
			spinner.setSelection(3);
		}else if (_aim== 1500f) {
			spinner.setSelection(4);
		}else if (_aim== 2000f) {
			spinner.setSelection(5);
		}else if (_aim== 3000f) {
			spinner.setSelection(6);
		}else if (_aim== 5000f) {
			spinner.setSelection(7);
		}else if (_aim== 10000f) {
			spinner.setSelection(8);
		}else if (_aim== 1609f) {
			spinner.setSelection(9);
		}else if (_aim== 2415f) {
			spinner.setSelection(10);
		}else if (_aim== 3218f) {
			spinner.setSelection(11);
		}else if (_aim== 4827f) {
			spinner.setSelection(12);
		}else if (_aim== 8045f) {
			spinner.setSelection(13);
		}else if (_aim== -1f) {
			spinner.setSelection(14);
			
			if (_timeAim == 600000) {
				spinner.setSelection(15);
			}else if (_timeAim == 900000) {
				spinner.setSelection(16);
			}else if (_timeAim == 1200000) {
				spinner.setSelection(17);
			}else if (_timeAim == 1800000) {
				spinner.setSelection(18);
			}else if (_timeAim == 2400000) {
				spinner.setSelection(19);
			}else if (_timeAim == 3600000) {
				spinner.setSelection(20);
			}else {
				// An unknown time target is reset to none and written back.
				_timeAim = 0;
				spinner.setSelection(14);
				SharedPreferences.Editor prefEditor = settings.edit();
				prefEditor.putFloat(AIM, _aim);
				prefEditor.putLong(TIME_AIM, _timeAim);
				prefEditor.commit();
			}
		}else {
			// Any unknown stored distance falls back to 1500 m (row 4) and is written back.
			_aim = 1500f;
			spinner.setSelection(4);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putFloat(AIM, _aim);
			prefEditor.putLong(TIME_AIM, _timeAim);
			prefEditor.commit();
		}
		// Set after the initial selection.
		spinner.setOnItemSelectedListener(this);
	}

	
	/**
	 * Maps the row to a distance target in meters or, for rows 15 to 20, a time target in
	 * milliseconds; e.g. row 9 gives 1609 m and row 17 gives 1200000 ms. The choice is saved at
	 * once and passed to the pace track and the stopwatch auto-stop.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {			
			switch (pos) {
			case 0:
				_aim = 300f;
				_timeAim = 0;
				break;
			case 1:
				_aim = 500f;
				_timeAim = 0;
				break;
			case 2:
				_aim = 800f;
				_timeAim = 0;
				break;
			case 3:
				_aim = 1000f;
				_timeAim = 0;
				break;
			case 4:
				_aim = 1500f;
				_timeAim = 0;
				break;
			case 5:
				_aim = 2000f;
				_timeAim = 0;
				break;
			case 6:
				_aim = 3000f;
				_timeAim = 0;
				break;
			case 7:
				_aim = 5000f;
				_timeAim = 0;
				break;
			case 8:
				_aim = 10000f;
				_timeAim = 0;
				break;
			case 9:
				_aim = 1609f;
				_timeAim = 0;
				break;
			case 10:
				_aim = 2415f;
				_timeAim = 0;
				break;
			case 11:
				_aim = 3218f;
				_timeAim = 0;
				break;
			case 12:
				_aim = 4827f;
				_timeAim = 0;
				break;
			case 13:
				_aim = 8045f;
				_timeAim = 0;
				break;
			case 14:
				_aim = -1f;
				_timeAim = 0;
				break;
			case 15:
				_aim = -1f;
				_timeAim = 600000;
				break;
			case 16:
				_aim = -1f;
				_timeAim = 900000;
				break;
			case 17:
				_aim = -1f;
				_timeAim = 1200000;
				break;
			case 18:
				_aim = -1f;
				_timeAim = 1800000;
				break;
			case 19:
				_aim = -1f;
				_timeAim = 2400000;
				break;
			case 20:
				_aim = -1f;
				_timeAim = 3600000;
				break;
			}
			SharedPreferences settings = getSharedPreferences("MySettings", MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = settings.edit();
			prefEditor.putFloat(AIM, _aim);
			prefEditor.putLong(TIME_AIM, _timeAim);
			prefEditor.commit();
			
			if (null != _paceTrack)
				_paceTrack.setDistance(_aim);
			
			stopwatch().setAutoStopTime(_timeAim);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
	
	/**
	 * Stop button. The first press halts the countdown and stopwatch, releases the wake lock and,
	 * only when there is no distance target, saves the run with its pace track and shows the
	 * preview. The second press clears everything and disables Stop until the next start.
	 */
	protected void onStoped(){
		stopTimerCountDown();
		stopwatch().stop();
		screenOff();
		vibe.vibrate(30);
		if(isStarted && isGpsFixedLocally) {
			status.setText(GPS_Avaliable);
		}
		
		if (isStarted) {
			isStarted = false;
		}
		
		if(!shouldReset) {
			shouldReset = true;
			stop.setText("Reset");
			
			if (_aim < 0) {
			
				int paceTrackID = getNewPaceTrackID();
				
				if (null != _paceTrack) {
					_paceTrack.finalize();	
					if (!PaceData.savePace(this, paceTrackID, _paceTrack)) {
						// A failed pace save records 0 as the pace ID in the run.
						paceTrackID = 0;
					}
				}
			
				History.RunData runData =
						History.saveRun(this, pathDistance, stopwatch().getTime(),
							_averageSpd*3600, maxSpeed*3600, paceTrackID);						
			
				if (null != runData) {
					try {
						PreviewDlg.show(this, runData, isUSMetrics());						
					}catch(Throwable t) {
						
					}
				}			
			
		    }
		}else{
			shouldReset = false;
			stop.setText("Stop");
			
			clearData();
			clearVariables();
			
			stop.setEnabled(false);
		}
	}
	
	/**
	 * Automatic finish, reached when pathDistance meets the distance target or through
	 * stopOnUIThread on the stopwatch's auto-stop. With a distance target, the saved distance is
	 * the target rather than the slightly longer measured path.
	 */
	protected void stop(){
		stopwatch().stop();
		vibe.vibrate(30);
		if (isStarted) {
			isStarted = false;
		}
		
		if(!shouldReset) {
			shouldReset = true;
			stop.setText("Reset");
		}			
		
		playSound(11);
		
		int paceTrackID = getNewPaceTrackID();
		
		if (null != _paceTrack) {
			_paceTrack.finalize();	
			if (!PaceData.savePace(this, paceTrackID, _paceTrack)) {
				paceTrackID = 0;
			}
		}		
		
		History.RunData runData = null;
		
		if (_aim < 0) {
			runData =
					History.saveRun(this, pathDistance, stopwatch().getTime(),
						_averageSpd*3600, maxSpeed*3600, paceTrackID);
		}else {
			runData =
					History.saveRun(this, _aim, stopwatch().getTime(),
						_averageSpd*3600, maxSpeed*3600, paceTrackID);
		}
		
		if (null != runData) {
			try {
			PreviewDlg.show(this, runData, isUSMetrics());
			}catch(Throwable t) {
			}
		}
		
		screenOff();
	}
	
	/**
	 * Sound IDs: 0 plays at start, 1 to 10 during the countdown (the ID equals _counter), and 11
	 * at the finish.
	 */
	protected void loadSounds() {
		_sound = new SoundPlayer(this);		
		_sound.load(0, R.raw.start);
		_sound.load(1, R.raw.number1);
		_sound.load(2, R.raw.number2);
		_sound.load(3, R.raw.number3);
		_sound.load(4, R.raw.number4);
		_sound.load(5, R.raw.number5);
		_sound.load(6, R.raw.number6);
		_sound.load(7, R.raw.number7);
		_sound.load(8, R.raw.number8);
		_sound.load(9, R.raw.number9);
		_sound.load(10, R.raw.number10);
		_sound.load(11, R.raw.finish);
		
	}
	
	protected void playSound(int soundID) {
		if (null != _sound) {
			try {
				_sound.play(soundID, false);
			}catch(Throwable t) {
				
			}
		}
	}
	
	private void startTimerCountDown() {
		// Cancels any earlier countdown so two cannot run together.
		stopTimerCountDown();
		// A daemon timer; the first tick fires at once, then one every 1000 ms.
		_countDown = new Timer(true);
		CountDown task = new CountDown();
		_counter = 10;
		_countDown.schedule(task, 0, 1000);
	}
	
	private void stopTimerCountDown() {
		if (null != _countDown) {
			_countDown.cancel();
			_countDown.purge();
			_countDown = null;
		}				
	}
	
	/**
	 * Runs on the timer thread. With _counter starting at 10, the ticks at 0 s to 9 s play sounds
	 * 10 down to 1, and the tick at 10 s starts the run on the UI thread; any value outside 0 to
	 * 10 just stops the timer.
	 */
	protected void onCountDown() {
		try {
			if (0 == _counter) {
				stopTimerCountDown();
				startOnUIThread();
			}else if (_counter <= 10) {
				playSound(_counter);
			}else {
				stopTimerCountDown();
			}
			_counter--;
		}catch(Throwable t) {
			
		}
	}
	
	/**
	 * With a distance or time target the run waits for the countdown; a plain run starts at once.
	 * Stop is enabled right away, so onStoped can also cancel the countdown.
	 */
	protected void onStarted(){
		clearVariables();
		clearData();
		
		start.setEnabled(false);
		stop.setEnabled(true);
		
		if (0 < _aim) {
			startTimerCountDown();
			vibe.vibrate(30); 
		}else if (0 < _timeAim) {
			startTimerCountDown();
			vibe.vibrate(30); 
		}else {
			start();
		}
	}
	
	/**
	 * start() touches views, so the timer thread must post it to the UI thread.
	 */
	protected void startOnUIThread() {
		runOnUiThread(new Runnable() {
			public void run() {
				start();
			}
		});
	}
	
	protected void stopOnUIThread() {
		runOnUiThread(new Runnable() {
			public void run() {
				stop();
			}
		});
	}
	
	/**
	 * Clears again because a 10 s countdown may have passed. isStartedFirstTime makes the next fix
	 * the start location, and _backcounter restarts the count of early fixes that are skipped.
	 */
	protected void start() {
		_backcounter = POINTS_TO_MISS;
		clearVariables();

		isStarted = true;		

		playSound(0);
		
		stopwatch().start();

		start.setEnabled(false);
		stop.setEnabled(true);
		
		vibe.vibrate(300); 				      
		
		isStartedFirstTime = true;

		status.setText(GPS_ON);
		screenON();
	}
	
	@Override
	protected void onStop() {
		// Keeps the countdown from starting a run while the activity is not visible.
		stopTimerCountDown();
		super.onStop();
	}
	
	public LinearLayout admobParentView() {
		return (LinearLayout)findViewById(R.id.banner_adview);
	}
	
	protected void createAdd() {	
		try {
			if (hasConnection()) {
				_adView = new AdView(this);
				_adView.setAdUnitId(AD_UNIT_STANDARD_BANNER);
				_adView.setAdSize(AdSize.BANNER);
				_adView.setAdListener(new MyAdListener());
	
				LinearLayout admobParent = admobParentView();
				admobParent.addView(_adView);
	
				_adView.loadAd(new AdRequest.Builder().build());
			}
		}catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	/**
	 * True whenever an active network entry exists, without checking that it is connected.
	 */
	protected boolean hasConnection(){
		boolean retVal = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				retVal = true;
			}
		} catch (Throwable t) {
		}
		return retVal;
	}
	
	protected static class MyAdListener extends AdListener {
		
		public MyAdListener() {}
		
		@Override
		public void onAdLoaded() {
		}
		
		@Override
		public void onAdFailedToLoad(int errorCode) {
		}
		
		@Override
		public void onAdOpened() {
		}		
		
		@Override
		public void onAdClosed() {
		}
		
		@Override
		public void onAdLeftApplication() {
		}
	}
	
	/**
	 * Defaults to US units both when nothing is stored and when reading fails.
	 */
	public boolean isUSMetrics() {
		boolean retVal = true;
		
		try {		
		SharedPreferences settings = getSharedPreferences("MySettings", MODE_PRIVATE);
		
		String units = settings.getString("standard", "U.S Units");
		if (!units.equals("U.S Units")) {
			retVal = false;
		}
		}catch(Throwable t) {}
		
		return retVal;
	}
	
	protected int getNewPaceTrackID() {
		// Minutes elapsed since a fixed millisecond offset, so the value changes once per minute
		// and fits in an int.
		return (int)((System.currentTimeMillis() - 946728000000L)/60000L);
	}
	 
	public void msg(int id) {		
		try {
			String message = getResources().getString(id);
			int duration = Toast.LENGTH_LONG;
			Toast toast = Toast.makeText(this, message, duration);
			toast.show();
		}catch (Throwable t) {
		}
	}
	
	public void msg(String message) {
		if (null != message) {
			int duration =  Toast.LENGTH_LONG;
			try {
				Toast toast = Toast.makeText(this, message, duration);
				toast.show();
			}catch (Throwable t) {
			}
		}
	}
	
	public void msgShort(int id) {	
		try {
			String message = getResources().getString(id);
			int duration = Toast.LENGTH_SHORT;
			Toast toast = Toast.makeText(this, message, duration);
			toast.show();
		}catch (Throwable t) {
		}
	}
	
	/**
	 * Back works normally when no run is active. During a run, the first press shows a hint, and a
	 * second press within _pressBackTimeOut (4000 ms) goes to the superclass; a later second press
	 * restarts the window.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		try {
			if (event.getAction() == KeyEvent.ACTION_DOWN ) {
				if (KeyEvent.KEYCODE_BACK == keyCode) {
					
					if (!isStarted) {
						retVal = super.onKeyDown(keyCode, event);
					}else {
						if(!_pressedBack){
							msg("Press again to exit");
							_pressedBack = true;
							_pressBackTime = System.currentTimeMillis();
						}else {
							long time = System.currentTimeMillis();
							if ((time - _pressBackTime) > _pressBackTimeOut) {
								_pressBackTime = time;
								msg("Press again to exit");
								_pressedBack = true;
							}else {
								retVal = super.onKeyDown(keyCode, event);		
							}
						}
					}
				}else {
					retVal = super.onKeyDown(keyCode, event);
				}
			}else {
				retVal = super.onKeyDown(keyCode, event);
			}
		}catch(Throwable t) {
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}
		
	@SuppressLint("Wakelock")
	private void screenON() {	
		try {
			// Acquired only when none is held, so repeated starts do not stack locks that
			// screenOff would fail to release.
			if (null == _WakeLock) {
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);		
				_WakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "JoggingTracker");
				_WakeLock.acquire();
			}
		}catch(Throwable t) {
		}
	}
	
	private void screenOff() {
		if (null != _WakeLock) {
			try {
				_WakeLock.release();			
				_WakeLock = null;
			}catch(Throwable t) {
			}
		}
	}
	
	class CountDown extends TimerTask {	
		public CountDown() {
		}
		
		public void run() {
				onCountDown();			
		}
	}
	
	class ConnectionThread extends Thread {	
		public ConnectionThread() {
		}
		
	    @Override
	    public void run() {
	    	try {
		    	if(mustShowAdd()) { 
		    		runOnUiThread(new Runnable() {
						public void run() {						 
							showPopup();
							}
						});
		    	}
	    	}catch(Throwable t) {
	    	}
	    }
	}
	
	class StopTimeListener implements StopWatch.StopListener {
		
		public StopTimeListener() {}
		
		/**
		 * stop() touches views, so it is always posted through runOnUiThread from here.
		 */
		public void onStop() {
			try {
				stopOnUIThread();
			}catch(Throwable t) {
				
			}
		}		
	}
	
	private class mylocationlistener implements LocationListener {
		public void onLocationChanged(Location myLoc) {
			
			if (null == myLoc) {				
				return;
			}
			
			// Read by isConnectedToGPS to detect a stale signal.
			mLastLocationMillis = SystemClock.elapsedRealtime();
			
			Log.d("LOCATION CHANGED", myLoc.getLatitude()+"");
			
			Log.d("LOCATION CHANGED", myLoc.getLongitude()+"");					
			
			// Runs once after each signal loss; while idle it also enables Start through
			// resetInnerGPSVariables.
			if (_mustChangeStatus) {

				if (isStarted) {
					status.setText(GPS_ON);
				} else {
					status.setText(GPS_Avaliable);
					resetInnerGPSVariables();
				}

				_mustChangeStatus = false;
			}
			
			double alt = 0;
			
			//store altitude
			if (myLoc.hasAltitude()) {
				alt = myLoc.getAltitude();
				_alt = alt;
			}
			
			//Draw altitude before the start
			if (!isStarted) {
				// If it has altitude
				if (myLoc.hasAltitude()) {

					SharedPreferences settings = getSharedPreferences(
							"MySettings", MODE_PRIVATE);

					String units = settings
							.getString("standard", "U.S Units");

					NumberFormat fmt = NumberFormat.getInstance();
					fmt.setMaximumFractionDigits(3);
					fmt.setGroupingUsed(true);

					alt = myLoc.getAltitude();
					if (units.equals("U.S Units")) {
						altitude.setText(fmt.format(alt * 3.2808399) + " feet");
					} else {
						altitude.setText(fmt.format(alt) + " m");
					}
					
					_alt = alt;
				}

			}
				
			//////////////////////////////////////////////////////////////
			//START The GPS Calculations.
			//////////////////////////////////////////////////////////////

			// If already started
			if (isStarted) {
				// If it is the first start
				if (isStartedFirstTime) {
					// The first fix after start() becomes both the origin for straight-line
					// distance and the previous point for the first step.
					startLocation = myLoc;
					previousLocation = myLoc;
					previousLocationOld = null;
					isStartedFirstTime = false;
				}
					
				boolean isNewer = false;
				// Compares GPS fix times, so a repeated or older fix is dropped; this also keeps
				// the speed denominators below positive.
				if ( (myLoc.getTime()-previousLocation.getTime()) > 0 ) {					
					isNewer = true;
				}
				
				// Rejects a fix whose accuracy radius is more than 140 m worse than the previous
				// one, e.g. previous 10 m and new 160 m gives 150 > 140.
				boolean isSignificantlyLessAccurate =
						((int)(myLoc.getAccuracy() - previousLocation.getAccuracy())) > 140;
				
				float distDelta = myLoc.distanceTo(previousLocation);
				
				if (!isSignificantlyLessAccurate) {					
					// Create a circle around the current coords which the accuracy return.
					// If the distance is within the circle and the location is very inaccurated.
					// This is just stationary, no realy movements.					
					float acc = myLoc.getAccuracy();
					// For a very poor fix, a step shorter than a tenth of its radius counts as
					// standing still, e.g. accuracy 300 m with a move under 30 m.
					if ( acc >= 250 ) {						
						if (myLoc.distanceTo(previousLocation) < (acc/10)) {							
								isSignificantlyLessAccurate = true;							
						}
					}
					
					// Rejects a move under 5 m when the accuracy is 50 m or worse.
					if (( distDelta < 5 ) &&  ( acc >= 50 )) {						
						isSignificantlyLessAccurate = true;							
					}
				}
				
				// Here we have our location that is acurated enough
				// and is newer than the previous reading
				if ( !isSignificantlyLessAccurate &&  isNewer ) {
					try {						
						SharedPreferences settings = getSharedPreferences("MySettings", MODE_PRIVATE);
						String units = settings.getString("standard", "U.S Units");
						NumberFormat fmt = NumberFormat.getInstance();				
						fmt.setMaximumFractionDigits(3);
						fmt.setGroupingUsed(true);
						
						// Here we are calculation the distance the time-span 
						// and the average speed
						float dist = startLocation.distanceTo(myLoc);						
						// Single-step speed in m/ms.
						float spd = myLoc.distanceTo(previousLocation) / (myLoc.getTime()-previousLocation.getTime());						

						if (_backcounter <= 0) {
							_speedCache.addSpeed(spd);
						}
						
						if (myLoc.hasAltitude()) {
							alt = myLoc.getAltitude();
						}
						
						// If movements are minimus we don't take them.
						if (spd <= 0.00016f) {
							
							float maxSpeedToDraw = maxSpeed;
							if (0 == maxSpeed) {
								maxSpeedToDraw = spd;
							}
							if (units.equals("U.S Units")) {
								
								topSpeed.setText(fmt.format(convertKMeterIntoMiles(maxSpeedToDraw)*3600) + " mil/h");
								currentSpeed.setText(fmt.format(0) + " mil/h");
								altitude.setText(fmt.format(alt*3.2808399) + " feet");							
							}else {
								
								topSpeed.setText(fmt.format(maxSpeedToDraw*3600) + " Km/h");
								currentSpeed.setText(fmt.format(0) + " Km/h");
								altitude.setText(fmt.format(alt) + " m");
							}
							
							_possibleMaxSpeed = spd;
							
							previousLocationOld = previousLocation;
							previousLocation = myLoc;
							
							if (_backcounter > 0) {
								_backcounter--;
							}						
							
						}else {
							pathDistance += distDelta;						
							
							float spdM = 0;
							if (null != previousLocationOld) {
								// Speed over the last two steps, e.g. 12 m + 13 m over 5000 ms =
								// 0.005 m/ms = 18 km/h; it stays 0 until two earlier fixes exist.
								spdM = (myLoc.distanceTo(previousLocation) + previousLocation.distanceTo(previousLocationOld))/(myLoc.getTime()-previousLocationOld.getTime());						
							}
							
							// Logic for getting the maximum speed more accurately.
							// Above about 10km/h a possible maximum is taken unless
							// the speed then drops by more than 10%.
							if (maxSpeed >= 0.0028) {
								
								// Here we have a maximum speed. or we are moving
								// very very fast.
								if (spdM > _possibleMaxSpeed) {	
									if (_possibleMaxSpeed > maxSpeed) {										
										if (_backcounter <= 0) {											
											maxSpeed = _possibleMaxSpeed;									
										}										
									}
								}else if (_possibleMaxSpeed > maxSpeed) {
									
									// The speed is going down; keep the top speed only if it drops by at most 10%
									float acceptableSpeedDown = (_possibleMaxSpeed*9)/10;
									if (spdM >= acceptableSpeedDown) {
										if (_backcounter <= 0) {
											maxSpeed = _possibleMaxSpeed;
										}
									}									
								}								
							}else {
								
								// Very low speeds. we will take some average
								float lowSpeed = _speedCache.getSpeed();
								if (maxSpeed < lowSpeed) {
									maxSpeed = lowSpeed;
								}
							}
							
							_possibleMaxSpeed = spdM;
												
							// Path meters over the milliseconds since the start fix, so stops
							// lower the average.
							float avgspeed = pathDistance / (myLoc.getTime()-startLocation.getTime());
							
							_distance = dist;
							_averageSpd = avgspeed;
							_curSpd = spd;
							_alt = alt;
							
							float maxSpeedToDraw = maxSpeed;
							if (0 == maxSpeed) {
								maxSpeedToDraw = spd;
							}

							float pathToDraw = pathDistance;
							if ( 0 < _aim ) {
								if (pathDistance > _aim) {
									pathToDraw = _aim;
								}
							}
							
							if (units.equals("U.S Units")) {							
								distance.setText(fmt.format(convertKMeterIntoMiles(dist)/1000) + " mil");
								topSpeed.setText(fmt.format(convertKMeterIntoMiles(maxSpeedToDraw)*3600) + " mil/h");
								path.setText(fmt.format(convertKMeterIntoMiles(pathToDraw/1000)) + " mil");
								avgSpeed.setText(fmt.format(convertKMeterIntoMiles(avgspeed)*3600) + " mil/h");
								currentSpeed.setText(fmt.format(convertKMeterIntoMiles(spd)*3600) + " mil/h");
								altitude.setText(fmt.format(alt*3.2808399) + " feet");
							
							}else {
								distance.setText(fmt.format(dist/1000) + " Km");
								topSpeed.setText(fmt.format(maxSpeedToDraw*3600) + " Km/h");
								path.setText(fmt.format(pathToDraw/1000) + " Km");
								avgSpeed.setText(fmt.format(avgspeed*3600) + " Km/h");
								currentSpeed.setText(fmt.format(spd*3600) + " Km/h");
								altitude.setText(fmt.format(alt) + " m");
							}
							
							previousLocationOld = previousLocation;
							previousLocation = myLoc;
							
							
							// Trace and pace data are recorded only while the satellite listener
							// reports a fix.
							if (isGpsFixedLocally) { 
								
								if (null != _trace) {
								
									if (_trace.addPoint(myLoc) ) {
										
										if (traceView().getVisibility() == View.VISIBLE) {											
											traceView().postInvalidate();
										}								
									}
								}
								
								//add the speed to the trace
								if (null != _paceTrack) {
									_paceTrack.addSpeed(spd*3600, pathToDraw);							
								}								
							}							
							
							if (_backcounter > 0) {
								_backcounter--;
							}
						}
							
							
						// Checked only for fixes that pass the accuracy and time filters.
						if (_aim > 0) {
							if (pathDistance >= _aim) {
								stop();
							}
						}
							
					}catch(Throwable t) {
						t.printStackTrace();
					}
					
				}				
			}
		}
			//////////////////////////////////////////////////////////////
			//END The GPS Calculations.
			//////////////////////////////////////////////////////////////


		public void onProviderDisabled(String provider) {

		}

		public void onProviderEnabled(String provider) {

		}

		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}
	
	private class MyGPSListener implements  GpsStatus.Listener {

		/**
		 * Satellite status updates drive the status text: losing the fix disables Start and sets
		 * _mustChangeStatus, and the next location fix restores both.
		 */
		public void onGpsStatusChanged(int event) {

			switch (event) {

			case GpsStatus.GPS_EVENT_STARTED:
				break;

			case GpsStatus.GPS_EVENT_FIRST_FIX:
				isGPSFix = true;
				break;

			case GpsStatus.GPS_EVENT_STOPPED:
				break;

			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:

		        if (isConnectedToGPS()) {
		        	
		            if (isStarted) {            	
		            	status.setText(GPS_ON);
		            }
		            isGpsFixedLocally = true;
		            isGPSFix = true;
		            
		        }else {
		        	// Acts only on the change from fixed to lost, so repeated lost reports do
		        	// nothing more.
		        	if (isGpsFixedLocally) {
		                
		                isGpsFixedLocally = false;
		                
		                status.setText(GPS_WAIT);
		            	start.setEnabled(false);
		                _mustChangeStatus = true;
		                
		                if (!isStarted) {
		                	 stop.setEnabled(false);
		                	 isStarted = false;
		                	 isFirstTime = true;
		                }
		            }                                 
		        }
				isGPSFix = true;
				break;
			}
		}
	}
	
	/**
	 * Ring of the last 7 speeds in m/ms, fed only after the early fixes are skipped. getSpeed
	 * returns 0 until the ring has wrapped: _full is set on the 8th add, and from then on the
	 * result is the mean of all 7 slots.
	 */
	static class SpeedCache {
		
		private static final int SPEED_CACHE_SIZE = 7;
		private float[] _speedsCache = new float[SPEED_CACHE_SIZE];
		private int _speedCacheIndex = 0;
		private boolean _full = false;
		
		protected SpeedCache() {}
		
		public void clear() {
			_speedCacheIndex = 0;
			_full = false;
			
			for (int i=0;i<SPEED_CACHE_SIZE;i++) {
				_speedsCache[i] = 0;
			}
		}
		
		public void addSpeed(float spd) {
			
			// Wrapping happens at the start of the next add, so after exactly 7 adds _full is
			// still false.
			if (_speedCacheIndex >= SPEED_CACHE_SIZE) {
				_speedCacheIndex = 0;
				_full = true;
			}
			_speedsCache[_speedCacheIndex] = spd;
			_speedCacheIndex++;
		}
		
		/*
		 * This returns the average speed
		 * in this list.
		 */
		public float getSpeed() {
			float retVal = 0;
			if (!_full) {
			}else {
				float sptmp = 0;
				for (int i=0;i<SPEED_CACHE_SIZE;i++) {
					sptmp+= _speedsCache[i];
				}
				retVal = sptmp/SPEED_CACHE_SIZE;
			}
			return retVal;			
		}
	}
	
}
