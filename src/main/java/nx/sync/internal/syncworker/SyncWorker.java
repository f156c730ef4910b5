/*
 * Drives synchronization between the local version network and a server connection. Client actions
 * and server commit responses add work to a queue and then call runOperations, which asks the
 * OperationSelector for a step, performs it and asks again until the answer is WAIT or NOTHING.
 * The contexts and the selector are built around this worker and share its queues through the
 * getters. Each commit outcome goes to the composite listener first and then to the caller's
 * callback.
 */
package nx.sync.internal.syncworker;

import java.util.Iterator;

import mzz.cache.Synchronizer;
import mzz.cache.VersionCache;
import mzz.sync.UnauthorizedCause;
import app.sync.engine.CommitContext;
import app.cache.factory.VersionNetwork;
import app.sync.operations.CommitRequest;
import app.sync.operations.CommitResponse;
import app.pull.PullContext;
import app.cache.callbacks.ModifyingStatementDecorator;
import app.sync.undo.VersionContext;
import nx.core.NxBuilder;
import nx.core.domain.Entity;
import nx.core.grammars.network.AbstractNetworkStatement;
import nx.core.nodes.v01.Reference;
import nx.persistence.validationmessages.ValidationMessage;
import nx.persistence.validationmessages.ValidationMessageFactory;
import nx.sync.connections.ServerConnection;
import nx.sync.grammars.CommitCallback;
import nx.sync.internal.syncworker.pull.operations.SynchronizeNodeRequest;
import nx.versions.nodes.v01.ChainedVersionData;

public final class SyncWorker {
  private final SyncContext syncContext;
  private final CommitContext commits;
  private final PullContext pullHandler;
  private final VersionContext commitHandler;
  private final PullContext
      priorityPullHandler;
  /**
   * Commits wait here until SCHEDULE_COMMITS moves them into the commit context's queue.
   */
  private final PendingCommitQueue pendingCommits;
  private final VersionCache versionTracker;
  private final SyncCompletionNotifier completion;
  private final AddressableChecker addressableChecker;
  private final OperationSelector operationSelector;


  /**
   * Runs one step at a time and calls itself again after each synchronous step, so a burst of work
   * nests one call per step. For example, a new commit with nothing else queued is first
   * SCHEDULE_COMMITS, which moves it into the commit queue, and the next call picks SEND_COMMITS
   * if the commit context now reports commits to send.
   */
  public final void runOperations() {
    OperationSelector.Operations operation =
        this.operationSelector.selectOperation();

    // välja vilken operation som ska köras
    switch (operation) {
      // Returns without notifying completion; a later call to one of the entry methods starts the
      // loop again.
      case WAIT:
        return;
      case SCHEDULE_COMMITS:
        this.enqueuePendingCommits();
        this.runOperations();
        break;
      case SEND_COMMITS:
        this.commits.getRunner().sendCommits();
        this.runOperations();
        break;
      case APPLY_COMMITS:
        this.commitHandler.getProcessor().applyCommits();
        this.runOperations();
        break;
      case REVERT_COMMITS:
        this.commitHandler.getProcessor().revertCommits();
        this.runOperations();
        break;
      case REVERT_COMMITS_PERMANENTLY:
        this.commitHandler.getProcessor().revertCommitsPermanently();
        this.runOperations();
        break;
      // Commit responses are handled through a callback, and the loop continues only from
      // onSuccess, not after processResponses returns.
      case PROCESS_COMMIT_RESPONSES:
        this.commits
            .getRunner()
            .processResponses(
                new CommitResponse.Callback() {
                  @Override
                  public void onSuccess() {
                    runOperations();
                  }

                  @Override
                  public void onFailure(Throwable e) {
                    // A failure is rethrown wrapped in a RuntimeException from inside the
                    // callback, and no further step is run.
                    throw new RuntimeException(e);
                  }
                });
        break;
      case PROCESS_PRIORITY_PULL_RESPONSES:
        this.priorityPullHandler.getRunner().processResponses();
        this.runOperations();
        break;
      case SEND_PRIORITY_PULL_REQUESTS:
        this.priorityPullHandler.getRunner().sendRequests();
        this.runOperations();
        break;
      case SEND_PULL_REQUESTS:
        this.pullHandler.getRunner().sendRequests();
        this.runOperations();
        break;
      case PROCESS_PULL_RESPONSES:
        this.pullHandler.getRunner().processResponses();
        this.runOperations();
        break;
      // Completion listeners are told only when the selector finds nothing at all to do.
      case NOTHING:
        this.completion.notifyCompleted();
        break;
      default:
        throw new IllegalStateException("Unhandled operation: " + operation);
    }
  }

