/*
 * Something with a primary and a secondary name string.
 */
package nx.remote.info;

public interface Named {
    public String getPrimary();

    public String getSecondary();
}
