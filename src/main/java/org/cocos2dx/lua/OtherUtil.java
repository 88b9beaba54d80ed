/*
 * Utility methods for the Lua bridge: unit conversion between dip, sp and pixels; screen and
 * window size lookups; resource id lookup by name; network checks; string emptiness tests; and
 * clean-up of per-version folders in the app's private files directory. All members are static, so
 * callers use the class without creating it. The only shared state is sMap, which holds one
 * repeating Timer per tag. executeTaskByTime and destoryTaskByTag both go through sMap, and
 * scheduling a tag cancels that tag's earlier timer first.
 */
package org.cocos2dx.lua;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class OtherUtil {
	  /**
	   * Maps each tag to the Timer last scheduled for it by executeTaskByTime; destoryTaskByTag
	   * cancels and removes entries.
	   */
	  static Map<String,Timer> sMap = new HashMap<String,Timer>();
	  /**
	     * 适配数据变量名称，参数至少为两组字符串hash对
	     *
	     * @param keyHash 源数据的hashMap
	     * @param keys    keys是适配用key，要求构成时两参或两参以上，
	     *                寻找对应的key名,参数中最后一组为转换后的key
	     * @return the hash map
	     */
	  public static Map<String, Object> adaptationDatas(Map<String, Object> keyHash, String[]... keys) {
	        // Only the last group of keys gives the output names; every earlier group is read by
	        // index against it. Example: with groups {"webUrl"} and {"htmlString"}, the result
	        // maps "htmlString" to the source's "webUrl" value, or to its own "htmlString" value
	        // if "webUrl" is absent. Keys not named in any group are dropped.
	        Map<String, Object> resultMap = null;
	        //检测是否有两组或两组以上key
	        if (keys.length < 2) {
	            // Fewer than two groups means there are no target names, so the caller gets null
	            // rather than an empty map.
	            return null;
	        }
	        resultMap = new HashMap<String, Object>();
	        for (int i = 0; i < keys.length; i++) {
	            if (i != (keys.length - 1)) {//除了最后一组都做适配
	                for (int j = 0; j < keys[i].length; j++) {
	                    if (keyHash.containsKey(keys[i][j])) {//判断原数据中是否有需要适配的key
	                        // When several source groups supply the same index, the group that
	                        // comes later overwrites the earlier value.
	                        resultMap.put(keys[keys.length - 1][j], keyHash.get(keys[i][j]));
	                    } else if (keyHash.containsKey(keys[keys.length - 1][j])) {
	                        resultMap.put(keys[keys.length - 1][j], keyHash.get(keys[keys.length - 1][j]));
	                    }
	                }
	            }
	        }
	        return resultMap;
	    }
	    
	 /**
	     * 根据Context将dip转换成为px
	     *
	     * @param ctx 对应的context
	     * @param dip 原dip
	     * @return
	     */
	public static int dip2px(Context ctx, float dip) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values. Example: 10 dip at
        // density 2.0 gives 20.5, which becomes 20 px.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * 根据Context 将px转换为dip
     *
     * @param ctx 对应的context
     * @param px  原px
     * @return
     */
	public static int px2dip(Context ctx, float px) {
        final float scale = ctx.getResources().getDisplayMetrics().density;
        // Example: 25 px at density 1.5 gives 16.67 + 0.5 = 17.17, which becomes 17 dip.
        return (int) (px / scale + 0.5f);
    }
    
    /**
     * 根据Context 将sp转换为px
     *
     * @param ctx 对应的context
     * @param sp  原sp
     * @return
     */
	public static int sp2px(Context ctx,float sp){
    	// scaledDensity rather than density, so the result follows the user's font size setting as
    	// well as screen density.
    	final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
    	return (int) (sp*scale+0.5f);
    }
    
    /**
     * 根据Context 将px转换为sp
     *
     * @param ctx 对应的context
     * @param px  原px
     * @return
     */
	public static int px2sp(Context ctx,float px){
    	final float scale = ctx.getResources().getDisplayMetrics().scaledDensity;
    	return (int) (px/scale+0.5f);
    }
    
    /**
     * 获取窗口内容宽度
     *
     * @param ctx 对应的context
     * @return
     */
	public static int getViewContentWidth(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getMetrics can report less than the physical display because system decoration areas are
        // left out; getScreenWidth/Height report the full size.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 获取窗口内容高度
     *
     * @param ctx 对应的context
     * @return
     */
	public static int getViewContentHeight(Context ctx) {
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
    
    /**
     * 获取窗口 宽
     *
     * @param ctx 对应的context
     * @return
     */
	@SuppressLint("NewApi")
	public static int getScreenWidth(Context ctx){
    	WindowManager windowManager = (WindowManager)
    			ctx.getSystemService(Context.WINDOW_SERVICE);
    	Display display= windowManager.getDefaultDisplay();
    	int widthPixels= 0;
    	DisplayMetrics displayMetrics= new DisplayMetrics();
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
    		// From API 17 the real metrics include system bar areas; older devices fall back to
    		// the display's own width.
    		display.getRealMetrics(displayMetrics);
    		widthPixels=displayMetrics.widthPixels;
    	}else {
    	   widthPixels=display.getWidth();
    	}
    	return widthPixels;
    } 
    /**
     * 获取窗口 高
     *
     * @param ctx 对应的context
     * @return
     */
	@SuppressLint("NewApi")
	public static int getScreenHeight(Context ctx){
    	WindowManager windowManager = (WindowManager)
                 ctx.getSystemService(Context.WINDOW_SERVICE);
         Display display= windowManager.getDefaultDisplay();
         int heightPixels= 0;
         DisplayMetrics displayMetrics= new DisplayMetrics();
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
             display.getRealMetrics(displayMetrics);
             heightPixels=displayMetrics.heightPixels;
         }else {
             heightPixels=display.getHeight();
         }
         return heightPixels;
    } 
    
	public static int getResources(Context context,String name,String type){
		 // Resolves a resource id by name and type in this app's package; the result is 0 when no
		 // such resource exists.
		 return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	
	 /**
     * 检测网络状态
     */
    public static boolean checkNetWork(Context context){
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) {
			NetworkInfo[] networks = connManager.getAllNetworkInfo();
			if (networks != null) {
				// Returns true as soon as any network, of any type, reports itself connected.
				for (int i = 0; i < networks.length; i++) {
					if (networks[i].isConnected()) {
						return true;
					}
				}
			}
		}
		return false;

    }
    //-------------清理旧版本的扩充包文件夹-----------------------------------
    /**
     * 删除文件，或递归删除文件夹及其内容
     * 
     * @param dir
     */

    public static void deleteDirWithFile(File dir) {
        // Handles a plain file directly; for a directory it empties the contents depth-first and
        // then removes the directory itself, since a directory must be empty before it can be
        // deleted.
        if (dir.isFile()) {
            dir.delete();
        } else if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                if (file.isFile())
                    file.delete(); // 删除所有文件
                else if (file.isDirectory())
                    deleteDirWithFile(file); // 递规的方式删除文件夹
            }
            dir.delete();// 删除目录本身
        }
    }
    
    /**
     * 清理旧版本的扩充包文件夹
     * 
     * @param context
     */

    public static void clearOldSrcAndRes(Context context) {
        PackageInfo pi = null;
        try {
            pi = context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The current folder is named package name + "fastGame" + version name, e.g.
        // "a.bfastGame1.2" under the files directory.
        String curPackageVerName = pi.versionName;//私有目录加上当前版本号作为后缀
        String packageName=context.getPackageName();
        File curFileDir = new File(context.getFilesDir(), packageName+"fastGame" + curPackageVerName);
        // A missing current-version folder means this version is running for the first time, so
        // top-level "src" and "res" entries left by earlier versions are removed before the folder
        // is created.
        if (!curFileDir.exists()) {// 如果当前版本文件不存在就清理所有旧版本残留的src和res包（不要清理别的apk的文件夹等信息）
            for (File file : context.getFilesDir().listFiles()){
                if(("src".equals(file.getName())||"res".equals(file.getName())))  deleteDirWithFile(file);
            }
            curFileDir.mkdirs();
        }
        for (File file : context.getFilesDir().listFiles()) {
            // Any other folder carrying the same prefix, such as "a.bfastGame1.1" while on 1.2,
            // belongs to an older version and is deleted.
            if (file.getName().contains(packageName+"fastGame")&& !file.getName().equals(packageName+"fastGame" + curPackageVerName)) {//如果有多个文件夹都是该包相关文件，如果不是当前版本就删除
            	 deleteDirWithFile(file);
            } 
        }
    }
    
    
    public static void executeTaskByTime(final String tag,final Handler handler,long delay,long period){
    	// Cancelling first keeps at most one live timer per tag; the new timer replaces the old
    	// one in sMap.
    	destoryTaskByTag(tag);
        Timer timer = new Timer();
		timer.schedule(
				new TimerTask() {
					public void run() {
						if(handler!=null){
							// The handler receives an empty message with what = 1 after delay ms,
							// then again every period ms, on the Timer's background thread.
							handler.sendEmptyMessage(1);
						}
					}
				}, 
				delay, 
				period);
		sMap.put(tag, timer);
    }
    
    public static void destoryTaskByTag(String tag) {
		Timer timer = sMap.get(tag);
		if(timer != null) {
			timer.cancel();
			sMap.remove(tag);
		}
	}
    
    public static boolean isEmptyOfString(String strMessage) {
		// The literal text "null" also counts as empty, because String.valueOf on a missing map
		// value produces that text.
		if (strMessage != null && strMessage.length() > 0 && !"null".equals(strMessage)) {
			return false;
		}
		return true;
	}
    
    /**
     * 获取当前网络类型
     */
    public static String checkNetWorkType(Context context){
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager != null) { 
			NetworkInfo activeNI = connManager.getActiveNetworkInfo();
			if (activeNI != null && activeNI.isConnected()){
				// Only the active network is checked: Wi-Fi gives "wifi", cellular gives "mobile",
				// and any other type or a disconnected state gives "none".
				switch (activeNI.getType()){
					case ConnectivityManager.TYPE_WIFI:
						return "wifi";
					case ConnectivityManager.TYPE_MOBILE:
						return "mobile";
					default:
						return "none";
				}
			}
		}
		return "none";

    }
}
