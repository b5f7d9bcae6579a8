/*
 * Asks for runtime permissions on behalf of a given Fragment. Each request method checks the
 * permission against mActivity. It calls requestPermissions on the fragment only when the
 * permission is missing and the fragment is added, returning false in that case and true
 * otherwise. The user's answer then reaches the fragment's result callback under one of the
 * request codes below.
 */
package net.caldetra.mea.util;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.view.fragments.MeaFragment;

public class PermissionHelper extends MeaFragment {

    String TAG = PermissionHelper.class.getSimpleName();

    /**
     * Request codes passed to requestPermissions so the result callback can tell which request an
     * answer belongs to.
     */
    public static final int PERMISSIONS_REQUEST_CAMERA = 1;
    public static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 2;
    public static final int PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 3;
    public static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 4;
    public static final int PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 5;

    /**
     * pFragment must be non-null here: unlike in the other methods, it is dereferenced whenever
     * the camera permission is missing.
     */
    public boolean requestCameraPermission(Fragment pFragment) {
        boolean fgranted = true;
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED && pFragment.isAdded()) {
            pFragment.requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST_CAMERA);
            fgranted = false;
        }
        return fgranted;
    }

    public boolean requestLocationPermission(Fragment pFragment) {
        boolean fgranted = true;
        if (pFragment != null) {
            // A granted coarse location is enough to skip the request; fine location is asked for
            // only when both are missing.
            if ((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) && (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                if (pFragment.isAdded()) {
                    pFragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
                    fgranted = false;
                }
            }
        }
        return fgranted;
    }

    public boolean requestWriteExternalStoragePermission(Fragment pFragment) {
        boolean fgranted = true;

        if (pFragment != null) {
            if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=  PackageManager.PERMISSION_GRANTED) {
                // When the fragment is not added, nothing is requested and true is returned even
                // though the permission is missing.
                if (pFragment.isAdded()) {
                    pFragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    fgranted = false;
                }
            }
        }
        return fgranted;
    }

    /**
     * Requests camera and write storage in one system prompt, listing only the missing ones. For
     * example, with camera granted and storage missing, only storage is asked for, under
     * REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS.
     */
    public boolean requestExternalStorageAndCamera(Fragment pFragment) {
        boolean fgranted = true;

        List<String> msgs = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();
        if(pFragment != null && !addPermission(permissionsList, Manifest.permission.CAMERA, pFragment))
            msgs.add("Camera");
        if(pFragment != null && !addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE, pFragment))
            msgs.add("Write external storage");

        if(pFragment != null && permissionsList.size() > 0) {
            if (pFragment.isAdded()) {
                pFragment.requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                fgranted = false;
            }
        }

        return fgranted;
    }

    /**
     * Adds permission to permissionsList when it is not granted. Returns false only in that case,
     * and only when the fragment reports that no rationale should be shown. A granted permission,
     * or a missing one that needs a rationale, returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission, Fragment pFragment) {
        if (pFragment != null && ContextCompat.checkSelfPermission(mActivity, permission) !=  PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!pFragment.shouldShowRequestPermissionRationale(permission)) return false;
        }
        return true;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String pName) {

    }
}
