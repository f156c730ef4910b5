/*
 * Builds a chain version whose number, predecessor and URI come from the caller, while both
 * statements are leave-unchanged statements on the node. Equality and hashing are inherited, but
 * the class check keeps it unequal to a plain ChainedVersionData with the same fields.
 */
package nx.versions.nodes.v01;

import nx.core.Grammars;
import nx.core.nodes.v01.Reference;
import nx.persistence.statements.v01.ManagedLeaveUnchangedStatement;

/**
 * Version data whose statements are placeholders; printed as unresolved.
 */
public class LightVersionData extends ChainedVersionData
{

  private static final long serialVersionUID = 1L;

  public LightVersionData(Reference<?> node, int versionNumber, Reference<ChainedVersionData> previousVersion, String uri)
  {
    super(new ManagedLeaveUnchangedStatement(Grammars.newLeaveUnchangedStatement(), node), new ManagedLeaveUnchangedStatement(
        Grammars.newLeaveUnchangedStatement(), node), versionNumber, previousVersion, uri);
  }

  @Override
  public String toString()
  {
    return "NxVersions.unresolved(" + super.toString() + ")";
  }

  @Deprecated
  public LightVersionData()
  {
    super();
  }

}
