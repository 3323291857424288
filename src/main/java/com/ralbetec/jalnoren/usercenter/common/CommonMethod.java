/*
 * Static helpers for an Android client: Unix-second timestamps become date strings or relative
 * ages, string arrays from resources are mapped to drawable IDs found by reflection on R.drawable,
 * and bracketed formatting tags in reply text are parsed. For the tag path, setColorMap builds the
 * tag-to-colour map that setIndexOf needs: it removes colour, underline and bold tag pairs from
 * the text and records each tag's position in a WritingDate. Two static fields carry state across
 * calls: lastClickTime, for the double-click check, and a single reused Toast. The rest are small
 * stand-alone checks and conversions.
 */
package com.ralbetec.jalnoren.usercenter.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralbetec.jalnoren.usercenter.R;
import com.ralbetec.jalnoren.usercenter.bean.WritingDate;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so lastClickTime and toast are shared by all callers in the process.
 */
public class CommonMethod {
	/**
	 * 是否快速重复点击
	 */
	private static long lastClickTime;
	public static boolean isFastDoubleClick() {
		// Returns true for a call that comes within 500 ms after the last call that returned
		// false. A true result leaves lastClickTime unchanged, so rapid taps are measured from the
		// last accepted one. For example, accepted at 1000, a tap at 1300 gives true, and a tap at
		// 1600 gives 600, so it returns false and becomes the new reference.
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// A difference of zero (same millisecond) or a negative one counts as a new click and
		// resets the reference.
		if (0 < timeD && timeD < 500) {
			return true;
		}     
		lastClickTime = time;  
		return false;   
	}  
	/**
	 * 字符串里相邻标签（"]["）的个数
	 * @param data
	 * @return
	 */
	public static int isContinuous(String data){
		// Counts each position where ']' is directly followed by '['; "[a][b][c]" gives 2. A
		// string of length 0 or 1 never enters the loop and gives 0, while null throws.
		int size = 0;
		int dataSize = data.length();
		for (int i = 0; i < dataSize - 1; i++) {
			if(data.charAt(i) == ']'&&data.charAt(i+1) == '['){
				size++;
			}
		}
		return size;
	}
	
	/**
	 * 判断指定包名的应用是否已安装
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean isSoftwareInstalled(Context context, String packageName) {
        boolean result = false;
        PackageManager pm = context.getPackageManager();
        // getPackageInfo throws NameNotFoundException for a package that isn't installed, so the
        // catch is the normal "not installed" path and result stays false.
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            if (pi != null) {
                result = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }
	/**
	 * [将1396324930轉换成日期時間(只轉換日期)]
	 * @param stringTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String changeTimestampTwo(int stringTime){
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd");
		// The 1000L makes the multiplication long; in int arithmetic a value such as 1396324930 *
		// 1000 would overflow. The date is formatted in the device's default time zone.
		return dff.format(new Date(stringTime*1000L));
	}
	/**
	 * [将1396324930轉换成日期時間]
	 * @param stringTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String changeTimestamp(int stringTime){
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Same seconds-to-milliseconds conversion as changeTimestampTwo, with hours and minutes
		// added to the pattern.
		return dff.format(new Date(stringTime*1000L));
	}
	
	/**
	 * 消除数据乱码,除去byte的识别表识0XEF 0XBB 0XBF（UTF-8）
	 * @param data
	 * @return
	 */
	public static String eliminateDataGarbled(String data){
		// Both null and "" return null rather than an empty string.
		if(TextUtils.isEmpty(data)){
			return null;
		}else{
			// Strips a single leading U+FEFF byte-order mark, the decoded form of the UTF-8 bytes
			// EF BB BF. Later marks and text without a mark are left as they are.
			if (data.startsWith("\ufeff")) {
				data = data.substring(1);
			}
			return data;
		}
	}
	/**
	 * 添加资源文件的id
	 * @param resources
	 * @param birthFile
	 * @return
	 * @throws IllegalArgumentException
	 * @throws IllegalAccessException
	 * @throws NoSuchFieldException
	 */
	public static Map<String,Integer> getBirthKey(Resources resources,String[] birthFile) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException{
		Map<String,Integer> map = new HashMap<String,Integer>();
		Class<R.drawable> drawableClass = R.drawable.class;
		//资源文件ID
		int index = 0;		
		int length = birthFile.length;
		for(; index<length;index++){		
			// Each array entry must be the exact name of a static field in R.drawable; a name that
			// isn't there throws NoSuchFieldException and no map is returned. getInt(null) works
			// because the fields are static.
			int key =  drawableClass.getDeclaredField(birthFile[index]).getInt(null);
			map.put(birthFile[index], key);			
		}
		return map;
	}
	


