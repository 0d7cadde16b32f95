/*
 * Date and time helpers over java.util.Calendar and SimpleDateFormat, working in the default time
 * zone and, apart from convertDate2String, the default locale. Parsers return null when the text
 * does not match their pattern, and every formatter or parser builds a new SimpleDateFormat per
 * call, so no formatter state is shared. Day comparisons funnel into dateCompare(Calendar,
 * Calendar), which zeroes the time of both calendars and returns the day difference; the wrappers
 * pass freshly built calendars, so the callers' objects are untouched. The variants ending in 5
 * shift both times back five hours first, moving the day boundary to 05:00.
 */
package cn.fenvatro.common.utils;

import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 时间 工具类
 *
 */
public final class TimeUtil {

    /**
     * E formats and parses the weekday name in the default locale, so text for the week patterns
     * must use that locale's names; patterns containing 月 and 日 need those characters literally.
     */
    private static final String COMMON_DEFAULT_TIME = "yyyyMMdd E HH:mm";
    private static final String COMMOD_DATE_TIME = "yyyyMMdd";
    public static final String COMMON_DATE = "yyyy-MM-dd";
    private static final String COMMON_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String COMMON_DATE_HOUR_MINUTE = "yyyy-MM-dd HH:mm";
    private static final String COMMON_TIME = "HH:mm:ss";
    private static final String COMMON_DATE_WEEK_TIME = "MMdd E HH:mm";
    private static final String COMMON_DATE_WEEK = "MMdd E";
    private static final String COMMON_DATE_WEEK_SUPER = "M月dd日  E";
    private static final String COMMON_DEFAULT_TIME_SUPER = "yyyyM月dd日  E HH:mm";
    private static final String COMMON_MMdd_TIME = "MM-dd HH:mm";

    private TimeUtil() {
    }

    /**
     * 得到当前的毫秒数
     * 
     * @return
     */
    public static long getSysCurTimeMillis() {
        return getCalendar().getTimeInMillis();
    }

    /**
     * 得到当前的秒数
     * 
     * @return
     */
    public static long getSysCurSeconds() {
        // Integer division truncates, so 1999 ms counts as 1 second.
        return getCalendar().getTimeInMillis() / 1000;
    }

    // yyyy-MM-dd HH:mm:ss
    public static Timestamp getSysteCurTime() {
        return new Timestamp(getCalendar().getTimeInMillis());
    }

    /**
     * 取当月日期
     * 
     * @return
     */
    public static Timestamp getSysMonth() {
        Calendar calendar = getCalendar();
        // Moves to midnight at the start of the first day of the current month; the returned
        // Timestamp carries that instant.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat format = new SimpleDateFormat(COMMON_DATE);
        format.format(calendar.getTime());
        return new Timestamp(calendar.getTimeInMillis());
    }

    public static long getDateToSeconds(Date date) {
        return getCalendar(date).getTimeInMillis() / 1000;
    }

    public static int getSysTimeSeconds() {
        Calendar calendar = getCalendar();
        // Seconds since local midnight, from 0 to 86399: 01:02:03 gives 3600 + 120 + 3 = 3723.
        return calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60
                + calendar.get(Calendar.SECOND);
    }

    public static long getDateToMillis(Date date) {
        // A null date falls back to the current time instead of failing.
        return date == null ? getSysCurTimeMillis() : getCalendar(date).getTimeInMillis();
    }
    
	// 获取指定时间的年份
	public static int getYearFromMillis(long millis) {
		Calendar calendar = getCalendar();
		calendar.setTimeInMillis(millis);
		return calendar.get(Calendar.YEAR);
	}

	// 获取指定时间的月份
	public static int getMonthFromMillis(long millis) {
		Calendar calendar = getCalendar();
		calendar.setTimeInMillis(millis);
		// Calendar months are zero-based, so January returns 0 and December 11.
		return calendar.get(Calendar.MONTH);
	}
    

    public static int getCurrentHour() {
        return getCalendar().get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return getCalendar().get(Calendar.MINUTE);
    }

    public static int getCurrentSecond() {
        return getCalendar().get(Calendar.SECOND);
    }

    public static int getCurrentDay() {
        return getCalendar().get(Calendar.DAY_OF_MONTH);
    }

    public static Timestamp getMillisToDate(long sysTime) {
        return new Timestamp(sysTime);
    }

