/*
 * Turns server results, held as maps of String to Object, into status checks, lists and beans. The
 * bean methods create a T with its no-argument constructor and call setters that ReflectionUtils
 * finds for each map key.
 */
package com.zendatra.v5cg.utils;

import android.content.Context;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ResultUtil {

	private static final String STATUS = "status";
	private static final String MESSAGE = "desc";

    /**
     * 判读结果状态
     * @param msg 结果数据
     */
    public static boolean disposeResult(Context context, Map<String, Object> msg){
        boolean bol = true;
        // The status must equal the String "200"; any other value shows the desc entry in a long
        // toast and returns false.
        if (!msg.get(STATUS).equals("200")) {
            Toast.makeText(context, msg.get(MESSAGE)+"", Toast.LENGTH_LONG).show();
            bol = false;
        }
        return bol;
	}

	/*
	 *解析接口返回list
	 */
    public static ArrayList<Map<String, Object>> getListFromResult(Map<String, Object> result, String name) {
        // The value is cast to a list of maps without a type check; a missing or empty value
        // yields a new empty list, never null.
        if (result.containsKey(name) && !StringUtils.strIsEmpty(result.get(name).toString())) {
            return (ArrayList<Map<String, Object>>) result.get(name);
        }
        return new ArrayList<>();
    }

	/**
	 * 获取接口返回，实体bean
	 * @param result 结果数据
	 * @param name 数据的键
	 * @param t <T> 实体bean的class类
	 */
	public static <T> T getBeanFromResult(Map<String, Object> result, String name,Class<T> t) {
		T result2t = null;
        // Returns null when the key is absent.
        if ( result.containsKey(name) ) {
			Map<String, Object> mMap=(Map<String,Object>)result.get(name);
			result2t=getBeanFromMap(mMap, t);
		}
		return result2t;
	}

	/**
	 * 获取接口返回，实体list
	 * @param result 结果数据
	 * @param name 数据的键
	 * @param t <T> 实体bean的class类
	 */
	public static <T> ArrayList<T> getListFromResult(Map<String, Object> result, String name,Class<T> t) {
		ArrayList<T> result2t=null;
		// Each map becomes one bean, which is null if it could not be created; a missing or empty
		// value gives an empty list.
		if ( result.containsKey(name) && !StringUtils.isEmpty(""+result.get(name)) ) {
			List<Map<String,Object>> mList=(List<Map<String,Object>>)result.get(name);
			result2t=new ArrayList<>();
			for (Map<String,Object> map:mList){
				T data=getBeanFromMap(map, t);
				result2t.add(data);
			}
		}else{
			result2t=new ArrayList<>();
		}
		return result2t;
	}

	public static <T> T getBeanFromMap(Map<String,Object> map,Class<T> t){
		T result2t = null;
		try {
			result2t = t.newInstance();
			Set<Map.Entry<String,Object>>set=map.entrySet();
			Iterator<Map.Entry<String,Object>>it=set.iterator();
			while (it.hasNext()){
				Map.Entry<String,Object>entry=it.next();
				String key=entry.getKey();
				// The lookup key is the class's toString() plus the map key; entries without an
				// annotated setter are skipped.
				Method setM= ReflectionUtils.getInstance().getMethod(t,t.toString()+key);
				if (setM!=null) {
					try {
						ReflectionUtils.getInstance().setValue(setM,result2t,entry.getValue());
					} catch (Exception e) {
						// 类型不匹配时按字符串重试
						try {
							// For example, an Integer 5 passed to a String setter fails and is
							// retried as "5".
							ReflectionUtils.getInstance().setValue(setM,result2t,""+(entry.getValue()));
						} catch (Exception mE) {
							mE.printStackTrace();
						}
					}
				}
			}
		} catch (InstantiationException e) {
			// If instantiation fails, the method returns null.
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return result2t;
	}

}
