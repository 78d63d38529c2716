/*
 * Declares the Room database for seven entity tables at schema version 12 and keeps one shared
 * instance for the whole process in its companion object. getDatabase builds that instance on
 * first use through buildDatabase, which registers the migration chain and opens the file at once.
 * Opening at once means any migration or schema check error is thrown inside getDatabase. If the
 * error carries Room's data-integrity message, getDatabase builds a second time with destructive
 * fallback enabled. clearDatabase closes and forgets the instance, so the next getDatabase call
 * builds a fresh one.
 */
package com.a42r.pevplugshare.data.db

import android.content.Context
import android.util.Log
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.a42r.pevplugshare.data.db.converters.Converters
import com.a42r.pevplugshare.data.db.dao.LocationDao
import com.a42r.pevplugshare.data.db.dao.PendingLocationDao
import com.a42r.pevplugshare.data.db.dao.PendingOperationDao
import com.a42r.pevplugshare.data.db.dao.PhotoDao
import com.a42r.pevplugshare.data.db.dao.SavedForLaterDao
import com.a42r.pevplugshare.data.db.dao.SyncStateDao
import com.a42r.pevplugshare.data.db.dao.UserPreferencesDao
import com.a42r.pevplugshare.data.db.entity.LocationEntity
import com.a42r.pevplugshare.data.db.entity.PendingLocationEntity
import com.a42r.pevplugshare.data.db.entity.PendingOperationEntity
import com.a42r.pevplugshare.data.db.entity.PhotoEntity
import com.a42r.pevplugshare.data.db.entity.SavedForLaterEntity
import com.a42r.pevplugshare.data.db.entity.SyncStateEntity
import com.a42r.pevplugshare.data.db.entity.UserPreferencesEntity
import java.io.IOException

/**
 * Room compares the version stored in the file with 12 and runs the registered migrations to reach
 * it; exportSchema = false means no schema JSON is written at build time.
 */
@Database(
    entities = [
        LocationEntity::class,
        PendingLocationEntity::class,
        PendingOperationEntity::class,
        SyncStateEntity::class,
        PhotoEntity::class,
        UserPreferencesEntity::class,
        SavedForLaterEntity::class
    ],
    version = 12,
    exportSchema = false
)
/**
 * Registering Converters at database level makes its conversions available to every entity and DAO
 * listed here.
 */
@TypeConverters(Converters::class)
abstract class PEVPlugShareDatabase : RoomDatabase() {

    /**
     * Room generates the bodies of these accessors; callers reach each table only through the DAO
     * returned here.
     */
    abstract fun locationDao(): LocationDao
    abstract fun pendingLocationDao(): PendingLocationDao
    abstract fun pendingOperationDao(): PendingOperationDao
    abstract fun syncStateDao(): SyncStateDao
    abstract fun photoDao(): PhotoDao
    abstract fun userPreferencesDao(): UserPreferencesDao
    abstract fun savedForLaterDao(): SavedForLaterDao

