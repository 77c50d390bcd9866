package com.syvilor.jp.sankei.news_app.utility;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * 	端末ID作成クラス
 */
public class UniqueIdUtil {

	private static final String ADD_STRING_SERIAL = "s_";
	private static final String ADD_STRING_IMEI = "i_";
	private static final String ADD_STRING_UUID = "u_";
	
	/**
	 * 	端末IDを取得(シリアル番号、取得できない場合はUUID)
	 *  
	 *  @param Context
	 *  
	 *  @return 端末ID
	 */
	public static String getDeviceId(Context Context) {
		// Returning the cached id first keeps it stable for the life of the install, even though
		// the serial or UUID source below could give a different value.
		String strDeviceId = Pref.getString(Context, Pref.DEVICE_ID, null );
		if( strDeviceId != null ){
			System.out.println( strDeviceId );
			//プリファレンスにあったからreturn
			return strDeviceId;
		}

		Field BuildFiled = null;

		try {
			// Reflection is used so that a missing field leaves BuildFiled null instead of
			// failing.
			BuildFiled = Build.class.getField("SERIAL");
		} catch (Exception e) {

		}

		if (BuildFiled != null && strDeviceId == null) {
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
				try {
					// A serial that is null or the placeholder that recent releases give every
					// device is no id; the UUID below is used instead.
					String strSerial = (String) BuildFiled.get(null);
					if (strSerial != null && !Build.UNKNOWN.equals(strSerial)) {
						strDeviceId = ADD_STRING_SERIAL + strSerial;
					}
				} catch (Exception e) {
				}
			}
		}

		// Falls back to a random id with a "u_" prefix so its source stays distinguishable from
		// serial-based ids.
		if (strDeviceId == null) {
			// シリアル番号が取得できない場合はUUIDを生成
			strDeviceId = ADD_STRING_UUID + UUID.randomUUID().toString();
		}

		// The id is committed synchronously so a concurrent caller finds it on the next read.
		Pref.putString(Context, Pref.DEVICE_ID, strDeviceId).commit();
		
		System.out.println( strDeviceId );
		return strDeviceId;
	}
}
