/*
 * Converts a latitude and longitude in degrees into MGRS parts by way of UTM, using WGS 84
 * constants. The entry point, calcMGRSFromLatLon, stores the point and picks the latitude band
 * letter. It then computes the zone and the UTM easting and northing with a transverse Mercator
 * series, and from those derives the two 100,000 m square letters and the five-digit numeric
 * strings. All intermediate and result values live in fields, and each step reads fields written
 * by the steps before it, so the call order inside calcMGRSFromLatLon matters. When it returns,
 * lat and lon hold radians, not the degrees passed in.
 */
package com.dordetec.GridNavFree;

/**    Converts latitude/longitude to UTM and MGRS coordinates.
 *    
 * As per WGS 84 datum.
 *  kA = Ellipsoid's semi-major axis - 6378137
 *  kESqrd = Ellipsoid's 1st eccentricity squared - 0.00669437999019751
 *  kKZero = UTM scale factor on central meridian - 0.9996
 *  kEPrimeSqrd = second eccentricity squared
 *  kFalseEasting = 500000 */
public class Convert {
    /** Constants */
    // WGS 84
    private static final int kA = 6378137;   // Ellipsoid's semi-major axis.
    /**
     * Together with kA this fixes the ellipsoid, and it is used in the radius of curvature N.
     */
    private static final double kESqrd = .00669437999019751;  // Ellipsoid's 1st eccentricity squared
    private static final double kKZero = .9996;  // 0.9996 UTM/MGRS scale factor on central meridian
    /**
     * Second eccentricity squared, e²/(1−e²) from kESqrd, rounded. It scales the cos² term C and
     * is folded into the series constants on the northing and easting lines.
     */
    private static final double kEPrimeSqrd = .00673959628;
    /**
     * Added to every easting so the central meridian sits at 500,000 m and points west of it stay
     * positive.
     */
    private static final int kFalseEasting = 500000;
    
    /** Member variables */
    protected double lat, lon; // latitude & longitude of point to be converted.
    
    /**
     * Set by calcZone from the longitude in degrees, and the latitude in Norway and Svalbard. It
     * drives both the central meridian and the digraph set.
     */
    protected int zone;  // UTM zone number
    
    /**
     * Set by calcGZD from the latitude in degrees, before the radian conversion.
     */
    protected char mgrsGzdLtr;  // Hold Grid Zone Designation letter
    /**
     * Set by calcDigraph from zone, easting and northing.
     */
    protected char mgrsNorthingCode, mgrsEastingCode;
    /**
     * Meters, written at the end of calcUTMFromLatLon. Northing includes the southern-hemisphere
     * offset from falseNorthing.
     */
    protected double easting, northing; // converted UTM coordinates
    /**
     * Numeric MGRS parts built by calcNorthEast: mgrsStringLat holds northing digits and
     * mgrsStringLon holds easting digits.
     */
    protected String mgrsStringLat, mgrsStringLon;
    
    /** UTM-derived variables */
    private double sinLat, cosLat, tanLat;
    /**
     * Series terms N, T, C and A for the current point. They are valid only after the calc calls
     * in calcUTMFromLatLon have run, in that order.
     */
    private double n, t, c, a;
    
    /** Main methods */
    private void calcUTMFromLatLon(double mLat, double mLon)
    {
    	// The zone must be computed before the in-place conversion below, because calcZone reads
    	// lat and lon in degrees.
    	calcZone();
    	// Degrees to radians
    	lat = lat/57.2957795;
    	// 57.2957795 is 180/π. From here on, lat and lon hold radians for the rest of the
    	// conversion.
    	lon = lon/57.2957795;
    	
        // First we calculate the intermediate variables.
    	calcSinLat();
    	calcCosLat();
    	calcTanLat();
    	// N reads sinLat, T reads tanLat, and C and A read cosLat, so the three trig calls must
    	// run first. calcA also reads zone, which calcZone has already set.
    	calcN();
    	calcT();
    	calcC();
    	calcA();
        
    	// The constant 2.2240667724 is 330 times kEPrimeSqrd, the e′² term of the series folded
    	// in. calcM and falseNorthing both read lat in radians here.
    	northing = falseNorthing() + kKZero * (calcM() + n * tanLat * (Math.pow(a, 2)/2 + (5-t + 9*c + 4* Math.pow(c,2)) * Math.pow(a, 4)/24 + (61 - 58*t + Math.pow(t, 2) + 600*c - 2.2240667724) * Math.pow(a, 6)/720));
    	// Here .39089658424 is 58 times kEPrimeSqrd. Because a is signed, points west of the
    	// central meridian give eastings below 500,000.
    	easting = kFalseEasting + kKZero * n * (a + (1 - t + c) * Math.pow(a, 3)/6 + (5-18*t + Math.pow(t, 2) + 72*c - .39089658424) * Math.pow(a, 5)/120);

    }

