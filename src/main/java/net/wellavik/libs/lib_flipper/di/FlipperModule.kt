/*
 * Builds a Koin module that wires the experiment library as lazily resolved singletons. An HTTP
 * client feeds the remote data source. A Room database yields the DAO that backs the local data
 * source, and the manager combines both sources through their interfaces. The Room builder
 * resolves a Context from the same Koin graph, so the host app must register one before the
 * database is first requested. The bucketing id providers are passed on as lambdas, not as
 * resolved values.
 */
package net.wellavik.libs.lib_flipper.di

import android.content.Context
import androidx.room.Room
import net.wellavik.libs.lib_flipper.datasources.local.ExperimentDao
import net.wellavik.libs.lib_flipper.datasources.local.FlipperDatabase
import net.wellavik.libs.lib_flipper.datasources.local.LocalFlipperDataSource
import net.wellavik.libs.lib_flipper.datasources.local.LocalFlipperDataSourceImpl
import net.wellavik.libs.lib_flipper.datasources.network.RemoteFlipperDataSource
import net.wellavik.libs.lib_flipper.datasources.network.RemoteFlipperDataSourceImpl
import net.wellavik.libs.lib_flipper.datasources.network.client.HttpClient
import net.wellavik.libs.lib_flipper.datasources.network.client.HttpHeader
import net.wellavik.libs.lib_flipper.datasources.network.client.RetrofitHttpClient
import net.wellavik.libs.lib_flipper.manager.FlipperManager
import net.wellavik.libs.lib_flipper.manager.FlipperManagerImpl
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * These are used by the remote-source binding below only when the flipper.baseUrl system property
 * is unset.
 */
private const val PROD_BASE_URL = "https://api.experimentation.example/"
private const val QA_BASE_URL = "https://qa-api.experimentation.example/"

//region Module
fun flipperModule(
    loggingEnabled: Boolean,
    apiKey: String,
    sessionBucketingIdProvider: () -> String?,
    userBucketingIdProvider: () -> String?,
) = module {
    //region HttpClient
    single {
        // The apply block sets logging and both headers before Koin hands the instance out. Every
        // consumer of HttpClient therefore shares this one configured client.
        RetrofitHttpClient().apply {
            this.loggingEnabled = loggingEnabled
            this.addHeader(HttpHeader("x-api-key", apiKey))
            this.addHeader(HttpHeader("accept-version", "v1"))
        }
    } bind HttpClient::class
    //endregion

    //region RemoteDataSource
    single {
        // The base URL follows loggingEnabled, so a build with logging enabled always talks to QA,
        // unless the system property flipper.baseUrl points it at another host.
        RemoteFlipperDataSourceImpl(
            httpClient = get<HttpClient>(),
            baseUrl = System.getProperty("flipper.baseUrl") ?: if (loggingEnabled.not()) PROD_BASE_URL else QA_BASE_URL,
            sessionBucketingIdProvider = sessionBucketingIdProvider,
            userBucketingIdProvider = userBucketingIdProvider
        )
    } bind RemoteFlipperDataSource::class
    //endregion

    //region LocalDataSource
    single {
        // As a single, this binding opens the flipper-db file once per Koin context and reuses
        // that Room instance everywhere.
        Room.databaseBuilder(get<Context>(), FlipperDatabase::class.java, "flipper-db").build()
    } bind FlipperDatabase::class
    single {
        // The DAO comes from that same database instance, so the DAO and the local source share
        // one connection pool.
        get<FlipperDatabase>().experimentDao
    } bind ExperimentDao::class
    single {
        // The bare get() resolves ExperimentDao from the parameter type.
        LocalFlipperDataSourceImpl(
            experimentDao = get()
        )
    } bind LocalFlipperDataSource::class
    //endregion

    //region Manager
    single {
        // Both sources are requested by interface, so swapping either implementation only means
        // changing its binding above.
        FlipperManagerImpl(
            remoteFlipperDS = get<RemoteFlipperDataSource>(),
            localFlipperDS = get<LocalFlipperDataSource>()
        )
    } bind FlipperManager::class
    //endregion
}
//endregion

object FlipperModule {
    /**
     * This delegates to the top-level function. gidTextProvider becomes the session bucketing
     * provider and userIdTextProvider becomes the user provider.
     */
    fun flipperModule(
        loggingEnabled: Boolean,
        apiKey: String,
        gidTextProvider: () -> String?,
        userIdTextProvider: () -> String?,
    ) = flipperModule(
        loggingEnabled = loggingEnabled,
        apiKey = apiKey,
        sessionBucketingIdProvider = gidTextProvider,
        userBucketingIdProvider = userIdTextProvider,
    )
}
