/*
 * Adds no members to NetworkStatement; StatementAdapter implements it.
 */
package nx.core.grammars.nx;

import nx.core.statements.NetworkStatement;

public interface NxStatement<GPResult> extends NetworkStatement<GPResult> {

}
