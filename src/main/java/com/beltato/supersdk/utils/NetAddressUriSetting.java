package com.beltato.supersdk.utils;

import android.content.Context;

/**
 * Server address table from the auth answer, by numeric key: "51" pay callback, "306" web pay
 * page, "99999" debug flag.
 */
public class NetAddressUriSetting extends BaseSetting {

    private NetAddressUriSetting(Context context) {
        super(context, "kpsuper_net_address");
    }

    public static NetAddressUriSetting getInstance(Context context) {
        // A new instance per call; keys include PayRequestBuilder's URL_ numbers.
        return new NetAddressUriSetting(context);
    }
}
