/*
 * Date helpers for year, month and day pickers, and for converting a date of one stage, chosen by
 * a tag, into the dates of the other stages. The three get*time methods shift the given date by
 * fixed day counts per tag. The get*ForCurTime methods return the year, month or day of the
 * current time shifted by a per-tag offset. All parsing and formatting uses SimpleDateFormat with
 * the default time zone.
 */
package com.ralbetec.jalnoren.usercenter.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理工具类
 */
public class MyDateUtil {
	
	/**
	 * These are the tag values passed as tag or preTag below; the values do not follow declaration
	 * order, so ED_PREGNANCY is 3 and PREPARATION_OF_PREGNANCY is 4.
	 */
	public static int WILL_PREGNANCY=1; // 备孕期
	public static int LAST_MENSTRUAL_PERIOD=2;//末次月经
	public static int PREPARATION_OF_PREGNANCY=4;//准备怀孕
	public static int  ED_PREGNANCY=3;// 胎儿怀孕日期
	
	/** 
	 * 获取当前的时间的年 
	 *  
	 * @return 返回当前的时间的年 
	 */  
	public static String getCurYear() {  
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy"); // 定义年的格式  
	    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间  
	    return sdf.format(curDate);  
	}  

	/** 
	 * 获取当前的时间的月 
	 *  
	 * @return 返回当前的时间的月 
	 */  
	public static String getCurMonth() {  
		SimpleDateFormat sdf = new SimpleDateFormat("MM"); // 定义月的格式  
	    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间  
	    return sdf.format(curDate);  
	}  

	/** 
	 * 获取当前的时间的日 
	 *  
	 * @return 返回当前的时间的日 
	 */  
	public static String getCurDay()   
	{  
	    SimpleDateFormat sdf = new SimpleDateFormat("dd"); // 定义日的格式  
	    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间  
	    return sdf.format(curDate);  
	}  

	/** 
	 * 获取当前的时间的时分秒 
	 *  
	 * @return 返回当前的时间的时分秒 
	 */  
	public static String getCurHHmmss()   
	{  
	    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss"); // 定义时分秒的格式  
	    Date curDate = new Date(System.currentTimeMillis());// 获取当前时间  
	    return sdf.format(curDate);  
	}  
	
	/** 
	 * 生成年 
	 *  
	 * @return 返回9个年 
	 */  
	public static String[] getYears(int year) {  
		// Returns nine consecutive years starting one before the given year, so year Y gives Y-1
		// through Y+7.
		String[] years = new String[9]; 
		int pre2YearInt = year-1;
		for (int i = 0; i < 9; i++)   
		{  
			int tempYear = pre2YearInt + i;
		    String s = String.valueOf(tempYear);  
		    years[i] = new StringBuilder(s).toString();
		}  
	    return years;  
	}  

	
	
	
	/**
	 * Leap-year rule: a multiple of 4 counts, except that a multiple of 100 counts only if it is
	 * also a multiple of 400.
	 */
	public static boolean isRunnian(int year){
		//世纪闰年能被400整除 普通闰年能被4整 除且不能被100整除
		return ((year % 100 == 0 && year % 400 == 0) ||(year % 100 !=0 && year % 4 == 0));
	}  
	
	
	/** 
	 * 生成这个月的天数 
	 *  
	 * @return 返回 这个月的天数
	 */  
	public static String[] getMonthDays(int month,boolean isRunnian) {  
		// A month outside 1 to 12 matches no case and leaves days null, so the loop below throws
		// NullPointerException.
		String[] days = null;     
		switch(month){
		case 1:
			days = new String[31];  
			break;
		case 3:
			days = new String[31];  
			break;
		case 5:
			days = new String[31];  
			break;
		case 7:
			days = new String[31];  
			break;
		case 8:
			days = new String[31];  
			break;
		case 10:
			days = new String[31];  
			break;
		case 12:
			days = new String[31];  
			break;
		case 2:
			if(isRunnian){
				days = new String[29];  
			}else{
				days = new String[28]; 	
			} 
			break;
		case 4:
			days = new String[30];  
			break;
		case 6:
			days = new String[30];  
			break;
		case 9:
			days = new String[30];  
			break;	
		case 11:
			days = new String[30];  
			break;
		}
		// Fills labels "1" up to the month length; for example, month 2 with isRunnian true gives
		// "1" through "29".
		for (int i = 0; i < days.length; i++)   
		{  
			int temp = i+1;
		    String s = String.valueOf(temp);  
		    days[i] = new StringBuilder(s).toString();
		}  
	    return days;  
	}  