	/**
	 * 添加资源文件的id
	 * @param resources
	 * @throws IllegalAccessException 
	 * @throws SecurityException 
	 * @throws IllegalArgumentException 
	 * @throws NoSuchFieldException 
	 */
	public static Map<String,Integer> getFaceKey(Resources resources) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException{
		Map<String,Integer> map = new HashMap<String,Integer>();		
		Class<R.drawable> drawableClass = R.drawable.class;
		//表情资源文件ID
		String[] face = getExpressionString(resources);
		int index = 0;		
		int length = face.length;
		for(; index<length;index++){		
			// The drawable names are zero-based ("face0", "face1", ...) and follow the order of
			// the face_key array. The array entry at index i becomes the key for drawable face+i,
			// so reordering either side changes the mapping, and a repeated array entry keeps the
			// last ID.
			int key =  drawableClass.getDeclaredField("face"+String.valueOf(index)).getInt(null);
			map.put(face[index], key);			
		}
		return map;
	}
	
	/**
	 * 添加资源文件的id
	 * @param resources
	 * @throws IllegalAccessException 
	 * @throws SecurityException 
	 * @throws IllegalArgumentException 
	 * @throws NoSuchFieldException 
	 */
	public static Map<String,Integer> getBadgeKey(Resources resources) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException{
		Map<String,Integer> map = new HashMap<String,Integer>();		
		Class<R.drawable> drawableClass = R.drawable.class;
		//勋章资源文件ID
		String[] badge = getBadgeString(resources);
		int index = 0;		
		int length = badge.length;
		for(; index<length;index++){
			// One-based, unlike getFaceKey: the first badge_key entry maps to medal_s_1.
			int key =  drawableClass.getDeclaredField("medal_s_"+String.valueOf(index+1)).getInt(null);
			map.put(badge[index], key);			
		}
		return map;
	}
	
	/**
	 * 添加资源文件的id
	 * @param resources
	 * @throws IllegalAccessException 
	 * @throws SecurityException 
	 * @throws IllegalArgumentException 
	 * @throws NoSuchFieldException 
	 */
	public static Map<String,Integer> getBadgeMedal(Resources resources) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException{
		Map<String,Integer> map = new HashMap<String,Integer>();		
		Class<R.drawable> drawableClass = R.drawable.class;
		//勋章资源文件ID
		String[] badge = getBadgeString(resources);
		int index = 0;		
		int length = badge.length;
		for(; index<length;index++){		
			// Same one-based pairing with badge_key, using the medal1, medal2, ... drawables.
			int key =  drawableClass.getDeclaredField("medal"+String.valueOf(index+1)).getInt(null);
			map.put(badge[index], key);			
		}
		return map;
	}
	
	/**
	 * 获得未获得勋章的资源图片
	 * @param resources
	 * @return
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalAccessException
	 * @throws NoSuchFieldException
	 */
	public static Map<String,Integer> getBadgeMedal_noget(Resources resources) throws IllegalArgumentException, SecurityException, IllegalAccessException, NoSuchFieldException{
		Map<String,Integer> map = new HashMap<String,Integer>();		
		Class<R.drawable> drawableClass = R.drawable.class;
		//勋章资源文件ID
		String[] badge = getBadgeString(resources);
		int index = 0;		
		int length = badge.length;
		for(; index<length;index++){		
			// The name is built as "medal1_" plus a one-based index, so the first entry maps to
			// medal1_1.
			int key =  drawableClass.getDeclaredField("medal"+"1_"+String.valueOf(index+1)).getInt(null);
			map.put(badge[index], key);			
		}
		return map;
	}
	
