// Stand-in for the YouTube Android Player API's initialization result
// (com.google.android.youtube.player): the reason a player could not start, with a dialog that
// tells the user.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING;

    public Dialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("YouTube player: " + name())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