	/** 
	 * 计算给定日期与当前日期相差的天数 
	 *  
	 * @return 返回相差天数加1 
	 */  
	public static long getDaysBetween(int year,int month,int day) {  
		
		long diffDays = 0;
		// Converts to the deprecated Date(year, month, day) form, which takes the year minus 1900
		// and a zero-based month; the result is local midnight.
		int tempYear = year-1900;
		int tempMonth =month-1;
		int tempDay =day;
		Date argumentDate = new Date(tempYear,tempMonth,tempDay);  
		long argumentDateTimeMillis = argumentDate.getTime();  
		Date curDate = new Date(System.currentTimeMillis());
		long curDateTimeMillis = curDate.getTime();
		// Integer division truncates partial days before the absolute value and the +1. A date
		// earlier today gives 1, and a date two days back gives 3 at any hour today. Math.abs
		// makes future dates count as well.
		diffDays = (curDateTimeMillis - argumentDateTimeMillis)/(1000 * 60 * 60 * 24);
		diffDays = Math.abs(diffDays);
		diffDays++;
		return diffDays;
	}  
	

	
	
	  
	/**
	 * For tags 1 to 3, type true moves now back by 179, 279 or 29 days, and false uses now. Tag 4
	 * uses now for true and moves 279 days ahead for false. Any other tag leaves the time at 0,
	 * the epoch. The year of the result is returned.
	 */
	public static int getYearForCurTime(int tag,boolean type) {  
		long thePassedTime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy"); // 定义年的格式  
	    switch(tag){
	    case 1:
	    	long WillPregnyTime = 179;
	    	if(type){
	    		// The long first operand keeps the product in long range; 179 days is
	    		// 15,465,600,000 ms, beyond the int range.
	    		thePassedTime = System.currentTimeMillis() - WillPregnyTime * 24 * 3600 * 1000; 
	    	}else{
	    		thePassedTime = System.currentTimeMillis();  
	    	}

	    	break;
	    case 2:
	    	long LastMenstrualTime = 279;
	    	if(type){
	    		thePassedTime = System.currentTimeMillis() - LastMenstrualTime* 24 * 3600 * 1000; 
	    	}else{
	    		thePassedTime = System.currentTimeMillis();  
	    	}
	    	
	    	break;
	    case 3:
	    	long EdPregnyTime=29;
    		if(type){
    			thePassedTime = System.currentTimeMillis() - EdPregnyTime * 24 * 3600 * 1000; 
    		}else{
    			thePassedTime = System.currentTimeMillis() ; 
    		}
	    	
			break;
	    case 4:
	    	long PreparationOfPregnancyTime =279;
	    	if(type){
	    		thePassedTime = System.currentTimeMillis();  
	    	}else{
	    		thePassedTime = System.currentTimeMillis() + PreparationOfPregnancyTime * 24 * 3600 * 1000; 
	    	}
	    	break;
	    }
		Date theTimeDate = new Date(thePassedTime);  
		String yearStr = sdf.format(theTimeDate); 
		return Integer.parseInt(yearStr);  
	}  
	
	
	