	/**
	 * [资源文件表情图片]
	 * @param resources
	 * @return
	 */
	public static String[] getExpressionString(Resources resources){		
		// The arrays read here fix both the map keys and the number of drawables that the
		// reflective loops in this class look up.
		return resources.getStringArray(R.array.face_key);
	}
	
	/**
	 * [资源文件勋章图片]
	 * @param resources
	 * @return
	 */
	public static String[] getBadgeString(Resources resources){		
		return resources.getStringArray(R.array.badge_key);
	}
	
	/**
	 * [删除指定字符串]
	 * @return
	 */
	public static String deleteString(String reply,Resources resources){
		//颜色一到五
		//加粗
		//下环线
		//颜色六到十
		//颜色十一到十四
		return reply.replace(resources.getString(R.string.discolor), "")
				.replace(resources.getString(R.string.bold_start), "")
				.replace(resources.getString(R.string.bold_end), "")
				.replace(resources.getString(R.string.underline_start), "")
				.replace(resources.getString(R.string.underline_end), "")
				.replace(resources.getString(R.string.black_color), "")
				.replace(resources.getString(R.string.dark_grey_color), "")
				.replace(resources.getString(R.string.light_grey_color), "")
				.replace(resources.getString(R.string.dark_grey_color), "")
				.replace(resources.getString(R.string.white_color), "")
				
				
				.replace(resources.getString(R.string.grey_color), "")
				.replace(resources.getString(R.string.red_color), "")
				.replace(resources.getString(R.string.green_color), "")
				.replace(resources.getString(R.string.blue_color), "")
				.replace(resources.getString(R.string.blue_two_color), "")
				.replace(resources.getString(R.string.yellow_color), "")
				.replace(resources.getString(R.string.magenta_color), "")
				.replace(resources.getString(R.string.purple_color), "")
				.replace(resources.getString(R.string.brown_color), "");
	}
	
	/**
	 * [获取标签位置]
	 * @param reply
	 * @return
	 */
	public static List<Integer> getDataLocation(String reply){
		List<Integer> locationArray = new ArrayList<Integer>();		
		int size =  reply.length();
		// Records the start index of each occurrence of the '@'-prefixed marker and returns an
		// empty list when there is none.
		for (int i = 0; i < size; i++) {
			if (reply.charAt(i) == '@'
					&& reply.startsWith("@小熊乐园", i)) {
				locationArray.add(i);
				// The marker is five characters long. Adding 4 here plus the loop's own i++
				// restarts the scan just after the match, so overlapping matches are never
				// counted.
				i=i+4;//跳过已匹配的标签
			}
		}
		return locationArray;
	}
	
