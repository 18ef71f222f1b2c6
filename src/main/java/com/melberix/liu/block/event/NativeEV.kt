package com.melberix.liu.block.event

import wendu.dsbridge.OnReturnValue

/** A call from native code to one of the IDE page's handlers, carried to the web view over EventBus. */
data class NativeEV(val method: String, val params: String?, val back: OnReturnValue<*>?)
