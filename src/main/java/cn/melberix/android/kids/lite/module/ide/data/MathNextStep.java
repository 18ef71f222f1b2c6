/*
 * Empty class; instances carry no data beyond their type.
 */
package cn.melberix.android.kids.lite.module.ide.data;

public class MathNextStep {
}