	/**
	 * [主要核心功能]
	 * @param reply
	 * @param resources
	 * @param colorMap
	 * @return
	 */
	public static WritingDate setIndexOf(String reply,Resources resources,Map<String,Integer> colorMap){
		//读取数据的格式 :假如有2个为正常的：[100013]——[/100013]、[900017]——[/900017]。
		//第一步，找出直观规则【多彩标签的前一个标签】，并记录下来到集合中，然后删除当前标签
		//第二步，判断是否存在多彩标签（找出该前一个标签（如下环线）的开始标签，以及长度）
		//如果存在，删除完多彩标签后，在进行记录并删除删除下环线，以及标签，同时标记多彩标签是否被解决
		//如果没有则直接删除，同时记录
		
		//			（多彩标签3个为例）：[110001]——[/110003]，[110002]——[/110004]，[110003]——[/110005]。
			//1、当开始标签碰到多彩标签对象：
			//则先截取前面的字符串
			//删除颜色标签
			//定义中间值为0
			//重新获取最新标签，当前标签的内容给中间值赋值
			//当下标大于长度时候退出循环
			//当匹配到颜色标签，则中间值，累积，继续执行，获取值赋值
			//当匹配到一个颜色标签，删除颜色开始结束值赋值为开始，末尾为结束-(中间值)-标签长度
			//依此类推，3个
			//将又获得的字符串拼接，并记录个记录对象中集合
			//当退出后，拼接多彩标签后面的字符串
		
			//2、当开始标签碰到非多彩标签对象：
			//则删除标签，以及结束标签为标签值的字符串，同时删除，
		
			//[多彩标签，背景，下环线，三个比较特殊]
			//(多彩开始标签]——)[/】——)([开始标签]——)[/】——)([非开始标签】) 这五种情况
			//如果存在多彩标签，之前记录的开始一定是彩色多彩颜色
			//如果存在开始背景标签，下环线，之前记录的开始，一定是开始背景，开始下环线
			int dataSize = reply.length();
			// The tag strings are read from resources once per call and compared by exact equality
			// with the substring between '[' and ']'.
			String disColor = resources.getString(R.string.discolor);
			String boldStart = resources.getString(R.string.bold_start);
			String boldEnd = resources.getString(R.string.bold_end);
			String underlineStart = resources.getString(R.string.underline_start);
			String underlineEnd = resources.getString(R.string.underline_end);
			// Each entry holds "start" (index in the rewritten reply), "end" and "type" (the tag
			// string). This list and the final reply are what the caller receives.
			List<Map<String,Object>> formatLocation = new ArrayList<Map<String,Object>>();	
			for (int i = 0; i < dataSize; i++) {
				if(reply.charAt(i) == '['){
					int j = i;
					//只有j>=i并且长度来判断
					through://处理完一个标签后跳出，继续处理下一个位置
					while (j < dataSize && j - i<=10) {
						if(reply.charAt(j) == ']'){//找开始标签的结束
							String startTag = reply.substring(i, j+1);
							if(startTag.equals(disColor)){//是否多彩标签
								//----是多彩标签
								//1，找结束标签，如果存在则拼接,如果不存在则删除当前标签，并记录
								int replyUnderline = 0;
								int replyBold = 0;
								// The search for the matching colour tag starts at the ']' of the
								// start tag and moves forward. Bold and underline tags met on the
								// way are only counted by length.
								int k = j;
								while (k<dataSize) {
									if(reply.charAt(k) == '['){
										int n = k;
										boolean isOver = false;
										// The same 10-character window limits the end tag. The
										// first ']' ends the candidate, whether or not it matches.
										while (n < dataSize && n - k<=10) {
											if(reply.charAt(n) == ']'){//找出结束标签的范围，并且限制找的数据不超过10位
												String endTag = reply.substring(k, n+1);
												if(colorMap.containsKey(endTag)){//拼接具有颜色标签的字符串		
													isOver = true;
													// Removes the colour start tag (i..j) and the colour
													// tag (k..n) but keeps the text between them.
													// Everything after them moves left, which is why
													// dataSize is read again at once: the loop bounds
													// would otherwise run past the shortened string.
													reply = reply.substring(0,i)+reply.substring(j+1,k)+reply.substring(n+1,dataSize);
													dataSize = reply.length();
													//初始位置应该去掉多彩标签
													//后面应该去掉三个颜色一个多彩标签
													Map<String,Object> item = new HashMap<String,Object>();
													item.put("start", i);//加粗%4，下环线%5
													// The recorded end is k from before the splice,
													// minus 4, minus the lengths of the bold and
													// underline tags before it, which are removed later.
													// For example, k=20 with one [#b] counted gives
													// 20-4-4=12.
													item.put("end", k-4-replyBold-replyUnderline);
													item.put("type",endTag);
													formatLocation.add(item);
													//如果有多彩，值不用在重新进行查找了，并跳出当前循环
													i--;
													break;
												}else{
													// Underline and bold tags met inside the colour
													// range are still in the text at this point. Their
													// lengths are collected so that the recorded end can
													// be moved left by the amount they will take up once
													// they are removed.
													if(endTag.equals(underlineStart)||endTag.equals(underlineEnd)){
														replyUnderline+=endTag.length();
													}else if(endTag.equals(boldStart)||endTag.equals(boldEnd)){
														replyBold+=endTag.length();
													}
												}
												//前边匹配到标签，则后面的字符串以及跟随k值改变
												break;
											}
											n++;
										} 
										//当退出循环时候根据标记来退出
										if(isOver){
											break through;
										}
									}
									k++;
								}
							}else if(startTag.equals(boldStart)){
							
							
							int replyColor = 0;
							int replyUnderline = 0;
							//查找是否有相同的结束标签，并且结束标签前没用颜色标签
							int k = j;
							while (k<dataSize) {
								if(reply.charAt(k) == '['){
									int n = k;
									boolean isOver = false;
									while (n < dataSize && n - k<=10) {
										if(reply.charAt(n) == ']'){//找出结束标签的范围，并且限制找的数据不超过10位
											String endTag = reply.substring(k, n+1);
											//加粗找到结束标签，则拼接忽略全部的标签，并标记解决
											if(endTag.equals(boldEnd)){								
												// Same splice as the colour case: the bold start and
												// end tags are cut out, the text between them stays,
												// and dataSize is updated.
												reply = reply.substring(0,i)+reply.substring(j+1,k)+reply.substring(n+1,dataSize);
												dataSize = reply.length();
												
												Map<String,Object> item = new HashMap<String,Object>();
												item.put("start", i);
												item.put("end", k-4+replyColor*0+replyUnderline*0);
												item.put("type",startTag);
												//加粗的记录没有加入列表
												isOver = true;
												//如果有加粗，值不用在重新进行查找了，并跳出当前循环
												i--;
												break;
											}else{
												if(colorMap.containsKey(underlineStart)){
													replyUnderline++;
												}else{
													replyColor++;
												}
											}
											//前边匹配到标签，则后面的字符串以及跟随k值改变
											break;
										}
										n++;
									} 
									if(isOver){
										break through;
									}
								}
								k++;
							}
						}else {
							//比较下环线
							if(startTag.equals(underlineStart)){		
								int replyUnderline = 0;
								int replyBold = 0;
								int replyColor = 0;
								//查找是否有相同的结束标签，并且结束标签前没用颜色标签
								int k = j;
								// Scans forward for the underline end tag. Colour and bold tags
								// met in between, including the colour start tag, add their
								// lengths to the offsets used for the recorded end.
								while (k<dataSize) {
									if(reply.charAt(k) == '['){
										int n = k;
										boolean isOver = false;
										while (n < dataSize && n - k<=10) {
											if(reply.charAt(n) == ']'){//找出结束标签的范围，并且限制找的数据不超过10位
												String endTag = reply.substring(k, n+1);
												if(endTag.equals(underlineEnd)){								
													//删除对应位置的下环线标签，给集合做好标记，以便后来填充
													reply = reply.substring(0,i)+reply.substring(j+1,k)+reply.substring(n+1,dataSize);
													dataSize = reply.length();
													
													Map<String,Object> item = new HashMap<String,Object>();
													item.put("start", i);
													// Same position arithmetic as the colour case, with
													// 5 and the lengths of the colour and bold tags
													// before it subtracted. For example, k=30 gives end
													// 25.
													item.put("end", k-5-replyColor-replyBold);
													item.put("type",startTag);
													formatLocation.add(item);
													//如果有下环线，值不用在重新进行查找了，并跳出当前循环
													i--;
													isOver = true;
													break;
												}else{
													if(endTag.equals(disColor)||colorMap.containsKey(endTag)){
														replyColor+=endTag.length();
													}else if(endTag.equals(boldStart)||endTag.equals(boldEnd)){
														replyBold+=endTag.length();
													}
												}
												//前边匹配到标签，则后面的字符串以及跟随k值改变
												break;
											}
											n++;
										} 
										//当退出循环时候根据标记来退出
										if(isOver){
											break through;
										}
									}
									k++;
								}
							}else {
								//非多彩、加粗、下环线的标签，直接记录位置
								
									Map<String,Object> item = new HashMap<String,Object>();
									item.put("start", i);
									item.put("end", j+1);
									item.put("type", startTag);
									formatLocation.add(item);
									//跳出当前标签的查找，外层循环继续执行
									break;				
								}
							}
						}
						j++;
					}
				}
			}
			// The returned reply is the text with the removed tag pairs cut out, and
			// formatLocation holds the positions in that shortened text.
			return new WritingDate(reply, formatLocation);
		}
	
