/*
 * Derives the sync process's views from the shared SyncQueue without keeping any state of its own.
 * It works out which requests still need sending, which sent requests still await a response, and
 * which responses are ready to apply. Readiness follows the pending-request order, so responses
 * are handed out only as a contiguous run of the pending list. A response for a later request
 * waits until the earlier ones have answers. Every call recomputes from the queue, so each result
 * reflects the queue at call time.
 */
package app.sync.engine;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.sync.operations.CommitRequest;
import app.sync.operations.CommitResponse;
import nx.sync.internal.syncworker.ProcessState;

/**
 * Collects current state of a single sync process.
 */
public class SyncProcessState implements ProcessState
{
	private final SyncQueue queue;

	public List<CommitResponse> getReadyResponses() {
		final List<CommitResponse> responses
			= new LinkedList<>(this.queue.getResponses());
		return orderResponses(responses);
	}
	public final boolean hasResponsesToProcess() { return this.getReadyResponses().size() > 0; }

	public final boolean hasCommitsToSend() { return this.getUnsentRequests().size() > 0; }
	public final List<CommitRequest> getUnsentRequests() {
		final List<CommitRequest> pendingRequests = this.queue.getPendingRequests();
		final List<CommitRequest> sentRequests = this.queue.getSentRequests();
		final List<CommitRequest> notSentRequests = new ArrayList<>(pendingRequests.size());
		notSentRequests.addAll(pendingRequests);
		// CommitRequest and CommitOperation define no equals, so removeAll drops exactly the
		// request objects already marked sent.
		notSentRequests.removeAll(sentRequests);
		// With assertions on, checks that the unsent requests form a contiguous run in pending
		// order.
		assert this.orderRequests(notSentRequests).equals(notSentRequests);
		return notSentRequests;
	}

	/**
	 * Puts the responses into the order of the pending requests.
	 * Stops at the first pending request without a response once a match was found.
	 */
	private final List<CommitResponse> orderResponses(final List<CommitResponse> responses) {
		final List<CommitRequest> pendingRequests = this.queue.getPendingRequests();
		final List<CommitResponse> orderedResponses = new ArrayList<>(responses.size());
		boolean foundAny = false;
		// Example: pending A, B, C with responses for A and C. A matches and sets foundAny, B has
		// none so the loop breaks, and only A is returned; C's response waits for B's. With
		// responses for B and C only, A is skipped because foundAny is still false, and B, C are
		// returned.
		ROOT_LOOP: for (final CommitRequest pending : pendingRequests) {
			boolean foundThis = false;
			for (final CommitResponse response : responses) {
				// Matched by identity of the version data, so a response pairs with its request
				// even when it holds a different request object. Only the first matching response
				// is taken for each pending request.
				if (response.getRequest().getData() == pending.getData()) {
					orderedResponses.add(response);
					foundThis = true;
					foundAny = true;
					break;
				}
			}
			if (foundAny && !foundThis) {
				break ROOT_LOOP;
			}
		}
		return orderedResponses;
	}

	/**
	 * Puts the commit requests into the order of the pending requests.
	 * Stops at the first pending request not in the list once a match was found.
	 */
	private final List<CommitRequest> orderRequests(final List<CommitRequest> requests) {
		final List<CommitRequest> pendingRequests = this.queue.getPendingRequests();
		final List<CommitRequest> orderedRequests = new ArrayList<>(requests.size());
		boolean foundAny = false;
		ROOT_LOOP: for (final CommitRequest pending : pendingRequests) {
			boolean foundThis = false;
			for (final CommitRequest request : requests) {
				if (request.getData() == pending.getData()) {
					orderedRequests.add(request);
					foundThis = true;
					foundAny = true;
					break;
				}
			}
			if (foundAny && !foundThis) {
				break ROOT_LOOP;
			}
		}
		return orderedRequests;
	}

	public final List<CommitRequest> getAwaitingRequests() {
		final List<CommitRequest> sentRequests = this.queue.getSentRequests();
		final List<CommitResponse> responses = this.queue.getResponses();
		final List<CommitRequest> awaitingRequests = new LinkedList<>();
		awaitingRequests.addAll(sentRequests);
		for (final CommitResponse response : responses) {
			// remove drops the first element that is equal, which here means identical. One
			// response therefore clears one sent request.
			awaitingRequests.remove(response.getRequest());
		}
		return awaitingRequests;
	}

	public final boolean isAwaitingResponses() { return this.getAwaitingRequests().size() > 0; }

	public SyncProcessState(final SyncQueue processQueue) {
		this.queue = processQueue;
	}
}
