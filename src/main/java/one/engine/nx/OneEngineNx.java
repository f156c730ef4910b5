/*
 * Builds the engine's DSL for a platform and decides which object classes may be serialized.
 * getSerializableClasses merges a fixed list of engine node types and JDK value and collection
 * types with the class arrays from NxUtils and TokenClasses. newListSerializabilityTest turns any
 * such list into a test that accepts an object only when its exact class name is in the list.
 */
package one.engine.nx;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import mzz.client.SerializabilityTest;

import nx.auth.TokenClasses;
import nx.core.NxUtils;

import one.core.OnePlatform;
import one.core.dsl.CoreDsl;
import one.engine.nx.internal.DefaultOneDsl;
import one.engine.nx.nodes.v01.OneTokenData;
import one.engine.nx.nodes.v01.OneTokenWithoutSecretData;
import one.engine.nx.nodes.v01.OneValueData;
import one.engine.nx.nodes.v01.ReferenceData;
import one.engine.nx.nodes.v01.TypedReferenceData;

public class OneEngineNx {

    /**
     * Each call creates a new DefaultOneDsl bound to the given platform.
     */
    public static CoreDsl newEngineNxDsl(OnePlatform platform) {
        return new DefaultOneDsl(platform);
    }

    /**
     * The last three entries are the runtime classes of the JDK's unmodifiable list, map and set
     * wrappers. These classes can only be reached through an instance, and listing them lets
     * unmodifiable views pass the name test below.
     */
    private static final List<Class<?>> SERIALIZALBE_CLASSES = Arrays.asList(new Class[] {
            OneTokenData.class,
            OneTokenWithoutSecretData.class,
            OneValueData.class,

            ReferenceData.class,
            TypedReferenceData.class,

            String.class, Integer.class, Boolean.class, Long.class, Date.class, Time.class, Byte.class,
            Character.class, Class.class, Double.class, Short.class, Float.class, Exception.class,

            ArrayList.class, LinkedList.class, HashMap.class, HashSet.class, BigDecimal.class, BigInteger.class,
            EnumMap.class, EnumSet.class, TreeMap.class,

            Collections.unmodifiableList(Arrays.asList()).getClass(),
            Collections.unmodifiableMap(new HashMap<>()).getClass(),
            Collections.unmodifiableSet(new HashSet<>()).getClass()
    });

    /**
     * Builds a new mutable list on each call, so callers may add to it without changing the shared
     * constant.
     */
    public static List<Class<?>> getSerializableClasses() {
        List list = new ArrayList(50);
        list.addAll(SERIALIZALBE_CLASSES);
        list.addAll(Arrays.asList(NxUtils.CLASSES));
        list.addAll(Arrays.asList(TokenClasses.TOKEN_CLASSES));
        return list;
    }

    public static SerializabilityTest newListSerializabilityTest(List<Class<?>> accepted) {
        final Set<String> acceptedClassnames = new HashSet<>(accepted.size());
        for (Class<?> acceptedClass : accepted) {
            acceptedClassnames.add(acceptedClass.getName());
        }

        // Matching is by exact class name, so subclasses are not accepted: a LinkedHashMap is
        // rejected although HashMap is listed. The node must not be null, since its class is read.
        return new SerializabilityTest() {

            @Override
            public boolean test(Object node) {
                return acceptedClassnames.contains(node.getClass().getName());
            }
        };
    }
}
