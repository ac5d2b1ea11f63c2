/*
 * Converts a position typed either as decimal degrees or as degrees, minutes and seconds into UTM
 * and MGRS readouts on one screen. onCreate finds the views and shows only the decimal fields at
 * first. It wires a toggle that swaps which field set is visible, copies the current value across
 * into the other format, and records the mode in appState.isDecimal, which onResume reads back.
 * Every field's editor action runs doConversion, which reads the set the toggle selects, clamps
 * values into range (rewriting any clamped field), and hands decimal degrees to converter before
 * copying its results into the text views. Horizontal swipes over LARGE_MOVE open neighbouring
 * screens, and the help menu opens dialogs built in onCreateDialog.
 */
package com.dordetec.GridNavFree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.ToggleButton;

public class Converter extends MenuActivity {
	/**
	 * Minimum horizontal distance in pixels between the down and up points of a fling. For
	 * example, a fling from x 500 to x 250 covers 250, which is more than 200, so it counts as a
	 * leftward swipe.
	 */
	private static final int LARGE_MOVE = 200;
	
	/**
	 * Only sees events that onTouchEvent forwards to it, so swipes are detected only on touches
	 * that no child view consumes.
	 */
	GestureDetector gestureDetector;
	
	EditText latET, lonET;
	EditText latDegET, latMinET, latSecET;
	EditText lonDegET, lonMinET, lonSecET;
	
	TextView utmZone, utmEast, utmNorth, mgrsGZD, mgrsGridSq, mgrsEast, mgrsNorth;
	
	ToggleButton toggle;
	
