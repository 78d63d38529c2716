/*
 * Adapts a ConnectivityObserver into OfflineStatusProvider flows, mapping each emitted
 * NetworkStatus to a status or an offline/online boolean.
 */
package com.a42r.pevplugshare.ui.common

import com.a42r.pevplugshare.data.network.ConnectivityObserver
import com.a42r.pevplugshare.data.network.NetworkStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Implementation of OfflineStatusProvider that wraps ConnectivityObserver.
 */
class OfflineStatusProviderImpl(
    private val connectivityObserver: ConnectivityObserver
) : OfflineStatusProvider {
    
    /**
     * Calls observe() on every read, so nothing is cached here.
     */
    override val networkStatus: Flow<NetworkStatus>
        get() = connectivityObserver.observe()
    
    /**
     * Both OFFLINE and UNAVAILABLE count as offline; any status other than these and ONLINE would
     * read false from both this flow and isOnline.
     */
    override val isOffline: Flow<Boolean>
        get() = connectivityObserver.observe().map { status ->
            status == NetworkStatus.OFFLINE || status == NetworkStatus.UNAVAILABLE
        }
    
    override val isOnline: Flow<Boolean>
        get() = connectivityObserver.observe().map { status ->
            status == NetworkStatus.ONLINE
        }
}
