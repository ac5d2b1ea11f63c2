package com.dordetec.GridNavFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Iterator;

public class MyLocation extends Activity implements LocationListener, GpsStatus.Listener {

  static final float M_TO_FT = 3.28f;
  static final float MS_TO_MIHR = 2.237f;
  static final float MS_TO_KMHR = 3.6f;
  static final float MINDISTANCE = 2.0f;
  static final long MINUPDATETIME = 5000L;
  
  static final String accImperialLabel = "Accuracy (+/- ft): ";
  static final String accMetricLabel = "Accuracy (+/- m): ";
  static final String speedLabel = "Speed: ";
  static final String altLabel = "Altitude: ";
  static final String courseLabel = "Course: ";
  static final String speedMetricUnitsLabel = " km/hr";
  static final String speedImperialUnitsLabel = " mi/hr";
  static final String lengthMetricUnitsLabel  = " m";
  static final String lengthImperialUnitsLabel = " ft";
  static final String updateLabel = "Last update: ";
  static final String numSatLabel1 = "(Seeing ";
  static final String numSatLabel2 = " satellites)";
  
  static final String DATE_FORMAT = "HH:mm:ss Z";
  
  /**
   * These colours are resolved from resources in onCreate and stay 0 until then.
   */
  static int redColor = 0;
  static int darkColor = 0;
  
  private static final int LARGE_MOVE = 200;
  
  private static AppState appState = AppState.getInstance();
  
  private static boolean useImperialUnits = true;
  
  private TextView tvLat, tvLon, mgrsTV, horizAccTV, altTV, courseTV, speedTV, numSatsTV, lastUpdateTV, stateTV;
  private Button stateButton;
  
  private SharedPreferences prefs;

  private LocationManager locManager;
  private String bestLocProvider;
  private Location myLoc;
  
  private GestureDetector gestureDetector;
  
  private Convert converter = new Convert();
  /**
   * For example, "HH:mm:ss Z" formats as 14:05:09 +0100, using the device's default time zone.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);

   
    // get the TextViews from the layout file
    tvLat = (TextView) findViewById(R.id.latTextView);
    tvLon = (TextView) findViewById(R.id.lonTextView);
    mgrsTV = (TextView)findViewById(R.id.mgrsTextView);
    lastUpdateTV = (TextView)findViewById(R.id.lastUpdateTextView);
    horizAccTV = (TextView)findViewById(R.id.horizAccTextView);
    numSatsTV = (TextView)findViewById(R.id.numSatsTextView);
    altTV = (TextView)findViewById(R.id.altTextView);
    courseTV = (TextView)findViewById(R.id.courseTextView);
    speedTV = (TextView)findViewById(R.id.speedTextView);
    stateTV = (TextView)findViewById(R.id.stateTextView);
    
    //get the button
    stateButton = (Button)findViewById(R.id.updateButton);
    
    // get preferences
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    // "units" must hold exactly "imperial" for feet and mi/hr. Any other value selects metric.
    useImperialUnits = prefs.getString("units", "imperial").equals("imperial");
    
    // register "no update" color and "update-on" label colors
    redColor = getResources().getColor(R.color.alertColor);
    darkColor = getResources().getColor(R.color.darkText);
    
    // set initial UI states
    stateTV.setTextColor(redColor);
    stateTV.setText("Not updating");
    stateButton.setText("Start updating");
    // appState is a shared singleton, so isUpdating tells other screens whether this one has
    // listeners registered. It must change together with every register and remove call.
    appState.isUpdating = false;
    
    // get the location manager
    locManager = (LocationManager) getSystemService(LOCATION_SERVICE);

    // get the best provider
    bestLocProvider = getBestLocProvider(locManager);

    // try to get a location provider
    if (bestLocProvider != null) {
      
      // get last known location
      myLoc = locManager.getLastKnownLocation(bestLocProvider);
      
      // start receiving updates
      if (prefs.getBoolean("update on start", true)) {
        // Updates arrive at most every 5000 ms and only after moving at least 2 m.
        locManager.requestLocationUpdates(bestLocProvider, MINUPDATETIME, MINDISTANCE, this);
        locManager.addGpsStatusListener(this);
        stateTV.setTextColor(darkColor);
        stateTV.setText("updating");
        stateButton.setText("Stop updating");
        appState.isUpdating = true;
      }

    } // end if bestLocProvider
    else {
      Toast.makeText(this, "Device does not have GPS or does not have it enabled. Cannot determine location.",
          Toast.LENGTH_LONG).show();
      Log.w("LocationProvider", "No Location Provider Available");
    }
    
    gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // A fling counts only if the finger travels more than LARGE_MOVE (200) pixels
            // horizontally. Right-to-left opens the next screen and left-to-right the previous
            // one. Either way it returns true to consume the event; shorter or vertical flings
            // return false.
            if(e1.getX() - e2.getX() > LARGE_MOVE) {
                nextView();
                return true;
            } else if (e2.getX() - e1.getX() > LARGE_MOVE) {
                lastView();
                return true;
            }
               
            return false;
        }
    });
    
    // display location if there is one
    if (myLoc != null) {
      updateView(myLoc);
    }
    
    stateButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          buttonHit();
        }
    });
  
  } // end onCreate

  /**
   * Only touches not consumed by child views, such as the button, reach the gesture detector.
   */
  public boolean onTouchEvent(MotionEvent me) {
      return gestureDetector.onTouchEvent(me);
  }
 