  /**
   * Asks the selector without running anything; WAIT also counts as pending, because only NOTHING
   * returns false.
   */
  public final boolean hasPendingOperations() {
    OperationSelector.Operations nextOperation = this.operationSelector.selectOperation();
    return nextOperation != OperationSelector.Operations.NOTHING;
  }

  /**
   * drain empties the pending queue before the loop starts, so each request is moved once and in
   * its original order.
   */
  private final void enqueuePendingCommits() {
    // Get all pending commits
    Iterator<CommitRequest> iterator = this.pendingCommits.drain().iterator();

    // Enqueue current commit
    while (iterator.hasNext()) {
      CommitRequest nextCommit = iterator.next();
      this.commits.getQueue().add(nextCommit);
    }
  }

  /**
   * Queues the request on the normal pull context and then tries to make progress at once.
   */
  public final void synchronizeNode(SynchronizeNodeRequest request) {
    this.getPullHandler().getQueue().add(request);
    this.runOperations();
  }

  public final void synchronize(SynchronizeNodeRequest request) {
    this.synchronizeNode(request);
  }

  /**
   * Only queues the request; it is sent the next time runOperations runs.
   */
  public final void requestPriorityNode(SynchronizeNodeRequest request) {
    this.getPriorityPullHandler().getQueue().add(request);
  }

  /**
   * Wraps the version in a commit request and parks it in the pending queue; it reaches the commit
   * queue only when the selector chooses SCHEDULE_COMMITS. The request's listener first informs
   * the composite listener and then the caller's callback.
   */
  public final void commitVersion(Entity<?> version, CommitCallback callback) {
    // The version must be a ChainedVersionData; any other type fails here with a
    // ClassCastException.
    Reference nodeReference =
        NxBuilder.referenceOf(((ChainedVersionData) version).getNode());

    CommitRequest commitRequest =
        new CommitRequest(
            (ChainedVersionData) version,
            new nx.sync.grammars.CommitListener() {
              @Override
              public void onSuccessfullyCommitted(
                  ChainedVersionData localVersionNode,
                  Reference<ChainedVersionData> serverVersionReference) {
                // On success the node is reported as removed; every failure path below reports it
                // as updated instead.
                SyncWorker.this.completion.getCompositeListener().onNodeRemoved(nodeReference);
                // Notify that our version has been committed
                callback.onSuccessfullyCommitted(localVersionNode, serverVersionReference);
              }

              @Override
              public void onFailure(Throwable error) {
                // Notify tracker that version handling has failed
                SyncWorker.this.completion.getCompositeListener().onNodeUpdated(nodeReference);
                // Notify client that version handling has failed
                callback.onFailure(error);
              }

              @Override
              public void onUnauthorized(UnauthorizedCause cause, String message) {
                // Notify tracker that version handling has failed
                SyncWorker.this.completion.getCompositeListener().onNodeUpdated(nodeReference);
                // Notify caller of authorization failure
                callback.onUnauthorized(cause, message);
              }

              @Override
              public void onImpossible(
                  ChainedVersionData impossibleVersionNode, ValidationMessage validationMessage) {
                // Reports the node of the version passed to onImpossible rather than
                // nodeReference.
                Reference<?> impossibleNodeReference =
                    NxBuilder.referenceOf(impossibleVersionNode.getNode());

                // Notify tracker about the update
                SyncWorker.this.completion
                    .getCompositeListener()
                    .onNodeUpdated(impossibleNodeReference);

                // Notify caller
                callback.onImpossible(impossibleVersionNode, validationMessage);
              }
            });

    this.getPendingCommits().enqueue(commitRequest);
    this.runOperations();
  }

