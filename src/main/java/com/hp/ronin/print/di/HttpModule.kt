/*
 * Builds one OkHttpClient when the module is constructed and exposes it in three ways: as the
 * named base client, as a new builder copying its settings, and inside a Retrofit builder for the
 * Wander API with Gson and RxJava 3 support. It also supplies a plain Gson and a UTC date
 * formatter. Consumers finish the returned builders themselves.
 */
package com.hp.ronin.print.di

import android.webkit.URLUtil

import com.facebook.stetho.okhttp3.StethoInterceptor
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.hp.ronin.print.common.Prod
import com.hp.ronin.print.common.RoamHttpLoggingInterceptor

import dagger.Module
import dagger.Provides

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import javax.inject.Named

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import timber.log.Timber

@Module
class HttpModule {

    /**
     * Redirects are not followed, so a 3xx response reaches the caller unchanged; the Stetho
     * interceptor is added at network level, so it sees each request as sent on the wire.
     */
    private val okHttpClient = OkHttpClient.Builder()
        .addInterceptor(RoamHttpLoggingInterceptor())
        .followRedirects(false)
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(120, TimeUnit.SECONDS)
        .addNetworkInterceptor(StethoInterceptor())
        .build()

    @ApplicationScoped
    @Provides
    fun provideOkHttpClientBuilder(): OkHttpClient.Builder {
        // An OkHttp builder derived this way shares the connection pool and dispatcher with the
        // base client, while changes to it affect only the client built from it.
        return okHttpClient.newBuilder()
    }

    @ApplicationScoped
    @Provides
    fun provideWander(): Retrofit.Builder {
        // create a GSON object that will exclude any class members unless they're annotated with @Expose
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()

        /* If the base URL is missing or invalid, reset it manually to prod */
        if(!URLUtil.isValidUrl(Prod.wanderBaseUrl)) {
            // Logs only when at least one Timber tree is planted.
            if (Timber.treeCount() > 0)
                Timber.e(null as Throwable?, "SDK wasn't initiate properly, the wanderBaseUrl is null or invalid= " + Prod.wanderBaseUrl)
            // The fallback is written back into Prod, so later readers of Prod.wanderBaseUrl also
            // see it.
            Prod.wanderBaseUrl = "https://api.example"
        }

        // Retrofit's baseUrl throws IllegalArgumentException for a URL it cannot parse or whose
        // path does not end in a slash, so a URL that passed isValidUrl can still fail here and
        // land in the catch block.
        return try {
            Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Prod.wanderBaseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        } catch (e: Exception) {
            if (Timber.treeCount() > 0)
                Timber.e(null as Throwable?, "Error creating the retrofit object. exception = " + e.message + ". Will create it with default ROAM Base URL")
            // Rebuilt with the same client, converter and call adapter; only the base URL differs.
            Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://api.example")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        }
    }

    @ApplicationScoped
    @Provides
    @Named("OkHttp_Base")
    fun provideOkHttp() : OkHttpClient {
        return okHttpClient
    }

    @ApplicationScoped
    @Provides
    fun provideGson(): Gson {
        // A plain Gson, unlike the one inside provideWander, which skips fields that lack @Expose.
        return Gson()
    }

    @ApplicationScoped
    @Provides
    fun provideSDF(): SimpleDateFormat {
        // The pattern uses a 24-hour clock with a fixed US locale and UTC, so output does not
        // depend on the device's settings. Because this single instance is application-scoped and
        // SimpleDateFormat is not thread-safe, callers must not use it from several threads at
        // once.
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"))
        return sdf
    }
}
