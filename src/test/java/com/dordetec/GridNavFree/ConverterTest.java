/*
 * Drives the Converter screen through its text fields and toggle button. Coordinates typed in
 * decimal or degree/minute/second form are converted when the Done action fires. The zone, UTM and
 * MGRS values land in seven text views. Out-of-range entries are clamped and written back, the
 * toggle carries the current position into the other mode, and the chosen mode outlives the
 * activity.
 */
package com.dordetec.GridNavFree;

import static com.dordetec.GridNavFree.ScreenChecks.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

  private ActivityController<Converter> controller;
  private Converter converter;

  @Before
  public void startConverter() {
    // The input mode carries over to a new activity, as the last test shows, so each test first
    // resets it to decimal.
    AppState.getInstance().isDecimal = true;
    controller = Robolectric.buildActivity(Converter.class).setup();
    converter = controller.get();
  }

  private EditText field(int id) {
    return (EditText) converter.findViewById(id);
  }

  private void type(int id, String value) {
    field(id).setText(value);
  }

  /** Types the D/M/S fields in order: latitude degrees, minutes, seconds, then longitude's. */
  private void typeDms(String... values) {
    int[] ids = {R.id.dmsLatDeg, R.id.dmsLatMin, R.id.dmsLatSec, R.id.dmsLonDeg, R.id.dmsLonMin,
        R.id.dmsLonSec};
    for (int i = 0; i < values.length; i++) {
      type(ids[i], values[i]);
    }
  }

  /**
   * Tests press Done on different fields, and each press is expected to convert the whole
   * position.
   */
  private void pressDone(int id) {
    field(id).onEditorAction(EditorInfo.IME_ACTION_DONE);
  }

  /**
   * Reads zone, UTM easting, UTM northing, grid zone, square letters, MGRS easting and MGRS
   * northing, joined with spaces.
   */
  private String results() {
    int[] ids = {R.id.convZoneTV, R.id.convUTMEastTV, R.id.convUTMNorthTV, R.id.convGZDTV,
        R.id.convGSqTV, R.id.convMgrsEastTV, R.id.convMgrsNorthTV};
    StringBuilder shown = new StringBuilder();
    for (int id : ids) {
      shown.append(text(converter, id)).append(' ');
    }
    return shown.toString().trim();
  }

  @Test
  public void decimalDegreesConvert() {
    type(R.id.convLatET, "48.8584");
    type(R.id.convLonET, "2.2945");
    pressDone(R.id.convLonET);
    assertEquals("31 448252 5411954 31U DQ 48252 11954", results());

    type(R.id.convLatET, "-33.8568");
    type(R.id.convLonET, "151.2153");
    pressDone(R.id.convLatET);
    assertTrue(results(), results().startsWith("56 334"));
    assertTrue(results(), results().contains(" 56H LH "));
  }

  @Test
  public void decimalOutOfRangeIsClampedAndEmptyIsZero() {
    // "-" and "." are not numbers and are expected to count as 0. The result for 0°, 0° is zone
    // 31, easting 166021, northing 0, square AA.
    type(R.id.convLatET, "-");
    type(R.id.convLonET, ".");
    pressDone(R.id.convLatET);
    assertEquals("31 166021 0 31N AA 66021 00000", results());

    // 95 and -200 are pulled back to the limits 90 and -180 and written back into the fields.
    type(R.id.convLatET, "95");
    type(R.id.convLonET, "-200");
    pressDone(R.id.convLonET);
    assertEquals("90", field(R.id.convLatET).getText().toString());
    assertEquals("-180", field(R.id.convLonET).getText().toString());
  }

  @Test
  public void toggleSwitchesModeAndFillsTheOtherFields() {
    type(R.id.convLatET, "45.75");
    type(R.id.convLonET, "-0.5");
    converter.findViewById(R.id.convToggle).performClick();
    assertEquals(View.VISIBLE, field(R.id.dmsLatDeg).getVisibility());
    assertEquals(View.INVISIBLE, field(R.id.convLatET).getVisibility());
    // 45.75° is 45° plus 0.75 × 60 = 45 minutes. -0.5° becomes "-0" degrees and 30 minutes, with
    // the sign kept on the degree field even at zero.
    assertEquals("45 45 0", text(converter, R.id.dmsLatDeg) + " " + text(converter, R.id.dmsLatMin)
        + " " + text(converter, R.id.dmsLatSec));
    assertEquals("-0 30 0", text(converter, R.id.dmsLonDeg) + " " + text(converter, R.id.dmsLonMin)
        + " " + text(converter, R.id.dmsLonSec));

    // Only three values are typed, so the longitude fields keep -0 30 0. The blank seconds count
    // as 0, so -10° 30' goes back as -10.5.
    typeDms("-10", "30", "");
    converter.findViewById(R.id.convToggle).performClick();
    assertEquals(View.VISIBLE, field(R.id.convLatET).getVisibility());
    assertEquals("-10.5", text(converter, R.id.convLatET));
    assertEquals("-0.5", text(converter, R.id.convLonET));

    // An unreadable decimal latitude leaves the D/M/S latitude at -10 30 after the next toggle.
    type(R.id.convLatET, ".");
    converter.findViewById(R.id.convToggle).performClick();
    assertEquals("-10 30", text(converter, R.id.dmsLatDeg) + " " + text(converter, R.id.dmsLatMin));
  }

  @Test
  public void dmsConvertsWithItsClamps() {
    converter.findViewById(R.id.convToggle).performClick();
    // 48° 51' 30.24" is 48 + 51/60 + 30.24/3600 = 48.8584, the same point as in
    // decimalDegreesConvert.
    typeDms("48", "51", "30.24", "2", "17", "40.2");
    pressDone(R.id.dmsLonSec);
    assertEquals("31 448252 5411954 31U DQ 48252 11954", results());

    typeDms("-33", "51", "24.48", "151", "12", "55.08");
    pressDone(R.id.dmsLonSec);
    assertEquals("56 334900 6252288 56H LH 34900 52288", results());

    // Only five values are typed, so the longitude seconds keep their earlier text. On Done, 91
    // becomes 90, 60 and 75 minutes both become 59.9, -1 seconds becomes 0, and -181 becomes -180.
    typeDms("91", "60", "-1", "-181", "75");
    pressDone(R.id.dmsLatDeg);
    assertEquals("90 59.9 0", text(converter, R.id.dmsLatDeg) + " " + text(converter, R.id.dmsLatMin)
        + " " + text(converter, R.id.dmsLatSec));
    assertEquals("-180 59.9", text(converter, R.id.dmsLonDeg) + " " + text(converter, R.id.dmsLonMin));
  }

  @Test
  public void inputModeIsKeptWhenTheScreenIsLeft() {
    converter.findViewById(R.id.convToggle).performClick();
    // After this activity stops, a freshly built one still shows the D/M/S fields.
    controller.pause().stop();
    Converter next = Robolectric.buildActivity(Converter.class).setup().get();
    assertEquals(View.VISIBLE, next.findViewById(R.id.dmsLonSec).getVisibility());
    assertEquals(View.INVISIBLE, next.findViewById(R.id.convLonET).getVisibility());
  }

  @Test
  public void menuOffersSettingsHelpAndInfo() {
    ScreenChecks.assertMenuIds(converter, AppState.MENU_SETTINGS, AppState.MENU_HELP, AppState.MENU_INFO);
    ScreenChecks.assertSettingsStartsPreferences(converter);
    ScreenChecks.assertHelpOpens(converter, AppState.HELP_CONVERT, AppState.HELP_CHANGEDEC, AppState.HELP_MOVE_DIALOG);
    ScreenChecks.assertInfoWorks(converter);
  }
}
