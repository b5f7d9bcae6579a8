/*
 * Fetches weather for a convention via a PCall, caches a non-empty response in GlobalPreferences
 * under that convention id and passes it to successHandler; errors forward only the code.
 */
package net.caldetra.mea.controll.refac

import net.caldetra.mea.network.core.NetworkController
import net.caldetra.mea.network.core.PCall
import net.caldetra.mea.network.core.eLoadingType
import net.caldetra.mea.settings.GlobalPreferences
import net.caldetra.mea.util.Utils

object WeatherController {

    fun fetchWeather(conventionId: String, successHandler: (String) -> Unit, errorHandler: (Int) -> Unit){
        val call = PCall(NetworkController.api.fetchWeather(conventionId))
        call.loadingType = eLoadingType.NOTIFICATION
        call.onSuccess { _, result ->
            if (Utils.hasContent(result)){
                GlobalPreferences.getInstance().setLastWeatherData(result,conventionId)
                successHandler(result)
            }
        }
        call.onError { code, _, _ ->
            errorHandler(code)
        }
        call.enqueue()
    }
}
