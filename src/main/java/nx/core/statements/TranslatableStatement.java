package nx.core.statements;

/**
 * Marks a statement that can be translated into a managed statement.
 */
public interface TranslatableStatement {

}
