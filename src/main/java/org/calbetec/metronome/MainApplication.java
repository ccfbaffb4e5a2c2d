package org.calbetec.metronome;

import common.BaseApplication;

/**
 * Main application class
 */
public final class MainApplication extends BaseApplication {
}
