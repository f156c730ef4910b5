/*
 * A numbered, URI-addressed version that is also a statement pair and exposes a hook addressable.
 */
package nx.versions.nodes;

import nx.core.Addressable;
import nx.persistence.StatementPair;

public interface ChainedVersion extends Addressable, StatementPair
{

  public abstract int getVersionNumber();

  public abstract Addressable getHook();

  @Override
  public abstract String getURI();

}
