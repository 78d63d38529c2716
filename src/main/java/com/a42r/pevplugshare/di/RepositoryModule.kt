/*
 * Binds the domain repository interfaces to their Room-backed classes as app-wide singletons. Each
 * repository wraps one DAO from DatabaseModule. The location repository also takes
 * GeocodingService from NetworkModule. PendingOperationRepository is exposed as its concrete
 * class, not through an interface.
 */
package com.a42r.pevplugshare.di

import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.data.db.dao.PendingOperationDao
import com.a42r.pevplugshare.data.db.dao.PhotoDao
import com.a42r.pevplugshare.data.db.dao.SavedForLaterDao
import com.a42r.pevplugshare.data.remote.GeocodingService
import com.a42r.pevplugshare.data.repository.LocalLocationRepository
import com.a42r.pevplugshare.data.repository.PendingOperationRepository
import com.a42r.pevplugshare.data.repository.PhotoRepositoryImpl
import com.a42r.pevplugshare.data.repository.SavedForLaterRepositoryImpl
import com.a42r.pevplugshare.domain.repository.LocationRepository
import com.a42r.pevplugshare.domain.repository.PhotoRepository
import com.a42r.pevplugshare.domain.repository.SavedForLaterRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Dagger Hilt module for repository dependencies.
 */
@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    @Provides
    @Singleton
    fun providePendingOperationRepository(
        pendingOperationDao: PendingOperationDao
    ): PendingOperationRepository {
        // Injection points must ask for the concrete PendingOperationRepository type, because no
        // interface is bound for it.
        return PendingOperationRepository(pendingOperationDao)
    }

    @Provides
    @Singleton
    fun provideLocalLocationRepository(
        locationDao: LocationDao,
        geocodingService: GeocodingService
    ): LocationRepository {
        // Requests for LocationRepository get the local implementation, which needs both the
        // location DAO and geocoding.
        return LocalLocationRepository(locationDao, geocodingService)
    }

    @Provides
    @Singleton
    fun providePhotoRepository(
        photoDao: PhotoDao
    ): PhotoRepository {
        // PhotoRepository is backed only by the photo DAO.
        return PhotoRepositoryImpl(photoDao)
    }

    @Provides
    @Singleton
    fun provideSavedForLaterRepository(
        savedForLaterDao: SavedForLaterDao
    ): SavedForLaterRepository {
        // SavedForLaterRepository is backed only by its DAO.
        return SavedForLaterRepositoryImpl(savedForLaterDao)
    }
}
