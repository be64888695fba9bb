package com.beltato.supersdk.callback;

import com.beltato.supersdk.model.response.GoodsInfoResult;

/**
 * Result of a goods query.
 */
public interface KpGoodsInfoCallback {
    /**
     * IPay.getGoodsInfo delivers its answer through this.
     */
    void onResult(GoodsInfoResult result);
}
