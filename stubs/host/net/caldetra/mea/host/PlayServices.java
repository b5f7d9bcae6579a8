package net.caldetra.mea.host;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Host stand-in for Google Play services and Firebase Cloud Messaging, which are not on this
 * machine. It plays their part and nothing more: Play services are present; the device holds one
 * push token, which FCM hands to the app's messaging service (onNewToken) and gives out when the app
 * asks for it (FirebaseInstanceId); and FCM hands each push message to that service as a
 * RemoteMessage on a thread of its own (onMessageReceived). The messaging service is the one the
 * app's manifest declares for com.google.firebase.MESSAGING_EVENT.
 * The two shadows are registered for every Robolectric run in src/test/resources/robolectric.properties.
 */
public final class PlayServices {

    private static volatile String token;
    private static final ExecutorService messaging = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "Firebase-Messaging");
        thread.setDaemon(true);
        return thread;
    });

    private PlayServices() {
    }

    /** This device's push token, or null while FCM has given none. */
    public static String token() {
        return token;
    }

    /** FCM gives the device a new token (a random one when null) and hands it to the app. */
    public static String newToken(String newToken) throws Exception {
        token = newToken != null ? newToken : UUID.randomUUID().toString();
        FirebaseMessagingService service = service();
        messaging.submit(() -> service.onNewToken(token)).get(10, TimeUnit.SECONDS);
        return token;
    }

    /** FCM hands a data message to the app: its data as the server sent it. */
    public static void deliver(Map<String, String> data) throws Exception {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : data.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        bundle.putString("google.message_id", UUID.randomUUID().toString());
        bundle.putLong("google.sent_time", System.currentTimeMillis());
        RemoteMessage message = new RemoteMessage(bundle);
        FirebaseMessagingService service = service();
        messaging.submit(() -> service.onMessageReceived(message)).get(10, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private static FirebaseMessagingService service() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) {
            throw new IllegalStateException("no messaging service in the app's manifest");
        }
        Class<? extends Service> type = (Class<? extends Service>) Class.forName(services.get(0).serviceInfo.name);
        return (FirebaseMessagingService) Robolectric.buildService(type).create().get();
    }

    /** Play services are installed on this device. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {

        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The app's token requests, answered with the device's token. */
    @Implements(FirebaseInstanceId.class)
    public static class ShadowFirebaseInstanceId {

        private static FirebaseInstanceId instance;

        @Implementation
        protected static synchronized FirebaseInstanceId getInstance() throws ReflectiveOperationException {
            if (instance == null) {
                // Made without its constructor, which would reach for a Firebase project.
                Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                unsafe.setAccessible(true);
                Object u = unsafe.get(null);
                instance = (FirebaseInstanceId) u.getClass().getMethod("allocateInstance", Class.class)
                        .invoke(u, FirebaseInstanceId.class);
                Method init = FirebaseInstanceId.class.getDeclaredMethod("$$robo$init");
                init.setAccessible(true);
                init.invoke(instance);
            }
            return instance;
        }

        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            final String current = token;
            if (current == null) {
                return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
            }
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return "device";
                }

                @Override
                public String getToken() {
                    return current;
                }
            });
        }

        @Resetter
        public static synchronized void reset() {
            instance = null;
        }
    }
}
