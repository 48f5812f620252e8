package dev.ttx.common.activity;

import android.os.Bundle;

import dev.ttx.common.Controller;
import dev.ttx.plugin.gpstracker.LocationTracker;

/**
 * Base of the screens that use the device location. The one LocationTracker of the process is
 * created by the first of these screens and pointed at each later one.
 */
public class BaseActivity extends InitialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Controller.getInstance().initLocationTracker(this);
    }

    /**
     * Null until a BaseActivity has been created in this process.
     */
    public static LocationTracker getLocationTracker() {
        return Controller.getInstance().getLocationTracker();
    }
}
