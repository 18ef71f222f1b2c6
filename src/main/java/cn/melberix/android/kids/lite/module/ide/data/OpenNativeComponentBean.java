/*
 * Serializable pair of a component name and an untyped args object. Serializing it throws
 * NotSerializableException if args holds an object that is not serializable.
 */
package cn.melberix.android.kids.lite.module.ide.data;

import java.io.Serializable;

public class OpenNativeComponentBean implements Serializable {

    private String component;
    private Object args;

    public Object getArgs() {
        return args;
    }

    public String getComponent() {
        return component;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public void setComponent(String component) {
        this.component = component;
    }
}