  /**
   * Stores the server answer and restarts the loop, so the response can be processed once no
   * exchange is still awaiting answers.
   */
  public final void addCommitResponse(CommitResponse response) {
    this.getCommits().getQueue().addResponse(response);
    this.runOperations();
  }

  public final VersionCache getVersionTracker() {
    return this.versionTracker;
  }

  public final CommitContext getCommits() {
    return this.commits;
  }

  public final PullContext getPullHandler() {
    return this.pullHandler;
  }

  public final VersionContext getCommitHandler() {
    return this.commitHandler;
  }

  public final PullContext getPriorityPullHandler() {
    return this.priorityPullHandler;
  }

  public final SyncContext getSyncContext() {
    return this.syncContext;
  }

  public final SyncContext getRepository() {
    return this.syncContext;
  }

  public final VersionCache getCache() {
    return this.versionTracker;
  }

  public final SyncCompletionNotifier getCompletion() {
    return this.completion;
  }

  public final AddressableChecker getLocalNetwork() {
    return this.addressableChecker;
  }

  public final PendingCommitQueue getPendingCommits() {
    return this.pendingCommits;
  }

  /**
   * Meant only for the newest version of its node; when assertions are enabled, this compares the
   * URI of the given version with that of the network's latest version.
   */
  public final ValidationMessage revertLastVersion(ChainedVersionData version) {
    VersionNetwork store = this.getSyncContext().getStore();

    assert store.getLatestVersion(version.getNode()).getURI().equals(version.getURI()) :
        "Only the last version for a node should be reverted.\n" +
        "  Node: [" + version.getNode() + "]\n" +
        "  Version to be reverted: [" + version.getURI() + "]\n" +
        "  Last version in network: [" + store.getLatestVersion(version.getNode()).getURI() + "]";

    return this.revertVersion(version);
  }

  /**
   * The undo statement is validated against the store and executed only when validation reports no
   * violation, and the version is then removed either way. The method returns the validation
   * message when removeVersion succeeds and null when it returns false.
   */
  public final ValidationMessage revertVersion(ChainedVersionData version) {
    // The decorated statement is the one executed; validation below runs on the undecorated undo
    // statement.
    AbstractNetworkStatement statement =
        ModifyingStatementDecorator.decorateStatement(version.getUndoStatement());
    VersionNetwork store = this.getSyncContext().getStore();
    ValidationMessage message = version.getUndoStatement().validate(store);
    if (!ValidationMessageFactory.isViolation(message)) {
      store.execute(statement);
    }

    if (!store.removeVersion(version)) {
      return null;
    } else {
      return message;
    }
  }

  /**
   * The selector is created after the commit, pull, version and priority-pull contexts because its
   * constructor copies them through the getters; if it were created earlier it would hold nulls.
   */
  public SyncWorker(VersionNetwork store, ServerConnection connection) {
    this.pendingCommits = new PendingCommitQueue();
    versionTracker = new VersionCache();
    this.syncContext = new SyncContext(store, new Synchronizer(connection, this));
    this.commits = new CommitContext(this);
    this.pullHandler = new PullContext(this);
    this.commitHandler = new VersionContext(this);
    this.priorityPullHandler = new PullContext(this);
    this.operationSelector = new OperationSelector(this);
    this.completion = new SyncCompletionNotifier();
    this.addressableChecker = new AddressableChecker(this);
  }
}
