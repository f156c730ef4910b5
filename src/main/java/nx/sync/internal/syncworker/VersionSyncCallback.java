/*
 * Declares the outcomes a version sync can report: committed with server references and a version
 * number, received, rejected, impossible with a validation message, unauthorized, or a general
 * error.
 */
package nx.sync.internal.syncworker;

import mzz.sync.UnauthorizedCause;
import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.versions.nodes.ChainedVersion;
import nx.versions.nodes.v01.ChainedVersionData;

public interface VersionSyncCallback {
  void onVersionCommitted(
      ChainedVersionData localVersion,
      Reference<ChainedVersionData> serverVersion,
      int versionNumber,
      Reference<ChainedVersionData> previousServerVersion);

  void onVersionReceived(ChainedVersion version);

  void onVersionRejected(ChainedVersion version);

  // Ett ospecificerat fel uppstod
  void onError(Throwable error);

  /**
   * Unlike onVersionRejected, this passes a ChainedVersionData together with the validation
   * message that explains it.
   */
  void onVersionImpossible(ChainedVersionData version, ValidationMessage message);

  void onVersionUnauthorized(UnauthorizedCause cause, String message);
}
