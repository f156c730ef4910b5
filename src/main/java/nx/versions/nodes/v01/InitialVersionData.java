/*
 * Builds version number 1 with no predecessor and a fixed URI. Both its forward and undo
 * statements leave the given node unchanged.
 */
package nx.versions.nodes.v01;

import mzz.util.Preconditions;

import nx.core.Grammars;
import nx.core.nodes.v01.Reference;
import nx.persistence.statements.v01.ManagedLeaveUnchangedStatement;

public class InitialVersionData extends ChainedVersionData
{

  private static final long serialVersionUID = 1L;

  public InitialVersionData(Reference<?> node)
  {
    super(new ManagedLeaveUnchangedStatement(Grammars.newLeaveUnchangedStatement(), node), new ManagedLeaveUnchangedStatement(
        Grammars.newLeaveUnchangedStatement(), node), 1, null, "http://www.nodes.example/s/initialversion");
    // Runs only after super, as Java requires, so both statements are already built from node when
    // it is checked.
    Preconditions.check(node != null, "node must not be <null>.");
  }

  @Deprecated
  public InitialVersionData()
  {
    super();
  }


}
