package cn.melberix.android.kids.lite.common.ui;

/**
 * Its toString serializes the subclass's fields to JSON with the shared Gson.
 */
public class JsonModel {
    @Override
    public String toString() {
        return GsonUtils.getGson().toJson(this);
    }

}
