/*
 * Drives the compass range finder with simulated accelerometer and magnetometer readings and its
 * single step button. Step 1 takes a heading and shows the two headings at right angles to it.
 * Step 2 takes a typed distance and a second heading, and step 3 shows two ranges worked out from
 * the distance and the angle turned. A further press resets the screen, and units follow the
 * "units" preference on resume.
 */
package com.dordetec.GridNavFree;

import static com.dordetec.GridNavFree.ScreenChecks.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class RangeFinderTest {

  private ShadowSensorManager sensors;
  private Sensor accelerometer, magnetometer;
  private ActivityController<RangeFinder> controller;
  private RangeFinder rangeFinder;

  @Before
  public void startRangeFinder() {
    sensors = shadowOf((SensorManager)
        RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
    // Both sensors are added before the activity is built, so it can find them and register for
    // them.
    sensors.addSensor(accelerometer);
    sensors.addSensor(magnetometer);
    controller = Robolectric.buildActivity(RangeFinder.class).setup();
    rangeFinder = controller.get();
  }

  /** The phone lies face up with magnetic north at the given azimuth from its top. */
  private void pointAt(double azimuth) {
    double radians = Math.toRadians(azimuth);
    // Gravity straight along z lays the phone flat. The field's horizontal part, (-40 sin a, 40
    // cos a), turns with the azimuth, while the downward -30 stays constant.
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
        .setValues(new float[] {0f, 0f, 9.81f}).build());
    sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnetometer)
        .setValues(new float[] {(float) (-40 * Math.sin(radians)), (float) (40 * Math.cos(radians)), -30f}).build());
  }

  private void pressStep() {
    rangeFinder.findViewById(R.id.stepButton).performClick();
  }

  @Test
  public void compassShowsHeadingFrom0To359() {
    pointAt(30.5);
    // Headings are cut to whole degrees and negatives are wrapped. So 30.5 shows 30, and -150.5 is
    // cut to -150 and shown as 360 - 150 = 210.
    assertEquals("30º", text(rangeFinder, R.id.magHeading));
    pointAt(-150.5);
    assertEquals("210º", text(rangeFinder, R.id.magHeading));
  }

  @Test
  public void threeStepsGiveTheRanges() {
    assertEquals("Start", text(rangeFinder, R.id.stepButton));
    pointAt(-150.5);
    pressStep();
    // Heading -150.5 is 209.5, and its right angles are 119.5 and 299.5, shown cut as 119 and 299.
    assertEquals("119 or 299", text(rangeFinder, R.id.step2degs));
    assertEquals(View.VISIBLE, rangeFinder.findViewById(R.id.step2LL).getVisibility());
    assertEquals("Done", text(rangeFinder, R.id.stepButton));

    ((EditText) rangeFinder.findViewById(R.id.step2ET)).setText("100");
    pointAt(-90.5);
    pressStep();
    assertEquals(View.VISIBLE, rangeFinder.findViewById(R.id.step3LL).getVisibility());
    // The turn from -150.5 to -90.5 is 60°, so 100 / sin 60° ≈ 115.47 and 100 / tan 60° ≈ 57.74
    // give the two ranges.
    assertEquals("115. ft", text(rangeFinder, R.id.step3TopResTV) + " " + text(rangeFinder, R.id.step3TopUnitsTV));
    assertEquals("57.7 ft", text(rangeFinder, R.id.step3BotResTV) + " " + text(rangeFinder, R.id.step3BotUnitsTV));
    assertEquals("Start again", text(rangeFinder, R.id.stepButton));

    pressStep();
    assertEquals(View.VISIBLE, rangeFinder.findViewById(R.id.step1LL).getVisibility());
    assertEquals(View.INVISIBLE, rangeFinder.findViewById(R.id.step3LL).getVisibility());
    assertEquals("", text(rangeFinder, R.id.step2ET));
    assertEquals("Start", text(rangeFinder, R.id.stepButton));

    // After a reset the distance field is empty, so stepping straight through gives 0.0 for both
    // ranges.
    pressStep();
    pressStep();
    assertEquals("0.0", text(rangeFinder, R.id.step3TopResTV));
    assertEquals("0.0", text(rangeFinder, R.id.step3BotResTV));
  }

  @Test
  public void rangesHoldAcrossDueSouthFarOutAndWithoutDigits() {
    String[] distances = {"100", "100", "."};
    // Turning from 170 to -170 crosses due south for a 20° turn: 100 / sin 20° ≈ 292.4 and 100 /
    // tan 20° ≈ 274.7. A 0.49° turn puts both ranges near 11693, and "." as the distance gives
    // 0.0.
    double[][] sightings = {{170, -170}, {10, 10.49}, {10, 10.49}};
    StringBuilder shown = new StringBuilder();
    for (int i = 0; i < distances.length; i++) {
      pointAt(sightings[i][0]);
      pressStep();
      ((EditText) rangeFinder.findViewById(R.id.step2ET)).setText(distances[i]);
      pointAt(sightings[i][1]);
      pressStep();
      shown.append(text(rangeFinder, R.id.step3TopResTV)).append(' ')
          .append(text(rangeFinder, R.id.step3BotResTV)).append(' ');
      pressStep();
    }
    assertEquals("292. 274. 11693 11693 0.0 0.0", shown.toString().trim());
  }

  @Test
  public void unitsFollowTheSettingOnResume() {
    ScreenChecks.assertSettingsStartsPreferences(rangeFinder);
    // The units change takes effect on the next resume and shows as "m" in both unit labels.
    PreferenceManager.getDefaultSharedPreferences(rangeFinder).edit().putString("units", "metric").commit();
    controller.pause().resume();
    assertEquals("m", text(rangeFinder, R.id.step2unitsTV));
    assertEquals("m", text(rangeFinder, R.id.step3TopUnitsTV));
  }

  @Test
  public void menuOffersSettingsHelpAndInfo() {
    ScreenChecks.assertMenuIds(rangeFinder, AppState.MENU_SETTINGS, AppState.MENU_HELP, AppState.MENU_INFO);
    ScreenChecks.assertHelpOpens(rangeFinder,
        AppState.HELP_STEP1, AppState.HELP_STEP2, AppState.HELP_STEP3, AppState.HELP_MOVE_DIALOG);
    ScreenChecks.assertInfoWorks(rangeFinder);
  }
}
