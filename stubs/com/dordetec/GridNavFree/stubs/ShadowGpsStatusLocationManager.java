package com.dordetec.GridNavFree.stubs;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Stand-in for the device's legacy GPS status service, registered for every Robolectric run in
 * robolectric.properties. At SDK 35 Robolectric's location shadow refuses the GpsStatus calls
 * whatever the app targets; this serves them as a device does for an app that targets SDK 30 or
 * lower, and hands each GNSS status sent through the shadow to the GpsStatus listeners as a
 * satellite-status event.
 */
@Implements(LocationManager.class)
public class ShadowGpsStatusLocationManager extends ShadowLocationManager {

  private final Set<GpsStatus.Listener> gpsStatusListeners = new LinkedHashSet<>();
  private GnssStatus lastGnssStatus = new GnssStatus.Builder().build();

  @Implementation
  protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
    gpsStatusListeners.add(listener);
    return true;
  }

  @Implementation
  protected void removeGpsStatusListener(GpsStatus.Listener listener) {
    gpsStatusListeners.remove(listener);
  }

  @Override
  public List<GpsStatus.Listener> getGpsStatusListeners() {
    return new ArrayList<>(gpsStatusListeners);
  }

  @Implementation
  protected GpsStatus getGpsStatus(GpsStatus status) {
    return GpsStatus.create(lastGnssStatus, 0);
  }

  @Override
  public void simulateGnssStatus(GnssStatus status) {
    super.simulateGnssStatus(status);
    lastGnssStatus = status;
    for (GpsStatus.Listener listener : getGpsStatusListeners()) {
      listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
    }
  }
}
