/*
 * Tests whether an object is an instance of a type. Three node types, Addressable,
 * TemporaryAddressableDecorator and Reference, match by plain instanceof when exactly that type is
 * asked for; every other case goes to CollectionUtils.isInstance.
 */
package nx.core.utils;

import nx.core.Addressable;
import nx.core.decorators.v01.TemporaryAddressableDecorator;
import nx.core.nodes.v01.Reference;

import mzz.util.CollectionUtils;

public class NodeTypeChecks {

	public static boolean isInstance(Class<? extends Object> type, final Object object) {
		// handle special cases
		if ((object instanceof Addressable) && (type.equals(Addressable.class))) {
			return true;
		}

		if ((object instanceof TemporaryAddressableDecorator)
				&& (type.equals(TemporaryAddressableDecorator.class))) {
			return true;
		}

		if ((object instanceof Reference) && (type.equals(Reference.class))) {
			return true;
		}

		if (CollectionUtils.isInstance(type, object)) {
			return true;
		}

		return false;
	}

}