	/**
	 * [设置颜色映射图]
	 * @param resources
	 * @return
	 */
	public static Map<String,Integer> setColorMap(Resources resources){
		//颜色标签字符串到颜色值的映射
		Map<String,Integer> colorMap = new HashMap<String,Integer>();
		// The keys are the exact tag strings from resources, which setIndexOf uses to spot a
		// colour tag. The values are ARGB ints, either Color constants or app colour resources.
		colorMap.put(resources.getString(R.string.black_color), Color.BLACK);
		colorMap.put(resources.getString(R.string.dark_grey_color), resources.getColor(R.color.dark_gray));
		colorMap.put(resources.getString(R.string.light_grey_color), resources.getColor(R.color.light_gray));
		colorMap.put(resources.getString(R.string.white_color), Color.WHITE);
		colorMap.put(resources.getString(R.string.grey_color), Color.GRAY);
		colorMap.put(resources.getString(R.string.red_color), Color.RED);
		colorMap.put(resources.getString(R.string.green_color), Color.GREEN);
		colorMap.put(resources.getString(R.string.blue_color), Color.BLUE);
		colorMap.put(resources.getString(R.string.blue_two_color), Color.CYAN);
		colorMap.put(resources.getString(R.string.yellow_color), Color.YELLOW);
		colorMap.put(resources.getString(R.string.magenta_color), resources.getColor(R.color.magenta)); 
		colorMap.put(resources.getString(R.string.purple_color), resources.getColor(R.color.purple));
		colorMap.put(resources.getString(R.string.brown_color),resources.getColor(R.color.brown));
		return colorMap;
	}
	
