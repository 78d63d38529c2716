/*
 * Builds the Room database for the app and exposes each of its DAOs to Hilt as an app-wide
 * singleton. Every DAO provider takes the database as a parameter, so Hilt always creates the
 * database first and all DAOs come from that one instance.
 */
package com.a42r.pevplugshare.di

import android.content.Context
import com.a42r.pevplugshare.data.db.PEVPlugShareDatabase
import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.data.db.dao.PendingLocationDao
import com.a42r.pevplugshare.data.db.dao.PendingOperationDao
import com.a42r.pevplugshare.data.db.dao.PhotoDao
import com.a42r.pevplugshare.data.db.dao.SavedForLaterDao
import com.a42r.pevplugshare.data.db.dao.SyncStateDao
import com.a42r.pevplugshare.data.db.dao.UserPreferencesDao
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Installed in SingletonComponent so the DAOs bound here can be injected by the network and
 * repository modules, which live in the same component.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): PEVPlugShareDatabase {
        // The @Singleton scope means Hilt calls this only once per application component; later
        // requests reuse the returned database.
        return PEVPlugShareDatabase.getDatabase(context)
    }

    @Provides
    @Singleton
    fun provideLocationDao(database: PEVPlugShareDatabase): LocationDao {
        // Each DAO provider just asks the shared database for its DAO, so there is one DAO object
        // per type for the whole app.
        return database.locationDao()
    }

    @Provides
    @Singleton
    fun providePhotoDao(database: PEVPlugShareDatabase): PhotoDao {
        return database.photoDao()
    }

    @Provides
    @Singleton
    fun provideSyncStateDao(database: PEVPlugShareDatabase): SyncStateDao {
        return database.syncStateDao()
    }

    @Provides
    @Singleton
    fun provideUserPreferencesDao(database: PEVPlugShareDatabase): UserPreferencesDao {
        return database.userPreferencesDao()
    }

    @Provides
    @Singleton
    fun providePendingLocationDao(database: PEVPlugShareDatabase): PendingLocationDao {
        return database.pendingLocationDao()
    }

    @Provides
    @Singleton
    fun providePendingOperationDao(database: PEVPlugShareDatabase): PendingOperationDao {
        return database.pendingOperationDao()
    }

    @Provides
    @Singleton
    fun provideSavedForLaterDao(database: PEVPlugShareDatabase): SavedForLaterDao {
        return database.savedForLaterDao()
    }
}
