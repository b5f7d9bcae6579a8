package net.caldetra.mea.view.activities;

import android.app.Activity;
import android.content.Intent;

import com.joshdholtz.sentry.Sentry;

import net.caldetra.mea.controll.TicketController;
import net.caldetra.mea.settings.GlobalPreferences;

/**
 * A pass-through activity that turns an incoming ticket action or custom-scheme link into an
 * intent for MainActivity. It records a Sentry breadcrumb, then finishes itself and starts
 * MainActivity with task flags.
 */
public class CustomSchemeHandler extends Activity {

    private static final String TAG = "CustomSchemeHandler";

    public static final String EXTRA_PAGE_KEY = "net.caldetra.keyExtra";

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = new Intent(this, MainActivity.class);
        String appEventName;
        // An intent with no action starts MainActivity without extras or a breadcrumb.
        if (getIntent().getAction() != null) {
            if (getIntent().getAction().equals("MEA-TicketAction")) {
                intent.setAction("MEA-TicketAction");
                TicketController.getInstance().releaseService();
                appEventName = CustomSchemeHandler.class.getSimpleName() + " | " + "MEA-TicketAction";
            }else{
                //custom MEA schemes
                intent.putExtra(EXTRA_PAGE_KEY, getIntent().getData().getAuthority()+ getIntent().getData().getPath());
                appEventName = CustomSchemeHandler.class.getSimpleName() + " | " + intent.getStringExtra(EXTRA_PAGE_KEY);
            }

            Sentry.addBreadcrumb("AppStart", appEventName);
        }

        if(!GlobalPreferences.getInstance().isMainStarted()){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            // Once MainActivity has been started, CLEAR_TASK also wipes the existing task so
            // MainActivity starts afresh.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }

        // Finishing before the start keeps this pass-through activity out of the back stack.
        finish();
        startActivity(intent);

    }
}
