// Stand-in for the Realtime Database's CustomClassMapper: maps objects' public fields to plain maps and back.
package com.google.firebase.database.core.utilities.encoding;

import android.util.Log;

import com.google.firebase.database.Exclude;
import com.google.firebase.database.IgnoreExtraProperties;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomClassMapper {
    /** Beans become maps of their public fields. */
    public static Object convertToPlainJavaTypes(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean || value instanceof Number) {
            return value;
        }
        if (value instanceof Character) {
            return value.toString();
        }
        if (value instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!(e.getKey() instanceof String)) {
                    throw new IllegalArgumentException("Maps with non-string keys are not supported");
                }
                out.put((String) e.getKey(), convertToPlainJavaTypes(e.getValue()));
            }
            return out;
        }
        if (value instanceof Collection) {
            List<Object> out = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                out.add(convertToPlainJavaTypes(item));
            }
            return out;
        }
        if (value.getClass().isArray()) {
            throw new IllegalArgumentException("Serializing Arrays is not supported, please use Lists instead");
        }
        if (value instanceof Enum) {
            return ((Enum<?>) value).name();
        }
        Map<String, Object> out = new HashMap<>();
        try {
            for (Field field : mappedFields(value.getClass())) {
                out.put(field.getName(), convertToPlainJavaTypes(field.get(value)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    public static <T> T convertToCustomClass(Object value, Class<T> clazz) {
        return (T) convert(value, clazz);
    }

    private static List<Field> mappedFields(Class<?> c) {
        List<Field> fields = new ArrayList<>();
        for (Field field : c.getFields()) {
            int mod = field.getModifiers();
            if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isAnnotationPresent(Exclude.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            Type[] args = p.getActualTypeArguments();
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> out = new HashMap<>();
                for (Map.Entry<?, ?> e : asMap(value, raw).entrySet()) {
                    out.put((String) e.getKey(), convert(e.getValue(), args[1]));
                }
                return out;
            }
            if (Collection.class.isAssignableFrom(raw)) {
                Collection<?> items = value instanceof Map ? ((Map<?, ?>) value).values() : asList(value, raw);
                List<Object> out = new ArrayList<>();
                for (Object item : items) {
                    out.add(convert(item, args[0]));
                }
                return out;
            }
            return convert(value, raw);
        }
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) {
            return value;
        }
        if (c == String.class) {
            if (!(value instanceof String)) {
                throw fail(value, c);
            }
            return value;
        }
        if (c == Boolean.class || c == boolean.class) {
            if (!(value instanceof Boolean)) {
                throw fail(value, c);
            }
            return value;
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            return number(value, c);
        }
        if (Map.class.isAssignableFrom(c)) {
            return asMap(value, c);
        }
        if (Collection.class.isAssignableFrom(c)) {
            return asList(value, c);
        }
        if (c.isEnum()) {
            if (!(value instanceof String)) {
                throw fail(value, c);
            }
            return enumValue(c, (String) value);
        }
        return bean(asMap(value, c), c);
    }

    private static Object bean(Map<?, ?> map, Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            Object bean = ctor.newInstance();
            List<Field> fields = mappedFields(c);
            for (Field field : fields) {
                if (map.containsKey(field.getName())) {
                    Object v = convert(map.get(field.getName()), field.getGenericType());
                    if (v != null || !field.getType().isPrimitive()) {
                        field.set(bean, v);
                    }
                }
            }
            if (!c.isAnnotationPresent(IgnoreExtraProperties.class)) {
                for (Object key : map.keySet()) {
                    boolean known = false;
                    for (Field field : fields) {
                        known |= field.getName().equals(key);
                    }
                    if (!known) {
                        Log.w("ClassMapper", "No setter/field for " + key + " found on class " + c.getName());
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + c.getName() + " does not define an accessible no-argument constructor", e);
        }
    }

    private static Object number(Object value, Class<?> c) {
        if (!(value instanceof Number)) {
            throw fail(value, c);
        }
        Number n = (Number) value;
        if (c == int.class || c == Integer.class) {
            if (n.longValue() != n.intValue()) {
                throw new IllegalArgumentException("Numeric value out of 32-bit integer range: " + n);
            }
            return n.intValue();
        }
        if (c == long.class || c == Long.class) {
            return n.longValue();
        }
        if (c == double.class || c == Double.class) {
            return n.doubleValue();
        }
        if (c == float.class || c == Float.class) {
            return n.floatValue();
        }
        if (c == short.class || c == Short.class) {
            return n.shortValue();
        }
        if (c == byte.class || c == Byte.class) {
            return n.byteValue();
        }
        if (c == Number.class) {
            return n;
        }
        throw fail(value, c);
    }

    private static Map<?, ?> asMap(Object value, Class<?> c) {
        if (!(value instanceof Map)) {
            throw fail(value, c);
        }
        return (Map<?, ?>) value;
    }

    private static List<?> asList(Object value, Class<?> c) {
        if (!(value instanceof List)) {
            throw fail(value, c);
        }
        return (List<?>) value;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object enumValue(Class<?> c, String name) {
        return Enum.valueOf((Class) c, name);
    }

    /**
     * Conversion failures here raise IllegalArgumentException, as do the array, non-string key and
     * constructor errors above, while the library's mapper throws DatabaseException for these
     * cases.
     */
    private static IllegalArgumentException fail(Object value, Class<?> c) {
        return new IllegalArgumentException("Failed to convert value of type " + value.getClass().getName() + " to " + c.getName());
    }
}
