/*
 * Pairs an addressable node with its chained version as an immutable serializable value. getNode,
 * getAddressable and getSubject all return the same node, so listener code sees the node itself as
 * its subject. toString prints both parts in builder-call style.
 */
package nx.sync.nodes.v01;

import java.io.Serializable;

import app.cache.listeners.NetworkListener;

import nx.core.Addressable;
import nx.versions.nodes.v01.ChainedVersionData;

public class VersionedNode implements Serializable, NetworkListener<Addressable>
{

  private static final long serialVersionUID = 1L;

  private Addressable node;

  private ChainedVersionData version;

  public VersionedNode(Addressable node, ChainedVersionData version)
  {
    this.node = node;
    this.version = version;
  }

  public Addressable getNode()
  {
    return node;
  }

  public Addressable getAddressable()
  {
    return node;
  }

  public ChainedVersionData getVersion()
  {
    return version;
  }

  @Deprecated
  private VersionedNode()
  {
  }

  @Override
  public Object getSubject()
  {
    return getNode();
  }

  @Override
  public String toString()
  {
    return "NxSync.versionedNode().withNode(" + node + ").andVersion(" + version + ")";
  }

}
