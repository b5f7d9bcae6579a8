package net.caldetra.mea.host;

import android.content.Context;
import android.os.Handler;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.zzap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host stand-in for the Maps module of Google Play services, which this machine lacks. The served
 * Maps library (play-services-maps) asks that module for its delegates (map fragment, map view,
 * map, camera updates, markers); this one hands it plain ones: a map is an empty panel that is
 * ready at once, keeps the markers it is given and the place the camera is moved to, and answers
 * everything else with nothing. ShellApplication installs it where the library keeps the module's
 * creator (play-services-maps 17.0.0).
 */
public final class GoogleMaps {

    private static final List<MarkerOptions> markers = new CopyOnWriteArrayList<>();
    private static volatile LatLng camera;

    private GoogleMaps() {
    }

    /** The Maps module is on this device. */
    public static void install() {
        try {
            Field creator = Class.forName("com.google.android.gms.maps.internal.zzbz").getDeclaredField("zzcl");
            creator.setAccessible(true);
            creator.set(null, delegate(Class.forName("com.google.android.gms.maps.internal.zze"), null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The markers that the maps were given, oldest first. */
    public static List<MarkerOptions> markers() {
        return markers;
    }

    /** Where a map's camera was last moved to, or null. */
    public static LatLng camera() {
        return camera;
    }

    private static Object delegate(Class<?> type, Context context) {
        return Proxy.newProxyInstance(GoogleMaps.class.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> answer(proxy, method, args, context));
    }

    private static Object answer(Object proxy, Method method, Object[] args, Context context) throws RemoteException {
        if (method.getDeclaringClass() == Object.class) {
            return method.getName().equals("equals") ? proxy == args[0]
                    : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "GoogleMaps stand-in";
        }
        Object first = args != null && args.length > 0 ? args[0] : null;
        Object unwrapped = first instanceof IObjectWrapper ? ObjectWrapper.unwrap((IObjectWrapper) first) : null;
        switch (method.getName()) {
            case "getMapAsync": {
                IGoogleMapDelegate map = (IGoogleMapDelegate) delegate(IGoogleMapDelegate.class, context);
                new Handler(Looper.getMainLooper()).post(() -> {
                    try {
                        ((zzap) first).zza(map);
                    } catch (RemoteException e) {
                        throw new IllegalStateException(e);
                    }
                });
                return null;
            }
            case "onCreateView":
                return ObjectWrapper.wrap(new FrameLayout(((LayoutInflater) unwrapped).getContext()));
            case "getView":
                return ObjectWrapper.wrap(new FrameLayout(context));
            case "addMarker":
                markers.add((MarkerOptions) first);
                break;
            case "moveCamera":
                if (unwrapped instanceof LatLng) {
                    camera = (LatLng) unwrapped;
                }
                return null;
            default:
        }
        Class<?> type = method.getReturnType();
        if (type == IObjectWrapper.class) {
            // a camera update: the place or zoom it is made of
            return ObjectWrapper.wrap(first);
        }
        if (type.isPrimitive()) {
            return type == void.class ? null : Array.get(Array.newInstance(type, 1), 0);
        }
        if (IInterface.class.isAssignableFrom(type)) {
            return delegate(type, unwrapped instanceof Context ? (Context) unwrapped : context);
        }
        return null;
    }
}
