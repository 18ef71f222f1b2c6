/*
 * The listener list and the registration count live in the companion and are shared by all
 * callers. The first registerNetworkReceiver registers one receiver on the application context,
 * and the matching last unregister removes it. Each broadcast reads the active network and passes
 * the result to a snapshot of the listeners.
 */
package com.melberix.liu.block.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

/**
 * Watches the network and tells its listeners when it is lost or when a connection (wifi,
 * mobile...) comes up. One receiver for the whole app, registered while someone needs it.
 */
class NetStateReceiver : BroadcastReceiver() {

    interface OnNetStateChangeListener {
        fun onDisconnected()

        fun onConnected(type: String)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        @Suppress("DEPRECATION")
        val info = cm.activeNetworkInfo
        // Copying the list under the lock and calling listeners outside it lets a listener add or
        // remove listeners from inside its callback.
        val snapshot = synchronized(listeners) { listeners.toList() }
        @Suppress("DEPRECATION")
        if (info == null || !info.isConnected) {
            snapshot.forEach { it.onDisconnected() }
        } else {
            // typeName is lowercased, so WIFI becomes wifi and MOBILE becomes mobile; a null name
            // is reported as unknown.
            val type = info.typeName?.lowercase() ?: "unknown"
            snapshot.forEach { it.onConnected(type) }
        }
    }

    companion object {
        private val listeners = mutableListOf<OnNetStateChangeListener>()
        private var receiver: NetStateReceiver? = null
        private var users = 0

        @JvmStatic
        fun registerNetworkReceiver(context: Context?) {
            val app = context?.applicationContext ?: return
            synchronized(this) {
                // Two screens registering give users 2; one unregister leaves 1 and keeps the
                // receiver.
                users++
                if (receiver == null) {
                    receiver = NetStateReceiver().also {
                        @Suppress("DEPRECATION")
                        app.registerReceiver(it, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
                    }
                }
            }
        }

        @JvmStatic
        fun unregisterNetworkReceiver(context: Context?) {
            val app = context?.applicationContext ?: return
            synchronized(this) {
                // The count stops at 0, so an extra unregister only finds no receiver to remove.
                if (users > 0) users--
                if (users == 0) {
                    receiver?.let { app.unregisterReceiver(it) }
                    receiver = null
                }
            }
        }

        @JvmStatic
        fun addListener(listener: OnNetStateChangeListener?) {
            listener ?: return
            // A listener added twice is kept once and told of each change once.
            synchronized(listeners) { if (!listeners.contains(listener)) listeners.add(listener) }
        }

        @JvmStatic
        fun removeListener(listener: OnNetStateChangeListener?) {
            synchronized(listeners) { listeners.remove(listener) }
        }
    }
}
