package com.dordetec.GridNavFree;

public class AppState {
    
    static final int MENU_INFO = 1;
    static final int MENU_SHARE = 0;
    static final int MENU_SETTINGS = 2;
    static final int MENU_HELP = 3;
    static final int GROUP_DEFAULT = 0;
    /**
     * Dialog ids start at 100, so they never coincide with the menu ids 0 to 3.
     */
    static final int ABOUT_DIALOG = 100;
    static final int HELP_MOVE_DIALOG = 101;
    static final int HELP_USE_DIALOG = 102;
    static final int HELP_CONVERT = 103;
    static final int HELP_CHANGEDEC = 104;
    static final int HELP_STEP1 = 105;
    static final int HELP_STEP2 = 106;
    static final int HELP_STEP3 = 107;
    /**
     * The number fields take digits, one sign and one point. Text with no digit yet, such as a
     * lone "-" or ".", is no number and is read as a blank field.
     */
    static final String HAS_DIGIT = ".*[0-9].*";
    boolean isUpdating = true;  // Are we continually updating location info?
    int distance;
    Double latitude;
    Double longitude;
    
    int stepNum = 0;
    
    boolean isDecimal = true;
    
    
    private static AppState instance = null;
    
    protected AppState() {
        // Exists only to defeat instantiation.
    }
    
    /**
     * Creates the one shared instance on the first call and returns that same object afterwards,
     * so field values stored by one caller are seen by all.
     */
    public static AppState getInstance() {
       if(instance == null) {
          instance = new AppState();
       }
       return instance;
    }
}
