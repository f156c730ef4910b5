/*
 * Carries a chained version and the last received version, the latter relative to a base, in
 * public serializable fields.
 */
package nx.sync.nodes.v01;

import java.io.Serializable;

import nx.versions.nodes.v01.ChainedVersionData;
import nx.versions.nodes.v01.RelativeVersionData;

public class ValidationStepData implements Serializable
{
  private static final long serialVersionUID = 1L;
  public ChainedVersionData version;
  public RelativeVersionData lastReceivedVersion;

  @Deprecated
  public ValidationStepData()
  {
  }

}