  private void buttonHit(){
    // If the app is updating its location and the user presses the button,
    // turn off the updater
    if (appState.isUpdating) {
      // The satellite count is cleared because no GPS status events arrive once the listener is
      // removed.
      numSatsTV.setText("");
      stateTV.setTextColor(getResources().getColor(R.color.alertColor));
      stateTV.setText("not updating");
      stateButton.setText("Start updating");
      Toast tst = Toast.makeText(this, "Stopped updating location", Toast.LENGTH_SHORT);
      // Centres the toast and halves its default offsets.
      tst.setGravity(Gravity.CENTER, tst.getXOffset()/2, tst.getYOffset()/2);
      tst.show();
      locManager.removeUpdates(this);
      locManager.removeGpsStatusListener(this);
      appState.isUpdating = false;
    } // If updates are not turned on, turn them on
    else {
      // The provider is looked up again on every start, so GPS enabled after launch is found. When
      // it is null, no listener is registered and isUpdating stays false.
      bestLocProvider = getBestLocProvider(locManager);
      if (bestLocProvider != null) {
        // start receiving updates
        locManager.requestLocationUpdates(bestLocProvider, MINUPDATETIME, MINDISTANCE, this);
        locManager.addGpsStatusListener(this);
        stateTV.setTextColor(darkColor);
        stateTV.setText("updating");
        stateButton.setText("Stop updating");
        Toast tst = Toast.makeText(this, "Updating location", Toast.LENGTH_SHORT);
        tst.setGravity(Gravity.CENTER, tst.getXOffset()/2, tst.getYOffset()/2);
        tst.show();
        appState.isUpdating = true;
      }
      else {
        Toast.makeText(this, "Device does not have GPS or does not have it enabled. Cannot determine location.",
            Toast.LENGTH_LONG).show();
        Log.w("LocationProvider", "No Location Provider Available");
      }
      
    } // begin updating
  }
  
private void nextView(){
  // switch to the RangeFinder screen and stop updating here
  Intent launchRangeFinder = new Intent(this, RangeFinder.class);
  startActivity(launchRangeFinder);
  overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
  // Listeners are removed here and isUpdating is cleared. onPause removes them again, which does
  // no harm. onResume re-registers only if "update on start" is set.
  locManager.removeUpdates(this);
  locManager.removeGpsStatusListener(this);
  appState.isUpdating = false;
} // end nextView

private void lastView(){
  // switch to the Converter screen and stop updating here
  Intent launchLast = new Intent(this, Converter.class);
  startActivity(launchLast);
  overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
  locManager.removeUpdates(this);
  locManager.removeGpsStatusListener(this);
  appState.isUpdating = false;
} // end lastView

//return bestProvider based on accuracy and power requirements
  private String getBestLocProvider(LocationManager mLocationManager) {

    Criteria criteria = new Criteria();
    criteria.setAccuracy(Criteria.ACCURACY_FINE);
    criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
    // Passing true returns only enabled providers. It returns null when none matches, which every
    // caller treats as "no GPS".
    return mLocationManager.getBestProvider(criteria, true);
  }

