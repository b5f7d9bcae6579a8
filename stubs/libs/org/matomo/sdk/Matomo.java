// Stand-in for the Matomo analytics SDK (org.matomo.sdk), which no registry serves. Analytics are
// not rebuilt: the tracker writes each hit it is given to the log and sends nothing.
package org.matomo.sdk;

import android.content.Context;

public class Matomo {
    private static Matomo instance;

    private final Context context;

    private Matomo(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized Matomo getInstance(Context context) {
        if (instance == null) {
            instance = new Matomo(context);
        }
        return instance;
    }
}