    /**
     * Adds 10,000,000 meter offset for southern hemisphere
     * @return Number of meters added to the northing.
     */
	private double falseNorthing() {
		// This runs after lat is in radians. The sign is unchanged by that conversion, so the test
		// still works. A latitude of exactly 0 counts as northern and gets no offset.
		if (lat < 0)
    	{
    		// Adding this offset keeps southern northings positive, so they fall between 0 and
    		// 10,000,000.
    		return 10000000;
    	}else
    	{
    		return 0;
    	}
	}
    
    private int calcCentralMeridian()
    {
    	// Returns degrees: zone 31 gives 3 and zone 1 gives −177. calcA converts the result to
    	// radians.
    	return (zone * 6) - 183;
    }

    private void calcZone()
    {
    	// Both branches reduce to 1 + (lon + 180) / 6, truncated. Lon −3 gives 30, lon 3 gives 31,
    	// lon −177 gives 1, and lon 180, the east edge of zone 60, gives 60.
    	if (lon < 0)
    	{
    		// For lon in [−180, 0), 31 + lon/6 lies in [1, 31), so the cast truncates it to 1
    		// through 30.
    		zone = (int) Math.abs(31 + (lon/6));
    	}else
    	{
    		zone = (int) Math.min(60, 1 + (180 + lon)/6);
    	}
    	// The grid's exceptions: south-west Norway widens zone 32 to lon 3, and Svalbard uses zones
    	// 31, 33, 35 and 37, split at lon 9, 21 and 33.
    	if (lat >= 56 && lat < 64 && lon >= 3 && lon < 12)
    	{
    		zone = 32;
    	}else if (lat >= 72 && lat < 84 && lon >= 0 && lon < 42)
    	{
    		// Worked example: lon 15 gives (15 + 3)/12 = 1.5, truncated to 1, so zone 33.
    		zone = 31 + 2 * (int)((lon + 3)/12);
    	}
    }
      
    /** Calculates sine of latitude */
    private void calcSinLat()
    {
    	sinLat = Math.sin(lat);
    }
    
    /** Calculates cosine of latitude */
    private void calcCosLat()
    {
    	cosLat = Math.cos(lat);
    }
    
    /** Calculates tangent of latitude */
    private void calcTanLat()
    {
    	tanLat = Math.tan(lat);
    }
    
    /** Calculates N, the Radius of Curvature in the Prime Vertical */
    private void calcN()
    {
    	n = kA /(Math.sqrt(1 - kESqrd*  Math.pow(sinLat, 2)));
    }
    
    private void calcT()
    {
    	t = Math.pow(tanLat, 2);
    }
    
    private void calcC()
    {
    	c = kEPrimeSqrd* Math.pow(cosLat, 2);
    }
    
    private void calcA()
    {
    	// Worked example: at lon 4° in zone 31 the offset is 1° (about 0.01745 rad), then scaled
    	// by cosLat.
    	a =  (lon - (calcCentralMeridian()/57.2957795)) * cosLat;  // Central meridian converted to radians.
    }
    
    private double calcM()
    {  // Meridional arc length with precomputed WGS 84 coefficients.
    	return 6367449.14596073 * lat - 16038.5083332904 *  Math.sin(2 * lat) + 16.8322007283521 * Math.sin(4 * lat) - .0218007662131708 * Math.sin(6 * lat);
    }
    