	/**
	 * [获取时间差]
	 * @param stringTime
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getTimePoor(int stringTime) {
		String time = "";
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date oldDate = new Date(stringTime * 1000L);
		Date nowDate = new Date();
		// diff is in milliseconds and is split into whole days, then hours, minutes and seconds
		// left over after the larger units.
		long diff = nowDate.getTime() - oldDate.getTime();// 这样得到的差值是毫秒级别
		// 以天为单位
		long days = diff / (1000 * 60 * 60 * 24);
		// 以小时为单位
		long hours = (diff / (1000 * 60 * 60) - (24 * days));
		// 以分钟为单位
		long minutes = ((diff / (60 * 1000)) - 24 * days * 60 - 60 * hours);
		// 以秒为单位
		long seconds = (diff / 1000 - 24 * days * 60 * 60 - 60 * hours * 60 - 60
				* minutes);
		// Relative text is used only when less than one hour has passed. Anything older shows the
		// absolute date and time.
		if (days == 0 && hours == 0) {
			if (minutes > 0) {
				// The minute count shown is one more than the whole minutes that have passed: 150
				// s gives minutes 2 and the text "3分钟前".
				time = minutes+1 + "分钟前";
			}else if(seconds<=0){
				time = "1秒前";
			}else {
				time = seconds + "秒前";
			}
		} else {
			SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			time = dff.format(oldDate);
		}
		return time;
	}
	/**
	 * 计算宝宝年龄
	 * @param oldtime
	 * @return
	 */
	public static String getYearAge(String oldtime){
		String yearAge = "";
		Date tempDate = null;
		try {
			// A string that doesn't parse as yyyy-MM-dd returns "" at once.
			tempDate = new SimpleDateFormat("yyyy-MM-dd").parse(oldtime);
		} catch (ParseException e) {
			return yearAge;
		}
		long temp = tempDate.getTime();
		long current = System.currentTimeMillis();
		// Age in years, counting 30-day months and 360-day years. The millisecond difference is
		// reduced to whole seconds with long division before the conversion to double.
		double isYear = (double)((current-temp)/1000)/60/60/24/30/12;
		if(isYear < 1){
			// Under one year, whole months are shown: 200 days gives 0.555 years, then 6.67
			// months, which truncates to "6月". Less than one month still shows "1月".
			int isMoth = (int) (isYear*12);
			if(isMoth == 0){
				yearAge = "1月";
			}else{
				yearAge = String.valueOf(isMoth)+"月";
			}
		}else{
			if(isYear<3){
				// For 1 to 3 years the fraction gives the extra months: 540 days is 1.5 years, so
				// 6 months and "1周岁6". A zero month remainder leaves "1周岁".
				float yearFloat = (float) (isYear-(int)isYear);//获得去掉整数剩下的浮点数的值，使用月
				int isMoth = (int)(yearFloat*12);
				yearAge = String.valueOf((int)isYear)+"周岁"+String.valueOf(isMoth);
				if(isMoth == 0){
					yearAge = String.valueOf((int)isYear)+"周岁";
				}
			}else{
				// From 3 years on only the truncated year count is shown, so 3.9 gives "3岁".
				yearAge = String.valueOf((int)isYear)+"岁";
			}					
		}
		return yearAge;
	}
	
