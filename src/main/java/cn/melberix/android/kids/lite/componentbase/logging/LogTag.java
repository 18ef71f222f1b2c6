/*
 * Empty class; its simple name, "LogTag", is Logger's tag until init replaces it.
 */
package cn.melberix.android.kids.lite.componentbase.logging;

public class LogTag {
}
