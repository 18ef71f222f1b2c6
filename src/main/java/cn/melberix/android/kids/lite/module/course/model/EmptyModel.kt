/*
 * Declares a class with no fields, methods or constructor parameters.
 */
package cn.melberix.android.kids.lite.module.course.model

class EmptyModel
