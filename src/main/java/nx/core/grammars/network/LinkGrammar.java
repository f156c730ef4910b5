/*
 * Declares no members and builds no statements.
 */
package nx.core.grammars.network;

public class LinkGrammar {

}
