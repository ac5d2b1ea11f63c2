/*
 * Feeds latitude/longitude pairs to Convert and checks what it leaves in its fields: grid zone,
 * band letter, 100 km square letters, the five-digit MGRS easting and northing, and the full UTM
 * easting and northing.
 */
package com.dordetec.GridNavFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConvertTest {

  private final Convert convert = new Convert();

  /**
   * Joins the fields as zone and band, square letters, easting, northing; for example 48.8584,
   * 2.2945 gives "31U DQ 48252 11954".
   */
  private String mgrs(double lat, double lon) {
    convert.calcMGRSFromLatLon(lat, lon);
    return "" + convert.zone + convert.mgrsGzdLtr + " " + convert.mgrsEastingCode
        + convert.mgrsNorthingCode + " " + convert.mgrsStringLon + " " + convert.mgrsStringLat;
  }

  @Test
  public void zoneAndBandComeFromLongitudeAndLatitude() {
    assertTrue(mgrs(10, -3).startsWith("30P "));
    assertTrue(mgrs(10, 3).startsWith("31P "));
    assertTrue(mgrs(-79, -179.9).startsWith("1C "));
    assertTrue(mgrs(83, 179.9).startsWith("60X "));
    assertTrue(mgrs(0.0005, 3).startsWith("31N "));
    assertTrue(mgrs(-0.0005, 3).startsWith("31M "));
    assertTrue(mgrs(0.5, 180).startsWith("60N "));
    // By the 6° rule 60N 5E is in zone 31 and 78N at 8E and 20E is in 32 and 34, but these points
    // are expected in 32V, 31X and 33X.
    assertTrue(mgrs(60, 5).startsWith("32V "));
    assertTrue(mgrs(78, 8).startsWith("31X "));
    assertTrue(mgrs(78, 20).startsWith("33X "));
  }

  @Test
  public void hundredKmLettersDifferForOddAndEvenZones() {
    assertEquals("31U DQ 48252 11954", mgrs(48.8584, 2.2945));
    assertEquals("18S UJ 23394 07395", mgrs(38.8977, -77.0365));
    assertEquals("30P WS 00000 05412", mgrs(10, -3));
    assertEquals("60X WT 39440 17449", mgrs(83, 179.9));
  }

  @Test
  public void southernNorthingsCarryTheFalseNorthing() {
    assertEquals("56H LH 34900 52288", mgrs(-33.8568, 151.2153));
    // The full southern northing 6252288 includes the 10,000,000 m false northing, and the MGRS
    // northing is its last five digits.
    assertEquals(6252288, (int) convert.northing);
    assertEquals("31M EV 00000 99944", mgrs(-0.0005, 3));
  }

  @Test
  public void mgrsDigitsAreCutNotRounded() {
    assertEquals("31N EA 00000 55265", mgrs(0.5, 3));
    assertEquals("31N EA 00000 00055", mgrs(0.0005, 3));
    mgrs(48.8584, 2.2945);
    // The MGRS digits are the last five of these values: 448252 gives 48252 and 5411954 gives
    // 11954.
    assertEquals(448252, (int) convert.easting);
    assertEquals(5411954, (int) convert.northing);
  }
}
