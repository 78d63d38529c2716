/*
 * Names the kinds of change a pending operation can record.
 */
package com.a42r.pevplugshare.data.db.entity

enum class PendingOperationType {
    ADD_LOCATION,
    UPDATE_LOCATION,
    DELETE_LOCATION,
    ADD_PHOTO,
    DELETE_PHOTO,
    SUBMIT_SUGGESTION
}
