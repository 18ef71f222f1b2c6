/*
 * Empty final class. The requester only checks whether its session field holds an instance.
 */
package cn.melberix.android.kids.lite.componentbase.permission;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class PermissionSession {

}
