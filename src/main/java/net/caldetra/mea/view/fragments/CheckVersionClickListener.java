/*
 * Click handler that, on every click, asks the shared UpdateManager instance to check the app
 * version.
 */
package net.caldetra.mea.view.fragments;

import android.view.View;

import net.caldetra.mea.controll.manager.UpdateManager;

class CheckVersionClickListener implements View.OnClickListener {

    final PoiOverviewFragment fragment;

    CheckVersionClickListener(final PoiOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        UpdateManager.INSTANCE.checkVersion();
    }
}
