/*
 * Static helpers that search the current call stack by class name, look up a declared constructor
 * by exact parameter types, and collect a class's supertypes. Each stack helper creates a new
 * Throwable, so its walk starts at the helper's own frame. findCallerOutside matches class names
 * by prefix, while isInStack matches a substring anywhere in the name.
 */
package com.c.a.a.reflect;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;

public final class ReflectUtils {

    public static String findCallerOutside(String[] notAllowedPackages) {
        String callerMethod = null;

        // The first frame is this method, so notAllowedPackages must cover this class's package
        // for the result to be a real caller. If every frame matches, null is returned.
        for (StackTraceElement st : new Throwable().getStackTrace()) {
            if (!startsWithAny(st.getClassName(), notAllowedPackages)) {
                // The result has the form Class.method:line, for example com.x.Foo.bar:42. The
                // line number is negative when the frame has no line information.
                callerMethod = st.getClassName() + "." + st.getMethodName() + ":" + st.getLineNumber();
                break;
            }
        }
        return callerMethod;
    }

    private static boolean containsAny(String line, String[] prefixes) {
        boolean result = false;
        for (String pref : prefixes) {
            // Matches anywhere in the name, not only at the start, so "a.b" also matches
            // "x.a.b.C".
            if (line.contains(pref)) {
                result = true;
                break;
            }
        }
        return result;
    }

    private static boolean startsWithAny(String line, String[] prefixes) {
        boolean result = false;
        for (String pref : prefixes) {
            if (line.startsWith(pref)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean isInStack(String[] allowedPackages) {
        boolean result = false;
        StackTraceElement[] array = new Throwable().getStackTrace();
        for (StackTraceElement st : array) {
            // The walked frames include ReflectUtils itself, so any pattern contained in this
            // class's name always yields true.
            if (containsAny(st.getClassName(), allowedPackages)) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static Constructor<?> findConstructor(String className, Class<?>[] argTypes) throws ClassNotFoundException {
        Class<?> type = Class.forName(className);
        Constructor<?>[] possibleConstructors = type.getDeclaredConstructors();
        for (Constructor<?> constructor : possibleConstructors) {
            Class<?>[] constructorArgTypes = constructor.getParameterTypes();
            // A constructor matches only on the exact parameter count and exact classes, so a
            // subtype or boxed type in argTypes does not match. The method returns null when
            // nothing matches, and Class.forName throws for an unknown name.
            if (constructorArgTypes.length != argTypes.length) {
                continue;
            }
            boolean match = true;
            for (int i = 0; i < constructorArgTypes.length; i++) {
                if (!constructorArgTypes[i].equals(argTypes[i])) {
                    match = false;
                }
            }
            if (match) {
                return constructor;
            }
        }
        return null;
    }

    public static Set<Class<?>> getAllSupertypes(Class<?> c) {
        Set<Class<?>> supers = new HashSet<Class<?>>();
        // Null and Object end the recursion, so Object is never in the result. An interface
        // reached along several paths appears once because the result is a set.
        if ((c == null) || c.equals(Object.class)) return supers;
        supers.add(c);
        supers.addAll(getAllSupertypes(c.getSuperclass()));
        for (Class<?> interfac : c.getInterfaces()) {
            supers.addAll(getAllSupertypes(interfac));
        }
        return supers;
    }
}