	/**
	 * Uses the same offsets as getYearForCurTime but returns the month number, 1 to 12, of the
	 * shifted time.
	 */
	public static int getMonthForCurTime(int tag,boolean type) {  
		long thePassedTime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("MM"); // 定义月的格式  
		 switch(tag){
		    case 1:
		    	long WillPregnyTime = 179;
		    	if(type){
		    		thePassedTime = System.currentTimeMillis() - WillPregnyTime * 24 * 3600 * 1000; 
		    	}else{
		    		thePassedTime = System.currentTimeMillis();  
		    	}

		    	break;
		    case 2:
		    	long LastMenstrualTime = 279;
		    	if(type){
		    		thePassedTime = System.currentTimeMillis() - LastMenstrualTime* 24 * 3600 * 1000; 
		    	}else{
		    		thePassedTime = System.currentTimeMillis();  
		    	}
		    	
		    	break;
		    case 3:
		    	long EdPregnyTime=29;
	    		if(type){
	    			thePassedTime = System.currentTimeMillis() - EdPregnyTime * 24 * 3600 * 1000; 
	    		}else{
	    			thePassedTime = System.currentTimeMillis() ; 
	    		}
		    	
				break;
		    case 4:
		    	long PreparationOfPregnancyTime =279;
		    	if(type){
		    		thePassedTime = System.currentTimeMillis();  
		    	}else{
		    		thePassedTime = System.currentTimeMillis() + PreparationOfPregnancyTime * 24 * 3600 * 1000; 
		    	}
		    	break;
		    }
		Date theTimeDate = new Date(thePassedTime); 
		String monthStr = sdf.format(theTimeDate);
		return Integer.parseInt(monthStr);  
		 
	}  
	
	
	/**
	 * Uses the same offsets again and returns the day of month of the shifted time; each of the
	 * three methods reads the clock on its own call.
	 */
	public static int getDayForCurTime(int tag,boolean type) {  
		long thePassedTime = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("dd"); // 定义日的格式  
		 switch(tag){
		    case 1:
		    	long WillPregnyTime = 179;
		    	if(type){
		    		thePassedTime = System.currentTimeMillis() - WillPregnyTime * 24 * 3600 * 1000; 
		    	}else{
		    		thePassedTime = System.currentTimeMillis();  
		    	}

		    	break;
		    case 2:
		    	long LastMenstrualTime = 279;
		    	if(type){
		    		thePassedTime = System.currentTimeMillis() - LastMenstrualTime* 24 * 3600 * 1000; 
		    	}else{
		    		thePassedTime = System.currentTimeMillis();  
		    	}
		    	
		    	break;
		    case 3:
		    	long EdPregnyTime=29;
	    		if(type){
	    			thePassedTime = System.currentTimeMillis() - EdPregnyTime * 24 * 3600 * 1000; 
	    		}else{
	    			thePassedTime = System.currentTimeMillis() ; 
	    		}
		    	
				break;
		    case 4:
		    	long PreparationOfPregnancyTime =279;
		    	if(type){
		    		thePassedTime = System.currentTimeMillis();  
		    	}else{
		    		thePassedTime = System.currentTimeMillis() + PreparationOfPregnancyTime * 24 * 3600 * 1000; 
		    	}
		    	break;
		    }
		Date theTimeDate = new Date(thePassedTime); 
		String dayStr = sdf.format(theTimeDate); 
		return Integer.parseInt(dayStr);  
	}  
	
	
	
	
	
	/** 
	 * 末次月经时间
	 *  
	 * @return 返回 这个日期
	 */  
	public static String getLastMenstrualPeriodtime(int preTag,Date preDate) {  
		// Tag 1 adds 179 days, tag 2 returns the date unchanged, tag 3 subtracts 280 and tag 4
		// subtracts 279. Any other tag leaves tempDate null and format throws.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		Date tempDate = null;
		long preDateMilis = preDate.getTime();
		switch (preTag) {
		case 1:
			tempDate = new Date(preDateMilis + 179L * 24 * 3600 * 1000);
			break;
		case 2:
			tempDate = preDate;  
			break;
		case 3:
			tempDate = new Date(preDateMilis - 280L * 24 * 3600 * 1000); 
			break;
		case 4:
			tempDate = new Date(preDateMilis - 279L * 24 * 3600 * 1000); 
			break;
		}
		return sdf.format(tempDate);             
	} 
	
	
	
	/** 
	 * 备孕期日期
	 *  
	 * @return 返回 这个日期
	 */  
	public static String getPreparationOfPregnancytime(int preTag,Date preDate) {  
		// Tag 1 adds 459 days, tag 2 adds 279, tag 3 subtracts one day and tag 4 returns the date
		// unchanged. These offsets invert getLastMenstrualPeriodtime: D as tag 2 gives D+279, and
		// that value as tag 4 there gives D back.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		Date tempDate = null;
		long preDateMilis = preDate.getTime();
		switch (preTag) {
		case 1:
			tempDate = new Date(preDateMilis + 459L * 24 * 3600 * 1000);
			break;
		case 2:
			tempDate = new Date(preDateMilis + 279L * 24 * 3600 * 1000);  
			break;
		case 3:
			tempDate = new Date(preDateMilis - 1*24 * 3600 * 1000);  
			break;
		case 4:
			tempDate = preDate; 
			break;
		}
		return sdf.format(tempDate);             
	} 
	
	
	
	/** 
	 * 怀孕日期
	 *  
	 * @return 返回 这个日期
	 */  
	public static String getEdPregnancyTime(int preTag,Date preDate) {  
		// Tag 1 adds 460 days, tag 2 adds 280, tag 3 returns the date unchanged and tag 4 adds one
		// day. For example, D as tag 2 gives D+280, and that value as tag 3 in
		// getLastMenstrualPeriodtime returns D.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); 
		Date tempDate = null;
		long preDateMilis = preDate.getTime();
		switch (preTag) {
		case 1:
			tempDate = new Date(preDateMilis + 460L * 24 * 3600 * 1000);
			break;
		case 2:
			tempDate = new Date(preDateMilis + 280L * 24 * 3600 * 1000);  
			break;
		case 3:
			tempDate = preDate; 
			break;
		case 4:
			tempDate = new Date(preDateMilis + 1*24 * 3600 * 1000); 
			break;
		}
		return sdf.format(tempDate);             
	} 
	
}