    /** Secondary methods */
    protected void calcMGRSFromLatLon(double mLat, double mLon)
    {
    	// The fields must hold degrees here, because calcGZD and calcZone test them against degree
    	// bounds.
    	lon = mLon;
    	lat = mLat;
    	calcGZD();  // Calculate the Grid Zone Designation (latitude-based letter)
    	// This must come after calcGZD, because it overwrites lat with radians. calcDigraph and
    	// calcNorthEast need the zone, easting and northing it produces.
    	calcUTMFromLatLon(mLat, mLon);
    	calcDigraph();
    	calcNorthEast();
    }
    
    private void calcGZD()
    {
    	if (lat < -72.0)
    	{
    		mgrsGzdLtr = 'C';
    	}else if (lat < -64.0)
    	{
    		mgrsGzdLtr = 'D';
    	}else if (lat < -56.0)
    	{
    		mgrsGzdLtr = 'E';
    	}else if (lat < -48.0)
    	{
    		mgrsGzdLtr = 'F';
    	}else if (lat < -40.0)
    	{
    		mgrsGzdLtr = 'G';
    	}else if (lat < -32.0)
    	{
    		mgrsGzdLtr = 'H';
    	}else if (lat < -24.0)
    	{
    		mgrsGzdLtr = 'J';
    	}else if (lat < -16.0)
    	{
    		mgrsGzdLtr = 'K';
    	}else if (lat < -8.0)
    	{
    		mgrsGzdLtr = 'L';
    	}else if (lat < 0.0)
    	{
    		mgrsGzdLtr = 'M';
    	}else if (lat < 8.0)
    	{
    		mgrsGzdLtr = 'N';
    	}else if (lat < 16.0)
    	{
    		mgrsGzdLtr = 'P';
    	}else if (lat < 24.0)
    	{
    		mgrsGzdLtr = 'Q';
    	}else if (lat < 32.0)
    	{
    		mgrsGzdLtr = 'R';
    	}else if (lat < 40.0)
    	{
    		mgrsGzdLtr = 'S';
    	}else if (lat < 48.0)
    	{
    		mgrsGzdLtr = 'T';
    	}else if (lat < 56.0)
    	{
    		mgrsGzdLtr = 'U';
    	}else if (lat < 64.0)
    	{
    		mgrsGzdLtr = 'V';
    	} else if (lat < 72.0)
        {
            mgrsGzdLtr = 'W';
        }else if (lat < 84.0)
        {
            mgrsGzdLtr = 'X';
        }
    }
    
