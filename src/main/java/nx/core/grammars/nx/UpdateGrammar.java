/*
 * Declares no members and builds no statements.
 */
package nx.core.grammars.nx;

public class UpdateGrammar {

}
