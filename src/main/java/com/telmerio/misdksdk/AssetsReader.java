/*
 * Reads a text asset fully into a String, and stores or fetches single strings in the private
 * "data" SharedPreferences file.
 */
package com.telmerio.misdksdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;

public class AssetsReader {
	/**
	 * Returns null, after printing the stack trace, when the asset cannot be opened or read; bytes
	 * are decoded with the platform default charset.
	 */
	public static String read(Context context, String fileName) {
		String resultString = null;
		try {
			//读到输入流
			InputStream inStream = context.getAssets().open(fileName);
			StringBuilder stringBuilder = new StringBuilder();
			//创建一个长度为1024的内存空间
			byte[] bytes = new byte[1024];
			int length = 0;
			while ((length = inStream.read(bytes)) != -1) {
				//将读到的字节变成字符串进行拼接
				stringBuilder.append(new String(bytes, 0, length));
			}
			inStream.close();//关流

			resultString = stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultString;
	}

	/**
	 * 将字符串存储在sp中.
	 * @param context
	 * @param saveKey
	 * @param saveValue
	 */
	public static void saveStringDataToSp(Context context,String saveKey,String saveValue){
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
		// commit() writes synchronously, and its boolean result is ignored.
		sp.edit().putString(saveKey,saveValue).commit();
	}

	/**
	 * 将保存存来的值取出来.没有时,给的默认值是""不是没得东西哦
	 * @param context
	 * @param key
	 * @return
	 */
	public static String getStringDataFromSp(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);

		return sp.getString(key, "");

	}
}