  // update UI with new values from myLoc object
  private void updateView(Location mLoc) {
    // MGRS info
    updateMGRSView();
    
    // Lat and Lon and time
    // truncate long values for display
    if (Double.toString(mLoc.getLatitude()).length() > 7) {
      // The latitude text is cut to 7 characters, so 38.8976763 shows as "38.8976". A minus sign
      // uses one of those characters, so southern latitudes keep one fewer decimal.
      tvLat.setText(Double.toString(mLoc.getLatitude()).substring(0, 7));
    }
    else{
    tvLat.setText(Double.toString(mLoc.getLatitude()));
    }
    if (Double.toString(mLoc.getLongitude()).length() > 8) {
      // Longitude gets 8 characters to leave room for three-digit degrees and a sign, so
      // -77.036548 shows as "-77.0365".
      tvLon.setText(Double.toString(mLoc.getLongitude()).substring(0, 8));
    }
    else{
    tvLon.setText(Double.toString(mLoc.getLongitude()));
    }
    lastUpdateTV.setText(updateLabel + sdf.format(mLoc.getTime()));
    
    // course
    // truncate long values for display
    if (Float.toString(mLoc.getBearing()).length() > 4) {
      // The bearing is cut to 4 characters before the degree sign is added, so 123.45 shows as
      // "123.". A value like 45.5 is short enough to pass through whole.
      courseTV.setText(courseLabel + Float.toString(mLoc.getBearing()).substring(0, 4) + "\u00BA");
    }
    else{
      courseTV.setText(courseLabel  + mLoc.getBearing() + "\u00BA");
    }
    
    // update values based on units preferences
    if (useImperialUnits){
      // horiz accuracy
      if (Float.toString(mLoc.getAccuracy()).length() > 5) {
        horizAccTV.setText(accImperialLabel + Float.toString((mLoc.getAccuracy() * M_TO_FT ))
            .substring(0, 5));
      }
      else{
        // Accuracy is stored in metres and multiplied by 3.28 for feet, so 10.0 m shows as 32.8.
        horizAccTV.setText(accImperialLabel + Float.toString((mLoc.getAccuracy() * M_TO_FT )));
      }
      // altitude
      // truncate long values for display
      if (Double.toString(mLoc.getAltitude()).length() > 5) {
        // Altitude in metres times 3.28 gives feet, so 100.0 m becomes 328.0 ft.
        altTV.setText(altLabel + Double.toString(mLoc.getAltitude() * M_TO_FT).substring(0,
            5) + lengthImperialUnitsLabel);
      }
      else{
        altTV.setText(altLabel + Double.toString(mLoc.getAltitude() * M_TO_FT)
            + lengthImperialUnitsLabel);
      }
      // speed
      if (Float.toString(mLoc.getSpeed()).length() > 4) {
        speedTV.setText(speedLabel + Float.toString(mLoc.getSpeed() * MS_TO_MIHR).substring(0, 4)
            + speedImperialUnitsLabel);
      }
      else{
        // Speed in m/s times 2.237 gives mi/hr, so 10.0 m/s shows as 22.37 mi/hr.
        speedTV.setText(speedLabel + Float.toString(mLoc.getSpeed() * MS_TO_MIHR)
            + speedImperialUnitsLabel);
      }
    }
    else{  
      // horiz accuracy
      // truncate long values for display
      if (Float.toString(mLoc.getAccuracy()).length() > 5) {
        horizAccTV.setText(accMetricLabel + Float.toString(mLoc.getAccuracy()).substring(0, 5));
      }
      else{
        horizAccTV.setText(accMetricLabel + Float.toString(mLoc.getAccuracy()));
      }
      // altitude
      // truncate long values for display
      if (Double.toString(mLoc.getAltitude()).length() > 5) {
        altTV.setText(altLabel + Double.toString(mLoc.getAltitude()).substring(0, 5)
            + lengthMetricUnitsLabel);
      }
      else{
        altTV.setText(altLabel + Double.toString(mLoc.getAltitude()) + lengthMetricUnitsLabel);
      }
      // speed
      String kmph = Float.toString(mLoc.getSpeed() * MS_TO_KMHR);
      if (kmph.length() > 4) {
        speedTV.setText(speedLabel + kmph.substring(0, 4) + speedMetricUnitsLabel);
      }
      else{
        speedTV.setText(speedLabel + kmph + speedMetricUnitsLabel);
      }
    }
  } // end updateView
  
  /**
   * This reads the myLoc field, not the Location passed to updateView, so myLoc must be non-null
   * and already assigned before updateView runs. Every caller here passes myLoc itself.
   */
  private void updateMGRSView(){
    converter.calcMGRSFromLatLon(myLoc.getLatitude(), myLoc.getLongitude());    
    
    String mgrsString = "";
    // The result is built as "<zone><band letter> <easting code><northing code> <lon digits> <lat
    // digits>", each part separated by one space.
    mgrsString = mgrsString.concat(Integer.toString(converter.zone) + 
        Character.toString(converter.mgrsGzdLtr) + " ");
    mgrsString = mgrsString.concat(Character.toString(converter.mgrsEastingCode) + 
        Character.toString(converter.mgrsNorthingCode) + " ");
    mgrsString = mgrsString.concat(converter.mgrsStringLon + " ");
    mgrsString = mgrsString.concat(converter.mgrsStringLat);
    
    mgrsTV.setText(mgrsString);
  }  //end updateMGRSView
  
