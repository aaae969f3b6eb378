/*
 * Builds "SimpleName{field=value, ...}" by reflection over every instance field, the concrete
 * class first and then each superclass up to, but not including, Object. A class Foo with int a =
 * 1 and String b = null gives "Foo{a=1, b=null}".
 */
package com.melneza.mobile.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Readable dump of a bean, the body of the models' toString().
 */
public class BeanUtil {

    public static String getString(Object bean) {
        if (bean == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bean.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                f.setAccessible(true);
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(f.getName()).append('=');
                try {
                    // Appends the value through String.valueOf, so nested beans print their own
                    // toString and null prints as "null".
                    sb.append(f.get(bean));
                } catch (IllegalAccessException e) {
                    sb.append('?');
                }
            }
        }
        return sb.append('}').toString();
    }
}
