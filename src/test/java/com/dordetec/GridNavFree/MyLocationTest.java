/*
 * Runs the location screen that the app's launcher intent opens. Fixes and satellite status are
 * fed in through Robolectric's location shadow. The tests check the shown texts, the registered
 * listeners, the menu, the share intent, the settings and the fling navigation among the three
 * screens. Units follow the "units" preference, read on resume, and updating starts at launch
 * unless "update on start" is cleared or no provider is enabled.
 */
package com.dordetec.GridNavFree;

import static com.dordetec.GridNavFree.ScreenChecks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

  /**
   * The shadow is where fixes and GNSS status are injected and where registered listeners are
   * counted.
   */
  private final LocationManager locationManager = (LocationManager)
      RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
  private final ShadowLocationManager gps = shadowOf(locationManager);

  /** Starts the manifest's launcher activity the way Android does. */
  private static ActivityController<? extends Activity> launch() throws Exception {
    // The package manager is asked instead of naming MyLocation, so the first test checks which
    // activity the manifest marks as the launcher.
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.dordetec.GridNavFree");
    Class<? extends Activity> launcher =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(launcher, intent).setup();
  }

  /**
   * Every fix carries the same accuracy of 12.5 m, altitude of 123.45 m, bearing of 45.5° and
   * speed of 12.34 m/s; only position and time vary.
   */
  private void sendLocation(double lat, double lon, long time) {
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lon);
    location.setAccuracy(12.5f);
    location.setAltitude(123.45);
    location.setBearing(45.5f);
    location.setSpeed(12.34f);
    location.setTime(time);
    gps.simulateLocation(location);
    // Idling the main looper runs any queued delivery before the views are read.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void startsFromLauncher() throws Exception {
    Activity activity = launch().get();
    assertEquals(MyLocation.class, activity.getClass());
    assertEquals("updating", text(activity, R.id.stateTextView));
    assertEquals("Stop updating", text(activity, R.id.updateButton));
    // One GPS status listener is expected as soon as the screen starts updating.
    assertEquals(1, gps.getGpsStatusListeners().size());
  }

  @Test
  public void withoutProviderSaysNotUpdating() throws Exception {
    // With every provider disabled, the screen is expected to report no GPS and leave updating
    // off.
    for (String provider : locationManager.getAllProviders()) {
      gps.setProviderEnabled(provider, false);
    }
    Activity activity = launch().get();
    assertEquals("Not updating", text(activity, R.id.stateTextView));
    assertEquals("Start updating", text(activity, R.id.updateButton));
    assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Device does not have GPS"));
  }

  @Test
  public void locationShowsPositionInChosenUnits() throws Exception {
    ActivityController<? extends Activity> controller = launch();
    Activity activity = controller.get();
    sendLocation(48.8584, 2.2945, 1_000_000L);
    assertEquals("48.8584", text(activity, R.id.latTextView));
    assertEquals("2.2945", text(activity, R.id.lonTextView));
    assertEquals("31U DQ 48252 11954", text(activity, R.id.mgrsTextView));
    // The expected time is formatted in the test's default time zone, so the check holds in
    // whatever zone the tests run in.
    assertEquals("Last update: " + new SimpleDateFormat("HH:mm:ss Z").format(1_000_000L),
        text(activity, R.id.lastUpdateTextView));
    // In imperial units, 12.5 m × 3.28084 ≈ 41.0 ft and 12.34 m/s × 2.23694 ≈ 27.6 mi/hr. The
    // bearing is shown unchanged with a degree sign.
    assertEquals("Accuracy (+/- ft): 41.0", text(activity, R.id.horizAccTextView));
    assertEquals("Altitude: 404.9 ft", text(activity, R.id.altTextView));
    assertEquals("Course: 45.5\u00BA", text(activity, R.id.courseTextView));
    assertEquals("Speed: 27.6 mi/hr", text(activity, R.id.speedTextView));

    // This is written straight to the default shared preferences and takes effect only after the
    // pause and resume that follow.
    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("units", "metric").commit();
    controller.pause().resume();
    sendLocation(-33.8568, 151.2153, 1_020_000L);
    // -33.8568 is shown as "-33.856", which is shortened rather than rounded to -33.857.
    assertEquals("-33.856", text(activity, R.id.latTextView));
    assertEquals("151.2153", text(activity, R.id.lonTextView));
    assertTrue(text(activity, R.id.mgrsTextView).startsWith("56H LH "));
    // In metric units, accuracy is the raw 12.5 m, altitude 123.45 is shown as 123.4, and 12.34
    // m/s × 3.6 ≈ 44.4 km/hr.
    assertEquals("Accuracy (+/- m): 12.5", text(activity, R.id.horizAccTextView));
    assertEquals("Altitude: 123.4 m", text(activity, R.id.altTextView));
    assertEquals("Speed: 44.4 km/hr", text(activity, R.id.speedTextView));
  }

  @Test
  public void buttonStopsAndStartsUpdates() throws Exception {
    Activity activity = launch().get();
    // The first click stops updates and removes both the location and GPS status listeners; the
    // second click registers one of each again.
    activity.findViewById(R.id.updateButton).performClick();
    assertEquals("not updating", text(activity, R.id.stateTextView));
    assertEquals("Start updating", text(activity, R.id.updateButton));
    assertEquals("Stopped updating location", ShadowToast.getTextOfLatestToast());
    assertTrue(gps.getLocationUpdateListeners().isEmpty());
    assertTrue(gps.getGpsStatusListeners().isEmpty());

    activity.findViewById(R.id.updateButton).performClick();
    assertEquals("updating", text(activity, R.id.stateTextView));
    assertEquals("Stop updating", text(activity, R.id.updateButton));
    assertEquals("Updating location", ShadowToast.getTextOfLatestToast());
    assertEquals(1, gps.getLocationUpdateListeners().size());
    assertEquals(1, gps.getGpsStatusListeners().size());
  }

  @Test
  public void gnssStatusShowsSatellitesSeen() throws Exception {
    Activity activity = launch().get();
    GnssStatus.Builder status = new GnssStatus.Builder();
    // Three GPS satellites in one status are expected to read "(Seeing 3 satellites)".
    for (int svid = 1; svid <= 3; svid++) {
      status.addSatellite(GnssStatus.CONSTELLATION_GPS, svid, 30f, 45f, 90f, true, true, true, false, 0f, false, 0f);
    }
    gps.sendGnssStatus(status.build());
    assertEquals("(Seeing 3 satellites)", text(activity, R.id.numSatsTextView));
  }

  @Test
  public void shareSendsTheShownValues() throws Exception {
    Activity activity = launch().get();
    sendLocation(48.8584, 2.2945, 1_000_000L);
    // Share wraps an ACTION_SEND of type text/html in a chooser, and its text repeats the values
    // shown for the fix just sent.
    assertTrue(shadowOf(activity).clickMenuItem(AppState.MENU_SHARE));
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/html", send.getType());
    assertEquals("My GridNav Coordinates", send.getStringExtra(Intent.EXTRA_SUBJECT));
    String shared = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
    assertTrue(shared, shared.contains("Lat: 48.8584, Lon: 2.2945"));
    assertTrue(shared, shared.contains("MGRS: 31U DQ 48252 11954"));
    assertTrue(shared, shared.contains("Course: 45.5\u00BA @ Speed: 27.6 mi/hr"));
  }

  @Test
  public void menuInfoShowsAboutAndMarket() throws Exception {
    Activity activity = launch().get();
    // This screen's menu adds Share between Settings and Help, giving four items in this order.
    ScreenChecks.assertMenuIds(activity,
        AppState.MENU_SETTINGS, AppState.MENU_SHARE, AppState.MENU_HELP, AppState.MENU_INFO);
    ScreenChecks.assertInfoWorks(activity);
  }

  @Test
  public void menuHelpOpensEachTopic() throws Exception {
    ScreenChecks.assertHelpOpens(launch().get(), AppState.HELP_USE_DIALOG, AppState.HELP_MOVE_DIALOG);
  }

  @Test
  public void settingsAreShownAndReadOnResume() throws Exception {
    ActivityController<? extends Activity> controller = launch();
    ScreenChecks.assertSettingsStartsPreferences(controller.get());
    // The settings screen is built on its own to reach the preference objects. Setting them writes
    // the shared preferences that the location screen reads on resume.
    PreferenceActivity settings = Robolectric.buildActivity(Preferences.class).setup().get();
    ListPreference units = (ListPreference) settings.findPreference("units");
    // Before any change, the defaults are imperial units and updating on start.
    assertEquals("imperial", units.getValue());
    units.setValue("metric");
    CheckBoxPreference updateOnStart = (CheckBoxPreference) settings.findPreference("update on start");
    assertTrue(updateOnStart.isChecked());
    updateOnStart.setChecked(false);

    controller.pause().resume();
    Activity activity = controller.get();
    // With "update on start" cleared, resuming leaves updating off and no location listener
    // registered until the button is pressed.
    assertEquals("Not updating", text(activity, R.id.stateTextView));
    assertTrue(gps.getLocationUpdateListeners().isEmpty());
    activity.findViewById(R.id.updateButton).performClick();
    sendLocation(48.8584, 2.2945, 1_000_000L);
    // The metric altitude shows the units change was picked up on the same resume.
    assertEquals("Altitude: 123.4 m", text(activity, R.id.altTextView));
  }

  @Test
  public void flingsSwitchScreens() throws Exception {
    // Each row holds a start screen, the screen a leftward fling opens, and the screen a rightward
    // fling opens. Leftward flings go MyLocation, RangeFinder, Converter and back round.
    Class<?>[][] screens = {
        {MyLocation.class, RangeFinder.class, Converter.class},
        {RangeFinder.class, Converter.class, MyLocation.class},
        {Converter.class, MyLocation.class, RangeFinder.class}};
    for (Class<?>[] screen : screens) {
      Activity activity = Robolectric.buildActivity(screen[0].asSubclass(Activity.class)).setup().get();
      // A 150 px leftward swipe is expected to start nothing, while the 400 px swipes below each
      // start a screen.
      ScreenChecks.fling(activity, 300, 150);
      assertEquals(null, shadowOf(activity).getNextStartedActivity());

      ScreenChecks.fling(activity, 500, 100);
      assertEquals(screen[1].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
      assertEquals(R.anim.push_left_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
      assertEquals(R.anim.push_left_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

      ScreenChecks.fling(activity, 100, 500);
      assertEquals(screen[2].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
      assertEquals(R.anim.push_right_in, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
      assertEquals(R.anim.push_right_out, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }
    // No location or GPS status listener is expected to remain once all three screens have been
    // flung away from.
    assertTrue(gps.getLocationUpdateListeners().isEmpty());
    assertTrue(gps.getGpsStatusListeners().isEmpty());
  }
}