	/**
	 * 获取新的宽度
	 * @param currentWidth
	 * @param photoWidth
	 */
	public static int getNewWidth(int currentWidth,int photoWidth){
		float stand = 320f;
		// Scales the photo width by currentWidth/320 and truncates: currentWidth 720 and
		// photoWidth 100 give 2.25 × 100 = 225.
		float length = currentWidth/stand;
		return (int)(photoWidth*length);
	}
	
	/**
	 * 获取当前的版本名
	 * @param context
	 * @return
	 */
	public static String getAppVersionName(Context context) {
	    String versionName = "";
	    // Any exception, and a null or empty versionName, gives "", so callers never get null from
	    // this method.
	    try {
	        // ---get the package info---
	        PackageManager pm = context.getPackageManager();
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
	        versionName = pi.versionName;
	        if (TextUtils.isEmpty(versionName)) {
	            return "";
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return versionName;
	}
	
	/**
	 * [bitmap转成String类型]
	 * @param bitmap
	 * @return base64 string
	 */
	public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 40 drops any alpha channel. Base64.DEFAULT adds line breaks to the
        // encoded output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }
	/**
	 * 根据当前时间还控制设备生成不同的op_openid
	 * @return
	 */
	public static String getOpenID(){
		// The millisecond time is joined directly to a random number from 0 to 1999. There is no
		// separator and the random part has 1 to 4 digits, so the length of the result varies.
		return String.valueOf(System.currentTimeMillis())+String.valueOf(new Random().nextInt(2000));
	}
	private static Toast toast;
	/**
	 * [设置Toast]
	 * @param context
	 * @param msg
	 */
	public static void setToast(Context context,String msg){
		// A single Toast is created on the first call and reused. Each call inflates a new layout,
		// sets it as the toast's view and shows it again, which replaces the text shown by the
		// previous call.
		if(toast==null){
			toast = new Toast(context);
			toast.setDuration(Toast.LENGTH_SHORT);
		}	
		View view = LayoutInflater.from(context).inflate(R.layout.toast, null);
		TextView toastTv = view.findViewById(R.id.tv_toast);
		toastTv.setText(msg);	
		toast.setView(view);
		toast.show();
	}
	/**
	 * [去除当前所有数据的空格，换行，回车]
	 * @param currentData
	 * @return
	 */
	public static String removalBlankWrapEnter(String currentData){
		// The \s* branch matches runs of any whitespace, tabs, CR and LF included, so every
		// whitespace character is removed, not only line breaks.
		Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");  
		Matcher matcher = pattern.matcher(currentData);  
		return matcher.replaceAll("");
	}
	/**
	 * 返回有效的数据在arraylist，防止闪退（无空数据，脏数据）
	 * @param dataList
	 * @return
	 */
	public static ArrayList<String> getIntentArrayList(ArrayList<String> dataList){
		ArrayList<String> tDataList = new ArrayList<String>();
		// Keeps the original order and drops every entry containing "default" as a substring. A
		// null element throws at contains.
		for(String str : dataList){
			if(!str.contains("default")){
				tDataList.add(str);
			}
		}
		return tDataList;
	}
	/**
	 * 从本地文件读取获得一张图片
	 * @param path
	 * @return
	 */
	public static Bitmap getLoacalBitmap(String path) {
	     try {
	          // A missing file returns null. decodeStream also returns null when the file can't be
	          // decoded as an image.
	          FileInputStream fis = new FileInputStream(path);
	          return BitmapFactory.decodeStream(fis);  //把流转化为Bitmap图片

	         } catch (FileNotFoundException e) {
	          return null;
	         }
	  } 
	/**
	 * 获取手机连接上的内网的 mac 地址
	 * @param context
	 * @return
	 */
	public static String getMacAdress(Context context) {
		// Reads the MAC address from the current Wi-Fi connection info.
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	/**
	 * 把数字转换成最高单位
	 * @param num
	 * @return
	 */
	public static String setNum(String num){
		String replyNum;
		// A null input gives "0", while a non-numeric string makes parseInt throw
		// NumberFormatException.
		if (num !=null) {
			int total = Integer.parseInt(num);
			// The ranges are exclusive at both ends and only the first digit is kept: "56789"
			// gives "5万", "100000" or "10000" is returned unchanged, and "250000" gives "2十万".
			if(total > 10000&&total <100000){
				replyNum = num.substring(0, 1)+"万";
			}else if(total > 100000&&total <1000000){
				replyNum = num.substring(0, 1)+"十万";
			}else if(total > 1000000&&total <10000000){
				replyNum = num.substring(0, 1)+"百万 ";
			}else if(total > 10000000&&total <100000000){
				replyNum = num.substring(0, 1)+"千万";
			}else{
				replyNum = num;
			}
		}else{
			replyNum = "0";
		}		
		return replyNum;
	}
	/**
	 * 验证手机格式
	 */
	public static boolean isMobileNO(String mobiles) {
			/*
			移动：134、135、136、137、138、139、150、151、157(TD)、158、159、187、188
			联通：130、131、132、152、155、156、185、186
			电信：133、153、180、189、（1349卫通）
			总结起来就是第一位必定为1，第二位必定为3或5或8，其他位置的可以为0-9
			*/
			String telRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
			// Accepts eleven digits: 13 and any digit, 15 and any digit but 4, or 18 and 0 or 5–9,
			// then eight digits. The pattern is compiled again on every call.
			Pattern p = Pattern.compile(telRegex); 
			Matcher m = p.matcher(mobiles);

			return m.matches();
	}
	/**
	 * 正则表达式：验证邮箱
	 * 
	 * @param strEmail
	 * @return 是否为邮箱
	 */
	public static boolean isEmail(String strEmail) {
		// The local part is runs of letters and digits, each optionally followed by a single
		// separator character, and it must end with a letter or digit. The domain is one or more
		// labels with an optional single hyphen group, ending in a top-level label of at least two
		// letters.
		String strPattern = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	}
}
