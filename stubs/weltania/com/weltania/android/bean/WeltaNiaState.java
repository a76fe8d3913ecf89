package com.weltania.android.bean;

/**
 * Stand-in for the WeltaNia platform's game state (the host program can't be had here).
 */
public class WeltaNiaState {
}