    /**
     * 在当前系统时间后par的单位(mouth,DATE等)
     */
    public static Date addSystemCurTime(int par, int value) {
        // par must be Calendar.DATE, HOUR, MINUTE, SECOND or MILLISECOND. Any other value returns
        // the current time unchanged.
        Calendar cal = getCalendar();
        // Calendar.DAY_OF_MONTH has the same value as Calendar.DATE, so it also matches the first
        // case; value may be negative to move backward, and add carries into larger fields, e.g.
        // 30 minutes added at 23:50 lands at 00:20 the next day.
        switch (par) {
            case Calendar.DATE:
                cal.add(Calendar.DATE, value);
                break;
            case Calendar.HOUR:
                cal.add(Calendar.HOUR, value);
                break;
            case Calendar.MINUTE:
                cal.add(Calendar.MINUTE, value);
                break;
            case Calendar.SECOND:
                cal.add(Calendar.SECOND, value);
                break;
            case Calendar.MILLISECOND:
                cal.add(Calendar.MILLISECOND, value);
                break;
        }
        return new Date(cal.getTimeInMillis());
    }

    /**
     * 获取次日零点的时间
     */
    public static Date getNextDate() {
        Calendar cal = getCalendar();
        // Adding the day before zeroing the time gives midnight at the start of tomorrow, with add
        // handling month and year ends.
        cal.add(Calendar.DATE, 1);

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 00);
        cal.set(Calendar.MILLISECOND, 0);
        return new Date(cal.getTimeInMillis());
    }

    /**
     * 将时期表示的字符串转成date类型为年-月-日
     */
    public static Date parseDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(COMMON_DATE);
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // into the next year instead of failing, and any text after a matching prefix is
            // ignored.
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
    
    public static Date parseDate2(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(COMMOD_DATE_TIME);
        try {
            // Expects year, month and day digits run together with no separators.
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
    
    
    /**
     * 将时期表示的字符串转成date类型为月日-小时分钟
     */
    public static Date parseDateANDWeekANDTime(String date) {
        // The pattern has no year, so the parsed Date falls in the epoch year, the default for
        // missing fields; only month, day and time carry meaning.
        SimpleDateFormat sdf = new SimpleDateFormat(COMMON_DATE_WEEK_TIME);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
    
    /**
     * 将时期表示的字符串转成date类型为年月日-小时分钟
     */
    public static Date parseYearAndDateAndWeekAndTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(COMMON_DEFAULT_TIME_SUPER);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
    
    public static Date parseDateAndTime(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat(COMMON_DATE_TIME);
        try {
            return sdf.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
    
    

    /**
     * 将date 按照类型为年-月-日 toString;
     */
    public static String getCurrentDateStr() {
        Date curDate = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat(COMMON_DATE);
        return sdf.format(curDate);
    }

    /**
     * @param date
     * @return
     */
    public static String getDateFormat(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(COMMON_DATE);
        return format.format(date);
    }

    /**
     * @param time 毫秒时间
     * @param pattern 时间格式
     * @return
     */
    public static String millsToString(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // format(Object) takes the boxed long as milliseconds since the epoch.
        return format.format(time);
    }

    public static String dateToString(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }

    /**
     * @param date
     * @return
     */
    public static String getDateHourMinute(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(COMMON_DATE_HOUR_MINUTE);
        return format.format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss
     * 
     * @param date
     * @return
     */
    public static String getDateAndTimeFormat(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(COMMON_DATE_TIME);
        return format.format(date);
    }
    
    public static String getDateAndWeekAndTimeFormat(Date date){
        SimpleDateFormat format = new SimpleDateFormat(COMMON_DATE_WEEK_TIME);
        return format.format(date);
    }

    /**
     * HH:mm:ss
     * 
     * @param date
     * @return
     */
    public static String getTimeFormat(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(COMMON_TIME);
        return format.format(date);
    }
    
    public static String getTimeDateAndWeek(Date date) {
        SimpleDateFormat format = new SimpleDateFormat(COMMON_DATE_WEEK);
        return format.format(date);
    }
    
    public static final String getTimeDateAndWeekSuper(Date date){
        SimpleDateFormat format = new SimpleDateFormat(COMMON_DATE_WEEK_SUPER);
        return format.format(date);
    }

    /**
     * 自定义格式
     * 
     * @param date
     * @param pattern
     * @return
     */
    public static String getTimeFromDateAndTimeType(Date date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }
    
    /**
     * 自定义转换
     * @param str
     * @return
     */
    public static Date parseDateAndTimeFromType(String str, String type){
        SimpleDateFormat sdf = new SimpleDateFormat(type);
        try {
            return sdf.parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 得到默认的日期 2000-01-01
     * 
     * @return
     */
    public static Date getDefaultDate() {
        Calendar cal = Calendar.getInstance();
        // Months are zero-based, so 0 is January; MILLISECOND is not set and keeps its value from
        // the current time.
        cal.set(2000, 0, 1, 0, 0, 0);
        return cal.getTime();
    }

    /**
     * 得到默认的最大日期 2999-01-01
     * 
     * @return
     */
    public static Date getDefaultMaxDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(2999, 0, 1, 0, 0, 0);
        return cal.getTime();
    }

    /**
     * 判断传入的时间是否是当前的日期
     */
    public static boolean dateCompare(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = getCalendar();
        Calendar cal = getCalendar(date);
        // True when date falls on today's calendar day; null gives false.
        return dateCompare(now, cal) == 0;
    }

    /**
     * 判断传入的时间是否是当前的日期
     */
    public static boolean dateCompare(long time) {
        // time is in epoch milliseconds and is compared with today's calendar day.
        Calendar cal = getCalendar(getMillisToDate(time));
        return dateCompare(getCalendar(), cal) == 0;
    }

    public static boolean dateCompare5(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = getCalendar();
        // Shifting both instants back five hours moves the day boundary to 05:00: 04:30 counts as
        // part of the previous day, while 05:00 starts the new one.
        now.add(Calendar.HOUR_OF_DAY, -5);

        Calendar cal = getCalendar(date);
        cal.add(Calendar.HOUR_OF_DAY, -5);
        return dateCompare(now, cal) == 0;
    }

    /**
     * 判断传入的两个时间是否在同一天（年月日一致）
     */
    public static boolean dataCompare(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        Calendar c1 = getCalendar(d1);
        Calendar c2 = getCalendar(d2);
        return dateCompare(c1, c2) == 0;
    }

    /**
     * 传入的两个日期是同一天的同一小时
     */
    public static boolean hourCompare(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        Calendar c1 = getCalendar(d1);
        Calendar c2 = getCalendar(d2);
        // HOUR_OF_DAY is read before dateCompare runs, because dateCompare zeroes the hour on both
        // calendars; reversing the operands of && would always compare 0 with 0.
        return c1.get(Calendar.HOUR_OF_DAY) == c2.get(Calendar.HOUR_OF_DAY) && dateCompare(c1, c2) == 0;
    }

    /**
     * Truncates both calendars to midnight in place, so the passed objects lose their time of day,
     * then returns c2's day minus c1's day, positive when c2 is later. For c1 at 10:00 and c2 at
     * 08:00 three days later the result is 3.
     */
    public static int dateCompare(Calendar c1, Calendar c2) {

        c1.set(Calendar.HOUR_OF_DAY, 0);
        c1.set(Calendar.MINUTE, 0);
        c1.set(Calendar.SECOND, 0);
        c1.set(Calendar.MILLISECOND, 0);

        c2.set(Calendar.HOUR_OF_DAY, 0);
        c2.set(Calendar.MINUTE, 0);
        c2.set(Calendar.SECOND, 0);
        c2.set(Calendar.MILLISECOND, 0);

        // Integer division gives whole days since the epoch, taken only after both calendars sit
        // at local midnight.
        long date2 = c2.getTimeInMillis() / 1000 / 60 / 60 / 24;
        long date1 = c1.getTimeInMillis() / 1000 / 60 / 60 / 24;
        return (int) (date2 - date1);
    }

    public static int dateCompare(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            // A null argument returns 0, the same result as two dates on one day.
            return 0;
        }
        Calendar c1 = getCalendar(d1);
        Calendar c2 = getCalendar(d2);
        return dateCompare(c1, c2);
    }

    public static int dateCompare5(Date d1, Date d2) {
        if (d1 == null || d2 == null) {
            return 0;
        }
        Calendar c1 = getCalendar(d1);
        // Both sides shift back five hours, so 04:00 on one day and 23:00 on the day before count
        // as the same day and give 0.
        c1.add(Calendar.HOUR_OF_DAY, -5);
        Calendar c2 = getCalendar(d2);
        c2.add(Calendar.HOUR_OF_DAY, -5);
        return dateCompare(c1, c2);
    }

    /**
     * 判断传入的时间是否是当前月
     */
    public static boolean monthCompare(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = getCalendar();
        Calendar cal = getCalendar(date);
        int nowMonth = (now.get(Calendar.MONTH) + 1);
        int dateMonth = (cal.get(Calendar.MONTH) + 1);
        return (dateMonth - nowMonth) == 0;

    }
    
    /**
     * 秒一样
     * @param secondStart 时间戳毫秒
     * @param secondEnd   时间戳毫秒
     * @return
     */
    public static boolean secondCompare(long secondStart, long secondEnd) {
        Calendar start = getCalendar(new Date(secondStart));
        Calendar end = getCalendar(new Date(secondEnd));
        // Only the second-of-minute field is compared, so 10:00:05 and 11:30:05 match while times
        // one second apart do not.
        return (start.get(Calendar.SECOND) == end.get(Calendar.SECOND));

    }

    /**
     * 判断传入的时间是否是当前的年月
     */
    public static boolean monthOfYearCompare(Date date) {
        if (date == null) {
            return false;
        }
        Calendar nowC = getCalendar();
        Calendar cal = getCalendar(date);

        int month1 = nowC.get(Calendar.MONTH) + 1;
        int year1 = nowC.get(Calendar.YEAR);
        int month2 = cal.get(Calendar.MONTH) + 1;
        int year2 = cal.get(Calendar.YEAR);
        return month1 == month2 && year1 == year2;
    }

    public static boolean weekOfYearCompare(Date date) {
        if (date == null) {
            return false;
        }
        Calendar now = getCalendar();
        // Monday as first weekday decides the week numbering: a Sunday belongs to the week that
        // began on the previous Monday.
        now.setFirstDayOfWeek(Calendar.MONDAY);
        Calendar cal = getCalendar(date);
        cal.setFirstDayOfWeek(Calendar.MONDAY);

        int yearDiff = Math.abs(now.get(Calendar.YEAR) - cal.get(Calendar.YEAR));
        int monthDiff = Math.abs(now.get(Calendar.MONTH) - cal.get(Calendar.MONTH));
        // Dates more than one year apart never match. One year apart only continues when the
        // months differ by more than one, as with December and January (difference 11), so a week
        // crossing the year boundary can still match. The last days of December can be week 1 as
        // well, so the dates must also lie less than seven days apart.
        if (yearDiff > 1) {
            return false;
        } else if (yearDiff != 0 && monthDiff <= 1) {
            return false;
        }
        return now.get(Calendar.WEEK_OF_YEAR) == cal.get(Calendar.WEEK_OF_YEAR)
                && Math.abs(now.getTimeInMillis() - cal.getTimeInMillis()) < 7 * 24 * 60 * 60 * 1000L;
    }

    public static int monthDays() {
        // Number of days in the current month, from 28 to 31.
        return getCalendar().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static int monthDay() {
        return getCalendar().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取两个时间之间的毫秒
     */
    public static long calcDistanceMillis(Date date1, Date date2) {
        long m1 = getDateToSeconds(date1);
        long m2 = getDateToSeconds(date2);

        // Each date is truncated to whole seconds first, so instants 1.9 s and 3.1 s after a
        // common start yield 2000 ms, not 1200; the result is positive when date2 is later.
        return (m2 - m1) * 1000;
    }

    /**
     * 毫秒转帧 (每秒25帧)
     * 
     * @param ms 毫秒
     */
    public static int timeToFrame(int ms) {
        // Integer math at 25 frames per second: 1000 ms gives 25 and 39 ms gives 0; ms * 25
        // overflows int above 85899345 ms.
        return ms * 25 / 1000;
    }

    public static Calendar getCalendar() {
        // Calendar.getInstance returns a new calendar at the current time in the default zone and
        // locale, so callers may modify it freely.
        return Calendar.getInstance();
    }

    public static Calendar getCalendar(Date date) {
        Calendar cal = new GregorianCalendar();
        cal.setTime(date);
        return cal;
    }

    // calendar天数相同日期转换
    public static Timestamp getCalendarToDate(Calendar calendar) {
        if (calendar == null) {
            return null;
        }
        // Null in gives null out.
        return new Timestamp(calendar.getTimeInMillis());
    }

    public static Date addDate(Date src, long add) {
        long millis = src.getTime();
        // add is in milliseconds and may be negative.
        return new Date(millis + add);
    }

    /**
     * 本方法就是比较gcDestination与gcNow是否是同一天.
     * 
     * @param gcNow
     * @param gcDestination
     * @return boolean
     */
    public static boolean isSameDay(Calendar gcNow, Calendar gcDestination) {
        // Compares the year, month and day fields without modifying either calendar, unlike
        // dateCompare(Calendar, Calendar).
        return gcNow.get(Calendar.YEAR) == gcDestination.get(Calendar.YEAR)
                && gcNow.get(Calendar.MONTH) == gcDestination.get(Calendar.MONTH)
                && gcNow.get(Calendar.DAY_OF_MONTH) == gcDestination.get(Calendar.DAY_OF_MONTH);
    }

    public static boolean isSameDay(Date d1, Date d2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        return isSameDay(c1, c2);
    }

    public static byte[] dateToBytes(Date date) {
        Calendar cal = Calendar.getInstance();
        byte[] bytes = new byte[7];
        cal.setTime(date);
        // Seven bytes: the year as two big-endian bytes, then month from 1 to 12, day, hour in
        // 24-hour form, minute and second, one byte each.
        short year = (short) cal.get(Calendar.YEAR);
        bytes[0] = (byte) ((year >>> 8) & 0xFF);
        bytes[1] = (byte) (year & 0xFF);
        bytes[2] = (byte) (cal.get(Calendar.MONTH) + 1);
        bytes[3] = (byte) cal.get(Calendar.DAY_OF_MONTH);
        bytes[4] = (byte) cal.get(Calendar.HOUR_OF_DAY);
        bytes[5] = (byte) cal.get(Calendar.MINUTE);
        bytes[6] = (byte) cal.get(Calendar.SECOND);
        return bytes;

    }

    // 判断当前时间是否在两个时间之间
    public static boolean isBetweenHour(Calendar c, Calendar cF) {
        Calendar now = getCalendar();
        // Both bounds are exclusive, so a current time equal to c or cF returns false.
        return now.after(c) && now.before(cF);
    }
    
	public static String getFormatDateHour(long seconds) {
		// The argument is in seconds and is scaled to milliseconds; HH gives the 24-hour hour as
		// two digits, e.g. "09".
		Date date = new Date(seconds*1000);
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH");

		return dateFormat.format(date);
	}
	
	public static String getFormatMDHM(long seconds) {
        Date date = new Date(seconds*1000);
        SimpleDateFormat dateFormat = new SimpleDateFormat(COMMON_MMdd_TIME);

        return dateFormat.format(date);
    }
	
	/**************************************************************************
	 * Function: 将毫秒时间转化为指定格式的字符串
	 * @param patten 时间格式字符串 
	 * @param milis 毫秒时间
	 * @return 转化后的字符串
	 **************************************************************************/
	public static String convertDate2String(String patten, long milis) {
		// Locale.CHINA fixes month and weekday names for patterns with E or MMM, whatever the
		// device locale is.
		SimpleDateFormat sdf = new SimpleDateFormat(patten, Locale.CHINA);
		return sdf.format(new Date(milis));
	}
	
	/**************************************************************************
	 * Function: 将毫秒时间转化为  天：时：分：秒 的字符串
	 * @param milis 毫秒时间
	 * @return 转化后的字符串
	 **************************************************************************/
	public static String millisConvertDayTime(long milis) {
		// 90061000 ms gives 90061 s: s = 1, m = 1501 % 60 = 1, hours = 25, so h = 1 and d = 1,
		// giving "1天01:01:01".
		int second = (int) (milis / 1000);
		int s = second % 60;
		int m = second / 60 % 60;
		int hours = second / 3600;
		int h = hours % 24;
		int d = hours / 24;

		return d + "天" +
				(h < 10 ? "0" + h : h) + ":" +
				(m < 10 ? "0" + m : m) + ":" +
				(s < 10 ? "0" + s : s);
	}
	/**************************************************************************
	 * Function: 将毫秒时间转化为  X时X
	 * @param milis 毫秒时间
	 * @return 转化后的字符串
	 **************************************************************************/
	public static String millisConvertHourAndMinute(long milis) {
	    // Whole hours, then the leftover minutes padded by %2d to width two with a space: 3900000
	    // ms gives "1时 5".
	    return String.format("%1d时%2d", Long.valueOf(milis/3600000), Long.valueOf((milis % 3600000) / 60000));
	}
	
}
