/*
 * Routes the answers to one sent batch of remote messages back to the callbacks of the entries
 * that produced them, pairing response i with entry i, and then reports one outcome to a
 * Completion. Callbacks for authorized answers are collected in a CallbackBatch and run together
 * after the loop. Unauthorized and unrecognised answers call their callbacks at once and mark the
 * batch failed. A failure of the whole call fails the Completion and then every entry.
 */
package nx.remote.internal.wrapper;

import java.util.ArrayList;
import java.util.List;

import mzz.batch.CallbackBatch;
import mzz.async.Completion;
import app.cache.callbacks.AuthCallback;

import nx.remote.messages.AuthorizedRemoteResponse;
import nx.remote.messages.RemoteResponse;
import nx.remote.messages.UnauthorizedRequestResponse;
import nx.remote.messages.v01.UnauthorizedRequestResponseData;
import nx.remote.nodes.v01.AuthorizationException;

import one.async.joiner.ListCallback;

public class BatchResponseCallback implements ListCallback<RemoteResponse> {

    private final Completion completion;
    /**
     * Private copy of the caller's entries; its order must match the messages sent, because
     * entries and responses are paired by index.
     */
    private final List<BatchEntry> requests;
    private final boolean failOnError;


    @Override
    public void onSuccess(List<RemoteResponse> response) {

        // Pairing is by index; with assertions off, a response list longer than the entries makes
        // requests.get(i) throw.
        assert response.size() == requests.size() :
                "Different number of responses recieved than messages sent.\n" +
                        "  Responses: " +response.size()+ " -> ["+ response +"]\n"+
                        "  Messages sent: " +requests.size() + " -> ["+ requests + "]";

        CallbackBatch batch = new CallbackBatch();

        boolean notifyCompletionWithFailure = false;
        // Only the last error survives: with two failing entries the Completion sees the second
        // one's error.
        Throwable remoteError = null;

        for(int i = 0; i <= response.size() - 1; i++){
            RemoteResponse result = response.get(i);

            final AuthCallback callback = requests.get(i).getCallback();

            if ( result instanceof AuthorizedRemoteResponse) {

                final AuthorizedRemoteResponse authorized = (AuthorizedRemoteResponse)result;

                if (!authorized.isAuthorized()) {
                    notifyCompletionWithFailure = true;
                    remoteError = authorized.getError();
                }

                batch.add(new CallbackBatch.Step() {
                    @Override
                    public void run() {
                        authorized.notifyCallback(callback);
                    }
                });

            } else if (result instanceof UnauthorizedRequestResponse) {

                UnauthorizedRequestResponseData unauthorized = (UnauthorizedRequestResponseData)result;

                callback.onUnauthorized(unauthorized.cause,
                                        unauthorized.cause.forRequest(requests.get(i).getMessage()));

                notifyCompletionWithFailure = true;
                remoteError = new AuthorizationException(unauthorized.cause, requests.get(i).getMessage());

            } else {

                Exception e = new Exception("Invalid response type [" + result + "]");
                callback.onFailure(e);

                notifyCompletionWithFailure = true;
                remoteError = e;
            }

        }

        // Authorized callbacks run here, after the unauthorized and invalid ones called inside the
        // loop and before the Completion hears the outcome.
        batch.dispatch();

        // With failOnError false, a batch of three where one answer is unauthorized still reports
        // success; only that entry's own callback learned of the problem.
        if (notifyCompletionWithFailure && failOnError) {
            completion.onFailure(remoteError);
        } else {
            completion.onAllSuccessfullySentAndReceived();
        }

    }

    /**
     * idx picks the one entry that receives error and every other entry gets generalError; -1
     * matches no entry, so all get generalError.
     */
    private void notifyFailures(Throwable generalError, int idx, Throwable error){
        for(int i = 0; i <= requests.size() - 1; i++){
            if (i != idx) {
                requests.get(i).getCallback().onFailure(generalError);
            } else {
                requests.get(i).getCallback().onFailure(error);
            }
        }
    }

    @Override
    public void onFailure(Throwable t) {
        completion.onFailure(t);
        // The Completion is failed before any entry callback runs.
        notifyFailures(t, -1, t);
    }

    public BatchResponseCallback(List<BatchEntry> requests,
                                 Completion completion,
                                 boolean failOnError) {

        this.completion = completion;
        this.requests = new ArrayList<BatchEntry>(requests);
        this.failOnError = failOnError;

    }



}
