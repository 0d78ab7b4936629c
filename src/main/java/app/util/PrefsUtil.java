/*
 * Wraps one private SharedPreferences file in static helpers that store and read values by key.
 * Each helper picks the typed setter or getter from the runtime type of the value or default it is
 * given. Bitmaps are kept as Base64 text of their PNG bytes. Every write goes through
 * EditorApplier, which prefers the asynchronous apply and falls back to a synchronous commit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * 类说明：SharedPreferences工具类
 */
public class PrefsUtil {
	
	/**
	 * Every helper reads and writes this one file, so all keys share a single namespace.
	 */
	public static final String PREF_NAME = "data_base";//数据存取空间
	
	/**
     * 保存数据
     * @param key
     * @param object
     */
	public static void put(Context context, String key, Object object) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Dispatch is on the runtime type. Any other type is saved as its toString text, so it
		// reads back only as a String.
		if (object instanceof String) {
			editor.putString(key, (String) object);
		} else if (object instanceof Integer) {
			editor.putInt(key, (Integer) object);
		} else if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object instanceof Float) {
			editor.putFloat(key, (Float) object);
		} else if (object instanceof Long) {
			editor.putLong(key, (Long) object);
		} else {
			editor.putString(key, object.toString());
		}
		EditorApplier.applyOrCommit(editor);
	}
	
	/**
     * 获取保存的数据
     * @param key
     * @param defaultObject
     * @return
     */
	public static Object get(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

		// The default decides both the getter and the returned type. A default of any other type
		// returns null without reading. Reading a key that was stored under a different type makes
		// SharedPreferences throw ClassCastException.
		if (defaultObject instanceof String) {
			return sp.getString(key, (String) defaultObject);
		} else if (defaultObject instanceof Integer) {
			return sp.getInt(key, (Integer) defaultObject);
		} else if (defaultObject instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultObject);
		} else if (defaultObject instanceof Float) {
			return sp.getFloat(key, (Float) defaultObject);
		} else if (defaultObject instanceof Long) {
			return sp.getLong(key, (Long) defaultObject);
		} else {
			return null;
		}
	}
	
	/**
     * 移除某个key值已经对应的值
     * @param key
     */
	public static void remove(Context context, String key) {
		
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove(key);
		EditorApplier.applyOrCommit(editor);
	}
	
	/**
     * 清除所有数据
     */
	public static void clearAll(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		EditorApplier.applyOrCommit(editor);
	}
	
	/**
     * 查询某个key是否存在
     * @param key
     * @return
     */
	public static boolean contains(Context context, String key) {
		
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.contains(key);
	}
	
	/**
     * 返回所有的键值对
     * @return
     */
	public static Map<String, ?> getAll(Context context) {
		
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		return sp.getAll();
	}

	/**
	 * 把ImageView中的Bitmap以Base64字符串保存到对应key
	 */
	public static void putBitmap( Context context,String key,ImageView imageView){
		// The cast requires the ImageView to hold a BitmapDrawable.
		BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
		Bitmap bm = bd.getBitmap();

        //取出bitmap中的图片数据，即得到byte[]  
        //1、创建一个字节数组输出流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        //2、设置位图的压缩格式为PNG，质量参数为80，并放入字节数组输出流中  
        bm.compress(Bitmap.CompressFormat.PNG, 80, baos);  
        //3、将字节数组输出流转化为字节数组byte[]  
        byte[] imagedata = baos.toByteArray();  
		
		// PNG is lossless, so the quality of 80 given to compress has no effect. The DEFAULT flag
		// adds line breaks to the text, and getBitmap decodes with the same flag.
		String photo = new String(Base64.encodeToString(imagedata, Base64.DEFAULT));

		put( context, key, photo);

	}
		
	/**
	 * 读取本地保存的bitmap，没有时返回null
	 */
	public static Bitmap getBitmap( Context context,String keyid,ImageView imageView ){

		//step 1 ,get string from prefs
		String keyValue = ( String ) get(context,keyid,"");

		// The empty-string default marks a missing key, which returns null.
		if( !keyValue.equals("")) {

			byte[] imagedata = Base64.decode(keyValue, Base64.DEFAULT);
			ByteArrayInputStream bais = new ByteArrayInputStream(imagedata);

			// decodeStream returns null when the stored bytes do not decode to an image.
			Bitmap bmp = BitmapFactory.decodeStream(bais);
			return bmp;
		}

		return null;
	}

	/**
	 * 决定调用apply或者commit
	 */
	public static class EditorApplier {

		/**
		 * Looked up once, when the nested class is first initialised. It is null when Editor has
		 * no apply method.
		 */
		public static final Method applyMethod = lookupApplyMethod();

		/**
		 * Invokes apply reflectively when it exists, which writes to disk in the background. If
		 * the method is missing or the reflective call throws one of the caught exceptions, commit
		 * writes synchronously instead.
		 */
		public static void applyOrCommit(SharedPreferences.Editor editor) {
			try {
				if (applyMethod != null) {
					applyMethod.invoke(editor);
					return;
				}
			}
			catch (IllegalArgumentException ignored) {
			}
			catch (IllegalAccessException ignored) {
			}
			catch (InvocationTargetException ignored) {
			}
			editor.commit();
		}

		/**
		 * Returns null rather than throwing when apply cannot be found.
		 */
		public static Method lookupApplyMethod() {
			try {
				return SharedPreferences.Editor.class.getMethod("apply");
			}
			catch (NoSuchMethodException ignored) {
			}
			return null;
		}
	}

	
}