  // show menu when Menu button or Touch button is hit
  public boolean onCreateOptionsMenu(Menu menu) {
    menu.add(AppState.GROUP_DEFAULT, AppState.MENU_SETTINGS, 0, "Settings").setIcon(android.R.drawable.ic_menu_preferences);
    menu.add(AppState.GROUP_DEFAULT, AppState.MENU_SHARE, 1, "Share").setIcon(android.R.drawable.ic_menu_myplaces);
    menu.add(AppState.GROUP_DEFAULT, AppState.MENU_HELP, 2, "Help").setIcon(android.R.drawable.ic_menu_help);
    menu.add(AppState.GROUP_DEFAULT, AppState.MENU_INFO, 3, "Info").setIcon(android.R.drawable.ic_menu_info_details);

    return super.onCreateOptionsMenu(menu);
  }

  // handle a selection in the menu
  public boolean onOptionsItemSelected(MenuItem item) {

    boolean retVal = true;

    // These ids come from the second argument of menu.add in onCreateOptionsMenu, not from the
    // display order.
    switch (item.getItemId()) {

    case AppState.MENU_SHARE: // share location
      shareLoc();
      break;

    case AppState.MENU_INFO: // show dialog for some Information
      showInfo();
      break;

    case AppState.MENU_SETTINGS: // show settings activity
      showSettings();
      break;

    case AppState.MENU_HELP: // show help
      showHelp();
      break;

    default:
      retVal = super.onOptionsItemSelected(item);

    } // end switch

    return retVal;
  }
  
