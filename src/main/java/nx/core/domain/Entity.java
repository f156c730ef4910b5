/*
 * Adds no members; it sits between Element and DomainNode in the hierarchy.
 */
package nx.core.domain;

public interface Entity<GPType> extends Element<GPType> {

}
