/*
 * Computes Chinese calendar labels for Gregorian dates: solar term days, stem-branch pairs for
 * year, month and day, the zodiac animal, and the nine-day and fu periods. A term's moment is a
 * fixed base plus whole mean years and a per-term minute offset, and its day of month is then
 * corrected from a JSON table that loadCache keeps in a private app file. The constructor fills
 * the static term names and context, which loadCache, getSolarTermDates and getTermName need, so
 * an instance must be built with a non-null context first. getTermName checks a date against the
 * month's two terms, then the nines, then the fu days.
 */
package com.taltedex.calendar.lifeServices.picker;

import android.content.Context;
import android.content.SharedPreferences;

import com.taltedex.calendar.R;
import com.taltedex.calendar.weather.entities.LunarItem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SolarTerm {

	static String[] animals =
			{ "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };

	/**
	 * Each construction overwrites the static names and context shared by every instance; with a
	 * null context or null resources the names keep their earlier value.
	 */
	public SolarTerm(Context context) {
		if (context != null) {
			if (context.getResources() != null) {
				solarTermNames = context.getResources().getStringArray(R.array.solar_term);
			}
		}
		this.context = context;
	}

	public static String getZodiac(int year, int month, int day) {

		int animal = getZodiacIndex(year, month, day);

		return animals[animal];
	}

	/**
	 * Years count from year 4, so 2020 gives (2020 - 4) % 12 = 0, the first animal. In January and
	 * February, when LunarItem reports month 10 or 11 for the date, it is counted in the previous
	 * year.
	 */
	public static int getZodiacIndex(int year, int month, int day) {

		if (month < 3) {

			Calendar lc = Calendar.getInstance();
			lc.set(year, month - 1, day);
			LunarItem lone = new LunarItem(lc);
			int m = lone.getMonth();
			if (m == 10 || m == 11) {
				year--;
			}
		}

		return (year - 4) % 12;
	}

	/**
	 * The month goes straight into Calendar.set for both dates, so the caller's month and the
	 * boundary built from term index 2 share one convention. For 1984, a date before the boundary
	 * gives n = 1984 - 1900 + 35 - 1 = 119, which is 癸亥, and a date on or after it gives 120,
	 * which is 甲子.
	 */
	public static String getYearGanZhi(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		Calendar current = Calendar.getInstance();
		int whichyear = year;
		current.set(year, month, day);
		cal.set(year, 2, getSolarTermDay(year, 2));
		// Both calendars keep the current time of day, so the millisecond difference in effect
		// compares dates.
		if (!(current.getTime().getTime() - cal.getTime().getTime() < 0))
			whichyear += 1;
		return getGanZhi(whichyear - 1900 + 36 - 1);
	}

	/**
	 * n indexes the sixty-pair cycle with 0 as 甲子; for example, n = 12 gives stem 2 and branch 0,
	 * which is 丙子.
	 */
	public static final String getGanZhi(int n) {
		String[] stemArray = { "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸", };
		String[] eArray = { "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥", };
		return stemArray[(n % 10)] + eArray[(n % 12)];
	}

	public static int getSolarTermDay(int year, int solarTerm) {
		return computeSolarTermDay(year, solarTerm);
	}

	/**
	 * Returns only the day of month. Callers take the month from the term index, since terms 2k
	 * and 2k+1 fall in month k+1, the same key the cache uses.
	 */
	private static int computeSolarTermDay(int year, int solarTerm) {
		Calendar c = Calendar.getInstance();
		//以1900年1月6日2:05（小寒）为基准，按回归年和节气的分钟偏移推算
		c.set(1900, 0, 6, 2, 5, 0);
		long base = c.getTime().getTime();
		// 3.15569259747E10 ms is one mean tropical year (about 365.2422 days), and each offset is
		// in minutes, hence the 60000 factor.
		long offsetDate = (long) ((year - 1900) * 3.15569259747E10
				+ SolarTerm.termOffsets[solarTerm] * 60000L + base);

		Date date = new Date(offsetDate);
		c.setTime(date);

		JSONObject cache = loadCache();
		try {
			// The cache maps year, then month, then computed day to a corrected day; for example,
			// a 2013 term in month 2 computed on day 3 returns 4. Any missing key throws
			// JSONException, and the computed day is kept.
			return cache.getJSONObject("" + year).getJSONObject("" + (solarTerm / 2 + 1)).getInt("" + c.get(Calendar.DATE));
		} catch (JSONException e) {
		}

		return c.get(Calendar.DATE);
	}

	/**
	 * Month is 1-based. For 2000-01-01, January becomes month 13 of 1999, so C = 19 and y = 99.
	 * The stem is 76 + 4 + 495 + 24 + 8 + 1 - 3 = 605, remainder 5, which is 戊; the branch is 152
	 * + 4 + 495 + 24 + 8 + 1 + 7 + 0 = 691, remainder 7, which is 午.
	 */
	public String getGanZhiDay(int year, int month, int day) {

		//天干：G = 4C+[C/4]+5y+[y/4]+[3(M+1)/5]+d-3，按“癸甲乙…壬”取余
		//地支：Z = 8C+[C/4]+5y+[y/4]+[3(M+1)/5]+d+7+i（M为偶数时i=6，奇数时i=0），按“亥子丑…戌”取余

		//C：世纪    y：年（年尾两位数）    M：月（某年的1、2月要看作上一年的13、14月来计算）    d：日    

		//[ ]代表取整，即只要整数部分。 

		int C;
		int y = year;
		int m = month;
		int d = day;

		if (m == 1 || m == 2) {
			y = y - 1;
			m = m + 12;
		}

		C = y / 100;
		y = y % 100;

		int tt = 0;
		if (m % 2 == 0) {
			tt = 6;
		} else {
			tt = 0;
		}

		// All three divisions are integer divisions, so Math.floor only widens the results to
		// double.
		int stem = (int) (C * 4 + Math.floor(C / 4) + 5 * y + Math.floor(y / 4)
				+ Math.floor((3 * (m + 1)) / 5) + d - 3);
		int branch = (int) (C * 8 + Math.floor(C / 4) + 5 * y + Math.floor(y / 4)
				+ Math.floor((3 * (m + 1)) / 5) + d + 7 + tt);
		String[] stemArray = { "癸", "甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", };
		String[] eArray = { "亥", "子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", };
		return stemArray[(stem % 10)] + eArray[(branch % 12)];

	}

	/**
	 * Month is 1-based, and the month cycle counts from 1900, shifting at the month's even-index
	 * term. For January 1900, a day before that term gives 0 + 1 + 11 = 12, which is 丙子; from that
	 * day on it gives 13, which is 丁丑.
	 */
	public String getGanZhiMonth(int year, int month, int day) {
		int whichmonth = (year - 1900) * 12 + month;
		int bre = getSolarTermDay(year, (month - 1) * 2);
		if(day >= bre){
			whichmonth += 12;
		}else{
			whichmonth += 11;
		}
		return SolarTerm.getGanZhi(whichmonth);
	}
	
	/**
	 * Starts from this year's term 23 when the date is on or after it in December, otherwise from
	 * last year's. Only the first days of the second through ninth nines match, and the start day
	 * itself returns empty. For a start of Dec 22, Dec 31 is 二九 and Jan 9 is 三九.
	 */
	public String getShuJiu(int year,int month,int day){
		
		String shuJiu = "";
		
		Calendar c=Calendar.getInstance();
		
		int sday = SolarTerm.getSolarTermDay(year, 23);
		
		if(month>=12&&day>=sday){
			c.set(year, 11, sday);
		}else{
			c.set(year-1, 11, SolarTerm.getSolarTermDay(year-1, 23));	
		}
		
		
		
		for(int i=1;i<9;i++){
			
			c.add(Calendar.DATE, 9);
			
			if(c.get(Calendar.YEAR)==year&&(c.get(Calendar.MONTH)+1)==month&&c.get(Calendar.DATE)==day){
				
				return LunarItem.getChineseNumber(i+1)+"九";
			}
			
		}
		
		return shuJiu;
		
	}
	
	
	/**
	 * Same walk as getShuJiu, keyed by day of month. December uses this year's start; earlier
	 * months use last year's, whose eight steps end 72 days after it.
	 */
	public Map<Integer,String> getShuJiuMap(int year,int month){
		
		Map<Integer,String>map = new HashMap<Integer, String>();
		
		Calendar c=Calendar.getInstance();
		
		int sday = SolarTerm.getSolarTermDay(year, 23);
		
		if(month<12){
			c.set(year-1, 11, SolarTerm.getSolarTermDay(year-1, 23));
			
		}else{
			c.set(year, 11, sday);	
		}
		
		
		for(int i=1;i<9;i++){
			
			c.add(Calendar.DATE, 9);
			
			if(c.get(Calendar.YEAR)==year&&(c.get(Calendar.MONTH)+1)==month){
				
				map.put(c.get(Calendar.DATE), LunarItem.getChineseNumber(i+1)+"九");
			}
			
		}
		
		return map;
		
	}
	
	/**
	 * calcWeekday gives the day's stem remainder as in getGanZhiDay, where 7 is 庚. seek reaches
	 * the first remainder-7 day on or after the June term 11 day: remainder 9 needs 8 days, 3
	 * needs 4, and 7 needs 0. Twenty more days give the third such day, 初伏, and 10 after that is
	 * 中伏.
	 */
	public String getFu(int year,int month,int day){
		Calendar c=Calendar.getInstance();
		c.set(year, 5, SolarTerm.getSolarTermDay(year, 11));
		int week=calcWeekday(year, 6, c.get(Calendar.DATE));
		int seek=0;
		if(week>7){
			seek=17-week;
		}else{
			seek=7-week;
		}
		seek+=20;
		c.add(Calendar.DATE, seek);
		if(((c.get(Calendar.MONTH)+1)==month)&&c.get(Calendar.DATE)==day){
			return "初伏";
		}
		c.add(Calendar.DATE, 10);
		if(((c.get(Calendar.MONTH)+1)==month)&&c.get(Calendar.DATE)==day){
			return "中伏";
		}
		
		// 末伏 is the first remainder-7 day on or after the August term 14 day.
		c.set(year, 7, SolarTerm.getSolarTermDay(year, 14));
		int ww=calcWeekday(year, 8, c.get(Calendar.DATE));
		if(ww>7){
			c.add(Calendar.DATE, 17-ww);
		}else{
			c.add(Calendar.DATE, 7-ww);
		}
		if(((c.get(Calendar.MONTH)+1)==month)&&c.get(Calendar.DATE)==day){
			return "末伏";
		}
		return "";
	}
	
	
	/**
	 * Gives the same dates as getFu, keyed by day of month for the given 1-based month.
	 */
	public Map<Integer,String> getFuMap(int year,int month){
		Map<Integer,String> map= new HashMap<Integer, String>();
		Calendar c=Calendar.getInstance();
		c.set(year, 5, SolarTerm.getSolarTermDay(year, 11));
		int week=calcWeekday(year, 6, c.get(Calendar.DATE));
		int seek=0;
		if(week>7){
			seek=17-week;
		}else{
			seek=7-week;
		}
		seek+=20;
		c.add(Calendar.DATE, seek);
		if(((c.get(Calendar.MONTH)+1)==month)){
			map.put(c.get(Calendar.DATE), "初伏");
		}
		c.add(Calendar.DATE, 10);
		if(((c.get(Calendar.MONTH)+1)==month)){
			map.put(c.get(Calendar.DATE), "中伏");
		}
		
		c.set(year, 7, SolarTerm.getSolarTermDay(year, 14));
		int ww=calcWeekday(year, 8, c.get(Calendar.DATE));
		if(ww>7){
			c.add(Calendar.DATE, 17-ww);
		}else{
			c.add(Calendar.DATE, 7-ww);
		}
		if(((c.get(Calendar.MONTH)+1)==month)){
			map.put(c.get(Calendar.DATE), "末伏");
		}
		
		return map;
	}

	/**
	 * Returns the getGanZhiDay stem sum mod 10, not a weekday; January and February count as
	 * months 13 and 14 of the year before.
	 */
	private int calcWeekday(int year, int month, int day) {

		if (month == 1 || month == 2) {
			year = year - 1;
			month = month + 12;
		}
		int c = year / 100;
		int y = year % 100;
		int w = (int) (c * 4 + Math.floor(c / 4) + 5 * y + Math.floor(y / 4) + Math.floor((3 * (month + 1)) / 5) + day - 3);
		return (w % 10);
	}
	
	/**
	 * The array length follows the constructor-filled names, and each index also reads
	 * termOffsets, which holds 24 entries.
	 */
	public static Calendar[]getSolarTermDates(int year) {
		Calendar[]cs=new Calendar[solarTermNames.length];
		for (int i = 0; i < solarTermNames.length; i++) {
			cs[i]=getSolarTermDate(year, i);
		}
		return cs;
	}

	/**
	 * Unlike computeSolarTermDay, it keeps the whole computed moment; a cache correction replaces
	 * only the day, so the time of day stays.
	 */
	private static Calendar getSolarTermDate(int year, int solarTerm) {
		Calendar c = Calendar.getInstance();
		c.set(1900, 0, 6, 2, 5, 0);
		long base = c.getTime().getTime();
		long offsetDate = (long) ((year - 1900) * 3.15569259747E10
				+ SolarTerm.termOffsets[solarTerm] * 60000L + base);
		Date date = new Date(offsetDate);
		c.setTime(date);
		JSONObject cache = loadCache();
		try {
			int day = cache.getJSONObject("" + year).getJSONObject("" + (solarTerm / 2 + 1)).getInt("" + c.get(Calendar.DATE));
			c.set(Calendar.DATE, day);
		} catch (JSONException e) {
		}
		return c;
	}

	/**
	 * Month is 1-based. Term days take priority, and fu days are checked only when getShuJiu,
	 * whose result the condition assigns to ft, returns empty.
	 */
	public String getTermName(int year, int month, int day) {
		String ft = "";
		int solarTerm = (month - 1) * 2;
		if (day == computeSolarTermDay(year, solarTerm)) {
			ft = solarTermNames[(month - 1) * 2];
		} else if (day == computeSolarTermDay(year, solarTerm + 1)) {
			ft = solarTermNames[(month - 1) * 2 + 1];
		} else if((ft = getShuJiu(year, month,day)).equals("")){
			ft = getFu(year, month, day);	
		}
		return ft;
	}
	/**
	 * 根据date获取对应的节气，没有就""
	 */
	public String getTermNameOn(Date date) {
		// Calendar months are 0-based, hence the + 1 for getTermName.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return getTermName(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Filled only by the constructor, so readers see null until an instance exists.
	 */
	private static String[] solarTermNames;
	/**
	 * Minutes from the base moment to each of the year's 24 terms, in index order.
	 */
	static final long[] termOffsets = { 
			0L, 21208L, 42467L, 63836L, 85337L, 107014L, 
			128867L, 150921L, 173149L, 195551L, 218072L, 
			240693L, 263343L, 285989L, 308563L, 331033L,
			353350L, 375494L, 397447L, 419210L, 440795L, 
			462224L, 483532L, 504758L };
	/**
	 * The constructor's this.context writes this static field, and loadCache dereferences it
	 * without a check.
	 */
	private static Context context;

	/**
	 * Runs on every term lookup and re-reads the file each time. A missing, empty or unparsable
	 * file leaves result empty, which rebuilds the table below, writes it and returns it. Write
	 * errors are ignored, but the in-memory table is still returned.
	 */
	private static JSONObject loadCache() {

		String version = "jieqi_ver";
		SharedPreferences ss = context.getSharedPreferences(version, Context.MODE_PRIVATE);
		int ver = ss.getInt("ver", 0);
		String result = "";

		//清除之前保存的数据
		if (ver == 0) {
			// The flag is set before the delete, so the file is removed only once; the read then
			// fails and the table is rebuilt.
			ss.edit().putInt("ver", 1).commit();
			Context con = context.getApplicationContext();
			File file = con.getFileStreamPath(FILE_NAME);
			File destFile = new File(file.getPath());
			if (destFile.exists()) {
				try {
					destFile.delete();
				} catch (Exception e) {
				}
			}
		}

		//获取缓存到本地的数据
		try {
			FileInputStream fis = context.openFileInput(FILE_NAME);
			InputStreamReader isr = new InputStreamReader(fis);
			BufferedReader bis = new BufferedReader(isr);
			String line = null;
			while ((line = bis.readLine()) != null) {
				// Lines are joined without separators, which is harmless because the file holds
				// one JSON line from toString.
				result += line;
			}
			bis.close();
			isr.close();
			fis.close();
			cache = new JSONObject(result);
		} catch (Exception e) {
			result = "";
		}

		//写入缓存
		if (result.equals("")) {
			cache = new JSONObject();
			try {
				// For example, this entry turns a 1990 month-6 term computed on day 22 into day
				// 21.
				cache.put("1990", new JSONObject().put("6", new JSONObject().put("22", 21)));
				cache.put("2008", new JSONObject().put("2", new JSONObject().put("4", 5)));
				cache.put("2009", new JSONObject().put("2", new JSONObject().put("3", 4)));
				cache.put("2007", new JSONObject().put("2", new JSONObject().put("4", 5)));
				cache.put("2004", new JSONObject().put("2", new JSONObject().put("4", 5)));
				cache.put("2003", new JSONObject().put("2", new JSONObject().put("4", 5)));
				cache.put("2011", new JSONObject()

						.put("11", new JSONObject().put("22", 23))

						);
				cache.put("2010", new JSONObject().put("2", new JSONObject().put("5", 4)).put("8", new JSONObject().put("8", 7))

						);
				cache.put("2000", new JSONObject().put("2", new JSONObject().put("4", 5)));
				cache.put("2013", new JSONObject().put("2", new JSONObject().put("3", 4))
						.put("7", new JSONObject().put("23", 22))
						.put("12", new JSONObject().put("21", 22)));
				cache.put("2012", new JSONObject().put("5", new JSONObject().put("21", 20))
						.put("12", new JSONObject().put("6", 7))
						.put("1", new JSONObject().put("20", 21)));
				cache.put("2014", new JSONObject().put("3", new JSONObject().put("5", 6)));
				cache.put("2015", new JSONObject().put("1", new JSONObject().put("5", 6)));
				cache.put("2016", new JSONObject()
						.put("2", new JSONObject().put("5", 4))
						.put("12", new JSONObject().put("6", 7))

						);
				cache.put("2017", new JSONObject()
						.put("7", new JSONObject().put("23", 22))
						.put("12", new JSONObject().put("21", 22))

						);
				cache.put("2018", new JSONObject()
						.put("2", new JSONObject().put("18", 19))
						.put("3", new JSONObject().put("20", 21)));
				cache.put("2019", new JSONObject()
						.put("6", new JSONObject().put("22", 21))
						);
				cache.put("2020", new JSONObject()
						.put("7", new JSONObject().put("7", 6))
						.put("8", new JSONObject().put("23", 22))
						.put("12", new JSONObject().put("6", 7)));
				result = cache.toString();
				
				FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
				OutputStreamWriter osw = new OutputStreamWriter(fos);

				osw.write(result);

				osw.close();
				fos.close();
			} catch (Exception e) {

			}
		}

		return cache;

	}

	public static final String FILE_NAME = "SolarTermException";
	/**
	 * Holds the last table read or built; each loadCache call replaces it.
	 */
	static JSONObject cache;

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {

		}
	}
}
