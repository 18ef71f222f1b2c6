/*
 * Load result event with a success flag and a source; Gson fills code from the JSON key error_msg,
 * not from code.
 */
package cn.melberix.android.kids.lite.module.ide.data;

import com.google.gson.annotations.SerializedName;

public class LoadBcmEV {
    public boolean is_success;

    @SerializedName(value="error_msg")
    public String code;
    public String source;

    public LoadBcmEV(){}

    @Override
    public String toString() {
        return "LoadBcmEV{" +
                "is_success=" + is_success +
                ", code='" + code + '\'' +
                ", source='" + source + '\'' +
                '}';
    }
}
