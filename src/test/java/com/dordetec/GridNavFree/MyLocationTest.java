package com.dordetec.GridNavFree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyLocationTest {

  private static LocationManager locationManager() {
    return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
  }

  /** Starts the manifest's launcher activity the way Android does. */
  static Activity launch() throws Exception {
    Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.dordetec.GridNavFree");
    Class<? extends Activity> launcher =
        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    return Robolectric.buildActivity(launcher, intent).setup().get();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void startsFromLauncher() throws Exception {
    System.out.println(locationManager().getAllProviders());
    shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    Activity activity = launch();
    assertEquals(MyLocation.class, activity.getClass());
    assertEquals("updating", text(activity, R.id.stateTextView));
    assertEquals("Stop updating", text(activity, R.id.updateButton));
  }
}
