/*
 * Identifies a version as a base version reference plus an integer delta. Equality and hashing use
 * exactly those two fields.
 */
package nx.versions.nodes.v01;

import java.io.Serializable;

import nx.core.nodes.v01.Reference;

public class RelativeVersionData implements Serializable
{
  private static final long serialVersionUID = 1L;

  public Reference<ChainedVersionData> baseVersion;
  public int delta;

  public RelativeVersionData(Reference<ChainedVersionData> baseVersion, int delta)
  {
    // Checked only when assertions are enabled. The deprecated constructor leaves baseVersion
    // null, which equals and hashCode both accept.
    assert (baseVersion != null) : "baseVersion should not be null.";

    this.baseVersion = baseVersion;
    this.delta = delta;
  }

  @Deprecated
  public RelativeVersionData()
  {
  }

  @Override
  public int hashCode()
  {
    // For example, a null base with delta 2 gives 31 * (31 * 1 + 0) + 2 = 963.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((baseVersion == null) ? 0 : baseVersion.hashCode());
    result = prime * result + delta;
    return result;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    // Requires an exact class match, so subclass instances never compare equal to this class.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    RelativeVersionData other = (RelativeVersionData) obj;
    if (baseVersion == null)
    {
      if (other.baseVersion != null)
      {
        return false;
      }
    }
    else if (!baseVersion.equals(other.baseVersion))
    {
      return false;
    }
    if (delta != other.delta)
    {
      return false;
    }
    return true;
  }

  public Reference<ChainedVersionData> getBaseVersion()
  {
    return baseVersion;
  }

  public int getDelta()
  {
    return delta;
  }

  @Override
  public String toString()
  {
    return "RelativeVersion [baseVersion=" + baseVersion + ", delta=" + delta + "]";
  }
}
