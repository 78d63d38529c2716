package com.a42r.pevplugshare.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Database entity for user preferences
 */
@Entity(tableName = "user_preferences")
data class UserPreferencesEntity(
    @PrimaryKey
    val id: Int = 1,
    val selectedCategory: String? = null,
    val syncFrequencyHours: Int = 24, // default 24 hours
    val osmandAccount: String? = null
)
