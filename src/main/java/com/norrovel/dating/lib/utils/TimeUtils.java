/*
 * Turns Date values into short display strings for conversation screens, gift lists and server
 * timestamps, and parses two text date forms back into dates. The two transform methods count
 * whole 24-hour periods since the date, then pick Just Now, a clock time, Yesterday, a weekday
 * name from getWeekOfDate, or a month name from getMonthOfDate followed by the day cut out of a
 * numeric pattern. Most formatters are shared static fields, while a few methods build their own,
 * and every label comes from App's resources. TIME_DIFFERENCE is a clock offset applied by
 * getMessageSendDate.
 */
package com.norrovel.dating.lib.utils;

import android.net.ParseException;

import com.norrovel.dating.lib.R;
import com.norrovel.dating.lib.app.App;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

// 时间格式化工具类
public class TimeUtils {
	
	/**
	 * The pattern puts a literal 'Z' after the seconds, so these formatters format in UTC.
	 */
	private static String time_format_time_zone = "yyyy-MM-dd'T'HH:mm:ss'Z'";
	public static DateFormat format = new SimpleDateFormat(TimeUtils.time_format_time_zone, Locale.US);
	static {
		// The setTimeZone call, not the quoted 'Z', is what makes this shared formatter write UTC;
		// the 'Z' is only literal text in the pattern.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * sdf1, sdf2 and sdf3 share one 12-hour pattern, e.g. 2:20 PM; like the other numbered
	 * formatters they use Locale.US and the device's default time zone.
	 */
	private static String time_format1 = "h:mm a";
	private static SimpleDateFormat sdf1 = new SimpleDateFormat(time_format1, Locale.US);

	private static String time_format2 = "h:mm a";
	private static SimpleDateFormat sdf2 = new SimpleDateFormat(time_format2, Locale.US);

	private static String time_format3 = "h:mm a";
	private static SimpleDateFormat sdf3 = new SimpleDateFormat(time_format3, Locale.US);

	/**
	 * The transform methods split this and the sdf6, sdf10 and sdf12 output on '/' and keep only
	 * what follows the month number, because the month is shown by name instead.
	 */
	private static String time_format4 = "M/d h:mm a";
	private static SimpleDateFormat sdf4 = new SimpleDateFormat(time_format4, Locale.US);

	private static String time_format6 = "M/d";
	private static SimpleDateFormat sdf6 = new SimpleDateFormat(time_format6, Locale.US);

	private static String time_format8 = "MMM d, yyyy";
	private static final SimpleDateFormat sdf8 = new SimpleDateFormat(time_format8, Locale.US);

	private static String time_format9 = "MMM d";
	private static final SimpleDateFormat sdf9 = new SimpleDateFormat(time_format9, Locale.US);

	private static String time_format10 = "M/d, yyyy";
	private static SimpleDateFormat sdf10 = new SimpleDateFormat(time_format10, Locale.US);

	private static String time_format12 = "M/d, yyyy h:mm a";
	private static SimpleDateFormat sdf12 = new SimpleDateFormat(time_format12, Locale.US);

	private static String time_format13 = "HH:mm MMM.dd";
	private static final SimpleDateFormat SIMPLE_DATE_FORMAT_13 = new SimpleDateFormat(time_format13, Locale.US);

	/**
	 * 获取时间戳
	 * @param date
	 * @return 毫秒
	 */
	public static long getTimeMillis(Date date) {
		// Throws NullPointerException on null; the transform methods check for null before calling
		// it.
		return date.getTime();
	}

	/************************************************************
	 * 会话里时间显示规则(会话中右侧时间栏)
	 * 1、3分钟内显示Just Now,24个小时内的，显示最近一次会话的h:mm AM/PM
	 * 2、第二天以后，最近一周的显示：Yesterday/Tuesday 3:15 PM
	 * 3、非本年度的，显示月份名加日期、年份和时间，如 July 6, 2013 2:20 PM
	 * ************************************************************/
	public static String transformTimeInside(Date date) {
		String time = "";
		if(date == null){
			return time;
		}
		try {
			// Whole 24-hour periods elapsed, truncated toward zero at 86,400,000 ms each, so 30
			// hours ago gives 1 and 23 hours gives 0. A date less than a day in the future also
			// gives 0 and, its elapsed time being negative, reads Just Now below.
			long daysBetween = (System.currentTimeMillis() - getTimeMillis(date)) / (1000 * 3600 * 24);
			if (daysBetween / 1 == 0) { // 24小时以内
				if((System.currentTimeMillis() - date.getTime()) < (3 * 60 * 1000)){
					time = App.getInstance().getResources().getString(R.string.Message_Just_Now);
				}else{
					// One Calendar is reused for the date and for now, reading day-of-month after
					// each setTime; e.g. 23:00 on the 31st seen at 01:00 on the 1st gives n = -30
					// and Yesterday 11:00 PM.
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					int dateDay = c.get(Calendar.DAY_OF_MONTH);
					c.setTimeInMillis(System.currentTimeMillis());
					int currentDay = c.get(Calendar.DAY_OF_MONTH);
					int n = currentDay - dateDay;
					// 跨月时日期差为负数，只要不是同一天就是昨天
					if (n != 0) {
						time = App.getInstance().getResources().getString(R.string.Yesterday) + " " + sdf2.format(date);
					} else {
						time = sdf1.format(date);
					}
				}

			} else if (daysBetween / 1 == 1) { // 1天以后
				// This counts 24-hour periods, not calendar days, so anything from 24 to just
				// under 48 hours old reads Yesterday, even when that is two calendar days back.
				time = App.getInstance().getResources().getString(R.string.Yesterday) + " " + sdf2.format(date);
			} else if (daysBetween / 1 <= 6) { // 6天以内
				// Two to six periods back gives the weekday name and clock time, e.g. Tuesday 3:15
				// PM.
				time = getWeekOfDate(date) + " " + sdf3.format(date);
			} else { // 第一周以后
				Date currDate = new Date();
				Calendar c_curr = Calendar.getInstance();
				c_curr.setTime(currDate);
				// Both years drop 1900, so this is the same as comparing Calendar.YEAR values in
				// the default zone.
				int currYear = c_curr.get(Calendar.YEAR) - 1900;

				Calendar c_cmp = Calendar.getInstance();
				c_cmp.setTime(date);
				int cmpYear = c_cmp.get(Calendar.YEAR) - 1900;
				if (cmpYear == currYear) {
					// "1/11 2:20 PM" leaves "11 2:20 PM" in times[1], so the result is the month
					// name followed by 11 2:20 PM.
					String[] times = sdf4.format(date).split("/");// 1/11 2:20 PM
					String d = times[1];
					time = getMonthOfDate(date) + " " + d;
				} else {
					// "7/6, 2013 2:20 PM" leaves "6, 2013 2:20 PM", so the result is the month
					// name followed by 6, 2013 2:20 PM.
					String[] times = sdf12.format(date).split("/");// 7/6, 2013 2:20 PM
					String d = times[1];
					time = getMonthOfDate(date) + " " + d;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/*******************************************
	 * 会话列表左侧时间显示规则(会话列表左侧时间)
	 * 1、 3分钟内显示Just Now,24小时以内,显示 h:mm am/pm
	 * 2、昨天,显示为yesterday
	 * 3、一个星期以内,显示为星期几(Monday,Tuesday)
	 * 4、非本年度的显示月份名加日期和年份,如 July 6, 2013
	 * 5、其他情况显示月份名加日期,如 November 8
	 *************************************************/
	public static String transformTimeOutSide(Date date) {
		String time = "";
		if(date == null){
			return time;
		}
		try {
			// Same buckets as transformTimeInside, but no label carries a clock time except the
			// same-day case.
			long daysBetween = (System.currentTimeMillis() - getTimeMillis(date)) / (1000 * 3600 * 24);
			if (daysBetween / 1 == 0) { // 24小时以内
				if((System.currentTimeMillis() - date.getTime()) < (3 * 60 * 1000)){
					time = App.getInstance().getResources().getString(R.string.Message_Just_Now);
				}else{
					Calendar c = Calendar.getInstance();
					c.setTime(date);
					int dateDay = c.get(Calendar.DAY_OF_MONTH);
					c.setTimeInMillis(System.currentTimeMillis());
					int currentDay = c.get(Calendar.DAY_OF_MONTH);
					int n = currentDay - dateDay;
					// 跨月时日期差为负数，只要不是同一天就是昨天
					if (n != 0) {
						time = App.getInstance().getResources().getString(R.string.Yesterday);
					} else {
						time = sdf1.format(date);
					}
				}
			} else if (daysBetween / 1 == 1) { // 1天以后
				time = App.getInstance().getResources().getString(R.string.Yesterday);
			} else if (daysBetween / 1 <= 6) { // 6天以内
				time = getWeekOfDate(date);
			} else { // 第一周以后
				Date currDate = new Date();
				// Date.getYear returns years since 1900 in the default zone, so this matches the
				// Calendar.YEAR comparison used in transformTimeInside.
				if (date.getYear() == currDate.getYear()) {
					// "1/11" leaves "11", giving the month name plus 11; the other branch turns
					// "7/6, 2013" into the month name plus 6, 2013.
					String[] times = sdf6.format(date).split("/");// 1/11
					String d = times[1];
					time = getMonthOfDate(date) + " " + d;
				} else {
					String[] times = sdf10.format(date).split("/");// 7/6, 2013
					String d = times[1];
					time = getMonthOfDate(date) + " " + d;
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	/*******************************************
	 * <p>
	 *  礼物列表时间显示规则: HH:mm MMM.dd
	 * </p>
	 */
	public static String transformTimeGift(Date date) {
		String time = "";
		if (date == null) {
			return time;
		}
		// SimpleDateFormat keeps working state in the instance and this one is a shared static, so
		// the lock stops concurrent callers from mixing up each other's output, e.g. 14:05 Mar.09.
		synchronized (SIMPLE_DATE_FORMAT_13) {
			try {
				time = SIMPLE_DATE_FORMAT_13.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return time;
	}

	// 获取日期是星期几
	public static String getWeekOfDate(Date dt) {
		String[] weekDays = App.getInstance().getResources().getStringArray(R.array.week);
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so w is 0 to 6 and R.array.week needs
		// seven names starting with Sunday.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if (w < 0){
			w = 0;
		}
		return weekDays[w];
	}

	// 获取日期是月份
	public static String getMonthOfDate(Date dt) {
		String[] monthDays = App.getInstance().getResources().getStringArray(R.array.month);
		Calendar cal = Calendar.getInstance();
		cal.setTime(dt);
		// Calendar.MONTH is zero-based with 0 for January, so R.array.month must list the months
		// starting from January.
		int w = cal.get(Calendar.MONTH);
		if (w < 0){
			w = 0;
		}
		return monthDays[w];
	}

	/**
	 * 匹配 08-Apr-11这样的日期转换成时间格式 ,今年内只显示日月,过年显示日月年
	 */
	public static String getDateFormat8(String cal) {
		// This local formatter shadows the static sdf1; "08-Apr-11" parses as 8 April 2011, with
		// SimpleDateFormat placing the two-digit year within 80 years before and 20 years after
		// now.
		SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM-yy", Locale.US);
		// Parsing in the default zone, as sdf8 and sdf9 format in it, keeps the shown day the same.
		sdf1.setTimeZone(TimeZone.getDefault());
		Date date = null;
		try {
			date = sdf1.parse(cal);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		// An unparseable string leaves date null and yields an empty string. Otherwise a year
		// other than the current one gives e.g. Apr 8, 2011 via sdf8, and the current year gives
		// Apr 8 via sdf9, each under its formatter's lock.
		if (date != null) {
			boolean currYear = isCurrentYear(date);
			if (!currYear) {
				synchronized (sdf8) {
					return sdf8.format(date);
				}
			} else {
				synchronized (sdf9) {
					return sdf9.format(date);
				}
			}
		}
		return "";
	}

	/**
	 * 判断日期是否是本年度
	 */
	private static boolean isCurrentYear(Date date) {
		// Compares the Calendar.YEAR of the date with that of now, both in the default time zone.
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		int calendar_year = cd.get(Calendar.YEAR);

		Calendar now = Calendar.getInstance();
		int this_year = now.get(Calendar.YEAR);

		return calendar_year == this_year;
	}
	
	//用于记录与后台返回时间的差值
	public static long TIME_DIFFERENCE = 0;  //单位是ms。
	
	/**
	 * Adds TIME_DIFFERENCE to the device clock; while the offset stays at its initial 0, this is
	 * just the local time.
	 */
	public static Date getMessageSendDate(){
		return new Date(System.currentTimeMillis() + TIME_DIFFERENCE);
	}

	/**
	 * 把时间转为字符串
	 */
	public static String dateToString(Date date){
        if(date == null){
            return null;
        }
		// A new formatter is built on each call, with the same pattern and UTC zone as the shared
		// format field; e.g. 14:20 on 6 July 2013 at UTC+2 gives 2013-07-06T12:20:00Z.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(time_format_time_zone);
		simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return simpleDateFormat.format(date);
	}

	public static Date StringToDate(String date_str){
		// Starts as the current time and stays so when parsing fails, so unparseable input returns
		// now rather than null; valid input such as 2013-07-06 14:20:00 is read in the default
		// time zone.
		Date date = new Date();
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = sdf.parse(date_str);
		} catch (java.text.ParseException e) {
			e.printStackTrace();
		}
		return date;
	}
}
