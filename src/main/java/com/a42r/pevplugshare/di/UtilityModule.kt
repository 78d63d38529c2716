/*
 * Supplies the backup creation and restore helpers, each built from the application context.
 * Neither provider is scoped.
 */
package com.a42r.pevplugshare.di

import android.content.Context
import com.a42r.pevplugshare.util.BackupCreationHelper
import com.a42r.pevplugshare.util.BackupRestoreHelper
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

/**
 * Dagger Hilt module for utility classes.
 */
@Module
@InstallIn(SingletonComponent::class)
object UtilityModule {

    @Provides
    fun provideBackupRestoreHelper(
        @ApplicationContext context: Context
    ): BackupRestoreHelper {
        return BackupRestoreHelper(context)
    }

    @Provides
    fun provideBackupCreationHelper(
        @ApplicationContext context: Context
    ): BackupCreationHelper {
        // Also unscoped, so each injection point gets its own instance.
        return BackupCreationHelper(context)
    }
}