    /**
     * Determines the 100,000-meter square letters (easting and northing codes).
     */
    private void calcDigraph()
    {
        int temp; int set = 0;
        // The northing letters repeat every 20 squares of 100,000 m, so only the remainder
        // matters. Worked example: northing 5,412,345 gives temp 1,412,345.
        temp = (int) (northing % 2000000); // Northing within the 2,000,000 m letter cycle
        
        if (zone % 2 == 0)  // Even numbered zone
        { // Assigns a set # (to refer to digraph sets specified in mgrs spec)
        	// For zones 1–60 the two switches together give set = (zone − 1) % 6 + 1. For example,
        	// zone 8 gives 2 and zone 31 gives 1.
        	switch (zone)
        	{
        		case 2:
        			set = 2;
        			break;
        		case 4:
        			set = 4;
        			break;
        		case 6:
        			set = 6;
        			break;
        		case 8:
        			set = 2;
        			break;
        		case 10:
        			set = 4;
        			break;
        		case 12:
        			set = 6;
        			break;
        		case 14:
        			set = 2;
        			break;
        		case 16:
        			set = 4;
        			break;
        		case 18:
        			set = 6;
        			break;
        		case 20:
        			set = 2;
        			break;
        		case 22:
        			set = 4;
        			break;
        		case 24:
        			set = 6;
        			break;
        		case 26:
        			set = 2;
        			break;
        		case 28:
        			set = 4;
        			break;
        		case 30:
        			set = 6;
        			break;
        		case 32:
        			set = 2;
        			break;
        		case 34:
        			set = 4;
        			break;
        		case 36:
        			set = 6;
        			break;
        		case 38:
        			set = 2;
        			break;
        		case 40:
        			set = 4;
        			break;
        		case 42:
        			set = 6;
        			break;
        		case 44:
        			set = 2;
        			break;
        		case 46:
        			set = 4;
        			break;
        		case 48:
        			set = 6;
        			break;
        		case 50:
        			set = 2;
        			break;
        		case 52:
        			set = 4;
        			break;
        		case 54:
        			set = 6;
        			break;
        		case 56:
        			set = 2;
        			break;
        		case 58:
        			set = 4;
        			break;
        		case 60:
        			set = 6;
        			break;				
        	}
        }else               // Odd numbered zone.
        {
        	switch (zone)
        	{
        		case 1:
        			set = 1;
        			break;
        		case 3:
        			set = 3;
        			break;
        		case 5:
        			set = 5;
        			break;
        		case 7:
        			set = 1;
        			break;
        		case 9:
        			set = 3;
        			break;
        		case 11:
        			set = 5;
        			break;
        		case 13:
        			set = 1;
        			break;
        		case 15:
        			set = 3;
        			break;
        		case 17:
        			set = 5;
        			break;
        		case 19:
        			set = 1;
        			break;
        		case 21:
        			set = 3;
        			break;
        		case 23:
        			set = 5;
        			break;
        		case 25:
        			set = 1;
        			break;
        		case 27:
        			set = 3;
        			break;
        		case 29:
        			set = 5;
        			break;
        		case 31:
        			set = 1;
        			break;
        		case 33:
        			set = 3;
        			break;
        		case 35:
    				set = 5;
    				break;
        		case 37:
        			set = 1;
        			break;
        		case 39:
        			set = 3;
        			break;
        		case 41:
        			set = 5;
        			break;
        		case 43:
        			set = 1;
        			break;
        		case 45:
        			set = 3;
        			break;
        		case 47:
        			set = 5;
        			break;
        		case 49:
        			set = 1;
        			break;
        		case 51:
        			set = 3;
        			break;
        		case 53:
        			set = 5;
        			break;
        		case 55:
        			set = 1;
        			break;
        		case 57:
        			set = 3;
        			break;
        		case 59:
        			set = 5;
        			break;	
        	}
        }
        //easting
        if (set == 1)
        {
        	// Each set names eight 100,000 m columns, with easting below 200,000 taking the first
        	// letter. Sets 1 and 4 use A–H, sets 2 and 5 use J–R, and sets 3 and 6 use S–Z. Worked
        	// example: an easting of 448,251 in set 1 gives 'D'.
        	if (easting >= 800000) 
        	{
        		mgrsEastingCode = 'H';
        	}else if (easting >= 700000) 
        	{
        		mgrsEastingCode = 'G';
        	}else if (easting >= 600000) 
        	{
        		mgrsEastingCode = 'F';
        	}else if (easting >= 500000) 
        	{
        		mgrsEastingCode = 'E';
        	}else if (easting >= 400000) 
        	{
        		mgrsEastingCode = 'D';
        	}else if (easting >= 300000) 
        	{
        		mgrsEastingCode = 'C';
        	}else if (easting >= 200000) 
        	{
        		mgrsEastingCode = 'B';
        	}else
        	{
        		mgrsEastingCode = 'A';
        	}
        }else if (set == 2)//easting
        {
	        if (easting >= 800000) 
	    	{
	    		mgrsEastingCode = 'R';
	    	}else if (easting >= 700000) 
	    	{
	    		mgrsEastingCode = 'Q';
	    	}else if (easting >= 600000) 
	    	{
	    		mgrsEastingCode = 'P';
	    	}else if (easting >= 500000) 
	    	{
	    		mgrsEastingCode = 'N';
	    	}else if (easting >= 400000) 
	    	{
	    		mgrsEastingCode = 'M';
	    	}else if (easting >= 300000) 
	    	{
	    		mgrsEastingCode = 'L';
	    	}else if (easting >= 200000) 
	    	{
	    		mgrsEastingCode = 'K';
	    	}else
	    	{
	    		mgrsEastingCode = 'J';
	    	}
        }else if (set == 3)//easting
        {
	        if (easting >= 800000) 
	    	{
	    		mgrsEastingCode = 'Z';
	    	}else if (easting >= 700000) 
	    	{
	    		mgrsEastingCode = 'Y';
	    	}else if (easting >= 600000) 
	    	{
	    		mgrsEastingCode = 'X';
	    	}else if (easting >= 500000) 
	    	{
	    		mgrsEastingCode = 'W';
	    	}else if (easting >= 400000) 
	    	{
	    		mgrsEastingCode = 'V';
	    	}else if (easting >= 300000) 
	    	{
	    		mgrsEastingCode = 'U';
	    	}else if (easting >= 200000) 
	    	{
	    		mgrsEastingCode = 'T';
	    	}else
	    	{
	    		mgrsEastingCode = 'S';
	    	}
        }else if (set == 4)//easting
        {
	        if (easting >= 800000) 
	    	{
	    		mgrsEastingCode = 'H';
	    	}else if (easting >= 700000) 
	    	{
	    		mgrsEastingCode = 'G';
	    	}else if (easting >= 600000) 
	    	{
	    		mgrsEastingCode = 'F';
	    	}else if (easting >= 500000) 
	    	{
	    		mgrsEastingCode = 'E';
	    	}else if (easting >= 400000) 
	    	{
	    		mgrsEastingCode = 'D';
	    	}else if (easting >= 300000) 
	    	{
	    		mgrsEastingCode = 'C';
	    	}else if (easting >= 200000) 
	    	{
	    		mgrsEastingCode = 'B';
	    	}else
	    	{
	    		mgrsEastingCode = 'A';
	    	}
        }else if (set == 5)//easting
        {
	        if (easting >= 800000) 
	    	{
	    		mgrsEastingCode = 'R';
	    	}else if (easting >= 700000) 
	    	{
	    		mgrsEastingCode = 'Q';
	    	}else if (easting >= 600000) 
	    	{
	    		mgrsEastingCode = 'P';
	    	}else if (easting >= 500000) 
	    	{
	    		mgrsEastingCode = 'N';
	    	}else if (easting >= 400000) 
	    	{
	    		mgrsEastingCode = 'M';
	    	}else if (easting >= 300000) 
	    	{
	    		mgrsEastingCode = 'L';
	    	}else if (easting >= 200000) 
	    	{
	    		mgrsEastingCode = 'K';
	    	}else
	    	{
	    		mgrsEastingCode = 'J';
	    	}
        }else if (set == 6)//easting
        {
	        if (easting >= 800000) 
	    	{
	    		mgrsEastingCode = 'Z';
	    	}else if (easting >= 700000) 
	    	{
	    		mgrsEastingCode = 'Y';
	    	}else if (easting >= 600000) 
	    	{
	    		mgrsEastingCode = 'X';
	    	}else if (easting >= 500000) 
	    	{
	    		mgrsEastingCode = 'W';
	    	}else if (easting >= 400000) 
	    	{
	    		mgrsEastingCode = 'V';
	    	}else if (easting >= 300000) 
	    	{
	    		mgrsEastingCode = 'U';
	    	}else if (easting >= 200000) 
	    	{
	    		mgrsEastingCode = 'T';
	    	}else
	    	{
	    		mgrsEastingCode = 'S';
	    	}
        }
        
        //northing
        if (zone % 2 == 1)
        {
			if (temp >= 1900000) 
	    	{
	    		mgrsNorthingCode = 'V';
	    	}else if (temp >= 1800000) 
	    	{
	    		mgrsNorthingCode = 'U';
	    	}else if (temp >= 1700000) 
	    	{
	    		mgrsNorthingCode = 'T';
	    	}else if (temp >= 1600000) 
	    	{
	    		mgrsNorthingCode = 'S';
	    	}else if (temp >= 1500000) 
	    	{
	    		mgrsNorthingCode = 'R';
	    	}else if (temp >= 1400000) 
	    	{
	    		mgrsNorthingCode = 'Q';
	    	}else if (temp >= 1300000) 
	    	{
	    		mgrsNorthingCode = 'P';
	    	}else if (temp >= 1200000) 
	    	{
	    		mgrsNorthingCode = 'N';
	    	}else if (temp >= 1100000) 
	    	{
	    		mgrsNorthingCode = 'M';
	    	}else if (temp >= 1000000) 
	    	{
	    		mgrsNorthingCode = 'L';
	    	}else if (temp >= 900000) 
	    	{
	    		mgrsNorthingCode = 'K';
	    	}else if (temp >= 800000) 
	    	{
	    		mgrsNorthingCode = 'J';
	    	}else if (temp >= 700000) 
	    	{
	    		mgrsNorthingCode = 'H';
	    	}else if (temp >= 600000) 
	    	{
	    		mgrsNorthingCode = 'G';
	    	}else if (temp >= 500000) 
	    	{
	    		mgrsNorthingCode = 'F';
	    	}else if (temp >= 400000) 
	    	{
	    		mgrsNorthingCode = 'E';
	    	}else if (temp >= 300000) 
	    	{
	    		mgrsNorthingCode = 'D';
	    	}else if (temp >= 200000) 
	    	{
	    		mgrsNorthingCode = 'C';
	    	}else if (temp >= 100000) 
	    	{
	    		mgrsNorthingCode = 'B';
	    	}else
	    	{
	    		mgrsNorthingCode = 'A';
	    	}
        }else
        {
        	// Even zones use the same twenty letters shifted five places, so temp below 100,000 is
        	// 'F' and the sequence wraps from V back to A at 1,500,000.
        	if (temp >= 1900000) 
	    	{
	    		mgrsNorthingCode = 'E';
	    	}else if (temp >= 1800000) 
	    	{
	    		mgrsNorthingCode = 'D';
	    	}else if (temp >= 1700000) 
	    	{
	    		mgrsNorthingCode = 'C';
	    	}else if (temp >= 1600000) 
	    	{
	    		mgrsNorthingCode = 'B';
	    	}else if (temp >= 1500000) 
	    	{
	    		mgrsNorthingCode = 'A';
	    	}else if (temp >= 1400000) 
	    	{
	    		mgrsNorthingCode = 'V';
	    	}else if (temp >= 1300000) 
	    	{
	    		mgrsNorthingCode = 'U';
	    	}else if (temp >= 1200000) 
	    	{
	    		mgrsNorthingCode = 'T';
	    	}else if (temp >= 1100000) 
	    	{
	    		mgrsNorthingCode = 'S';
	    	}else if (temp >= 1000000) 
	    	{
	    		mgrsNorthingCode = 'R';
	    	}else if (temp >= 900000) 
	    	{
	    		mgrsNorthingCode = 'Q';
	    	}else if (temp >= 800000) 
	    	{
	    		mgrsNorthingCode = 'P';
	    	}else if (temp >= 700000) 
	    	{
	    		mgrsNorthingCode = 'N';
	    	}else if (temp >= 600000) 
	    	{
	    		mgrsNorthingCode = 'M';
	    	}else if (temp >= 500000) 
	    	{
	    		mgrsNorthingCode = 'L';
	    	}else if (temp >= 400000) 
	    	{
	    		mgrsNorthingCode = 'K';
	    	}else if (temp >= 300000) 
	    	{
	    		mgrsNorthingCode = 'J';
	    	}else if (temp >= 200000) 
	    	{
	    		mgrsNorthingCode = 'H';
	    	}else if (temp >= 100000) 
	    	{
	    		mgrsNorthingCode = 'G';
	    	}else
	    	{
	    		mgrsNorthingCode = 'F';
	    	}
        }
    }
    
    private void calcNorthEast()
    {
    	int excessLat;
    	int excessLon = 1;
    	// The casts truncate the fractional meters.
    	mgrsStringLat = Integer.toString((int) northing);
    	mgrsStringLon = Integer.toString((int) easting);
    	if (mgrsStringLat.length() < 5)
    		excessLat = 0;
    	else
    		excessLat = mgrsStringLat.length() % 5; // Trim the northing (not rounding) to five digits in length.
    	// For northings of 5 to 9 digits this keeps the last five. Worked example: 5412345 has
    	// length 7, so excessLat is 2 and "12345" remains.
    	mgrsStringLat = mgrsStringLat.substring(excessLat);
    	// A northing under five digits gets leading zeros, so 55 becomes "00055".
    	while (mgrsStringLat.length() < 5)
    		mgrsStringLat = "0" + mgrsStringLat;
    	// Drops only the leading digit, the 100,000 m digit already carried by the easting letter.
    	// Worked example: 448251 becomes "48251".
    	mgrsStringLon = mgrsStringLon.substring(excessLon);
    }
}
