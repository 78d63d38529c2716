package com.a42r.pevplugshare

import android.app.Application
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import com.a42r.pevplugshare.util.FileMigrationHelper
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp
class PEVPlugShareApplication : Hilt_PEVPlugShareApplication(), Configuration.Provider {

    // WorkManager builds the @HiltWorker workers through this factory (the manifest removes its
    // default initializer).
    @Inject
    lateinit var workerFactory: HiltWorkerFactory

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        // Call super first so Hilt's generated setup runs before the migration starts.
        super.onCreate()
        
        // Migrate existing backup files in the background
        FileMigrationHelper.migrateBackupFilesAsync(this)
    }
}
