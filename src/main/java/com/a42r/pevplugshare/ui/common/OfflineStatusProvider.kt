package com.a42r.pevplugshare.ui.common

import com.a42r.pevplugshare.data.network.ConnectivityObserver
import com.a42r.pevplugshare.data.network.NetworkStatus
import kotlinx.coroutines.flow.Flow

/**
 * Provider for network/offline status.
 */
interface OfflineStatusProvider {
    /** Current network status as a flow */
    val networkStatus: Flow<NetworkStatus>
    
    /** Whether app is currently offline as a flow */
    val isOffline: Flow<Boolean>
    
    /** Whether app is currently online as a flow */
    val isOnline: Flow<Boolean>
    
    /**
     * Lets callers write OfflineStatusProvider.create(observer) without naming the implementation
     * class.
     */
    companion object {
        /** Create an instance from a ConnectivityObserver */
        fun create(connectivityObserver: ConnectivityObserver): OfflineStatusProvider {
            // Each call returns a new wrapper around the given observer.
            return OfflineStatusProviderImpl(connectivityObserver)
        }
    }
}
