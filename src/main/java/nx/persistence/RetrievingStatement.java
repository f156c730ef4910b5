package nx.persistence;

/**
 * A reference to an NXP on a network, similar to an object reference (instance
 * of {@link Addressable}). Additionally, a RetrievingStatement can be
 * persisted.
 * 
 * 
 * @see Addressable
 * @see ModifyingStatement
 */
public interface RetrievingStatement<GResult> extends
		AddressableStatement<GResult> {

}
