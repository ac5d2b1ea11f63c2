/*
 * Guides the user through a three-step compass range finding between two sightings of one object
 * and shows both distances. A sensor listener turns accelerometer and magnetometer readings into a
 * live azimuth in heading. Each press of stepButton passes mStepNum to doNextStep, which runs
 * doStep1, doStep2 or doStep3 in turn. doStep1 and doStep2 capture heading into shot1 and shot2,
 * and doStep2 solves the right triangle. Horizontal flings switch to neighbouring screens, and the
 * help menu opens dialogs built in onCreateDialog.
 */
package com.dordetec.GridNavFree;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class RangeFinder extends MenuActivity {
	private SharedPreferences prefs;
	/**
	 * Changes only the unit labels; the walked distance is never converted, so results come out in
	 * whatever unit was typed.
	 */
	private static boolean useImperialUnits = true;
	/**
	 * Static, so each onCreate replaces it; onResume registers it and onPause unregisters it.
	 */
	private static SensorEventListener mySensorListener = null;
	GestureDetector gestureDetector;
	/**
	 * Minimum horizontal fling travel in pixels, since MotionEvent.getX is in pixels, before a
	 * swipe changes screens.
	 */
	private static final int LARGE_MOVE = 200;
	
	//sensor stuff
	private SensorManager mSensorManager;
	private float[] myOrientation = new float[3];
	/**
	 * Holds the 3x3 rotation matrix, which getOrientation turns into azimuth, pitch and roll in
	 * radians inside myOrientation.
	 */
	private float[] inR = new float[9];
	private float[] I = new float[9];
	private float[] gravity = new float[3];
	private float[] geomagnetic = new float[3];
	
	//ui stuff
	TextView magHeadingTV;
	Button stepButton;
	EditText distanceET;
	TextView rangeATV;
	TextView rangeBTV;
	/**
	 * Picks the step the next button press runs, cycling 0, 1, 2 and back to 0.
	 */
	int mStepNum = 0;
	LinearLayout step1LL, step2LL, step3LL;
	TextView rightAngleTV;
	TextView distanceUnitsTV, rangeAUnitsTV, rangeBUnitsTV;

	//calc stuff
	Double heading = 0.0, shot1 = 0.0, shot2 = 0.0, distance = 0.0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rangefinder);
		// The units are read in onResume, which sets their labels.

		mySensorListener = new SensorEventListener() {
		    @Override
		    public void onSensorChanged(SensorEvent event) {
		        switch (event.sensor.getType()) {
		            case Sensor.TYPE_ACCELEROMETER:
		                // Keeps the event's own values array rather than a copy, so the latest
		                // readings of each sensor stay until that sensor reports again.
		                gravity = event.values;
		                break;
		            case Sensor.TYPE_MAGNETIC_FIELD:
		                geomagnetic = event.values;
		                break;
		        }

		        // Rebuilt on every event of either sensor, so heading tracks whichever sensor
		        // changed last.
		        SensorManager.getRotationMatrix(inR, I, gravity, geomagnetic);
		        SensorManager.getOrientation(inR, myOrientation);
		        heading = Math.toDegrees(myOrientation[0]); // azimuth
		        int mHeading = heading.intValue();
		
		        // Only the displayed text is wrapped into 0..359; heading itself keeps the signed
		        // -180..180 value that the steps capture. For example, -45.7 truncates to -45 and
		        // shows as 315.
		        if(mHeading < 0) {
		        	mHeading = 360 + mHeading;
		        	magHeadingTV.setText(mHeading + "º");
		        } else {
		        	magHeadingTV.setText(mHeading + "º");
		        	
		        }
		    }

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		};

		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);

		// gesture detection
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				boolean result = false;
				// A finger moving left by more than LARGE_MOVE opens the next screen, and moving
				// right opens the previous one; shorter flings are left unhandled.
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

		// UI stuff
		magHeadingTV = (TextView) findViewById(R.id.magHeading);
		step1LL = (LinearLayout) findViewById(R.id.step1LL);
		step2LL = (LinearLayout) findViewById(R.id.step2LL);
		step3LL = (LinearLayout) findViewById(R.id.step3LL);
		rightAngleTV = (TextView) findViewById(R.id.step2degs);
		
		// Step 2
		distanceET = (EditText) findViewById(R.id.step2ET);
		distanceUnitsTV = (TextView) findViewById(R.id.step2unitsTV);
		
		// Step 3
		rangeATV = (TextView) findViewById(R.id.step3TopResTV);
		rangeAUnitsTV = (TextView) findViewById(R.id.step3TopUnitsTV);
		rangeBTV = (TextView) findViewById(R.id.step3BotResTV);
		rangeBUnitsTV =(TextView) findViewById(R.id.step3BotUnitsTV);
		
		step2LL.setVisibility(LinearLayout.INVISIBLE);
		step3LL.setVisibility(LinearLayout.INVISIBLE);
		
		distanceET.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			// hide keyboard when enter pressed
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only a real Enter key event hides the keyboard; other editor actions return
				// false so the default handling still runs.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		            handled = true;
				}
				return handled;
			}
		});
		
		stepButton = (Button) findViewById(R.id.stepButton);
		stepButton.setText(R.string.step1ButtonText);
		stepButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the current step so one button drives the whole sequence.
				doNextStep(mStepNum);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both sensors share the one listener, whose switch tells their events apart.
		if (mSensorManager != null) {
			mSensorManager.registerListener(mySensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
			mSensorManager.registerListener(mySensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			Toast.makeText(this, "Device does not have a compass or does not have it enabled. Cannot determine heading.", Toast.LENGTH_LONG).show();
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String unitString = prefs.getString("units", "imperial");
		// Any stored value other than "imperial" selects the metric labels.
		useImperialUnits = unitString.equals("imperial");
		
		if (useImperialUnits) {
			distanceUnitsTV.setText(R.string.unitDImperial);
			rangeAUnitsTV.setText(R.string.unitDImperial);
			rangeBUnitsTV.setText(R.string.unitDImperial);

		} else {
			distanceUnitsTV.setText(R.string.unitDMetric);
			rangeAUnitsTV.setText(R.string.unitDMetric);
			rangeBUnitsTV.setText(R.string.unitDMetric);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(mySensorListener);
		}
	}

	private void doNextStep(int stepNum) {
		switch (stepNum) {
		case 0:
			doStep1();
			break;
		case 1:
			doStep2();
			break;
		case 2:
			doStep3();
			break;
		}
	}
	
	private void doStep1() {
		
		// Captures the raw signed azimuth, which doStep2 compares with shot2.
		shot1 = heading;
		
		stepButton.setText(R.string.step2ButtonText);
		step1LL.setVisibility(LinearLayout.INVISIBLE);
		step2LL.setVisibility(LinearLayout.VISIBLE);
		mStepNum++;
		
		// Since shot1 lies in -180..180, both sums lie in -270..270, so adding 360 to a negative
		// result is enough to wrap it. For shot1 = -120, angle is -30, which becomes 330, and
		// angle2 is -210, which becomes 150, so the label shows "150 or 330".
		Double angle = shot1 + 90.0;
		Double angle2 = shot1 - 90.0;
		
		if(angle < 0) {
			angle = angle + 360.0;
		}
		
		if(angle2 < 0) {
			angle2 = angle2 + 360.0;
		}
		rightAngleTV.setText(angle2.intValue() + " or " + angle.intValue());
		
	}

	private void doStep2() {

		shot2 = heading;
		stepButton.setText(R.string.step3ButtonText);
		step2LL.setVisibility(LinearLayout.INVISIBLE);
		step3LL.setVisibility(LinearLayout.VISIBLE);
		mStepNum++;
		Double x, y,z, angle;
		
		// A distance with no digit yet, such as a lone ".", counts as empty.
		if(!distanceET.getText().toString().matches(AppState.HAS_DIGIT)) {
			x = 0.0;
		} else {
			x = Double.valueOf(distanceET.getText().toString());
		}

		// The two sightings differ by the angle at the target, in a right triangle whose right
		// angle is at the first spot and whose leg opposite the target is the walked distance x.
		// Headings are raw azimuths in -180..180, so the angle is the smaller way round between
		// them: 170 and -170 differ by 20, not 340.
		angle = Math.toRadians(180 - Math.abs(180 - Math.abs(shot1 - shot2)));
		
		// Opposite over tan gives the leg from the first spot to the target. With x = 100 and a 45
		// degree angle, y is about 100 and z about 141.42.
		y = x / Math.tan(  angle ); // finds b
		z = x / Math.sin(  angle ); // finds c, longer distance
		

		// Zero distance with equal headings gives 0/0, which is NaN and is shown as 0 here.
		if(y.isNaN()) {
			y = 0.0;
		}
		
		if(z.isNaN()) {
			z = 0.0;
		}
		
		
		// Keeps the first four characters without rounding, so 141.42… shows as "141." and 0.0
		// stays "0.0". A range of 1000 or more shows its whole number rounded, so 11459.2 shows
		// as "11459", and matching headings show "Infinity".
		if(Double.toString(z).length() > 4) {
			// The length test uses the unsigned text while the cut uses Math.abs, so a negative
			// value under 1000 also keeps its first four characters, sign included.
			rangeATV.setText(Math.abs(z) < 1000 ? Double.toString(z).substring(0, 4) : String.format("%.0f", z));
		} else {
			rangeATV.setText(Double.toString(z));
		}
		
		if(Double.toString(y).length() > 4) {
			rangeBTV.setText(Math.abs(y) < 1000 ? Double.toString(y).substring(0, 4) : String.format("%.0f", y));

		} else {
			rangeBTV.setText(Double.toString(y));
		}
		
	}

	private void doStep3() {

		// Returns to the first panel and clears the typed distance. The shots are overwritten on
		// the next pass.
		stepButton.setText(R.string.step1ButtonText);
		step3LL.setVisibility(LinearLayout.INVISIBLE);
		step1LL.setVisibility(LinearLayout.VISIBLE);
		mStepNum = 0;
		distanceET.setText("");
	}
	
	private void nextView() {
		// The left swipe leads to the Converter screen, with left push animations applied after
		// the launch.
		Intent launchNext = new Intent(RangeFinder.this, Converter.class);
		startActivity(launchNext);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void lastView() {
		Intent launchLast = new Intent(RangeFinder.this, MyLocation.class);
		startActivity(launchLast);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// Every touch on the activity goes through the gesture detector, and its result tells
		// whether the touch was consumed.
		return gestureDetector.onTouchEvent(me);
	}

	@Override
	void showHelp() {

		// Item positions map to dialog ids HELP_STEP1, HELP_STEP2, HELP_STEP3 and HELP_MOVE_DIALOG,
		// which must match the cases in onCreateDialog.
		final CharSequence[] items = new CharSequence[4];
		items[0] = "Step 1";
		items[1] = "Step 2";
		items[2] = "Step 3";
		items[3] = "How to switch between screens";

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Help");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if (item == 0) {
					showDialog(AppState.HELP_STEP1);
				} else if (item == 1) {
					showDialog(AppState.HELP_STEP2);
				} else if (item == 2) {
					showDialog(AppState.HELP_STEP3);
				} else {
					showDialog(AppState.HELP_MOVE_DIALOG);

				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.setCanceledOnTouchOutside(true);
		alert.show();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

        switch(id) {
        case AppState.ABOUT_DIALOG:
            // The about dialog comes from showAboutDialog rather than being built here.
            dialog = showAboutDialog();
            break;
        case AppState.HELP_MOVE_DIALOG:
    		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setMessage("Use one finger to swipe horizontally to switch between screens")
    		       .setCancelable(true)
    		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		           // The empty listener still lets the button close the dialog, since
    		           // AlertDialog buttons dismiss it on click.
    		           public void onClick(DialogInterface dialog, int id) {
    		           }
    		       });
    		final AlertDialog alert = builder.create();
    		alert.setCanceledOnTouchOutside(true);
            dialog = alert;
            break;
        case AppState.HELP_STEP1:
    		final AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
    		builder1.setMessage("Sight the object along the white bar above and below so that they are all in a line, phone face up, then press the Start button")
    		       .setCancelable(true)
    		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		           }
    		       });
    		final AlertDialog alert1 = builder1.create();
    		alert1.setCanceledOnTouchOutside(true);
    		dialog = alert1;
            break;
        case AppState.HELP_STEP2:
    		final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
    		builder2.setMessage("Walk 90º from the first spot and enter the distance below. That 90º heading is shown below the current bearing. After you have entered that value, sight the object again and press the Done button")
    		       .setCancelable(true)
    		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		           }
    		       });
    		final AlertDialog alert2 = builder2.create();
    		alert2.setCanceledOnTouchOutside(true);
    		dialog = alert2;
            break;
        case AppState.HELP_STEP3:
    		final AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
    		builder3.setMessage("The distance is shown from both points you took a sighting. Press the button to start again")
    		       .setCancelable(true)
    		       .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
    		           public void onClick(DialogInterface dialog, int id) {
    		           }
    		       });
    		final AlertDialog alert3 = builder3.create();
    		alert3.setCanceledOnTouchOutside(true);
    		dialog = alert3;
            break;
        default:
            // Any unknown id falls through to the parent activity's dialog handling.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
	}
}