	/**
	 * Holds the input mode in isDecimal. The toggle listener writes it and onResume reads it to
	 * restore the matching field set.
	 */
	AppState appState = AppState.getInstance();
	/**
	 * doConversion calls calcMGRSFromLatLon and then reads zone, easting, northing and the mgrs
	 * fields back from this same object, so those reads are only meaningful after that call.
	 */
	Convert converter = new Convert();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.converter);
		
		//set up ETs, toggled depending on state
		latET = (EditText) findViewById(R.id.convLatET);
		lonET = (EditText) findViewById(R.id.convLonET);

		latDegET = (EditText) findViewById(R.id.dmsLatDeg);
		latMinET = (EditText) findViewById(R.id.dmsLatMin);
		latSecET = (EditText) findViewById(R.id.dmsLatSec);
		
		lonDegET = (EditText) findViewById(R.id.dmsLonDeg);
		lonMinET = (EditText) findViewById(R.id.dmsLonMin);
		lonSecET = (EditText) findViewById(R.id.dmsLonSec);
		
		utmZone = (TextView) findViewById(R.id.convZoneTV);
		utmEast = (TextView) findViewById(R.id.convUTMEastTV);
		utmNorth = (TextView) findViewById(R.id.convUTMNorthTV);
		
		mgrsGZD = (TextView) findViewById(R.id.convGZDTV);
		mgrsGridSq = (TextView) findViewById(R.id.convGSqTV);
		mgrsEast = (TextView) findViewById(R.id.convMgrsEastTV);
		mgrsNorth = (TextView) findViewById(R.id.convMgrsNorthTV);
		
		// Hiding the DMS fields here matches the decimal layout. onResume runs after onCreate and
		// switches to DMS if appState says so.
		latDegET.setVisibility(View.INVISIBLE);
		latMinET.setVisibility(View.INVISIBLE);
		latSecET.setVisibility(View.INVISIBLE);
		
		lonDegET.setVisibility(View.INVISIBLE);
		lonMinET.setVisibility(View.INVISIBLE);
		lonSecET.setVisibility(View.INVISIBLE);
		
		gestureDetector = new GestureDetector(this,
			new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
				boolean result = false;
				// e1 is the down event and e2 the up event. A positive e1 - e2 means the finger
				// moved left, which opens the next screen, and the reverse opens the previous one.
				// Shorter flings return false and are not consumed.
				if (e1.getX() - e2.getX() > LARGE_MOVE) {
					nextView();
					result = true;
				} else if (e2.getX() - e1.getX() > LARGE_MOVE) {
					lastView();
					result = true;
				}
					return result;
				}
			});
		
		toggle = (ToggleButton) findViewById(R.id.convToggle);
		toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Checked means DMS mode. The mode is stored before the fields are rewritten.
					appState.isDecimal = false;
					//switch to DMS
					//toggle off decimal ETs, show dms
					latET.setVisibility(View.INVISIBLE);
					lonET.setVisibility(View.INVISIBLE);
					
					latDegET.setVisibility(View.VISIBLE);
					latMinET.setVisibility(View.VISIBLE);
					latSecET.setVisibility(View.VISIBLE);
					
					lonDegET.setVisibility(View.VISIBLE);
					lonMinET.setVisibility(View.VISIBLE);
					lonSecET.setVisibility(View.VISIBLE);
					
					//show the user the current decimal location in dms format
					
					//lat:
					//get the decimals
					String tempStr = latET.getText().toString();
					
					// When latET holds no digit, the DMS latitude fields keep whatever text they
					// had before.
					if (tempStr.matches(AppState.HAS_DIGIT)) {
						// Each part is truncated toward zero, and only the degrees carry the sign,
						// so -0.5 gives -0 30 0. For example, 45.75 gives 45, then 0.75*60 = 45,
						// then (0.75 - 45/60)*3600 = 0.
						Float latFloat = new Float(tempStr);
						
						//get degrees
						Integer latDegInt = latFloat.intValue();
						// The sign comes from the float, not from the truncated int, because -0.5
						// truncates to 0 and would otherwise lose its minus. Math.abs keeps the
						// minus from appearing twice.
						latDegET.setText((latFloat < 0 ? "-" : "") + Math.abs(latDegInt));
						
						//get minutes
						Float latMinFloat = (latFloat - latDegInt) * 60;
						Integer latMinInt = latMinFloat.intValue();
						latMinET.setText(Integer.toString(Math.abs(latMinInt)));
						
						//get seconds
						Float latSecFloat = ((latFloat - latDegInt) - latMinInt / 60.0F) * 3600;
						Integer latSecInt = latSecFloat.intValue();
						latSecET.setText(Integer.toString(Math.abs(latSecInt)));
						
					}
					
					tempStr = lonET.getText().toString();
				
					//lon:
					if (!tempStr.matches(AppState.HAS_DIGIT)) {
						//OK with blank fields, let the user just enter one number if they want
						//TODO in the DMS section only give a few char spaces, 
						// then focus and jump to the next box when the user hits a char
					} else {
						// Same split as latitude: truncated degrees with the sign prefixed, then
						// the absolute minutes and seconds.
						Float lonFloat = new Float(tempStr);
						
						//get degrees
						Integer lonDegInt = lonFloat.intValue();
						
						lonDegET.setText((lonFloat < 0 ? "-" : "") + Math.abs(lonDegInt));
						
						//get minutes
						Float lonMinFloat = (lonFloat - lonDegInt) * 60;
						Integer lonMinInt = lonMinFloat.intValue();
						
						lonMinET.setText(Integer.toString(Math.abs(lonMinInt)));
						
						//get seconds
						Float lonSecFloat = ((lonFloat - lonDegInt) - lonMinInt / 60.0F) * 3600;
						Integer lonSecInt = lonSecFloat.intValue();
						
						lonSecET.setText(Integer.toString(Math.abs(lonSecInt)));
					}
					
					//hide the soft keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    // All the fields share one window, so latET's token hides the keyboard
				    // whichever field currently has focus.
				    imm.hideSoftInputFromWindow(latET.getWindowToken(), 0);

				} else {
					// Unchecked means decimal mode.
					appState.isDecimal = true;
					//switch to decimal, 
					//toggle off dms ETs
					//show decimals
					latET.setVisibility(View.VISIBLE);
					lonET.setVisibility(View.VISIBLE);
					
					latDegET.setVisibility(View.INVISIBLE);
					latMinET.setVisibility(View.INVISIBLE);
					latSecET.setVisibility(View.INVISIBLE);
					
					lonDegET.setVisibility(View.INVISIBLE);
					lonMinET.setVisibility(View.INVISIBLE);
					lonSecET.setVisibility(View.INVISIBLE);
					
					//display a decimal representation of the dms fields (666 marks "no value"):
					// minutes and seconds count only beside degrees, and take their sign.
					Double decLat = 666.0;
					String tempStr =latDegET.getText().toString();
					if (tempStr.matches(AppState.HAS_DIGIT)) {
						decLat = Double.valueOf(tempStr);
					}
					
					//try convert some of the DMS ETs into a decimal representation
					tempStr =latMinET.getText().toString();
					if (decLat != 666 && tempStr.matches(AppState.HAS_DIGIT)) {
						// copySign also follows a negative zero, so degrees "-0" with minutes "30"
						// give -0.5, which is the inverse of the DMS display above. If degrees are
						// blank, decLat stays 666, so minutes and seconds are ignored and latET is
						// left untouched.
						decLat += Math.copySign(Double.valueOf(tempStr)/60, decLat);
					}
					
					tempStr =latSecET.getText().toString();
					if (decLat != 666 && tempStr.matches(AppState.HAS_DIGIT)) {
						decLat += Math.copySign(Double.valueOf(tempStr)/3600, decLat);
					}
					
					Double decLon = 666.0;
					tempStr =lonDegET.getText().toString();
					if (tempStr.matches(AppState.HAS_DIGIT)) {
						decLon = Double.valueOf(tempStr);
					}
					
					//try convert some of the DMS ETs into a decimal representation
					tempStr =lonMinET.getText().toString();
					if (decLon != 666 && tempStr.matches(AppState.HAS_DIGIT)) {
						decLon += Math.copySign(Double.valueOf(tempStr)/60, decLon);
					}
					
					tempStr =lonSecET.getText().toString();
					if (decLon != 666 && tempStr.matches(AppState.HAS_DIGIT)) {
						decLon += Math.copySign(Double.valueOf(tempStr)/3600, decLon);
					}
					
					if (decLat != 666) {
						// Only overwritten when a degree value was found, so clearing the DMS
						// fields keeps the previous decimal text.
						latET.setText(decLat.toString());
					}
					if (decLon != 666) {
						lonET.setText(decLon.toString());
					}
					
					//hide the soft keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(latET.getWindowToken(), 0);
				}
			}
		});
		
		// Returning false leaves the action unconsumed, so the editor's default handling, such as
		// moving to the next field, still runs after converting.
		latET.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doConversion();
				return false;
			}
		});

		lonET.setOnEditorActionListener(new OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doConversion();
				
				// event is null when the call comes from an IME action button, not a key. Only an
				// Enter key event hides the keyboard and consumes the action.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					//kill the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    return true;
				}
				return false;
			}
		});
		
		// Each DMS field repeats the lonET handler: it converts on any editor action and hides the
		// keyboard on Enter.
		latDegET.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doConversion();
				
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					//kill the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    return true;
				}
				return false;
			}
		});
		
		latMinET.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doConversion();
				
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					//kill the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    return true;
				}
				return false;
			}
		});
		
		latSecET.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doConversion();
				
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					//kill the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    return true;
				}
				return false;
			}
		});
		
		lonDegET.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doConversion();
				
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					//kill the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    return true;
				}
				return false;
			}
		});
		
		lonMinET.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doConversion();
				
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					//kill the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    return true;
				}
				return false;
			}
		});
		
		// lonSecET is the last DMS field, the one the convert help text tells the user to press
		// return on.
		lonSecET.setOnEditorActionListener(new OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				doConversion();
				
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					//kill the keyboard
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				    return true;
				}
				return false;
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//match the toggle and the visible fields to the stored input mode
		if (appState.isDecimal) {
			//appstate is decimal, so make the toggle show decimal as well
			toggle.setChecked(false);
			
			latET.setVisibility(View.VISIBLE);
			lonET.setVisibility(View.VISIBLE);
			
			latDegET.setVisibility(View.INVISIBLE);
			latMinET.setVisibility(View.INVISIBLE);
			latSecET.setVisibility(View.INVISIBLE);
			
			lonDegET.setVisibility(View.INVISIBLE);
			lonMinET.setVisibility(View.INVISIBLE);
			lonSecET.setVisibility(View.INVISIBLE);
		} else {
			toggle.setChecked(true);
			
			latET.setVisibility(View.INVISIBLE);
			lonET.setVisibility(View.INVISIBLE);
			
			latDegET.setVisibility(View.VISIBLE);
			latMinET.setVisibility(View.VISIBLE);
			latSecET.setVisibility(View.VISIBLE);
			
			lonDegET.setVisibility(View.VISIBLE);
			lonMinET.setVisibility(View.VISIBLE);
			lonSecET.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Reads the visible inputs, clamps them, and refreshes every UTM and MGRS view from converter.
	 * Degrees are limited to ±90 for latitude and ±180 for longitude, and minutes and seconds to 0
	 * through 59.9. For example, minutes "75" become 59.9 and the field is rewritten to show
	 * "59.9".
	 */
	private void doConversion() {
		//first get the value in decimal	
		Double mLat = 0.0;
		Double mLon = 0.0;
		
		// The checked toggle means DMS input, and it decides which set of fields is read. Any
		// blank field, or one with no digit yet, counts as 0, so an empty screen converts 0, 0.
		if (toggle.isChecked()) {
			//convert to decimal
			Double latDec = 0.0;
			Double latMin = 0.0;
			Double latSec = 0.0;
			
			//latDeg
			String tempString = latDegET.getText().toString();
			
			if (tempString.matches(AppState.HAS_DIGIT)) {
				latDec = new Double(tempString);
				
				if (latDec > 90) {
					latDec = 90.0;
					latDegET.setText("90");
				} else if (latDec < -90) {
					latDec = -90.0;
					latDegET.setText("-90");
				}
			}
			
			//latMin
			tempString = latMinET.getText().toString();
			
			if (tempString.matches(AppState.HAS_DIGIT)) {
				latMin = new Double(tempString);
				
				if (latMin >= 60) {
					latMin = 59.9;
					latMinET.setText("59.9");
				} else if (latMin < 0) {
					latMin = 0.0;
					latMinET.setText("0");
				}
			}
			
			// Converts minutes to a fraction of a degree only after clamping, for example 30
			// becomes 0.5.
			latMin /= 60.0;
			
			tempString = latSecET.getText().toString();
			
			if (tempString.matches(AppState.HAS_DIGIT)) {
				latSec = new Double(tempString);
				
				if (latSec >= 60) {
					latSec = 59.9;
					latSecET.setText("59.9");
				} else if (latSec < 0) {
					latSec = 0.0;
					latSecET.setText("0");
				}
			}
			
			// Seconds become a fraction of a degree, for example 36 becomes 0.01.
			latSec /= 3600.0;
			
			// Minutes and seconds take the sign of the degrees, and the sum is kept in -90..90. For
			// example, 10, 30, 0 gives 10 + 0.5 + 0 = 10.5, and -10, 30, 0 gives -10.5.
			mLat = Math.max(-90, Math.min(90, latDec + Math.copySign(latMin + latSec, latDec)));
			
			Double lonDec = 0.0;
			Double lonMin = 0.0;
			Double lonSec = 0.0;
			
			//lonDeg
			tempString = lonDegET.getText().toString();
			
			if (tempString.matches(AppState.HAS_DIGIT)) {
				lonDec = new Double(tempString);
				
				if (lonDec > 180) {
					lonDec = 180.0;
					lonDegET.setText("180");
				} else if (lonDec < -180) {
					lonDec = -180.0;
					lonDegET.setText("-180");
				}
			}
			
			//lonMin
			tempString = lonMinET.getText().toString();
			
			if (tempString.matches(AppState.HAS_DIGIT)) {
				lonMin = new Double(tempString);
				
				if (lonMin >= 60) {
					lonMin = 59.9;
					lonMinET.setText("59.9");
				} else if (lonMin < 0) {
					lonMin = 0.0;
					lonMinET.setText("0");
				}
			}
			
			lonMin /= 60.0;
			
			tempString = lonSecET.getText().toString();
			
			if (tempString.matches(AppState.HAS_DIGIT)) {
				lonSec = new Double(tempString);
				
				if (lonSec >= 60) {
					lonSec = 59.9;
					lonSecET.setText("59.9");
				} else if (lonSec < 0) {
					lonSec = 0.0;
					lonSecET.setText("0");
				}
			}
			
			lonSec /= 3600.0;
			
			// For example, -180, 59.9, 0 sums to about -180.998 and is cut to -180.
			mLon = Math.max(-180, Math.min(180, lonDec + Math.copySign(lonMin + lonSec, lonDec)));
			
		} else {
			//decimal (all we do is pull these values out and put them in tmp locations)
			String tempString = latET.getText().toString();
			
			// A latitude field with no digit leaves mLat at 0.0. An out-of-range entry such as
			// 95.2 becomes 90, and the field is rewritten to show it.
			if (tempString.matches(AppState.HAS_DIGIT)) {
				mLat = new Double(tempString);
				
				if (mLat > 90) {
					mLat = 90.0;
					latET.setText("90");
				} else if (mLat < -90) {
					mLat = -90.0;
					latET.setText("-90");
				}
			}
			
			tempString = lonET.getText().toString();

			if (tempString.matches(AppState.HAS_DIGIT)) {
				mLon = new Double(tempString);
				
				if (mLon > 180) {
					mLon = 180.0;
					lonET.setText("180");
				} else if (mLon < -180) {
					mLon = -180.0;
					lonET.setText("-180");
			}
		}
	}
		
		// Takes the clamped decimal degrees. Every readout below comes from fields this call sets.
		converter.calcMGRSFromLatLon(mLat, mLon);
		
		//populate the corresponding textviews
		utmZone.setText(Integer.toString(converter.zone));
		// The cast truncates toward zero, so an easting of 500123.9 shows as 500123.
		utmEast.setText(Integer.toString((int) converter.easting));
		utmNorth.setText(Integer.toString((int) converter.northing));
		
		// The zone number and the grid zone letter are joined with no separator.
		mgrsGZD.setText(Integer.toString(converter.zone) + Character.toString(converter.mgrsGzdLtr));
		// The two-letter square is the easting code followed by the northing code.
		mgrsGridSq.setText(Character.toString(converter.mgrsEastingCode)+Character.toString(converter.mgrsNorthingCode));
		// mgrsStringLon feeds the east view and mgrsStringLat the north view.
		mgrsEast.setText(converter.mgrsStringLon);
		mgrsNorth.setText(converter.mgrsStringLat);
	}
	
	private void nextView() {
		// Reached by a leftward swipe. This activity is not finished, so it stays on the back
		// stack beneath MyLocation.
		Intent launchNext = new Intent(this, MyLocation.class);
		startActivity(launchNext);
		
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	private void lastView() {
		// Reached by a rightward swipe. It uses the right-push animations, mirroring nextView.
		Intent launchLast = new Intent(this, RangeFinder.class);
		startActivity(launchLast);
		
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	//pass touch events to the gesture detector so swipes switch screens
	public boolean onTouchEvent(MotionEvent event){
	    // Activity.onTouchEvent receives only touches that no view consumed. Returning the
	    // detector's result marks recognised gestures as handled.
	    if (gestureDetector.onTouchEvent(event))
	        return true;
	    else 
	      return false;
	}
	
	/**
	 * The item index maps to a dialog id: 0 to HELP_CONVERT, 1 to HELP_CHANGEDEC, and anything
	 * else to HELP_MOVE_DIALOG. Each id must match a case in onCreateDialog.
	 */
	void showHelp() {
		// The order of these items must match the index checks in the click listener below.
		CharSequence[] items = {"How to convert", 
								"How to change between inputs",
								"How to switch between screens"};
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    	builder.setTitle("Help");
    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int item) {
    	    	if (item == 0) {
    	    		showDialog(AppState.HELP_CONVERT);
    	    	} else if (item == 1) {
    	    		showDialog(AppState.HELP_CHANGEDEC);
    	    	}else
    	    	showDialog(AppState.HELP_MOVE_DIALOG);
    	    }
    	});
    	
    	AlertDialog alert = builder.create();
    	// Lets a tap outside the list dismiss the help menu without choosing an item.
    	alert.setCanceledOnTouchOutside(true);
    	alert.show();
	}
	
	/**
	 * With showDialog, each id is built here once and the same dialog is reused on later calls.
	 * Ids not handled here fall through to the superclass.
	 */
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    AlertDialog.Builder builder;
	    AlertDialog alert;

	    switch(id) {
	    case AppState.ABOUT_DIALOG:
	    	// showAboutDialog supplies the dialog for the about id.
	    	dialog = showAboutDialog();
	    	break;
	    case AppState.HELP_MOVE_DIALOG:
	    	builder = new AlertDialog.Builder(this);
	    	builder.setMessage("Use one finger to swipe horizontally to switch between screens")
    	       .setCancelable(true)
    	       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	           // The body is empty because an AlertDialog button already dismisses the dialog.
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });
    	
	    	alert = builder.create();
	    	alert.setCanceledOnTouchOutside(true);
			dialog = alert;
	    	break;
	    case AppState.HELP_CONVERT:
	    	builder = new AlertDialog.Builder(this);
	    	builder.setMessage("Enter the values to convert, then hit the return key on the last field to hide the keyboard and convert")
    	       .setCancelable(true)
    	       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });
    	
	    	alert = builder.create();
	    	alert.setCanceledOnTouchOutside(true);
			dialog = alert;
	    	break;
	    case AppState.HELP_CHANGEDEC:
	    	builder = new AlertDialog.Builder(this);
	    	builder.setMessage("Tap the toggle button at the top to change between decimal and DMS inputs")
    	       .setCancelable(true)
    	       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	           }
    	       });
    	
	    	alert = builder.create();
	    	alert.setCanceledOnTouchOutside(true);
			dialog = alert;
	    	break;
	    default:
	    	// Any id not listed above is passed to the superclass, which may return null.
	    	dialog = super.onCreateDialog(id);
	    	break;
	    }
	    
	    return dialog;
	}
}
