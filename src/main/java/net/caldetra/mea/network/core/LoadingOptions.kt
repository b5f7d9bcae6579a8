/*
 * Settings for a loading indicator; default() gives the VIEW type, half-transparent background,
 * empty text and light gray indicator.
 */
package net.caldetra.mea.network.core

import android.graphics.Color

data class LoadingOptions (
    var type: eLoadingType = eLoadingType.VIEW,
    var bgAlpha: Float = 0.5f,
    var loadingText: String = "",
    var indicatorColor: Int = Color.LTGRAY
)
{
    companion object
    {
        fun default(): LoadingOptions
        {
            return LoadingOptions()
        }
    }
}
