/*
 * Read-only view of a described entry: key, value, type and text.
 */
package nx.remote.info;

public interface Descriptor {
	public String getKey();
	public String getValue();
	public String getType();
	public String getText();
}
