/*
 * Empty event type with no fields; only its class carries meaning.
 */
package cn.melberix.android.kids.lite.module.parentcenter.model;

public class NoOrderEvent {
}
