/*
 * Adds no members; it sits between Version and Entity in the hierarchy.
 */
package nx.core.domain;

public interface Element<GPType> extends Version<GPType> {

}
