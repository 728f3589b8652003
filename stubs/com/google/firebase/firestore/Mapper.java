// Part of the Firestore stand-in (see FirebaseFirestore): turns stored fields into the app's classes.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.lang.reflect.Method;
import java.util.Map;

final class Mapper {

    private Mapper() {
    }

    @SuppressWarnings("unchecked")
    static <T> T toObject(Map<String, Object> data, Class<T> type) {
        try {
            T object = type.getDeclaredConstructor().newInstance();
            // Only public one-argument set methods are filled here; Firestore's mapper also sets
            // public fields.
            for (Method setter : type.getMethods()) {
                if (!setter.getName().startsWith("set") || setter.getParameterCount() != 1) {
                    continue;
                }
                PropertyName named = setter.getAnnotation(PropertyName.class);
                String name = named != null ? named.value()
                        : Character.toLowerCase(setter.getName().charAt(3)) + setter.getName().substring(4);
                Object value = data.get(name);
                if (value != null) {
                    setter.invoke(object, convert(value, setter.getParameterTypes()[0]));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("can't map to " + type, e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Object convert(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            // intValue narrows without a range check, so a stored long beyond int range wraps
            // instead of failing as in Firestore.
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == double.class || type == Double.class) return number.doubleValue();
        }
        if (value instanceof Map && !Map.class.isAssignableFrom(type)) {
            return toObject((Map<String, Object>) value, type);
        }
        return value;
    }

    /** What a field sorts by: times and numbers by their value. */
    static Object sortKey(Object value) {
        if (value instanceof Timestamp) {
            return ((Timestamp) value).getSeconds() * 1_000_000_000.0 + ((Timestamp) value).getNanoseconds();
        }
        return value instanceof Number ? ((Number) value).doubleValue() : value;
    }
}
