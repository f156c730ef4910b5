/*
 * Picks the single next step for the sync worker by reading the commit, pull, priority-pull and
 * version contexts and the pending commit queue, all copied from the worker at construction. The
 * order is fixed: wait while any exchange awaits answers, then process received responses, then
 * revert or apply local commits, then send requests and commits, then schedule pending commits,
 * else report nothing. The private checks are used only inside assert statements, so they run only
 * with assertions enabled.
 */
package nx.sync.internal.syncworker;

import app.sync.engine.CommitContext;
import app.pull.PullContext;
import app.sync.undo.VersionContext;

public class OperationSelector {
  private final CommitContext commits;
  private final PullContext pullHandler;
  private final PullContext
      priorityPullHandler;
  private final VersionContext commitHandler;
  private final PendingCommitQueue pendingCommits;

  public final OperationSelector.Operations selectOperation() {
    OperationSelector.Operations op;
    // Any exchange still in flight returns WAIT, so no responses are processed and nothing is sent
    // while an answer is outstanding.
    if (priorityPullHandler.getView().isAwaitingResponses()
        || commits.getState().isAwaitingResponses()
        || pullHandler.getView().isAwaitingResponses()) {

      assert this.isWaiting();

      op = Operations.WAIT;
    } else {
      assert this.isInSync();

      // Priority pull responses come before commit responses, and those come before normal pull
      // responses; only the first kind found is chosen in this call.
      if (priorityPullHandler.getView().hasResponsesToProcess()) {
        assert this.checkSingleProcessing();

        op = Operations.PROCESS_PRIORITY_PULL_RESPONSES;
      } else if (commits.getState().hasResponsesToProcess()) {
        assert this.checkSingleProcessing();

        op = Operations.PROCESS_COMMIT_RESPONSES;
      } else if (pullHandler.getView().hasResponsesToProcess()) {
        assert this.checkSingleProcessing();

        op = Operations.PROCESS_PULL_RESPONSES;
      } else {

        assert this.isInSync();
        assert this.noResponsesPending();

        // A permanent revert is checked before a plain revert and before apply, so a state that
        // needs several of these gets the permanent revert first.
        if (commitHandler.getState().needsPermanentRevert()) {
          op = Operations.REVERT_COMMITS_PERMANENTLY;
        } else if (commitHandler.getState().needsRevert()) {
          op = Operations.REVERT_COMMITS;
        } else if (commitHandler.getState().needsApply()) {
          op = Operations.APPLY_COMMITS;
        } else {

          assert this.isInSync();
          assert this.noResponsesPending();
          assert this.noRevertsPending();

          // Sending starts only after no responses, reverts or applies are outstanding, and
          // pending commits are scheduled only when nothing at all is left to send.
          if (priorityPullHandler.getView().hasRequestsToSend()) {
            op = Operations.SEND_PRIORITY_PULL_REQUESTS;
          } else if (commits.getState().hasCommitsToSend()) {
            op = Operations.SEND_COMMITS;
          } else if (pullHandler.getView().hasRequestsToSend()) {
            op = Operations.SEND_PULL_REQUESTS;
          } else if (pendingCommits.hasPending()) {
            op = Operations.SCHEDULE_COMMITS;
          } else {
            op = Operations.NOTHING;
          }
        }
      }
    }

    return op;
  }

  private final boolean noResponsesPending() {
    if (!commits.getState().hasResponsesToProcess()
        && !priorityPullHandler.getView().hasResponsesToProcess()
        && !pullHandler.getView().hasResponsesToProcess()) {
      return true;
    } else {
      return false;
    }
  }

  private final boolean noRevertsPending() {
    if (!commitHandler.getState().needsPermanentRevert()
        && !commitHandler.getState().needsRevert()
        && !commitHandler.getState().needsApply()) {
      return true;
    } else {
      return false;
    }
  }

  private final boolean checkSingleProcessing() {
    // notera ^ i nedannståedne -> xor ..
    boolean success = commits.getState().hasResponsesToProcess();
    // The flags are combined with XOR; with two contexts holding responses, for example commits
    // and pull, true ^ false ^ true gives false and the assertion fails.
    success = success ^ priorityPullHandler.getView().hasResponsesToProcess();
    success = success ^ pullHandler.getView().hasResponsesToProcess();
    assert success
    : "Processing should only be requires for one subprocess at a time.";

    // Returns true so that the caller's assert passes; the real check is the assert inside this
    // method.
    return true;
  }

  private final boolean isInSync() {
    return !priorityPullHandler.getView().isAwaitingResponses()
           && !commits.getState().isAwaitingResponses()
           && !pullHandler.getView().isAwaitingResponses();
  }

  private final boolean isWaiting() {
    return true;
  }

  public OperationSelector(SyncWorker process) {
    this.commits = process.getCommits();
    this.pullHandler = process.getPullHandler();
    this.priorityPullHandler = process.getPriorityPullHandler();
    this.commitHandler = process.getCommitHandler();
    this.pendingCommits = process.getPendingCommits();
  }

  /**
   * These are the steps that selectOperation can choose. SyncWorker.runOperations maps each one to
   * an action, and NOTHING leads to the completion notification.
   */
  public static enum Operations {
    WAIT,
    SCHEDULE_COMMITS,
    SEND_COMMITS,
    APPLY_COMMITS,
    REVERT_COMMITS,
    REVERT_COMMITS_PERMANENTLY,
    PROCESS_COMMIT_RESPONSES,
    PROCESS_PRIORITY_PULL_RESPONSES,
    SEND_PRIORITY_PULL_REQUESTS,
    PROCESS_PULL_RESPONSES,
    SEND_PULL_REQUESTS,
    NOTHING;

    private Operations() {
    }
  }
}
