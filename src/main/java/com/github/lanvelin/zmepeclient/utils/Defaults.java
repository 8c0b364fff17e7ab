package com.github.lanvelin.zmepeclient.utils;

/* whenever anything needs to have default values, put those default values as a constant here
   these constants can be used for resetting config values to defaults */
public class Defaults {
    // default x and y coordinates for the notification module
    public static final int NOTIFICATION_MODULE_X = 5;
    /**
     * Changing these changes where a config reset places the notification module.
     */
    public static final int NOTIFICATION_MODULE_Y = 10;
}
