/*
 * Builds version number 0 with no predecessor and a fixed URI. Both its forward and undo
 * statements are leave-unchanged statements on the given node.
 */
package nx.versions.nodes.v01;

import nx.core.Grammars;
import nx.core.nodes.v01.Reference;
import nx.persistence.statements.v01.ManagedLeaveUnchangedStatement;

public class CurrentVersionData extends ChainedVersionData
{
  private static final long serialVersionUID = 1L;

  public CurrentVersionData(Reference<?> node)
  {
    super(new ManagedLeaveUnchangedStatement(Grammars.newLeaveUnchangedStatement(), node),
        new ManagedLeaveUnchangedStatement(Grammars.newLeaveUnchangedStatement(), node), 0, null, "http://www.nodes.example/static/currentversion");
  }

  /**
   * Leaves all fields unset, as the parent's no-argument constructor does.
   */
  @Deprecated
  public CurrentVersionData()
  {
    super();
  }


}
