/*
 * Holds the mutable lists of one sync process: requests added for sending, the subset marked sent,
 * the responses received, and failures recorded per request. SyncProcessState reads them through
 * unmodifiable views. discardOperationsFor removes every trace of a version once its response is
 * taken for processing.
 */
package app.sync.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.sync.operations.CommitRequest;
import app.sync.operations.CommitResponse;
import nx.versions.nodes.v01.ChainedVersionData;

/**
 * Wraps the commit data in process.
 */
public class SyncQueue
{
	private final List<CommitRequest> pendingRequests = new LinkedList<>();
	private final List<CommitRequest> sentRequests = new LinkedList<>();
	private final List<CommitResponse> responses = new LinkedList<>();
	/**
	 * Keyed by request. A second failure for the same request replaces the first, since put
	 * overwrites.
	 */
	private final Map<CommitRequest, Throwable> failures = new HashMap<>();

	public final void discardOperationsFor(final CommitResponse response) {
		final List<ChainedVersionData> versionsToRemove = new ArrayList<>(1);
		// A response carries its request's version data. This one object therefore selects the
		// request, its sent marker, the response and any recorded failure to discard.
		versionsToRemove.add(response.getData());
		CommitHelper.removeOperationsFor(this.pendingRequests, versionsToRemove);
		CommitHelper.removeOperationsFor(this.sentRequests, versionsToRemove);
		CommitHelper.removeOperationsFor(this.responses, versionsToRemove);
		CommitHelper.removeMapOperationsFor(this.failures, versionsToRemove);
	}

	public final void add(final CommitRequest request) {
		assert !this.pendingRequests.contains(request);
		assert this.sentRequests.size() <= this.pendingRequests.size()
			: "When there are pending sent requests, no new requests to be sent shall be defined.";
		this.pendingRequests.add(request);
	}
	public final void addResponse(final CommitResponse response) {
		assert !this.responses.contains(response);
		this.responses.add(response);
	}
	public final void recordFailure(final CommitRequest request, final Throwable throwable) {
		this.failures.put(request, throwable);
	}
	public final void markSent(final List<CommitRequest> commits) {
		// There is no duplicate check here; SyncRunner passes only the requests returned by
		// getUnsentRequests.
		this.sentRequests.addAll(commits);
	}

	public List<CommitRequest> getPendingRequests() { return Collections.unmodifiableList(pendingRequests); }
	public List<CommitRequest> getSentRequests() { return Collections.unmodifiableList(sentRequests); }
	public List<CommitResponse> getResponses() { return Collections.unmodifiableList(responses); }
}
