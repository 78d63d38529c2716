/*
 * Builds the objects for remote access, login and sync, and shares them across the app as
 * singletons. The TokenManager and CookieManager are created first and passed to the API clients
 * and auth repositories, so each of them reads and writes the same stored tokens and cookies.
 * ServerSyncRepository also takes LocationDao and PhotoDao from DatabaseModule, which ties server
 * sync to the local database. Photo storage, geocoding and connectivity watching are provided here
 * as well.
 */
package com.a42r.pevplugshare.di

import android.content.Context
import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.data.db.dao.PhotoDao
import com.a42r.pevplugshare.data.network.ConnectivityObserver
import com.a42r.pevplugshare.data.remote.CookieManager
import com.a42r.pevplugshare.data.remote.GeocodingService
import com.a42r.pevplugshare.data.remote.OsmandApiClient
import com.a42r.pevplugshare.data.remote.ServerApiClient
import com.a42r.pevplugshare.data.remote.TokenManager
import com.a42r.pevplugshare.data.repository.AuthRepositoryImpl
import com.a42r.pevplugshare.data.repository.ServerAuthRepository
import com.a42r.pevplugshare.data.repository.ServerSyncRepository
import com.a42r.pevplugshare.data.storage.PhotoStorageManager
import com.a42r.pevplugshare.domain.repository.AuthRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Dagger Hilt module for network and API dependencies.
 */
@Module
@InstallIn(SingletonComponent::class)
object NetworkModule {

    /**
     * One TokenManager is shared by OsmandApiClient, AuthRepositoryImpl, ServerApiClient and
     * ServerAuthRepository, so a token stored by one is what the others read.
     */
    @Provides
    @Singleton
    fun provideTokenManager(@ApplicationContext context: Context): TokenManager {
        return TokenManager(context)
    }

    /**
     * The same CookieManager goes to both OsmandApiClient and AuthRepositoryImpl, so they share
     * one cookie store.
     */
    @Provides
    @Singleton
    fun provideCookieManager(@ApplicationContext context: Context): CookieManager {
        return CookieManager(context)
    }

    @Provides
    @Singleton
    fun provideOsmandApiClient(
        tokenManager: TokenManager,
        cookieManager: CookieManager
    ): OsmandApiClient {
        return OsmandApiClient(tokenManager, cookieManager)
    }

    @Provides
    @Singleton
    fun provideAuthRepository(
        apiClient: OsmandApiClient,
        tokenManager: TokenManager,
        @ApplicationContext context: Context,
        cookieManager: CookieManager
    ): AuthRepository {
        // Requests for the AuthRepository interface get AuthRepositoryImpl; the arguments must
        // stay in its constructor order.
        return AuthRepositoryImpl(apiClient, tokenManager, context, cookieManager)
    }

    @Provides
    @Singleton
    fun providePhotoStorageManager(@ApplicationContext context: Context): PhotoStorageManager {
        return PhotoStorageManager(context)
    }

    @Provides
    @Singleton
    fun provideGeocodingService(): GeocodingService {
        return GeocodingService()
    }

    @Provides
    @Singleton
    fun provideConnectivityObserver(@ApplicationContext context: Context): ConnectivityObserver {
        // Built through the create factory rather than a constructor.
        return ConnectivityObserver.create(context)
    }

    @Provides
    @Singleton
    fun provideServerApiClient(tokenManager: TokenManager): ServerApiClient {
        return ServerApiClient(tokenManager)
    }

    @Provides
    @Singleton
    fun provideServerAuthRepository(
        serverApiClient: ServerApiClient,
        tokenManager: TokenManager
    ): ServerAuthRepository {
        return ServerAuthRepository(serverApiClient, tokenManager)
    }

    @Provides
    @Singleton
    fun provideServerSyncRepository(
        serverApiClient: ServerApiClient,
        locationDao: LocationDao,
        photoDao: PhotoDao
    ): ServerSyncRepository {
        // Needs DAOs from DatabaseModule, so both modules must stay installed in the same
        // component.
        return ServerSyncRepository(serverApiClient, locationDao, photoDao)
    }
}
