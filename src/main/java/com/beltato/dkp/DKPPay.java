/*
 * Implements the KP payment interface on top of DKPSDK. Pay posts the order onto the activity's UI
 * thread and hands it to the shared DKPSDK instance, while getGoodsInfo answers at once on the
 * calling thread.
 */
package com.beltato.dkp;

import android.app.Activity;

import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.KpGoodsInfoCallback;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.model.response.GoodsInfoResult;

import java.util.List;

public class DKPPay implements IPay {

    @Override
    public void Pay(final Activity context, final PayParams payParams, final KPPayCallBack kppayCallBack) {
        // The SDK call runs later on the UI thread, so Pay returns before payment starts and
        // results arrive only through kppayCallBack.
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                DKPSDK.getInstance().pay(context, payParams, kppayCallBack);
            }
        });
    }

    @Override
    public void getGoodsInfo(Activity context, List<String> goodsCodeList, KpGoodsInfoCallback callback) {
        // goodsCodeList is not read: every call gets a fresh result with country CN and no product
        // info.
        GoodsInfoResult goodsInfoResult = new GoodsInfoResult();
        goodsInfoResult.setCountryCode("CN");
        goodsInfoResult.setHaveProductInfo(false);
        callback.onResult(goodsInfoResult);
    }

}
