/*
 * Adds no members to Entity; it only narrows the Version hierarchy further.
 */
package nx.core.domain;

public interface DomainNode<GPType> extends Entity<GPType> {

}
