package com.a42r.pevplugshare

import android.app.Application
import com.a42r.pevplugshare.util.FileMigrationHelper
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class PEVPlugShareApplication : Hilt_PEVPlugShareApplication() {
    override fun onCreate() {
        // Call super first so Hilt's generated setup runs before the migration starts.
        super.onCreate()
        
        // Migrate existing backup files in the background
        FileMigrationHelper.migrateBackupFilesAsync(this)
    }
}
