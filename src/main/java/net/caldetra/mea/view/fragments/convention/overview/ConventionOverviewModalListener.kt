package net.caldetra.mea.view.fragments.convention.overview

import android.os.Handler
import android.os.Looper

import net.caldetra.mea.controll.ViewController
import net.caldetra.mea.interfaces.ModalListener
import net.caldetra.mea.settings.GlobalPreferences

/**
 * Registered while the settings modal is open over the convention overview. When the modal
 * closes after a change of language, the pages are rebuilt so their titles follow the language.
 */
class ConventionOverviewModalListener(private val fragment: ConventionOverviewFragment) : ModalListener {

    override fun onModalIsReady() {}

    override fun onModalIsClosed() {
        // ViewController is still walking its listener list here, so the removal waits for the
        // next loop of the main thread.
        Handler(Looper.getMainLooper()).post { ViewController.getInstance().removeModalListener(this) }

        if (fragment.isAdded && GlobalPreferences.getInstance().hasLanguageChanged("")) {
            fragment.initPager()
        }
    }
}
