/*
 * Static map from error keys such as network_error to localized strings, filled once when the
 * class first loads. AppContextProvider must already supply a context at that moment. Because the
 * lookups happen once, the strings keep the language that was active at first access.
 */
package cn.melberix.android.kids.lite.module.ide.data;

import cn.melberix.android.kids.b2c.R;
import cn.melberix.android.kids.lite.common.display.AppContextProvider;

import java.util.HashMap;

public class ErrorMessages {

    public static HashMap<String, String> MESSAGES = new HashMap<>();

    static {

        MESSAGES.put("network_error", AppContextProvider.getContext().getString(R.string.bcm_net_error));
        MESSAGES.put("server_error", AppContextProvider.getContext().getString(R.string.bcm_backen_error));
        MESSAGES.put("write_resource_error", AppContextProvider.getContext().getString(R.string.bcm_write_resource_error));
        MESSAGES.put("load_bcm_error", AppContextProvider.getContext().getString(R.string.bcm_load_bcm_error));
        MESSAGES.put("read_resource_error", AppContextProvider.getContext().getString(R.string.bcm_read_resource_error));

    }

}
