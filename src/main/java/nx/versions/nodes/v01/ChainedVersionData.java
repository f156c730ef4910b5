/*
 * Stores one link in a version chain: a forward statement, its undo statement, a version number, a
 * URI and a reference to the predecessor. The constructor caches versionHash over all five.
 * hashCode and equals then use the predecessor, URI, number and that hash, so the two statements
 * count only through the hash. Many getters are aliases of one another.
 */
package nx.versions.nodes.v01;

import java.io.Serializable;

import nx.core.Addressable;
import nx.core.nodes.v01.Reference;
import nx.persistence.ModifyingStatement;
import nx.versions.nodes.ChainedVersion;

public class ChainedVersionData implements Serializable, ChainedVersion
{

  private static final long serialVersionUID = 1L;

  /**
   * the URI of this version.
   */
  public String uri;

  /**
   * Boxed Integer: the deprecated no-argument constructor leaves it null, and hashing and equals
   * treat that null as a distinct value with hash 0.
   */
  public Integer versionNumber;

  /**
   * the version which preceded this version.
   */
  public Reference<ChainedVersionData> previousVersion;

  /**
   * the transformation which resulted in the predecessor becoming this version.
   */
  public ModifyingStatement doStatement;

  /**
   * the transformation which will revert doStatement.
   */
  public ModifyingStatement undoStatement;

  /**
   * hash of the statements, predecessor, uri and version number, computed once on construction.
   */
  public int versionHash;

  public ChainedVersionData(ModifyingStatement doStatement, ModifyingStatement undoStatement, int versionNumber, Reference<ChainedVersionData> previousVersion, String uri)
  {
    // These checks run only when the JVM has assertions enabled; otherwise null or empty arguments
    // are stored unchecked. previousVersion is never checked, and the special-version subclasses
    // pass null for it.
    assert (doStatement != null) : "doStatement must not be null";
    assert (doStatement.getAddressable() != null) : "doStatement must define a hook.";

    assert (undoStatement != null) : "undoStatement must not be null";


    assert (versionNumber >= 0) : "VersionNumber must not be negative. Argument passed: " + versionNumber;

    assert (uri != null) : "uri must not be null";
    assert (!uri.isEmpty()) : "uri must not be empty";

    this.versionNumber = versionNumber;
    this.doStatement = doStatement;
    this.undoStatement = undoStatement;
    this.uri = uri;
    this.previousVersion = previousVersion;
    // Assigned last because the hash reads all five fields; computing it earlier would hash nulls.
    this.versionHash = computeVersionHash() & 0xffffffff;
  }

  @Override
  public int getVersionNumber()
  {
    return versionNumber;
  }

  /**
   * Final, so subclasses cannot change the rule that the hook is the forward statement's
   * addressable.
   */
  @Override
  public final Addressable getHook()
  {
    return doStatement.getAddressable();
  }

  @Override
  public ModifyingStatement getFirst()
  {
    return doStatement;
  }

  @Override
  public ModifyingStatement getSecond()
  {
    return undoStatement;
  }

  @Override
  public String getURI()
  {
    return uri;
  }

  /**
   * getStatement, getChange and getChanges all return the forward statement, as getFirst does.
   */
  public ModifyingStatement getStatement()
  {
    return doStatement;
  }

  public ModifyingStatement getChange()
  {
    return doStatement;
  }

  public ModifyingStatement getChanges()
  {
    return doStatement;
  }

  public ModifyingStatement getUndoStatement()
  {
    return undoStatement;
  }

  public Addressable getNode()
  {
    return getHook();
  }

  public int getNumber()
  {
    return versionNumber;
  }

  public Integer getId()
  {
    return versionNumber;
  }

  public Reference<ChainedVersionData> getPreviousVersion()
  {
    return previousVersion;
  }

  /**
   * @see ChainedVersionData#versionHash
   */
  private int computeVersionHash()
  {
    // Uses the usual multiplier-31 combination and counts null fields as 0. For example, with all
    // five fields null the result is 31^5 = 28629151.
    final int prime = 31;
    int result = 1;
    result = prime * result + ((doStatement == null) ? 0 : doStatement.hashCode());
    result = prime * result + ((previousVersion == null) ? 0 : previousVersion.hashCode());
    result = prime * result + ((undoStatement == null) ? 0 : undoStatement.hashCode());
    result = prime * result + ((uri == null) ? 0 : uri.hashCode());
    result = prime * result + ((versionNumber == null) ? 0 : versionNumber.hashCode());
    return result;
  }

  /**
   * Combines the same fields that equals compares. versionHash stands in for both statements, so
   * versions with equal statements, predecessor, URI and number hash alike.
   */
  @Override
  public int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((previousVersion == null) ? 0 : previousVersion.hashCode());
    result = prime * result + ((uri == null) ? 0 : uri.hashCode());
    result = prime * result + versionHash;
    result = prime * result + ((versionNumber == null) ? 0 : versionNumber.hashCode());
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
    // Requires an exact class match, so a subclass instance never equals a plain
    // ChainedVersionData or another subclass, even when all fields match.
    if (getClass() != obj.getClass())
    {
      return false;
    }
    ChainedVersionData other = (ChainedVersionData) obj;
    if (previousVersion == null)
    {
      if (other.previousVersion != null)
      {
        return false;
      }
    }
    else if (!previousVersion.equals(other.previousVersion))
    {
      return false;
    }
    if (uri == null)
    {
      if (other.uri != null)
      {
        return false;
      }
    }
    else if (!uri.equals(other.uri))
    {
      return false;
    }
    if (versionHash != other.versionHash)
    {
      return false;
    }
    if (versionNumber == null)
    {
      if (other.versionNumber != null)
      {
        return false;
      }
    }
    else if (!versionNumber.equals(other.versionNumber))
    {
      return false;
    }
    return true;
  }

  @Override
  public String toString()
  {
    return "NxVersions.aVersion().atUri(" + uri + ").withVersionNumber(" + versionNumber + ").andPreviousVersion(" + previousVersion
        + ").ofStatement(" + getFirst().toString() + ")";
  }

  /**
   * Leaves every field null or 0, including versionHash, and runs none of the constructor
   * assertions.
   */
  @Deprecated
  public ChainedVersionData()
  {
  }

  /**
   * Returns the forward statement, the same object getFirst returns.
   */
  @Override
  public Object getFirstValue()
  {
    return getFirst();
  }

}
