/*
 * Subclasses FileProvider without changes, giving a separate provider class.
 */
package cn.melberix.android.kids.lite.web

import androidx.core.content.FileProvider

class TakePhotoFileProvider : FileProvider()
