package com.github.lanvelin.zmepeclient.features;

/**
 * Declares no fields or methods.
 */
public class wHoIsMyGoOdBoY_YoUaRe {}
