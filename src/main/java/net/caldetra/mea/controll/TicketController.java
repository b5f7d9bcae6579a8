/*
 * Keeps one Android TicketService started and bound for the app and lets callers pause, resume or
 * tear it down. createTicketService builds a ServiceConnection once, then starts and binds the
 * service only when TicketQueries allows it, a user is logged in and no service is held or bound.
 * The connection callbacks fill ticketService and serviceBound, which the other methods read to
 * decide whether there is anything to act on. deleteTicketService pauses, unbinds and stops the
 * service, and releaseService also drops the connection so the next create builds a new one.
 */
package net.caldetra.mea.controll;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import net.caldetra.mea.database.customQueries.TicketQueries;
import net.caldetra.mea.services.TicketService;
import net.caldetra.mea.user.UserManager;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.ThreadBuilder;

public class TicketController {

    private final static String TAG = TicketController.class.getSimpleName();

    private static final String THREAD_NAME = "TicketService";
    private static volatile TicketController sInstance;

    private ServiceConnection ticketServiceConnection;
    private TicketService ticketService;
    /**
     * Static, so it is shared by every instance; set only by onServiceConnected and cleared on
     * disconnect or delete, it keeps createTicketService from binding a second time.
     */
    private static boolean serviceBound;

    /**
     * The whole check runs under the class lock, so concurrent first calls still create exactly
     * one instance.
     */
    public static TicketController getInstance() {
        synchronized (TicketController.class) {
            if (sInstance == null) {
                synchronized (TicketController.class) {
                    if (sInstance == null) {
                        sInstance = new TicketController();
                    }
                }
            }

            return sInstance;
        }
    }

    /**
     * deleteTicketService must run before the connection is nulled, because unbinding needs the
     * same connection object that was used to bind.
     */
    public void releaseService() {
        Log.w(TAG, "releaseService");
        deleteTicketService();
        ticketService = null;
        ticketServiceConnection = null;
    }

    public void createTicketService() {
        Log.d(TAG, "create TicketService");

        // The connection is created once and reused across create/delete cycles until
        // releaseService clears it.
        if (ticketServiceConnection == null) {
        ticketServiceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder service) {
                // bindService delivers this callback later, so ticketService is still null right
                // after createTicketService returns and pause/resume do nothing until then.
                ticketService = ((TicketService.TicketServiceBinder) service)
                        .getService();
                serviceBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName className) {
                // Clearing both fields lets a later createTicketService start and bind the service
                // again.
                ticketService = null;
                serviceBound = false;
            }
        };
        }

        /**
         * Startup conditions: the ticket service should run, no service is running or bound yet,
         * and a user is logged in.
         */
        TicketQueries ticketQueries = new TicketQueries();
        // A new TicketQueries is asked on each call; while a service is held or still flagged as
        // bound, repeated calls do nothing.
        if (ticketQueries.shouldStartTicketService()
                && ticketService == null && UserManager.INSTANCE.isLoggedIn() && !serviceBound) {
            Context context = Controller.getInstance().getCurrentApplication();
            Intent intent = new Intent(context, TicketService.class);

            try {
                // The service is started as well as bound, so it keeps running after being unbound
                // until stopService is called.
                context.startService(intent);
                context.bindService(
                        intent,
                        ticketServiceConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                // Any failure to start or bind is only logged, and the fields keep their previous
                // values.
                Log.ex(e);
            }
        }
    }

    public void deleteTicketService() {
        if (ticketService != null) {
            Log.w(TAG, "deleteTicketService TicketService");
            ticketService.pause();

            try {
                Context context = Controller.getInstance().getCurrentApplication();
                // unbindService throws IllegalArgumentException when this connection is not
                // registered, which sends control to the stopSelf fallback.
                context.unbindService(ticketServiceConnection);
                context.stopService(new Intent(context, TicketService.class));
            } catch (IllegalArgumentException e) {
                //service never bound or stop, we just want to kill it if its in a weird state
                ticketService.stopSelf();
            }

            // Both fields are reset on either path, so a later create can start again.
            serviceBound = false;
            ticketService = null;
        }
    }

    /**
     * The null check runs inside the runnable, so a service that disconnects before it runs is
     * skipped.
     */
    public void pauseTicketService() {
        ThreadBuilder builder = new ThreadBuilder();
        builder.setName(THREAD_NAME);
        builder.setRunnable(new Runnable() {
            @Override
            public void run() {
                // only pause when a service was running
                if (ticketService != null) {
                    ticketService.pause();
                }
            }
        });
        builder.build().run();
    }

    /**
     * Same pattern as pauseTicketService, calling resume instead; nothing happens if no service is
     * connected.
     */
    public void resumeTicketService() {
        ThreadBuilder builder = new ThreadBuilder();
        builder.setName(THREAD_NAME);
        builder.setRunnable(new Runnable() {
            @Override
            public void run() {
                // only resume when a service was running
                if (ticketService != null) {
                    ticketService.resume();
                }
            }
        });
        builder.build().run();
    }

}
