package com.melberix.liu.block.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Watches connectivity changes and tells its observers the network type, or that it was lost. */
class NetStateReceiver : BroadcastReceiver() {

    interface Observer {
        fun onNetworkConnected(netType: String)
        fun onNetworkDisConnected()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        val type = netType(context)
        observers.toList().forEach { if (type == null) it.onNetworkDisConnected() else it.onNetworkConnected(type) }
    }

    companion object {
        private val observers = mutableListOf<Observer>()
        private val receivers = HashMap<Context, NetStateReceiver>()

        private fun netType(context: Context): String? {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
            val caps = cm.getNetworkCapabilities(cm.activeNetwork ?: return null) ?: return null
            return when {
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                else -> "unknown"
            }
        }

        @JvmStatic
        fun register(context: Context) {
            if (receivers.containsKey(context)) return
            val receiver = NetStateReceiver()
            context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
            receivers[context] = receiver
        }

        @JvmStatic
        fun unregister(context: Context) {
            receivers.remove(context)?.let { runCatching { context.unregisterReceiver(it) } }
        }

        @JvmStatic
        fun addObserver(observer: Observer?) {
            if (observer != null && !observers.contains(observer)) observers.add(observer)
        }

        @JvmStatic
        fun removeObserver(observer: Observer?) {
            observers.remove(observer)
        }
    }
}
