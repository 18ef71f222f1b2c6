/*
 * An empty FileProvider subclass that gives the app its own provider class.
 */
package cn.melberix.android.kids.lite.utils

import androidx.core.content.FileProvider

class MeFileProvider : FileProvider() {

}
