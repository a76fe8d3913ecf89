package com.weltania.android.event;

import android.app.Application;
import android.content.Intent;

/**
 * Stand-in for the WeltaNia platform's lifecycle listener (the host program can't be had here):
 * the activity callbacks, plus the two results the platform passes on.
 */
public interface BRLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
