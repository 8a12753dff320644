package cm.nate.ilesson.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Identifies the device: its IMEI (never null) and its Wi-Fi MAC address.
 */
public class DevTool {

	public static String getIMEI(Context cx) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (RuntimeException e) {
			// Newer systems refuse the IMEI to apps; the Android id stands for it.
		}
		if (imei == null || imei.length() == 0) {
			imei = Settings.Secure.getString(cx.getContentResolver(), Settings.Secure.ANDROID_ID);
		}
		return imei == null ? "" : imei;
	}

	public static String getMac(Context cx) {
		WifiManager wm = (WifiManager) cx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}
}
