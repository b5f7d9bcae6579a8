/*
 * Builds, once at object initialization, the two Retrofit API interfaces that NetworkController
 * exposes. The main API uses Endpoints.SERVER_URL and the marketplace API uses
 * Endpoints.marketUrl, and both share one scalars converter and one Gson converter. It also offers
 * a connectivity check.
 */
package net.caldetra.mea.network.core

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.GsonBuilder
import net.caldetra.mea.Main
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

internal object RestClient {
    val client = MeaOkHttpClient(false)
    val marketClient = MeaOkHttpClient(false)

    val api: MeaApi
    val marketApi: MarketplaceApi

    init {

        // Retrofit rejects a base URL that does not end in "/".
        val BASE_URL = Endpoints.SERVER_URL + "/"

        // GSON Converter
        val builder = GsonBuilder()
        // Gson only reads and writes fields annotated with @Expose.
        builder.excludeFieldsWithoutExposeAnnotation()

        // Retrofit tries converters in the order they are added, so String and primitive bodies go
        // to scalars and all others go to Gson.
        val scalarFactory = ScalarsConverterFactory.create()
        // Null fields are sent as JSON null instead of being left out.
        val factory = GsonConverterFactory.create(builder.serializeNulls().create())

        // Retrofit Builder
        var retrofitBuilder = Retrofit.Builder()
                .addConverterFactory(scalarFactory)
                .addConverterFactory(factory)
                .client(MeaOkHttpClient().httpClient)

        retrofitBuilder = retrofitBuilder.baseUrl(BASE_URL)

        // Retrofit Builder Marketplace
        var marketplaceBuilder = Retrofit.Builder()
                .addConverterFactory(scalarFactory)
                .addConverterFactory(factory)
                .client(marketClient.httpClient)
        marketplaceBuilder = marketplaceBuilder.baseUrl(Endpoints.marketUrl + "/")

        // Build Retrofit
        val retrofit: Retrofit = retrofitBuilder.build()
        val marketRetrofit: Retrofit = marketplaceBuilder.build()

        api = retrofit.create(MeaApi::class.java)
        marketApi = marketRetrofit.create(MarketplaceApi::class.java)
    }

    fun hasInternetAccess() : Boolean {
        val connectivityManager = Main.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectivityManager.activeNetworkInfo
        // False when no network is active or the active one is not connected; this needs
        // Main.getContext() to be available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }
}
