package com.melberix.orimagi_robot.permission

/**
 * Callback interface for delegating the result of permissions operations to the constructing components
 */
interface PermissionCallback {
    fun onGranted()
    fun onDenied()
    /**
     * Called after the settings page has been opened from the rationale dialog.
     */
    fun onSettingsRequested()
}
