/*
 * Checks the signature on server replies and turns a raw JSON reply into a ResultWrapper. The
 * expected signature is computed by the native encryption library from the reply's code,
 * KPSuperConstants.TAG and KPSuperConstants.IMEI, using the reply's r value as the index, and is
 * then compared with the sign field. When dataClass is given, the data field arrives as an encoded
 * string that DesUtil decodes before it is deserialized into that class.
 */
package com.beltato.supersdk.parser;

import com.zalrezo.cjsdkencrypt.SDKCJEncrypt;
import com.zalrezo.cjsdkencrypt.SDKEncryptJni;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.model.response.ResultWrapper;
import com.beltato.supersdk.utils.DesUtil;
import com.beltato.supersdk.utils.LogUtil;

public class ResultParser {

    /**
     * 校验服务端签名返回的是否正确
     */
    public static boolean verifySign(ResultWrapper wrapper) {
        // wrapper and its sign must be non-null. The source string joins code, TAG and IMEI with
        // no separator, so code 200 yields "200" followed directly by both constants.
        int r = wrapper.getR();
        int code = wrapper.getCode();
        String sign = wrapper.getSign();
        SDKCJEncrypt sdkcjEncrypt = new SDKCJEncrypt();
        sdkcjEncrypt.setSource(code + KPSuperConstants.TAG + KPSuperConstants.IMEI);
        sdkcjEncrypt.setCryptType(6);
        sdkcjEncrypt.setIndex(r);
        String clientSign = SDKEncryptJni.getInstance().Encrypt(sdkcjEncrypt, null);
        if (sign.equals(clientSign)) {
            return true;
        } else {
            // On a mismatch, both signatures and their inputs are logged, encoded by DesUtil. If
            // encoding fails, that failure is logged instead, and the method still returns false.
            String txt = "服务端签名：" + sign + "   客户端签名：" + clientSign + "   wrapper.getCode():" + wrapper.getCode() + "   TAG:" + KPSuperConstants.TAG + "   IMEI:" + KPSuperConstants.IMEI + "  R:" + wrapper.getR();
            try {
                LogUtil.e("签名验证失败：" + DesUtil.encode(txt));
            }catch (Exception e){
                LogUtil.e("签名验证失败日志输出异常：" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Computes the same signature from the same inputs as verifySign; only the log text on a
     * mismatch differs.
     */
    public static boolean verifySuperSign(ResultWrapper wrapper) {
        int r = wrapper.getR();
        int code = wrapper.getCode();
        String sign = wrapper.getSign();
        SDKCJEncrypt sdkcjEncrypt = new SDKCJEncrypt();
        sdkcjEncrypt.setSource(code + KPSuperConstants.TAG + KPSuperConstants.IMEI);
        sdkcjEncrypt.setCryptType(6);
        sdkcjEncrypt.setIndex(r);
        String clientSign = SDKEncryptJni.getInstance().Encrypt(sdkcjEncrypt, null);
        if (sign.equals(clientSign)) {
            return true;
        } else {
            String txt = "服务端签名：" + sign + "   客户端签名：" + clientSign + "   wrapper.getCode():" + wrapper.getCode() + "   TAG:" + KPSuperConstants.TAG + "   IMEI:" + KPSuperConstants.IMEI + "  R:" + wrapper.getR();
            try {
                LogUtil.e("超级SDK签名验证失败:" + DesUtil.encode(txt));
            }catch (Exception e){
                LogUtil.e("超级SDK签名验证日志输出异常:" + e.getMessage());
            }
            return false;
        }
    }

    /**
     * Returns null for a null or empty string. The reply is first read with data as a String, and
     * if dataClass or data is null, that wrapper is returned unchanged. Any exception in parsing,
     * decoding or the second deserialization is swallowed, and the wrapper as built so far is
     * returned. That is null if the first parse failed, or a wrapper still holding the encoded
     * string if decoding failed.
     */
    public static ResultWrapper parseResult(String result, Class<?> dataClass) {
        ResultWrapper pretreatData = null;
        if (result != null && !result.equals("")) {
            try {
                Gson gson = new Gson();
                pretreatData = gson.fromJson(result, new TypeToken<ResultWrapper<String>>() {
                }.getType());
                if (dataClass != null && (pretreatData.getData() != null)) {
                    String data = DesUtil.decode((String) pretreatData.getData());
                    pretreatData.setData(new Gson().fromJson(data.toString(), dataClass));
                }
            } catch (Exception e) {
            }
            return pretreatData;
        }
        return null;
    }

}
