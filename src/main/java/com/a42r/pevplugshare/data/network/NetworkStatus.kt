/*
 * States emitted by ConnectivityObserver's flow for the default network.
 */
package com.a42r.pevplugshare.data.network

enum class NetworkStatus { ONLINE, OFFLINE, UNAVAILABLE }
