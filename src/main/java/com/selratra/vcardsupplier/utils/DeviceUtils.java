/*
 * Reads device and SIM identifiers from TelephonyManager, the Build constants by reflection and
 * the display size, all as static helpers. The device ID and phone number go into static caches
 * shared by every caller for the life of the process, so only the first lookup that yields a value
 * queries the system.
 */
package com.selratra.vcardsupplier.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;

public class DeviceUtils {

    /**
     * Filled by getPhoneNumber; after its first call this is never empty, since a missing number
     * is stored as "0".
     */
    public static String phoneNumberCache = null;

    /**
     * Filled by getIMEI; stays empty while getDeviceId returns null or empty, so later calls query
     * TelephonyManager again.
     */
    public static String imeiCache = null;


    /**
     * 获取唯一的Device ID: GSM手机的 IMEI 和 CDMA手机的 MEID.
     */
    public static String getIMEI(Context context) {
        if (TextUtils.isEmpty(imeiCache)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            imeiCache = tm.getDeviceId();
        }
        return imeiCache;
    }

    /**
     * 获取SIM卡的IMSI码 SIM卡唯一标识：IMSI 国际移动用户识别码（IMSI：International Mobile Subscriber Identification Number）是区别移动用户的标志，
     * 储存在SIM卡中，可用于区别移动用户的有效信息。
     * IMSI由MCC、MNC组成，其中MCC为移动国家码
     * ，共3位，中国为460;MNC为网络id，由2位数字组成，用于识别移动用户所归属的移动通信网 </br>* 如果是双卡手机的话，也能获取IMSI码，但也只是其中一卡的IMSI码。
     */
    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Not cached, so each call queries TelephonyManager again.
        return tm.getSubscriberId();
    }

    /**
     * Fields of Build are put after those of Build.VERSION, so a name present in both maps keeps
     * the Build value.
     */
    public static HashMap<String, String> getBuildHashMap() {

        HashMap<String, String> buildInfoMap = new HashMap<String, String>();
        buildInfoMap.putAll(getBuildHashMap(Build.VERSION.class));

        buildInfoMap.putAll(getBuildHashMap(Build.class));

        return buildInfoMap;
    }

    /**
     * Maps each static declared field name to the toString of its value; a field whose read throws
     * IllegalAccessException or IllegalArgumentException, such as a private field read without
     * access, is logged and left out.
     */
    private static HashMap<String, String> getBuildHashMap(Class<?> defclass) {
        HashMap<String, String> info = new HashMap<String, String>();
        Field[] field = defclass.getDeclaredFields();
        for (int j = 0; j < field.length; j++) {
            boolean isstatic = Modifier.isStatic(field[j].getModifiers());
            if (isstatic) {
                String name = field[j].getName();
                String valus;

                try
                {
                    valus = field[j].get(null).toString();
                    info.put(name, valus);

                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

        }
        return info;
    }


    /**
     * 获取电话号码 备注：这个电话号码，跟运营商有关系，有些运营商卡里面就是没有这个号码的，所以这个号码是不可靠的。获取不到时返回"0"
     */
    public static String getPhoneNumber(Context context) {
        if (TextUtils.isEmpty(phoneNumberCache)) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneNumberCache = tm.getLine1Number();
            if (TextUtils.isEmpty(phoneNumberCache)) {
                // Caches the "0" placeholder, so a card without a number is not asked again while
                // the process runs.
                phoneNumberCache = "0";
            }
        }
        return phoneNumberCache;

    }


    /**
     * 获取手机屏幕分辨率，格式为 宽x高（像素）
     */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example a display 1080 pixels wide and 1920 high gives "1080x1920".
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
