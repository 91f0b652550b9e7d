/*
 * Static helpers that set a view background with the call suited to the running SDK, pull an
 * 11-character video id out of YouTube URLs, and report free space at a filesystem path in
 * megabytes. getYoutubeVideoId returns an empty string when it finds no id. getFreeExternalMemory
 * returns -1 when the path can't be read.
 */
package com.application.xeropan.core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.StatFs;
import android.view.View;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XeropanHelper {
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	public static String getYoutubeVideoId(String youtubeUrl)
	{
	    String video_id="";
	    XLog.i("YT:","youtubeUrl :  "+youtubeUrl);
	    // Only non-blank strings starting with "http" are parsed; anything else, null included,
	    // gives "".
	    if (youtubeUrl != null && youtubeUrl.trim().length() > 0 && youtubeUrl.startsWith("http")) 
	    {

	        String expression = "^.*((youtu.be\\/)|(v\\/)|(\\/u\\/w\\/)|(embed\\/)|(watch\\?))\\??(v=)?([^#\\&\\?]*).*";
	                Pattern compiledPattern = Pattern.compile(expression,Pattern.CASE_INSENSITIVE);
	                Matcher matcher = compiledPattern.matcher(youtubeUrl);

	                if(matcher.matches())
	                {
	                    String groupIndex1 = matcher.group(8);
	                    XLog.i("YT:", "groupIndex1: "+groupIndex1);
	                    if(groupIndex1!=null && groupIndex1.length()==11)
	                        video_id = groupIndex1;
	                }
	                XLog.i("YT:", "getYoutubeVideoId: "+video_id);
	            }
	            return video_id;
	        }
	

	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static long getFreeExternalMemory(String path){
		long freeSpace = -1;
		try {
			StatFs stat = new StatFs(path);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				// Available bytes are divided by 1024*1024 to give megabytes: 2560 blocks of 4096
				// bytes is 10485760 bytes, so 10. The older branch casts to long before
				// multiplying so the product can't overflow int.
				freeSpace = stat.getAvailableBlocksLong() * stat.getBlockSizeLong() / (1024 * 1024);
			} else {
				freeSpace = (long) stat.getAvailableBlocks() * stat.getBlockSize() / (1024 * 1024);
			}
		} catch (Exception e) {
			// Any failure, such as a path StatFs can't read, returns -1 without logging.
			return freeSpace;
		}
		XLog.i("XeropanHelper", path + " free space: " + freeSpace);
		return freeSpace;
	}
}
