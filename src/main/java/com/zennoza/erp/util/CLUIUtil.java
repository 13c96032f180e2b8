/*
 * Static helpers for an Android app that convert units, numbers, colours, dates and times to
 * display values, identify the device and inspect the running environment. The methods share no
 * state, and none needs an earlier call, so each can be called on its own. Dates and times arrive
 * packed into int or long bit fields. convertIntToDate and convertIntToTime unpack those fields
 * and pass them to getDateString and getTimeString, which zero-pad through getFixedLengthString.
 * Bitmaps travel as Base64 text through BitmapToString and StringToBitmap.
 */
package com.zennoza.erp.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.Display;
import android.view.WindowManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CLUIUtil {

    public static short toDip(Context context, int dipValue) {
        // Adding 0.5 before the narrowing cast rounds positive results to nearest, so 3 dip at
        // density 1.5 gives 4.5 + 0.5 = 5.
        final float density = context.getResources().getDisplayMetrics().density;
        return (short) (dipValue * density + 0.5f);
    }

    public static String convertToDecimalFormat(float fValue, byte byNoOfDecimals) {
        DecimalFormat clDFmt;

        // Zero or negative counts fall back to two decimals. With 3 decimals, 1.5 formats as
        // "1.500", with a dot in any locale, as callers parse the text back with parseFloat.
        if (byNoOfDecimals > 0) {
            // The pattern is "0." followed by one zero per decimal, so a count of 3 builds
            // "0.000".
            StringBuffer sBuf = new StringBuffer();
            sBuf.append("0.");
            for (byte byIndex = 0; byIndex < byNoOfDecimals; byIndex++) {
                sBuf.append("0");
            }
            clDFmt = new DecimalFormat(sBuf.toString(), DecimalFormatSymbols.getInstance(Locale.US));
        } else {
            clDFmt = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        }

        return clDFmt.format(fValue);
    }

    public static short[] getRGB(int iColorVal) {
        short[] shReturn = new short[3];
        // Splits a 24-bit 0xRRGGBB value into red, green and blue. For 0x123456, 0x123456 / 65536
        // = 18, the remainder divided by 256 gives 52, and the last remainder gives 86.
        shReturn[0] = (short) (iColorVal / (1 << 16));
        int i = iColorVal % (1 << 16);
        shReturn[1] = (short) (i / (1 << 8));
        int j = i % (1 << 8);
        shReturn[2] = (short) (j % (1 << 8));
        return shReturn;
    }

    // Decodes the company code as a base-36 number (0-9, A-Z)
    public static int getCompanyId(String CompanyCode) {
        int CompanyId = 0;
        if (CompanyCode != null) {
            CompanyCode = CompanyCode.trim().toUpperCase();
            // The first character's weight is 36 raised to (length - 1), and the exponent drops by
            // one per character. For "1Z" that is 1 * 36 + 35 = 71, as 'Z' maps to 90 - 65 + 10 =
            // 35.
            double len = CompanyCode.length() - 1;
            for (int i = 0; i < CompanyCode.length(); i++) {
                if ((int) CompanyCode.charAt(i) >= 65)
                {
                    CompanyId += (CompanyCode.charAt(i) - 65 + 10) * (int) Math.pow(36, len);
                }
                else
                {
                    // Characters below 'A' are read as a single decimal digit, so any other symbol
                    // makes parseInt throw.
                    CompanyId += Integer.parseInt("" + CompanyCode.charAt(i)) * (int) Math.pow(36, len);
                }
                len--;
            }
        }
        return CompanyId;
    }

    public static Bitmap StringToBitmap(String encodedString) {
        Bitmap bitmap = null;
        try {
            // Any exception, including one from bad Base64, is swallowed and leaves null.
            // decodeByteArray also yields null when the bytes are not an image.
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);

            bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }

    public static String BitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect. Base64.DEFAULT wraps the output
        // in lines, and StringToBitmap's DEFAULT decoding accepts that.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static int getDeviceWidth(final Context context) {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public static int getDeviceHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int convertDiptoPx(Context context, int dips) {
        int pixels = 0;
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as toDip, but the result is an int, so it is not narrowed to a short.
        pixels = (int) (dips * scale + 0.5f);
        return pixels;
    }

    public static int convertPxtoDip(Context context, int pixel) {
        int dips = 0;
        float scale = context.getResources().getDisplayMetrics().density;
        // Divides by density and rounds, so 100 px at density 3 gives 33.33 + 0.5, which truncates
        // to 33.
        dips = (int) (pixel / scale + 0.5f);
        return dips;
    }

    // Falls back from Android ID to IMEI to serial number when the previous one is empty
    public static String getUniqueDeviceId(Context clContext) {
        // The result is the first source that is non-null and not blank. It may still be null or
        // blank when all three sources give nothing.
        String sReturn = getAndroidId(clContext);

        if (sReturn != null && sReturn.trim().length() > 0) {
            if (isNumeric(sReturn) && Double.parseDouble(sReturn) > 0) {
            }
        } else {
            sReturn = getIMEINumber(clContext);
            if (sReturn != null && sReturn.trim().length() > 0) {
                if (isNumeric(sReturn) && Double.parseDouble(sReturn) > 0) {
                }
            } else {
                sReturn = getSerialNo(clContext);
                if (sReturn != null && sReturn.trim().length() > 0 &&
                        (isNumeric(sReturn) && Double.parseDouble(sReturn) > 0)) {
                }
            }
        }

        return sReturn;
    }

    public static String getIMEINumber(Context clContext) {
        TelephonyManager telephonyManager = (TelephonyManager) clContext.getSystemService(Context.TELEPHONY_SERVICE);
        String sIMEI = telephonyManager.getDeviceId();
        return sIMEI;
    }

    public static String getAndroidId(Context clContext) {
        String android_id = Settings.Secure.getString(clContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return android_id;
    }

    public static String getSerialNo(Context clContext) {
        String serialnum = null;
        try {
            // SystemProperties is not public API, so it is looked up by reflection and get(key,
            // default) is called with "" as the default.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            serialnum = (String) (get.invoke(c, "ro.serialno", ""));
        } catch (Exception ignored) {
        }

        // A second reflective lookup runs only when the first one gave null or blank text. Any
        // exception there keeps the earlier value.
        if (serialnum == null || serialnum.trim().length() == 0) {
            try {
                Class myclass = Class.forName("android.os.SystemProperties");
                Method[] methods = myclass.getMethods();
                Object[] params = new Object[2];
                params[0] = new String("ro.serialno");
                params[1] = new String("");
                serialnum = (String) methods[2].invoke(myclass, params);
            } catch (Exception ignored) {
            }
        }

        return serialnum;
    }

    public static boolean isNumeric(String str) {
        // Accepts an optional minus sign, digits and an optional fraction with at least one digit
        // after the dot, so "-1.5" matches but ".5" and "1." do not.
        return str.matches("-?\\d+(\\.\\d+)?");
    }

    public static int getCurrentOrientation(Context clContext) {
        int iOrientation = clContext.getResources().getConfiguration().orientation;
        if (iOrientation == Configuration.ORIENTATION_UNDEFINED) {
            // Derive the orientation from the display size
            Display clDisplay = ((AppCompatActivity) clContext).getWindowManager().getDefaultDisplay();

            Point size = new Point();

            clDisplay.getSize(size);
            int iWidth = size.x;
            int iHeight = size.y;

            if (iWidth == iHeight)
                iOrientation = Configuration.ORIENTATION_SQUARE;

            if (iWidth < iHeight)
                iOrientation = Configuration.ORIENTATION_PORTRAIT;
        }

        return iOrientation;
    }

    public static long convertDateToLong(Date dDate) throws Exception {
        Calendar clCalendar = GregorianCalendar.getInstance();

        clCalendar.setTime(dDate);

        // Calendar.MONTH counts from zero, hence the + 1. Fields are read in the calendar's
        // default time zone.
        return getIntDateTime(clCalendar.get(Calendar.DAY_OF_MONTH),
                clCalendar.get(Calendar.MONTH) + 1,
                clCalendar.get(Calendar.YEAR),
                clCalendar.get(Calendar.HOUR_OF_DAY),
                clCalendar.get(Calendar.MINUTE),
                clCalendar.get(Calendar.SECOND));

    }

    // Packs the date and time into bit fields of a long
    public static long getIntDateTime(int iDay, int iMonth, int iYear, int iHour, int iMin, int iSec) throws Exception {
        // Seconds take bits 0-5, minutes bits 6-11, hours bits 12-16, the day starts at bit 17,
        // the month at bit 25 and the year at bit 33. Hour 1, minute 2 and second 3 pack to 4096 +
        // 128 + 3 = 4227.
        return (((long) iYear << 33) | (iMonth << 25) | (iDay << 17) | (iHour << 12) | (iMin << 6) | iSec);
    }

    public static String convertIntToDate(int iDate) {
        String sDate = null;
        // Zero or negative input returns null instead of a date.
        if (iDate > 0) {
            int iYear = getYearFromInt(iDate);
            int iMonth = getMonthFromInt(iDate);
            int iDay = getDayFromInt(iDate);
            sDate = getDateString(iYear, iMonth, iDay);
        }
        return sDate;
    }

    public static String getDateString(int iYear, int iMonth, int iDay) {
        String sDay = CLUIUtil.getFixedLengthString(String.valueOf(iDay), 2);
        String sMonth = CLUIUtil.getFixedLengthString(String.valueOf(iMonth), 2);
        String sYear = String.valueOf(iYear);
        // Produces day/month/year, with day and month padded to two digits, so day 5 becomes "05".
        return sDay + "/" + sMonth + "/" + sYear;
    }

    public static short getYearFromInt(int iDate) {
        // This int layout differs from getIntDateTime. The year sits in bits 16-27, the month in
        // bits 8-15 and the day in bits 0-7.
        return (short) ((iDate & 0xFFF0000) / (1 << 16));
    }

    public static byte getMonthFromInt(int iDate) {
        return (byte) ((iDate & 0xFF00) / (1 << 8));
    }

    public static short getDayFromInt(int iDate) {
        return (short) (iDate & 0xFF);
    }

    public static String getFixedLengthString(String sValue, int iLength) {
        if (sValue == null)
            sValue = "";
        // Only pads on the left with '0', so ("7", 2) gives "07" and null gives "00". Strings
        // already at or above the length come back unchanged.
        if (iLength - sValue.length() > 0) {
            String sValuePrefix;
            char chValue = '0';
            char[] chRepeatStr = new char[iLength - sValue.length()];
            for (int i = 0; i < chRepeatStr.length; i++) {
                chRepeatStr[i] = chValue;
            }
            sValuePrefix = new String(chRepeatStr);
            sValue = sValuePrefix + sValue;
        }
        return sValue;
    }

    public static String convertIntToTime(int iTime, byte byTimeFormat, boolean bIgnoreSecs) {

        // Hours come from bits 16-23, minutes from bits 8-15 and seconds from bits 0-7, so
        // 0x0E1E05 gives 14:30:05 and formats as "02:30:05 PM".
        int iHrs = (iTime & 0xFF0000) / (1 << 16);
        int iMins = (iTime & 0xFF00) / (1 << 8);
        int iSecs = (iTime & 0xFF);
        return getTimeString(iHrs, iMins, iSecs, bIgnoreSecs, byTimeFormat);

    }

    public static String getTimeString(int iHour, int iMin, int iSec, boolean bIgnoreSecs, byte byTimeFormat) {
        String sAMPM = null;
        // Hours above 23 are treated as midnight.
        if (iHour > 23) {
            iHour = 0;
        }
        if ((iHour > 11)) {
            sAMPM = " PM";
        } else
            sAMPM = " AM";

        // Hours 13-23 become 1-11 PM. Hour 12 stays 12 PM, and hour 0 is shown as 12 AM by the
        // ternary below.
        if (iHour > 12)
            iHour -= 12;

        String sHour = getFixedLengthString(String.valueOf((iHour == 0) ? 12 : iHour), 2);
        String sMin = getFixedLengthString(String.valueOf(iMin), 2);
        String sTime = sHour + ":" + sMin;
        if (!bIgnoreSecs)
            sTime += ":" + getFixedLengthString(String.valueOf(iSec), 2);

        if (sAMPM != null)
            sTime += sAMPM;

        return sTime;
    }

    public static boolean checkBit(int value, byte bitNo) {
        // Masks one bit, numbered from zero at the least significant end, so checkBit(5, 2) is
        // true and checkBit(5, 1) is false.
        int iValue = value & (1 << bitNo);
        return iValue > 0;
    }

    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service. The match is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
