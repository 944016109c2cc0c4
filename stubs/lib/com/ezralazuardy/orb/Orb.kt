// Stand-in for orb (not served here): reports the network state from ConnectivityManager on the main thread.
// Once at start and at each change, until the observing LifecycleOwner is destroyed.
package com.ezralazuardy.orb

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

enum class OrbState { CONNECTED, DISCONNECTED }

data class OrbResponse(val state: OrbState)

class Orb private constructor(private val context: Context) {

    fun observe(observer: (OrbResponse) -> Unit) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val main = Handler(Looper.getMainLooper())
        var last: OrbState? = null
        fun emit(state: OrbState) = main.post { if (state != last) { last = state; observer(OrbResponse(state)) } }
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) { emit(OrbState.CONNECTED) }
            override fun onLost(network: Network) { if (cm.activeNetwork == null) emit(OrbState.DISCONNECTED) }
        }
        emit(if (cm.activeNetwork != null) OrbState.CONNECTED else OrbState.DISCONNECTED)
        cm.registerDefaultNetworkCallback(callback)
        (context as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) cm.unregisterNetworkCallback(callback)
        })
    }

    companion object {
        @JvmStatic
        fun with(context: Context): Orb = Orb(context)
    }
}
