package nx.core.statements;

/**
 * A statement that reads the network without changing it.
 */
public interface IsRetrieving extends TranslatableStatement {

}
