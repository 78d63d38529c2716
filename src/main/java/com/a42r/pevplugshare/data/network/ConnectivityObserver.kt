/*
 * Turns the platform's default-network callbacks into a Flow of NetworkStatus values. Each
 * collector registers its own callback. It first receives the current state, then one value per
 * change, and the callback is unregistered when collection stops. distinctUntilChanged drops
 * repeats, such as two ONLINE values in a row.
 */
package com.a42r.pevplugshare.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * Observes the device's default network
 */
interface ConnectivityObserver {
    fun observe(): Flow<NetworkStatus>

    companion object {
        fun create(context: Context): ConnectivityObserver = NetworkConnectivityObserver(context)
    }
}

private class NetworkConnectivityObserver(context: Context) : ConnectivityObserver {

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java)

    override fun observe(): Flow<NetworkStatus> = callbackFlow {
        // The first value reflects activeNetwork at collection time, so collectors learn the state
        // without waiting for a callback.
        trySend(if (connectivityManager.activeNetwork != null) NetworkStatus.ONLINE else NetworkStatus.OFFLINE)
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { trySend(NetworkStatus.ONLINE) }
            override fun onLost(network: Network) { trySend(NetworkStatus.OFFLINE) }
            override fun onUnavailable() { trySend(NetworkStatus.UNAVAILABLE) }
        }
        connectivityManager.registerDefaultNetworkCallback(callback)
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
