/*
 * A Reference that holds only its URI, and whose equality and hash depend on that URI alone.
 */
package nx.core.nodes.v01;

public class ReferenceData<GPType> implements Reference<GPType> {

	private static final long serialVersionUID = 1L;

	public String uri;

	public ReferenceData(final String uri) {
		this.uri = uri;
	}

	@Deprecated
	public ReferenceData() {
	}

	@Override
	public String getURI() {
		return uri;
	}

	@Override
	public boolean equals(final Object obj) {
		// Equal to any Reference whose getURI matches. A null uri is compared as the text "null".
		return obj instanceof Reference && String.valueOf(uri).equals(((Reference<?>) obj).getURI());
	}

	@Override
	public int hashCode() {
		// Uses the same String.valueOf form as equals, so two ReferenceData objects that are equal
		// have equal hashes.
		return String.valueOf(uri).hashCode();
	}

	@Override
	public String toString() {
		return "ref(" + uri + ")";
	}
}
