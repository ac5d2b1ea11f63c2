/*
 * Test helpers shared by the three screens, built on Robolectric shadows. They read a view's text
 * and send a swipe. They also check the options menu's ids, the Help topic dialogs, the Info
 * dialog's two items and the Settings launch.
 */
package com.dordetec.GridNavFree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

/** What the three screens share in the tests: their text, flings and the menu's dialogs. */
final class ScreenChecks {

  static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** A horizontal swipe from fromX to toX, given to the activity's touch handling. */
  static void fling(Activity activity, float fromX, float toX) {
    // Sends three events 20 ms apart along the line y = 300. Callers vary only the x positions, so
    // the distance covered sets how fast the swipe is.
    long t = SystemClock.uptimeMillis();
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
    activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
  }

  static void assertMenuIds(Activity activity, int... ids) {
    Menu menu = shadowOf(activity).getOptionsMenu();
    int[] shown = new int[menu.size()];
    for (int i = 0; i < shown.length; i++) {
      shown[i] = menu.getItem(i).getItemId();
    }
    // Both order and count matter: the menu must hold exactly these ids in this order.
    assertArrayEquals(ids, shown);
  }

  /** Help lists one topic per id, and topic i shows dialog ids[i]. */
  static void assertHelpOpens(Activity activity, int... ids) {
    for (int i = 0; i < ids.length; i++) {
      // The Help list is opened again for each topic, so every item is picked from a fresh list.
      assertTrue(shadowOf(activity).clickMenuItem(AppState.MENU_HELP));
      AlertDialog topics = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(ids.length, shadowOf(topics).getItems().length);
      shadowOf(topics).clickOnItem(i);
      // The chosen topic is expected to open through showDialog with its id, and that dialog must
      // be showing.
      assertEquals(ids[i], (int) shadowOf(activity).getLastShownDialogId());
      assertTrue(shadowOf(activity).getDialogById(ids[i]).isShowing());
    }
  }

  /** Info: "About" shows the About dialog with its linked text, the other item the market page. */
  static void assertInfoWorks(Activity activity) {
    shadowOf(activity).clickMenuItem(AppState.MENU_INFO);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
    TextView link = shadowOf(activity).getDialogById(AppState.ABOUT_DIALOG).findViewById(R.id.aboutFbook);
    assertEquals("twitter.com/example_dev", link.getText().toString());
    // Linkify is expected to turn the text into exactly one link.
    assertEquals(1, link.getUrls().length);

    shadowOf(activity).clickMenuItem(AppState.MENU_INFO);
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
    Intent market = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, market.getAction());
    // The second Info item views the market page of the ad-free version.
    assertEquals("market://details?id=com.dordetec.GridNav", market.getDataString());
  }

  static void assertSettingsStartsPreferences(Activity activity) {
    assertTrue(shadowOf(activity).clickMenuItem(AppState.MENU_SETTINGS));
    assertEquals(Preferences.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
