package cn.melberix.android.update

import androidx.core.content.FileProvider

/**
 * Hands the downloaded package to the system installer.
 */
class UpdateFileProvider : FileProvider()
