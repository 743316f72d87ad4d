/*
 * Finds setter methods marked with the Bean annotation and invokes them reflectively, keeping
 * found methods in a shared static pool; ResultUtil uses it to fill beans from maps.
 */
package com.zendatra.v5cg.utils;

import com.zendatra.v5cg.interf.Bean;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Map;

public class ReflectionUtils {
	private static Map<String, Method> methodPool = new Hashtable<String, Method>();

	private static ReflectionUtils reflectionUtils;

	private ReflectionUtils() {
	};

	public static ReflectionUtils getInstance() {
		if (reflectionUtils == null) {
			synchronized (ReflectionUtils.class) {
				if (reflectionUtils == null) {
					reflectionUtils = new ReflectionUtils();
				}
			}
		}
		return reflectionUtils;
	}


	public void setValue(Method method,Object object, Object value) throws Exception {
		method.invoke(object, new Object[] { value });
	}

	/**
	 * A method matches when the class's toString() plus the annotation value equals FieldName.
	 * Each annotated method scanned is pooled under its annotation value alone, and null is
	 * returned if none matches.
	 */
	public Method getMethod(Class<?> clazz, String FieldName) {
		Method method = null;
		if (methodPool.containsKey(FieldName)) {
			method = methodPool.get(FieldName);
		} else {
			Method[] methods = clazz.getMethods();
			for (Method m : methods) {
				Bean bean = m.getAnnotation(Bean.class);
				if (bean != null) {
					methodPool.put(bean.value(), m);
					String key=clazz.toString()+bean.value();
					if (key.equals(FieldName)) {
						method = m;
						break;
					}
				}
			}
		}
		return method;
	}

	/***
	 * 获取T对象里面的泛型T
	 * @param clazz 带泛型父类的class
	 * @return 父类的第一个泛型参数
	 */
	public static Class<?> getTClass(Class<?> clazz) {
		// Throws ClassCastException if the superclass is not parameterized; for a class extending
		// Base<User> it returns User.
		Type sType = clazz.getGenericSuperclass();
		return (Class<?>) ((ParameterizedType) sType).getActualTypeArguments()[0];
	}

}
