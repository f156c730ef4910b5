package nx.core.domain;

/**
 * The result of a modifying statement.
 */
public interface Version<GPType> {

}
