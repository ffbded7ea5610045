/*
 * Static date and time helpers built on SimpleDateFormat and Calendar. They parse and format date
 * strings, shift instants by years, months, days, hours or minutes, read single calendar fields,
 * and list the days or months between two bounds. Each call creates its own formatter or calendar
 * in the default time zone and locale, so the only shared state is the logger. Most parsing
 * helpers catch ParseException and return a fallback value (0, "", null or -2), but
 * getTimeStamp(String, String) throws it to the caller. dateToTime is the lenient parser behind
 * getDateByFormat(String, String) and the four-argument getAddDateTime, and
 * getTimeStampToDate(long) turns its milliseconds back into text.
 */
package net.melvelin.mall.utils;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import net.melvelin.mall.log.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * <p>
 * Description:This is a class for operating time .</p>
 */
public class DateUtils {
    
    /**
     * Only getWeekdayByDate writes to this logger; the other failure paths print stack traces.
     */
    private static final Logger log =  Logger.getLogger(DateUtils.class);
    
    /**
     * 返回date所在月的最后一天
     * @param date
     * @return
     */
    public static String getMonthLastDay(Date date){
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
        Calendar mycalendar = Calendar.getInstance();
        mycalendar.setTime(date);
        // Moving one month forward, pinning the day to 1 and stepping back one day lands on the
        // last day of the original month. For example, any date in February of a leap year gives
        // day 29, and any January date gives day 31.
        mycalendar.add(Calendar.MONTH, 1);
        mycalendar.set(Calendar.DAY_OF_MONTH,1);
        mycalendar.add(Calendar.DATE, -1);   
        String dt = dateformat.format(mycalendar.getTime());
        return new StringBuffer().append(dt).toString();
    }
    
    public static String getNowDateTime(){
    	// SSS adds milliseconds, so calls within the same second still give different strings.
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
		return simpleDateFormat.format(new Date());
    }
    
    /**
     * 获取当前时间加减
     * @param days
     * @return
     */
    public static String getAddDateTime(int days,String format){
    	Calendar calendar1 = Calendar.getInstance ();
    	calendar1.add(Calendar.DATE, days);//把日期往后增加一天.整数往后推,负数往前移动
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
		return simpleDateFormat.format(calendar1.getTime());
    }
    
    /**
     * @param days
     * @param date
     * @param inputFmt
     * @param outputFmt
     * @return
     */
    public static String getAddDateTime(int days,String date,String inputFmt,String outputFmt){
    	// On a parse failure formatDate returns "", and dateToTime maps "" to 0, so the result is
    	// the epoch day shifted by days.
    	date=formatDate( date,  inputFmt, "yyyy-MM-dd");
    	// Because the date is reduced to yyyy-MM-dd first, dateToTime appends " 00:00:00", so the
    	// shift starts from local midnight.
    	long lastDate = DateUtils.dateToTime(date);//毫秒
		// The product days*24*60*60 is computed in int, and only the final *1000L widens it to
		// long; one day is 86,400,000 ms.
		lastDate+=days*24*60*60*1000L;
		// The result reads "yyyy-MM-dd HH:mm:ss". formatDate below parses only the leading
		// yyyy-MM-dd part of it, because SimpleDateFormat.parse(String) ignores trailing text.
		String dateStr=DateUtils.getTimeStampToDate(lastDate);
    	return DateUtils.formatDate(dateStr,"yyyy-MM-dd",outputFmt);
    }

    /**
     * 根据格式获取当前时间 
     * 当前时间格式的类型有：
     * <p> 
     * yyyy-MM-dd 
     * <p> 
     * yyyy/MM/dd 
     * <p> 
     * MM-dd-yy 
     * 
     * @param dateFormat
     *            时间格式
     * @return
     */
    public static String getDateByFormat(String dateFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(new Date());
	}
    
