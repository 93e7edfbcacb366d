/*
 * Checks ReflectUtils through three groups of assertions: stack searches by class-name prefix,
 * constructor lookup by exact parameter types, and the set of a type's supertypes. Each test calls
 * the utilities directly with standard library classes or with its own call stack.
 */
package com.c.a.a.reflect;

import org.junit.Test;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.RandomAccess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * ReflectUtils' stack lookups, constructor search and supertypes.
 */
public class ReflectTest {

    @Test
    public void theStackIsSearchedByPrefix() {
        // With frames from ReflectUtils skipped, the first other frame is this test method,
        // reported as class.method followed by a colon.
        assertTrue(ReflectUtils.findCallerOutside(new String[]{"com.c.a.a.reflect.ReflectUtils"})
                .startsWith("com.c.a.a.reflect.ReflectTest.theStackIsSearchedByPrefix:"));
        // With nothing to skip, the first frame found is findCallerOutside itself.
        assertTrue(ReflectUtils.findCallerOutside(new String[0])
                .startsWith("com.c.a.a.reflect.ReflectUtils.findCallerOutside:"));
        // An empty prefix matches every frame, so no caller is left and the result is null.
        assertNull(ReflectUtils.findCallerOutside(new String[]{""}));
        // One matching entry in the array is enough for true.
        assertTrue(ReflectUtils.isInStack(new String[]{"nothing.here", "ReflectTest"}));
        assertFalse(ReflectUtils.isInStack(new String[]{"nothing.here"}));
    }

    @Test
    public void constructorsMatchExactTypesOnly() throws Exception {
        assertEquals(StringBuilder.class.getConstructor(CharSequence.class),
                ReflectUtils.findConstructor("java.lang.StringBuilder", new Class<?>[]{CharSequence.class}));
        // StringBuilder(int) exists, yet Integer.class does not match the primitive int parameter.
        assertNull(ReflectUtils.findConstructor("java.lang.StringBuilder", new Class<?>[]{Integer.class}));
        // StringBuilder is a CharSequence, but a subtype does not match the declared CharSequence
        // parameter.
        assertNull(ReflectUtils.findConstructor("java.lang.StringBuilder", new Class<?>[]{StringBuilder.class}));
        // The no-argument constructor of Collections is private and is still found, so access does
        // not limit the search.
        assertNotNull(ReflectUtils.findConstructor("java.util.Collections", new Class<?>[0]));
        try {
            // An unknown class name surfaces as ClassNotFoundException rather than as null.
            ReflectUtils.findConstructor("no.such.Type", new Class<?>[0]);
            throw new AssertionError("an unknown class must throw");
        } catch (ClassNotFoundException expected) {
        }
    }

    @Test
    public void supertypesLeaveOutObject() {
        // ArrayList itself, both its superclasses and every interface reached directly or through
        // other interfaces are included; Object is not.
        assertEquals(new HashSet<Class<?>>(Arrays.asList(ArrayList.class, AbstractList.class, AbstractCollection.class,
                List.class, Collection.class, Iterable.class, RandomAccess.class, Cloneable.class, Serializable.class)),
                ReflectUtils.getAllSupertypes(ArrayList.class));
        assertEquals(Collections.singleton(Runnable.class), ReflectUtils.getAllSupertypes(Runnable.class));
        assertTrue(ReflectUtils.getAllSupertypes(Object.class).isEmpty());
        // A null type gives an empty set instead of throwing.
        assertTrue(ReflectUtils.getAllSupertypes(null).isEmpty());
    }
}
