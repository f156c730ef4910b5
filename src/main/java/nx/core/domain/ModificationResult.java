/*
 * A version that exposes a first value; ModifyingWrapper returns its wrapped statement there.
 */
package nx.core.domain;

public interface ModificationResult<GPType> extends Version<GPType> {

	public Object getFirstValue();
}
