// Stand-in for the class the data-binding compiler generates in androidx.databinding for the
// application module: the merged mapper that DataBindingUtil asks, holding the app's own mapper.
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper("cn.melberix.android.kids.lite.DataBinderMapperImpl");
    }
}