    /**
     * 根据格式将日期字符串转换成特定格式
     * 
     * @param dateFormat
     *            时间格式
     * @param strDate
     *            日期字符串
     * @return
     */
    public static String getDateByFormat(String dateFormat,String strDate) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		// the string is read as dateToTime reads it, e.g. "2024-01-15 10:30"
		return sdf.format(new Date(dateToTime(strDate)));
	}

    /**
     * 根据传来的格式，将日期Date类型转换成字符串
     * 
     * @param dateFormat
     *            String 时间格式
     * @param date
     *            Date 时间
     * @return String 符合格式的时间字符串
     */
    public static String getDateByFormat(String dateFormat, Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		return sdf.format(date);
	}

    /**
     * 获取当前系统的时间戳
     * 
     * @return 时间戳
     */
    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    /**
     * 获取指定格式下的时间戳
     * 
     * @param date
     *            待转换的时间
     * @param dateFormat
     *            时间格式
     * @return 返回指定格式的时间戳
     * @throws ParseException
     */
    public static long getTimeStamp(String date, String dateFormat)
            throws ParseException {
        // 将目标日期转换成指定格式的日期
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date dDate = sdf.parse(date);
        // Unlike most helpers here, a bad string raises ParseException to the caller instead of
        // yielding a fallback value.
        return dDate.getTime();
    }

    /**
     * 时间戳D根据指定格式的时间戳 time-格式化日期
     * 
     * @param time
     * @param stamp
     * @return
     */
    public static String getTimeStampToDate(long time, String stamp) {

        Timestamp ts = new Timestamp(time);

        SimpleDateFormat sdf = new SimpleDateFormat(stamp);

        // Timestamp extends Date, so the formatter accepts it directly.
        return sdf.format(ts);
    }

    /**
     * 获取字符串格式的时间戳
     * 
     * @param time
     * @return
     */
    public static String getTimeStampToDate(String time) {
        // All three of "", null and "0" map to "". The null check comes after "".equals(time),
        // which is null-safe, so no NullPointerException arises.
        if ("".equals(time) || time == null || "0".equals(time)) {
            return "";
        }
        Timestamp ts = new Timestamp(Long.parseLong(time));
        // Timestamp.toString() gives "yyyy-mm-dd hh:mm:ss.fffffffff". Splitting at the dot keeps
        // the 19-character date and time and drops the fractional seconds.
        return ts.toString().split("\\x2E")[0];
    }

    /**
     * 获取时间戳
     * 
     * @param time
     * @return
     */
    public static String getTimeStampToDate(long time) {
        Timestamp ts = new Timestamp(time);
        return ts.toString().split("\\x2E")[0];
    }

    /**
     * 获取数据库中时间戳
     * 
     * @param obj
     * @return
     */
    public static String getTimeStampToDate(Object obj) {
        if (obj == null)
            return null;
        // Any non-null value that is not a java.sql.Timestamp throws ClassCastException here. A
        // null obj returns null, where the String overload returns "".
        long time = ((Timestamp) obj).getTime();
        return getTimeStampToDate(time);
    }

    /**
     * 将日期字符串转换成毫秒数，解析失败时返回当前时间
     * 
     * @param chTime
     * @return
     */
    public static long dateToTime(String chTime) {
        // Null and empty input give 0 (the epoch), not the current time.
        if (chTime == null || StringUtils.isEmpty(chTime)) {
            return 0;
        }
        // This value is returned if anything below fails, which makes "now" the fallback for
        // unparseable input.
        Date date = new Date();
        try {
            // 日期转化 dd/MM/yyyy 转换成 yyyy-MM-dd
            String[] tmp = chTime.split(" ")[0].split("/");
            if (tmp.length > 1) {
                chTime = new StringBuffer(tmp[2]).append("-").append(tmp[1])
                        .append("-").append(tmp[0]).append(chTime.substring(chTime.split(" ")[0].length())).toString();
            }
            // A bare 10-character date such as yyyy-MM-dd becomes 19 characters with " 00:00:00"
            // appended, so the first pattern can match it.
            if (chTime.trim().length() <= 10) {
                chTime += " 00:00:00";
            }
            // 截取日期长度
            if (chTime.trim().length() >= 19) {
                // Text past 19 characters (yyyy-MM-dd HH:mm:ss), such as fractional seconds, is
                // cut off before parsing.
                chTime = chTime.substring(0, 19);
            }

            SimpleDateFormat sim = null;
            // Each pattern is tried on the string, and the first that parses it is used.
            // YYYY-MM-DD HH:mm:ss
            try {
                sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // This parse only tests the pattern; its result is discarded, and the chosen
                // formatter parses again below.
                sim.parse(chTime);
            } catch (Exception e) {
                // YYYY-MM-DD HH:mm
                try {
                    sim = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    sim.parse(chTime);
                } catch (Exception e1) {
                    // YYYY-MM-DD HH
                    try {
                        sim = new SimpleDateFormat("yyyy-MM-dd HH");
                        sim.parse(chTime);
                    } catch (Exception e2) {
                        // YYYY-MM-DD
                        sim = new SimpleDateFormat("yyyy-MM-dd");
                    }
                }
            }
            try {
                // parseObject throws ParseException on failure. The yyyy-MM-dd fallback is not
                // pre-tested, so input none of the patterns accept keeps the current time.
                date = (java.util.Date) sim.parseObject(chTime);
            } catch (Exception ignored) {
                // 解析失败时保留当前时间
            }
        } catch (Exception pe) {
            pe.printStackTrace();
        }
        return date.getTime();
    }

    public static List<String> monthToMonth(String startMonth, String endMonth)
            throws ParseException {
        // Drops the last two characters of each bound, e.g. yyyyMMdd becomes yyyyMM, before
        // listing the months. Inputs shorter than two characters throw
        // StringIndexOutOfBoundsException.
        return getMonthBetweenByMonth(
                startMonth.substring(0, startMonth.length() - 2),
                endMonth.substring(0, endMonth.length() - 2));
    }

    /**
     * 日期格式转换
     * 
     * @param strDate
     * @return
     */
    public static String formatDate(String strDate, String inputFmt,
            String outputFmt) {
        SimpleDateFormat sf2 = new SimpleDateFormat(inputFmt);
        SimpleDateFormat sf = new SimpleDateFormat(outputFmt);

        Date date = null;
        try {
            date = sf2.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
            // Callers get "" rather than null when strDate does not match inputFmt.
            return "";
        }
        return sf.format(date);
    }
    
    
    public static void main(String[] args){
    	// Prints the time 90 minutes before now, showing that a negative num moves backward.
    	System.out.println(getBeforeDateByYMdHms(new Date(), "yyyy-MM-dd HH:mm:ss", "MINUTE", -90));
    }
    
    /**
     * 比当前时间范围内最近一些时分秒时间
     * @param date
     * @param type 比较类型 年 YEAR MONTH DATE HOUR MINUTE
     * @return String
     */
    public static String getBeforeDateByYMdHms(Date date,String pattern,String type,int num){
    	Calendar calendar =null;
		SimpleDateFormat sdf = null;
		if(pattern!=null&&!pattern.equals("")){
		 sdf = new SimpleDateFormat(pattern);
		}else{
		 sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		}
    	if(date!=null){
    		// Formatting sets the formatter's own calendar to date, so getCalendar() returns a
    		// calendar already holding that instant. The add calls below change that calendar.
    		sdf.format(date);
        	calendar = sdf.getCalendar();
    	}else{
    		calendar= Calendar.getInstance();
    	}
    	// Only one type string has an effect; any other value, including null, returns the input
    	// time unchanged in the chosen pattern.
    	if("YEAR".equals(type)){ //过去 年
    		calendar.add(Calendar.YEAR, num); 
   	 	}
    	if("MONTH".equals(type)){ //过去 月
    		calendar.add(Calendar.MONTH, num); 
    	}
    	if("DATE".equals(type)){ //过去 日
    		calendar.add(Calendar.DATE, num); 
    	}
    	if("HOUR".equals(type)){ //过去 时
    		// For add, HOUR and HOUR_OF_DAY shift time the same way.
    		calendar.add(Calendar.HOUR, num); 
    	}
    	if("MINUTE".equals(type)){ //过去 分
    		calendar.add(Calendar.MINUTE, num); 
    	}
		return sdf.format(calendar.getTime());
    }
    
    /**
     * 根据字符串获取Date
     * @param strDate
     * @param format
     * @return
     */
    public static Date getDateByString(String strDate,String format){
    	 SimpleDateFormat formatter=new SimpleDateFormat(format);
    	 Date date=null;
    	 try {
			date =formatter.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	 // Returns null when strDate does not match format.
    	 return date;
    }
    
    /**
     * 今天
     * @param date
     * @param format
     * @return
     */
    public static String getTodayByFormat(Date date,String format){
    	 SimpleDateFormat formatter=null; 
    	 if(format==null||format.equals("")){
       	  formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	 }else{
       	  formatter=new SimpleDateFormat(format);
    	 }
    	 
    	 // A null date throws here; only the format falls back to a default.
    	 return formatter.format(date);
    }
    
    /**
     * 得到一个日期的周
     * @param strDate
     * @param format
     * @return
     */
    public static int getWeekdayByDate(String strDate,String format){
    	 SimpleDateFormat formatter=new SimpleDateFormat(format);
    	 Date date=null;
    	 int dayOfWeek=0;
    	 try {
			date =formatter.parse(strDate);
			// Formatting the parsed date sets the formatter's calendar to it, so the field read
			// below reflects strDate.
			formatter.format(date);
			Calendar calendar = formatter.getCalendar();
			// Calendar numbering runs from 1 for Sunday to 7 for Saturday. The method returns 0
			// only when parsing fails.
			dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		} catch (ParseException e) {
			e.printStackTrace();
			log.error(e);
		}
    	return dayOfWeek;
    }
    
    /**
     * 获取今日星期几
     * @return
     */
    public static int getWeekday(){
    	Calendar calendar = Calendar.getInstance();
		// Same numbering as getWeekdayByDate: 1 is Sunday and 7 is Saturday.
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		return dayOfWeek;
    }
    
    /**
     * 今日小时
     * @return
     */
    public static int getHour(){
    	Calendar calendar = Calendar.getInstance();
    	// 24-hour clock, 0 to 23.
    	int hour = calendar.get(Calendar.HOUR_OF_DAY);
    	return hour;
    } 

    /**
     * 今日年
     * @return
     */
    public static int getYear(){
    	Calendar calendar = Calendar.getInstance();
    	int year = calendar.get(Calendar.YEAR);
    	return year;
    } 

    /**
     * 今日月
     * @return
     */
    public static int getMonth(){
    	Calendar calendar = Calendar.getInstance();
    	int month = calendar.get(Calendar.MONTH) + 1 ;//(从0开始，所以要+1)
    	return month;
    } 
    
    /**
     * 今日天
     * @return
     */
    public static int getDay(){
    	Calendar calendar = Calendar.getInstance();
    	int day = calendar.get(Calendar.DATE);
    	return day;
    } 
     
    /**
     * 月份
     * @param strDate
     * @param format
     * @return
     */
    public static int getMonthByDate(String strDate,String format){
    	 SimpleDateFormat formatter=new SimpleDateFormat(format);
    	 Date date=null;
    	 int month=0;
    	 try {
			date =formatter.parse(strDate);
			formatter.format(date);
			Calendar calendar = formatter.getCalendar();
			// Calendar months are 0-based, so +1 gives 1 to 12. The method returns 0 on a parse
			// failure.
			month = calendar.get(Calendar.MONTH)+1;
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return month;
    }
    
    /**
     * 年
     * @param strDate
     * @param format
     * @return
     */
    public static int getYearByDate(String strDate,String format){
    	 SimpleDateFormat formatter=new SimpleDateFormat(format);
    	 Date date=null;
    	 int year=0;
    	 try {
			date =formatter.parse(strDate);
			formatter.format(date);
			Calendar calendar = formatter.getCalendar();
			// Returns 0 if strDate does not match format.
			year = calendar.get(Calendar.YEAR);
		} catch (ParseException e) {
			e.printStackTrace();
		}
    	return year;
    }
    
    /**     
     * 比较两个时间
     * @param DATE1  
     * @param DATE2  
     * return 1：DATE1晚于DATE2.   -1：DATE1早于DATE2.   0：相等.   -2：错误.       
     */
    public static int compareDate(String DATE1, String DATE2,String fmt)
    {
        try
        {
            DateFormat df = new SimpleDateFormat(fmt);
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            // The dates are compared by epoch milliseconds.
            if (dt1.getTime() > dt2.getTime())
            {
                return 1;
            }
            else if (dt1.getTime() < dt2.getTime())
            {
                return -1;
            }
            else
            {
                return 0;
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Reached after any exception, including a parse failure or a null argument.
        return -2;
    }    
    
    /**
     * 根据日期格式，使用增加月份的方法
     * @param num --加入的月份
     * @param pattern --要格式化的字符串的格式
     * @param datetime --字符的的日期
     * @param afterPttern --之后字符的格式
     * @return
     */
    public static String getNextMonth(int num,String pattern,String datetime,String afterPttern){
    	String nextMonth = null;
    	try {
    		SimpleDateFormat formatter = new SimpleDateFormat(pattern);//("yyyy-MM-dd");  
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(formatter.parse(datetime));
			
			// Calendar.add clamps the day of month. The 31st of a month plus one month becomes the
			// last day of a shorter month.
			calendar.add(Calendar.MONTH, num);
			Date nextMonthDate = calendar.getTime();
			nextMonth = new SimpleDateFormat(afterPttern).format(nextMonthDate);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return nextMonth;
    }
    
    /**
     * 根据日期格式，使用增加月份的方法,根据当前系统时间
     * @param num --加入的月份
     * @param afterPttern --之后字符的格式
     * @return
     */
    public static String getNextMonth(int num,String pattern,String afterPttern){
    	String nextMonth = null;
    	try {
    		SimpleDateFormat formatter = new SimpleDateFormat(pattern);//("yyyy-MM-dd");  
			Calendar calendar = Calendar.getInstance();
			// The month shift starts from the current time; pattern only builds a formatter that
			// is never read.
			calendar.setTime(new Date());
			
			calendar.add(Calendar.MONTH, num);
			Date nextMonthDate = calendar.getTime();
			nextMonth = new SimpleDateFormat(afterPttern).format(nextMonthDate);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return nextMonth;
    }
    
    /**
     * 根据日期格式，使用增加年份的方法
     * @param num --加入的年份
     * @param pattern --要格式化的字符串的格式
     * @param datetime --字符的的日期
     * @param afterPttern --之后字符的格式
     * @return
     */
    public static String getNextYear(int num,String pattern, String datetime,String afterPttern){
    	String nextYear = null;
    	try {
    		SimpleDateFormat formatter = new SimpleDateFormat(pattern);//("yyyy-MM-dd");  
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(formatter.parse(datetime));
			
			// Adding years to the 29th of February in a leap year clamps to the 28th in a common
			// year.
			calendar.add(Calendar.YEAR, num);
			Date nextYearDate = calendar.getTime();
			nextYear = new SimpleDateFormat(afterPttern).format(nextYearDate);
    	} catch (ParseException e) {
    		e.printStackTrace();
    	}
    	
    	// Returns null when datetime does not match pattern.
    	return nextYear;
    }
    
    /**
     * 取得两个日期间的单天的集合,格式为：yyyyMMdd
     * @param sDate
     * @param eDate
     * @return
     */
    public static List<String> getDayBetweenByDate(String sDate,String eDate) {
    	List<String> dateStringLists = null;
		try {  
            List<GregorianCalendar> lists = new ArrayList<GregorianCalendar>();  
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");  
            GregorianCalendar gc = new GregorianCalendar();  
            GregorianCalendar gce = new GregorianCalendar();  
            gc.setTime(formatter.parse(sDate));  
            gce.setTime(formatter.parse(eDate));
            // The do-while always adds the start day first. An end before the start therefore
            // yields only the start day. Otherwise both bounds are included, e.g. three
            // consecutive days give three entries.
            do {  
                lists.add((GregorianCalendar)gc.clone());
                gc.add(GregorianCalendar.DATE, 1);// 前进一天  
            } while (gc.after(gce)==false);  
            GregorianCalendar [] stockDate = lists.toArray(new GregorianCalendar[lists.size()]);
            if(stockDate!=null&&stockDate.length>0){
	            dateStringLists=new ArrayList<String>();
	            for(int i=0;i<stockDate.length;i++){
	            	int month = stockDate[i].get(GregorianCalendar.MONTH)+1;
	            	int day = stockDate[i].get(GregorianCalendar.DATE);
	            	// Month and day are zero-padded by hand so every entry is 8 characters,
	            	// yyyyMMdd.
	            	String sMonth = month<10?"0"+month:String.valueOf(month);
	            	String sDay = day<10?"0"+day:String.valueOf(day);  
	            	String oneDate =  String.valueOf(stockDate[i].get(GregorianCalendar.YEAR))+sMonth+sDay;
	            	dateStringLists.add(oneDate);
	            }
	            return dateStringLists;
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only on an exception, such as a bound that does not parse as yyyyMMdd; otherwise
		// the list always has at least one entry.
		return null;
	}
    
    /**
     * 取得两个日期间的某月集合,格式为：yyyyMM
     * @param sMonth
     * @param eMonth
     * @return
     */
    public static List<String> getMonthBetweenByMonth(String sMonth,String eMonth) {
    	List<String> dateStringLists = null;
		try {  
            List<GregorianCalendar> lists = new ArrayList<GregorianCalendar>();  
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMM");  
            GregorianCalendar gc = new GregorianCalendar();  
            GregorianCalendar gce = new GregorianCalendar();  
            gc.setTime(formatter.parse(sMonth));  
            gce.setTime(formatter.parse(eMonth));  
            // As with days, the first month is always included, and an end before the start gives
            // a one-element list. Both bounds are inclusive.
            do {  
                lists.add((GregorianCalendar)gc.clone());
                gc.add(GregorianCalendar.MONTH, 1);// 前进一个月  
            } while (gc.after(gce)==false);
            GregorianCalendar [] stockDate = lists.toArray(new GregorianCalendar[lists.size()]);
            if(stockDate!=null&&stockDate.length>0){
	            dateStringLists=new ArrayList<String>();
	            for(int i=0;i<stockDate.length;i++){
	            	int month = stockDate[i].get(GregorianCalendar.MONTH)+1;
	            	// The month is padded to two digits so each entry reads yyyyMM.
	            	String sMonthTemp = month<10?"0"+month:String.valueOf(month);  
	            	dateStringLists.add(String.valueOf(stockDate[i].get(GregorianCalendar.YEAR))+sMonthTemp);
	            }
	            return dateStringLists;
            } 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
    
	/**
	 * Lists the given number of months before the current month, as yyyyMM strings; the current
	 * month is left out.
	 */
	public static List<String> getBetweenByBeforMonths(String month){
		List<String> list=new ArrayList<String>();
		// If the current month number is greater than month, the range stays within this year.
		// yyyyMM is treated as an integer, e.g. month 5 minus 3 starts at month 2, giving months
		// 2, 3 and 4.
		if(Integer.parseInt(getDateByFormat("MM"))>Integer.parseInt(month)){
			String startDate=""+(Integer.parseInt(getDateByFormat("yyyyMM"))-Integer.parseInt(month));
			String currentDate=""+Integer.parseInt(getDateByFormat("yyyyMM"));
			for(int i=Integer.parseInt(startDate);i< Integer.parseInt(currentDate);i++){
				list.add(i+"");
			}
		}else{
			// Otherwise the range crosses into last year. For example, in month 2 with month=3,
			// preCount is 1: months 11 and 12 of last year are added, then month 1 of this year,
			// three entries in all.
			int preCount=Integer.parseInt(month)-Integer.parseInt(getDateByFormat("MM"));
			int years=Integer.parseInt(getDateByFormat("yyyy"));
			String preYears=(years-1)+"";
			// With preCount 0 (month equal to the current month number), only month 12 of last
			// year comes from this loop.
			for(int i=12-preCount;i<=12;i++){
				list.add(preYears.trim()+(i<10?"0"+i:i));
			}
			for (int i = 1; i < Integer.parseInt(getDateByFormat("MM")); i++) {
				String currentYear = getDateByFormat("yyyy");
				currentYear=currentYear.trim();
				currentYear+=i<10?"0"+i:i;
				list.add(currentYear+"");
				
			}
		}
		
		return list;
	}

	/**
	 * 求两个时间差，返回天数
	 * @param DATE1
	 * @param DATE2
	 * @return
	 */
	public static long getQuotDate(String DATE1, String DATE2,String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		long quot = 0;
		try {
			Date date1 = sdf.parse(DATE1);
			Date date2 = sdf.parse(DATE2);
			// Measured in wall-clock time, so a daylight-saving change shifts no day.
			quot = date2.getTime() + sdf.getTimeZone().getOffset(date2.getTime()) - date1.getTime() - sdf.getTimeZone().getOffset(date1.getTime());
			// Integer division drops any partial day and truncates toward zero. If DATE2 is
			// earlier, the result is negative, and 0 is returned when either string fails to
			// parse.
			quot = quot / 1000 / 60 / 60 / 24;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return quot;
	}
	
	/**
	 * 日期装换
	 * @param calendar
	 * @return
	 */
	public static String changeCalendarToString(Calendar calendar,String ft){
		// The calendar's own time zone is not used; the result is rendered in the formatter's
		// default time zone.
		return new SimpleDateFormat(ft).format(calendar.getTime());
	}
	
	/**
	 * 当前时间往前几个小时
	 * @param hour
	 * @return
	 */
	public static String beforeHourToNowDate(int hour){
		Calendar calendar = Calendar.getInstance();
		// The lenient calendar rolls out-of-range hours over into other days. For example, hour 22
		// plus 5 becomes 27, which is 03:00 the next day, and a negative hour moves back.
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY)+hour);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
	}
	
	/**
	 * 当前时间往前几分钟
	 * @param minute
	 * @return
	 */
	public static String beforeMinuteToNowDate(int minute){
		Calendar calendar =Calendar.getInstance();
		// A positive minute moves forward and a negative one moves back, with day and month
		// rollover handled by Calendar.add.
		calendar.add(Calendar.MINUTE, minute);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
	}
	
}
