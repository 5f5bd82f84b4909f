/*
 * Copies property values between two objects by reflection. Each getter-like method declared on
 * the source's runtime class is paired with the setter of the same suffix declared on the target's
 * class, so inherited methods are not considered. A null value or an empty collection is never
 * copied, which leaves the target's existing value in place. The exclude variant filters by
 * lowercased suffix and the include variant by a suffix with its first letter lowercased.
 */
package com.norrovel.dating.lib.utils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class BeanPropertiesUtil {
    /**
     * copy a bean to another
     *
     * @param src
     * @param target
     * @throws Exception
     */
    public static void copyProperties(Object src, Object target)
            throws Exception {
        copyPropertiesExclude(src, target, null);
    }

    /**
     * copy a bean to another,exclude fields
     *
     * @param src
     * @param target
     * @param filedNames
     * @throws Exception
     */
    public static void copyPropertiesExclude(Object src, Object target,
                                             String[] filedNames) throws Exception {
        // Exclusions compare the whole suffix lowercased, so getUserName is excluded only by the
        // entry "username".
        List<String> filedList = null;
        if (filedNames != null && filedNames.length > 0) {
            filedList = Arrays.asList(filedNames);
        }

        Method[] srcMethods = src.getClass().getDeclaredMethods();
        Method[] targetMethods = target.getClass().getDeclaredMethods();

        for (int i = 0; i < srcMethods.length; i++) {
            Method srcMethod = srcMethods[i];
            String srcMethodName = srcMethod.getName();
            // Matches any name containing "get" and always drops the first three characters, so
            // getUserName pairs with setUserName. Any name containing "getId", such as getIdCard,
            // is never copied.
            if (srcMethodName.contains("get") && !srcMethodName.contains("getId") && (filedList == null || !filedList.contains(srcMethodName.substring(3).toLowerCase()))) {
                String targetMethodName = "set" + srcMethodName.substring(3);
                // The setter is matched by name only. If the value's type does not fit its
                // parameter, invoke throws IllegalArgumentException to the caller.
                Method targetMethod = findMethodByName(targetMethods, targetMethodName);
                if (null == targetMethod) {
                    continue;
                }
                // The getter is invoked with no arguments, so a matched method that takes
                // parameters throws here.
                Object value = srcMethod.invoke(src);
                if (value != null && !(value instanceof Collection<?> && ((Collection<?>) value).size() <= 0)) {
                    targetMethod.invoke(target, value);
                }
            }
        }
    }

    /**
     * copy a bean to another,include fields
     *
     * @param src
     * @param target
     * @param filedNames
     * @throws Exception
     */
    public static void copyPropertiesInclude(Object src, Object target,
                                             String[] filedNames) throws Exception {
        // A null or empty include list copies nothing.
        List<String> filedList = null;
        if (filedNames != null && filedNames.length > 0) {
            filedList = Arrays.asList(filedNames);
        } else {
            return;
        }

        Method[] srcMethods = src.getClass().getDeclaredMethods();
        Method[] targetMethods = target.getClass().getDeclaredMethods();

        for (int i = 0; i < srcMethods.length; i++) {
            Method srcMethod = srcMethods[i];
            String srcMethodName = srcMethod.getName();
            if (srcMethodName.contains("get")) {
                String srcMethodNameNoPrefix = srcMethodName.substring(3);
                // Only the first letter is lowercased, so getUserName is included by "userName",
                // not "username". This variant does not skip getId.
                String srcFiledTemp = srcMethodNameNoPrefix.substring(0, 1).toLowerCase()
                        + srcMethodNameNoPrefix.substring(1);
                if (filedList.contains(srcFiledTemp)) {
                    String targetMethodName = "set" + srcMethodName.substring(3);
                    Method targetMethod = findMethodByName(targetMethods, targetMethodName);
                    if (null == targetMethod) {
                        continue;
                    }
                    Object value = srcMethod.invoke(src);
                    if (value != null && !(value instanceof Collection<?> && ((Collection<?>) value).size() <= 0)) {
                        targetMethod.invoke(target, value);
                    }
                }
            }
        }
    }

    /**
     * find method by method name from method array
     *
     * @param methods
     * @param methodName
     * @return
     */
    public static Method findMethodByName(Method[] methods, String methodName) {
        // Returns the first method with that name, which for overloads depends on the order
        // getDeclaredMethods returns them in, or null when none matches.
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(methodName)) {
                return methods[i];
            }
        }
        return null;
    }
}
