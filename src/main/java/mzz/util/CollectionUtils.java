package mzz.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for ids, URIs, names and lists.
 */
public class CollectionUtils {

	/**
	 * The normal form of a node's id or URI, as used for map keys: without a
	 * trailing '/'.
	 */
	public static String normalizeId(final String id) {
		// Removes one slash only: "a//" becomes "a/". A null id throws NullPointerException.
		return id.endsWith("/") ? id.substring(0, id.length() - 1) : id;
	}

	public static String normalizeUri(final String uri) {
		return normalizeId(uri);
	}

	public static String normalize(final String uri) {
		return normalizeId(uri);
	}

	/**
	 * @return the uri with a trailing '/', so that a name can be appended.
	 */
	public static String toPrefix(final String uri) {
		return uri.endsWith("/") ? uri : uri + "/";
	}

	public static String toBaseUri(final String uri) {
		return toPrefix(uri);
	}

	/**
	 * @return the part of text before the last separator.
	 */
	public static String beforeLast(final String text, final String separator) {
		// Throws StringIndexOutOfBoundsException when the separator does not occur.
		return text.substring(0, text.lastIndexOf(separator));
	}

	/**
	 * @return the part of text after the last separator.
	 */
	public static String afterLast(final String text, final String separator) {
		// A missing separator gives index -1 plus its length, so a one-character separator returns
		// the whole text.
		return text.substring(text.lastIndexOf(separator) + separator.length());
	}

	/**
	 * @return at most maxLength characters of text that are safe in a URI.
	 */
	public static String abbreviate(final String text, final int maxLength) {
		// Every character outside the set is dropped: "a b/c" with maxLength 2 gives "ab". A
		// negative maxLength throws.
		final String safe = text.replaceAll("[^A-Za-z0-9_.-]", "");
		return safe.length() > maxLength ? safe.substring(0, maxLength) : safe;
	}

	public static String nameOf(final Class<?> type) {
		return type.getName();
	}

	public static boolean isInstance(final Class<?> type, final Object object) {
		return type.isInstance(object);
	}

	public static <GPType> List<GPType> copyOf(final List<GPType> list) {
		// Shallow copy: the list is new, but the elements are shared.
		return new ArrayList<GPType>(list);
	}

}