  // show submenu for help
  private void showHelp(){
  CharSequence items[] = { "How to start/stop GPS",
      "How to move between screens" };
  AlertDialog.Builder builder = new AlertDialog.Builder(this);
  builder.setTitle("Help");
  builder.setItems(items, new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int item) {
      // Index 0 of the list maps to HELP_USE_DIALOG and index 1 to HELP_MOVE_DIALOG, so the list
      // order and these ids must stay in step.
      if (item == 0){ //help with starting and stopping gps
        showDialog(AppState.HELP_USE_DIALOG);
      }
      else{ //help with navigation
        showDialog(AppState.HELP_MOVE_DIALOG);
      }
    }
  });
  AlertDialog alert = builder.create();
  alert.setCanceledOnTouchOutside(true);
  alert.show();
  }

  // show submenu for info
  private void showInfo() {
    CharSequence items[] = { "About",
        "Get ad-free version" };
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle("Info");
    builder.setItems(items, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int item) {
        // Index 0 shows the About dialog. Any other index opens the store page.
        if (item == 0){ //show about dialog
          showDialog(AppState.ABOUT_DIALOG);
        }
        else{ //go to market for the ad-free version
          showGetGNP();
        }
      }
    });
    AlertDialog alert = builder.create();
    alert.setCanceledOnTouchOutside(true);
    alert.show();
  }

  // get settings info using settings activity
  private void showSettings() {

    Intent settingsIntent = new Intent(this, Preferences.class);
    startActivity(settingsIntent);
  }

  //share location information
  private void shareLoc() {
    //let the user pick an app to share the location with
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("text/html");
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "My GridNav Coordinates");
    // The text shared is exactly what the views currently show: truncated values in the current
    // units.
    shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<b>My coordinates:</b> <br /> " +
        "Lat: " + tvLat.getText() + ", Lon: " +
        tvLon.getText() + "<br />" + "MGRS: " + mgrsTV.getText()
        + "<br />" + horizAccTV.getText() + "<br />" + lastUpdateTV.getText() + "<br />" + 
        altTV.getText() + "<br />" + courseTV.getText() + " @ " + speedTV.getText()));
    startActivity(Intent.createChooser(shareIntent, "Send via"));
  }
  
  //open the market page of the ad-free version
  private void showGetGNP(){
    Intent goToApp = new Intent(Intent.ACTION_VIEW);
    goToApp.setData(Uri.parse("market://details?id=com.dordetec.GridNav"));
    startActivity(goToApp);
  }
  
  @Override
  protected Dialog onCreateDialog(int id) {
  AlertDialog.Builder builder;
  Dialog dialog;

  // The ids must match the showDialog calls. The Activity builds each dialog once and
  // reuses it afterwards.
  switch(id) {
  case AppState.ABOUT_DIALOG: //view About dialog
    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.help_nav_dialog,
                                   (ViewGroup) findViewById(R.id.about_layout_root));
    TextView stupidFbookLink = (TextView) layout.findViewById(R.id.aboutFbook);
    stupidFbookLink.setText("twitter.com/example_dev");
    Linkify.addLinks(stupidFbookLink, Linkify.ALL);
    builder = new AlertDialog.Builder(this);
    builder.setView(layout);
    AlertDialog alertDialog = builder.create();
    alertDialog.setCancelable(true);
    alertDialog.setCanceledOnTouchOutside(true);
    dialog = alertDialog;
    break;

  case AppState.HELP_MOVE_DIALOG: //help with navigation
    builder = new AlertDialog.Builder(this);
    builder.setMessage("Use one finger to swipe horizontally to switch between screens")
           .setCancelable(true)
           .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int id){
               }
           });
    AlertDialog alert = builder.create();
    alert.setCanceledOnTouchOutside(true);
    dialog = alert;
    break;

    case AppState.HELP_USE_DIALOG: //help with starting and stopping gps
    builder = new AlertDialog.Builder(this);
    builder.setMessage("Tap the 'Update' button to start or stop updating your location")
           .setCancelable(true)
           .setPositiveButton("Ok", new DialogInterface.OnClickListener(){
             public void onClick(DialogInterface dialog, int id){
               }
           });
    AlertDialog alert102 = builder.create();
    alert102.setCanceledOnTouchOutside(true);
    dialog = alert102;
    break;
   default:
    dialog = super.onCreateDialog(id);
  }
  return dialog;
  }

  // LocationListener method
  // respond to updated location information
  public void onLocationChanged(Location location) {

    myLoc = location;
    updateView(myLoc);

  } // end onLocationChanged

  // LocationListener method
  public void onProviderDisabled(String provider) {
  } // end onProviderDisabled

  // LocationListener method
  public void onProviderEnabled(String provider) {
  }

  // LocationListener method
  public void onStatusChanged(String provider, int status, Bundle extras) {
  } // end onStatusChanged
  
  // GpsStatusListener method
  // respond to updated GPS status information
  @Override
  public void onGpsStatusChanged(int event) {
    // Passing null makes the manager allocate a fresh GpsStatus on every event. Satellites are
    // counted by walking the iterator because the Iterable exposes no size.
    GpsStatus status = locManager.getGpsStatus(null);
    Iterator<GpsSatellite> satellites = status.getSatellites().iterator();
    int numSats = 0;
    while (satellites.hasNext()) { 
      numSats++; 
      satellites.next();  
    } // end while iteration through satellite info
    // This runs for every GPS status event, not only satellite changes.
    numSatsTV.setText(numSatLabel1 + numSats + numSatLabel2);
  } // end onGpsStatusChanged


  /**
   * Listeners are dropped while the screen is not visible, so no location callbacks touch the
   * views.
   */
  @Override
  protected void onPause() {
    // make sure to stop listening for updates
    // the Activity will not resume until onResume() is called
    locManager.removeUpdates(this);
    locManager.removeGpsStatusListener(this);
    
    super.onPause();
  } // end onPause

  @Override
  protected void onResume() {
    //retrieve user preferences and update screen if necessary
    prefs = PreferenceManager.getDefaultSharedPreferences(this);
    useImperialUnits = prefs.getString("units", "imperial").equals("imperial");
    if (myLoc != null) {
      updateView(myLoc);
    }

    // if the user wants updating, do it
    // make sure there is a valid location provider, looked up again so GPS enabled while paused
    // is found
    if (prefs.getBoolean("update on start", true)) {
        bestLocProvider = getBestLocProvider(locManager);
        if (bestLocProvider != null) {
          // start receiving updates
          locManager.requestLocationUpdates(bestLocProvider, MINUPDATETIME, MINDISTANCE, this);
          locManager.addGpsStatusListener(this);
          stateTV.setTextColor(darkColor);
          stateTV.setText("updating");
          stateButton.setText("Stop updating");
          appState.isUpdating = true;
        } // end if bestLocProvider
        else {
          Toast.makeText(this, "Device does not have GPS or does not have it enabled. Cannot determine location.",
              Toast.LENGTH_LONG).show();
          Log.w("LocationProvider", "No Location Provider Available");
        }
      }   
      else {
          locManager.removeUpdates(this);
          locManager.removeGpsStatusListener(this);
          stateTV.setTextColor(redColor);
          stateTV.setText("Not updating");
          stateButton.setText("Start updating");
          appState.isUpdating = false;
      }  
    super.onResume();

  } // end onResume
}