    companion object {
        @Volatile
        private var Instance: PEVPlugShareDatabase? = null

        /**
         * The five migrations ending at 6 run no SQL, so Room only records version 6 and leaves
         * the tables as they are. When upgrading, Room picks the migration from the current
         * version that ends highest. For example, a version 3 file takes 3→6 and then 6→7 through
         * 11→12.
         */
        private val MIGRATION_1_6 = object : Migration(1, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        private val MIGRATION_2_6 = object : Migration(2, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        private val MIGRATION_3_6 = object : Migration(3, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        private val MIGRATION_4_6 = object : Migration(4, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        private val MIGRATION_5_6 = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
            }
        }

        /**
         * CREATE TABLE IF NOT EXISTS means this step is harmless if the table is already there.
         */
        private val MIGRATION_6_7 = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS saved_for_later (
                        id TEXT PRIMARY KEY NOT NULL,
                        latitude REAL NOT NULL,
                        longitude REAL NOT NULL,
                        bearing REAL,
                        photoPaths TEXT NOT NULL,
                        photoMetadata TEXT NOT NULL,
                        createdAt INTEGER NOT NULL
                    )
                """)
            }
        }

        /**
         * Same statement as MIGRATION_6_7. A file migrated from 6 already has saved_for_later, so
         * this step does nothing; a file that reached 7 without the table gets it created here.
         */
        private val MIGRATION_7_8 = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("""
                    CREATE TABLE IF NOT EXISTS saved_for_later (
                        id TEXT PRIMARY KEY NOT NULL,
                        latitude REAL NOT NULL,
                        longitude REAL NOT NULL,
                        bearing REAL,
                        photoPaths TEXT NOT NULL,
                        photoMetadata TEXT NOT NULL,
                        createdAt INTEGER NOT NULL
                    )
                """)
            }
        }

        private val MIGRATION_8_9 = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Add OSMand sync tracking columns
                database.execSQL("""
                    ALTER TABLE locations
                    ADD COLUMN osmandOriginalName TEXT DEFAULT NULL
                """)

                database.execSQL("""
                    ALTER TABLE locations
                    ADD COLUMN osmandGpxIndex INTEGER DEFAULT NULL
                """)

                // SQLite requires a non-null default when adding a NOT NULL column, so existing
                // rows get 'LOCAL' here and 0 in osmandSyncedToServer below.
                database.execSQL("""
                    ALTER TABLE locations
                    ADD COLUMN osmandSyncSource TEXT NOT NULL DEFAULT 'LOCAL'
                """)

                database.execSQL("""
                    ALTER TABLE locations
                    ADD COLUMN osmandLastSyncedAt INTEGER DEFAULT NULL
                """)

                // The backfill below must run after all five columns exist, because it writes
                // three of them. For example, a row with syncStatus 'SYNCED' and name "X" becomes
                // source 'OSMAND', syncedToServer 1 and originalName "X". Other rows keep LOCAL, 0
                // and NULL.
                database.execSQL("""
                    ALTER TABLE locations
                    ADD COLUMN osmandSyncedToServer INTEGER NOT NULL DEFAULT 0
                """)

                // Backfill already SYNCED locations as OSMand-sourced and synced to server
                database.execSQL("""
                    UPDATE locations
                    SET osmandSyncSource = 'OSMAND',
                        osmandSyncedToServer = 1,
                        osmandOriginalName = name
                    WHERE syncStatus = 'SYNCED'
                """)
            }
        }

        private val MIGRATION_9_10 = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Add username tracking columns
                database.execSQL("""
                    ALTER TABLE locations
                    ADD COLUMN osmandSyncedUsernames TEXT DEFAULT NULL
                """)

                // The backfill that follows reads osmandSyncedToServer, which MIGRATION_8_9 added,
                // so this step depends on running after that one. A row with 1 gets 'SYNCED' and a
                // row with 0 gets 'LOCAL_ONLY'.
                database.execSQL("""
                    ALTER TABLE locations
                    ADD COLUMN osmandSyncStatus TEXT NOT NULL DEFAULT 'LOCAL_ONLY'
                """)

                // Backfill osmandSyncStatus from existing osmandSyncedToServer
                database.execSQL("""
                    UPDATE locations
                    SET osmandSyncStatus = CASE
                        WHEN osmandSyncedToServer = 1 THEN 'SYNCED'
                        ELSE 'LOCAL_ONLY'
                    END
                """)
            }
        }

        private val MIGRATION_10_11 = object : Migration(10, 11) {
            // The UPDATE has no WHERE clause, so every row is changed. currentTimeMillis is read
            // when migrate runs and written into the SQL text, so all rows get the same
            // osmandLastSyncedAt value.
            override fun migrate(database: SupportSQLiteDatabase) {
                // Mark all locations as SYNCED
                database.execSQL("""
                    UPDATE locations
                    SET syncStatus = 'SYNCED',
                        osmandSyncStatus = 'SYNCED',
                        osmandSyncedToServer = 1,
                        osmandLastSyncedAt = ${System.currentTimeMillis()}
                """)
            }
        }

        private val MIGRATION_11_12 = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // Any exception is logged and then rethrown, so the open fails and Room does not
                // record version 12 for this file.
                try {
                    Log.i("DB_MIGRATION", "Starting MIGRATION_11_12")
                    
                    // Log current location count
                    val cursor = database.query("SELECT COUNT(*) as count FROM locations")
                    // COUNT(*) returns exactly one row, and getInt(0) reads it by position, so the
                    // "count" alias is not used.
                    if (cursor.moveToFirst()) {
                        val count = cursor.getInt(0)
                        Log.i("DB_MIGRATION", "Location count before migration: $count")
                    }
                    cursor.close()
                    
                    // Add server tracking columns
                    database.execSQL("ALTER TABLE locations ADD COLUMN serverId TEXT DEFAULT NULL")
                    
                    database.execSQL("ALTER TABLE locations ADD COLUMN serverVersion INTEGER DEFAULT NULL")
                    
                    // The NOT NULL column needs a default, so existing rows start as 'LOCAL_ONLY'.
                    // The other three server columns start as NULL.
                    database.execSQL("ALTER TABLE locations ADD COLUMN serverSyncStatus TEXT NOT NULL DEFAULT 'LOCAL_ONLY'")
                    
                    database.execSQL("ALTER TABLE locations ADD COLUMN serverLastSyncedAt INTEGER DEFAULT NULL")
                    
                    // Log location count after migration
                    val cursor2 = database.query("SELECT COUNT(*) as count FROM locations")
                    // Adding columns does not add or remove rows, so this count is expected to
                    // match the one logged before.
                    if (cursor2.moveToFirst()) {
                        val count = cursor2.getInt(0)
                        Log.i("DB_MIGRATION", "Location count after migration: $count")
                    }
                    cursor2.close()
                    
                    Log.i("DB_MIGRATION", "MIGRATION_11_12 completed successfully")
                } catch (e: Exception) {
                    Log.e("DB_MIGRATION", "MIGRATION_11_12 failed: ${e.message}", e)
                    throw e
                }
            }
        }

        fun getDatabase(context: Context): PEVPlugShareDatabase {
            // Reads the volatile field without locking; callers that race into the synchronized
            // block check Instance again there, so only the first of them builds an instance.
            return Instance ?: synchronized(this) {
                // The first attempt runs without destructive fallback, so a schema problem is
                // thrown here instead of Room silently wiping data.
                Instance ?: try {
                    Log.i("DB_INIT", "Opening database...")
                    
                    // Try to build the database
                    val db = buildDatabase(context, enableFallback = false)
                    Instance = db
                    db
                } catch (e: IllegalStateException) {
                    // Check if it's a Room schema validation failure
                    if (e.message?.contains("Room cannot verify the data integrity") == true) {
                        // Only an IllegalStateException whose message contains this phrase leads
                        // to the second build. Other IllegalStateExceptions and all other
                        // exception types propagate with Instance still null, so a later call
                        // tries again.
                        Log.w("DB_INIT", "Schema validation failed - rebuilding with fallback")
                        
                        // Schema issue detected - rebuild with destructive migration
                        val db = buildDatabase(context, enableFallback = true)
                        // Instance is assigned only after buildDatabase has returned an opened
                        // database, so a failed build never leaves a half-built instance cached.
                        Instance = db
                        db
                    } else {
                        // Re-throw other errors
                        throw e
                    }
                }
            }
        }

        private fun buildDatabase(context: Context, enableFallback: Boolean): PEVPlugShareDatabase {
            Log.i("DB_INIT", "Building Room database (fallback=$enableFallback)...")
            
            // Use the application context so no activity context is retained
            val appContext = context.applicationContext
            
            // The file name is fixed, so every build opens the same file on disk.
            val builder = Room.databaseBuilder(
                appContext,
                PEVPlugShareDatabase::class.java,
                "pevplugshare.db"
            ).addMigrations(
                MIGRATION_1_6,
                MIGRATION_2_6,
                MIGRATION_3_6,
                MIGRATION_4_6,
                MIGRATION_5_6,
                MIGRATION_6_7,
                MIGRATION_7_8,
                MIGRATION_8_9,
                MIGRATION_9_10,
                MIGRATION_10_11,
                MIGRATION_11_12
            )

            // Enable fallback if schema mismatch detected
            if (enableFallback) {
                Log.w("DB_INIT", "Enabling fallbackToDestructiveMigration for schema compatibility")
                // When Room finds no migration path to version 12, this option lets it drop and
                // recreate the tables, which loses their rows.
                builder.fallbackToDestructiveMigration()
            }

            val db = builder.build()
            try {
                // Room builds lazily, so reading writableDatabase here forces the open, the
                // migrations and the schema check to run now. On failure, the instance is closed
                // before rethrowing. That way the retry in getDatabase does not leave this first
                // instance open next to the second.
                db.openHelper.writableDatabase
            } catch (e: IllegalStateException) {
                db.close()
                throw e
            }
            
            Log.i("DB_INIT", "✓ Room database instance created and opened")
            return db
        }

        @Throws(IOException::class)
        fun clearDatabase() {
            // This uses the same companion lock as getDatabase, so a close cannot interleave with
            // a build. After it returns, the next getDatabase call builds a new instance.
            synchronized(this) {
                Instance?.close()
                Instance = null
            }
        }
    }
}
