package net.caldetra.mea.network.core

import java.util.ArrayList

import net.caldetra.mea.model.refac.market.Codes
import net.caldetra.mea.model.refac.market.EventCode
import net.caldetra.mea.model.refac.market.Instance
import net.caldetra.mea.model.refac.market.VersionInformation

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The marketplace that lists the instances (CMS servers) an app can enter; base URL
 * Endpoints.MARKET_URL.
 */
interface MarketplaceApi {
    /**
     * Tells whether the app version sent in the X-VERSION header may or must be updated.
     */
    @GET(Endpoints.MARKET_VERSION)
    fun fetchVersion(): Call<VersionInformation>

    /**
     * Public instances plus the private ones of the given instance codes.
     */
    @POST(Endpoints.MARKET_INSTANCES)
    fun fetchInstances(@Body codes: Codes): Call<ArrayList<Instance>>

    /**
     * The instance that an event code opens.
     */
    @POST(Endpoints.MARKET_REDEEM)
    fun redeemEventCode(@Body code: EventCode): Call<Instance>
}
