/*
 * Appends a node to a target node, or inserts it at an index in that target, optionally at an
 * address derived from the target's URI. execute resolves the node to send, builds an append or
 * insert statement and hands it to Common.executeStatement. In safe mode, executeSafeRequest wraps
 * the callback so that an "impossible" reply triggers a reload of the target, a new address and a
 * retry. getNodeToAppend, getDecoratedAddressable and getStatement are shared by the first attempt
 * and by each retry.
 */
package one.engine.nx.internal.operations;

import mzz.util.Preconditions;
import mzz.client.Client;

import nx.core.Grammars;
import nx.core.NxBuilder;
import nx.core.nodes.v01.Reference;
import nx.core.statements.IsModifiying;
import nx.core.utils.NetworkUtils;

import one.core.domain.OneClient;
import one.core.dsl.callbacks.When;
import one.core.dsl.callbacks.WhenResponseFromServerReceived;
import one.core.dsl.callbacks.results.WithImpossibleContext;
import one.core.dsl.callbacks.results.WithLoadResult;
import one.core.dsl.callbacks.results.WithOperationResult;
import one.core.dsl.callbacks.results.WithUnauthorizedContext;
import one.core.dsl.callbacks.results.WithUndefinedContext;
import one.core.dsl.grammars.AppendOrInsertData;
import one.core.dsl.grammars.common.Operation;
import one.engine.nx.utils.Wrappers;

public class AppendOrInsertOperation<NodeType> extends AppendOrInsertData<NodeType> implements Operation<NodeType> {

    @Override
    public final NodeType execute(OneClient oneClient) {
        assert node != null;
        assert to != null;
        assert oneClient != null;

        // Safe mode needs a callback to report to, and an insert needs a non-negative index.
        assert !isSafe || operationCallback != null;
        assert !isInsert || atPosition > -1;

        Client nxClient = Wrappers.unwrapClient(oneClient);

        Reference reference = Common.asNxReference(to, nxClient);

        // The secret is registered for the target's URI before any query or statement that may
        // need it.
        if (secret != null) {
            nxClient.registerSecret(reference.getURI(), secret);
        }

        Object nodeToAppend = getNodeToAppend(oneClient, nxClient);

        // A null node only comes from a strict address that is already taken while a callback is
        // set. With no callback, getDecoratedAddressable throws instead, so operationCallback is
        // non-null here.
        if (nodeToAppend == null) {
            operationCallback.onImpossible(new WithImpossibleContext(oneClient, "nodewithaddressalreadydefined",
                                                                     "Node with address already defined in network.\n Node cannot be appended to ["
                                                                             +
                                                                             to
                                                                             + "]."));
            return null;
        }

        IsModifiying statement = getStatement(reference, nodeToAppend);

        WhenResponseFromServerReceived assertedCallback = Common.assertCallback(operationCallback, oneClient);
        // In unsafe mode the node is returned at once, before the server responds.
        if (!isSafe) {
            Common.executeStatement(oneClient, nxClient, statement, assertedCallback);
            return (NodeType) nodeToAppend;
        }

        assert isSafe;
        // A budget of 3 allows up to three reloads, so at most four attempts in total. The attempt
        // made with 0 retries left passes "impossible" through unchanged.
        executeSafeRequest(3, oneClient, nxClient, statement, assertedCallback);

        return (NodeType) nodeToAppend;
    }

    /**
     * Forwards every outcome to assertedCallback except onImpossible, which is retried when the
     * address is not strict and retries remain. Each retry recomputes the address from the
     * reloaded target, so the node it sends can differ from the one execute returned.
     */
    private final void executeSafeRequest(final int retriesLeft, final OneClient oneClient, final Client client,
                                          IsModifiying<?> statement,
                                          final WhenResponseFromServerReceived<NodeType> assertedCallback) {
        Common.executeStatement(oneClient, client, statement, new WhenResponseFromServerReceived<NodeType>() {

            @Override
            public void thenDo(WithOperationResult<NodeType> r) {
                assertedCallback.thenDo(r);
            }

            @Override
            public void onUnauthorized(WithUnauthorizedContext context) {
                assertedCallback.onUnauthorized(context);
            }

            @Override
            public void onImpossible(WithImpossibleContext context) {
                // With a strict address, a taken URI stays taken, so a retry cannot help and the
                // reply is passed on.
                if (!strictAddress && retriesLeft != 0) {
                    oneClient.one()
                             .reload(to)
                             .in(oneClient)
                             .and(new When.Loaded() {

                                 @Override
                                 public void thenDo(WithLoadResult<Object> loaded) {
                                     OneClient reloadedClient = loaded.client();
                                     Reference reference = Common.asNxReference(to, client);
                                     // The node is recomputed against the client state after the
                                     // reload, then sent with one retry fewer.
                                     Object nodeToAppend = getNodeToAppend(reloadedClient, client);
                                     if (nodeToAppend == null) {
                                         operationCallback.onImpossible(new WithImpossibleContext(
                                                                                                  reloadedClient,
                                                                                                  "nodewithaddressalreadydefined",
                                                                                                  "Node with address already defined in network.\n Node cannot be appended to ["
                                                                                                          +
                                                                                                          to
                                                                                                          + "]."));
                                         return;
                                     }
                                     IsModifiying statement = getStatement(reference, nodeToAppend);
                                     executeSafeRequest(retriesLeft -
                                                        1,
                                                        reloadedClient,
                                                        client,
                                                        statement,
                                                        assertedCallback);
                                 }

                                 @Override
                                 public void onUndefined(WithUndefinedContext context) {
                                     // A target that cannot be reloaded ends the operation as a
                                     // failure rather than as "impossible".
                                     assertedCallback.onFailure(new Exception(
                                                                              "Node to be appended to cannot be reloaded.\n  Node: ["
                                                                                      + to + "]"));
                                 }

                                 @Override
                                 public void onUnauthorized(WithUnauthorizedContext context) {
                                     assertedCallback.onUnauthorized(context);
                                 }

                                 @Override
                                 public void onFailure(Throwable t) {
                                     operationCallback.onFailure(t);
                                 }

                             });
                }
                else {
                    assertedCallback.onImpossible(context);
                }

            }

            @Override
            public void onFailure(Throwable t) {
                assertedCallback.onFailure(t);
            }

        });
    }

    private final IsModifiying<?> getStatement(Reference<?> toRef, Object nodeToAppend) {
        IsModifiying statement;
        // An insert uses the cursor grammar at atPosition, while an append uses the root grammar.
        if (isInsert) {
            statement = Grammars.newCursorGrammar().insert(nodeToAppend).into(toRef).atIndex(atPosition);
        }
        else {
            statement = Grammars.newRootGrammar().append(nodeToAppend).to(toRef);
        }
        return statement;
    }

    private final Object getNodeToAppend(OneClient oneClient, Client client) {
        Object nodeToAppend;

        // Without atAddress the node is sent as given. With an address, it is wrapped with a URI
        // under the target.
        if (atAddress != null) {
            nodeToAppend = getDecoratedAddressable(client, oneClient);
        }
        else {
            nodeToAppend = node;
        }
        return nodeToAppend;
    }

    private final Object getDecoratedAddressable(Client nxClient, OneClient oneClient) {

        // The base URI is the target's URI with atAddress appended as a relative part.
        String baseUri = NetworkUtils.appendRelativeUri(NxBuilder.newUriQuery().ofNode(to).evaluate(nxClient),
                                                        atAddress);
        String uri = baseUri;
        // Strict mode never renames. With no callback, a taken address fails through
        // Preconditions.checkState; with a callback, null is returned so that execute can report
        // "impossible".
        if (strictAddress) {

            if (operationCallback == null) {
                Preconditions.checkState(!NxBuilder.newExistsQuery()
                                                             .withReference(NxBuilder.referenceTo(uri))
                                                             .build()
                                                             .evaluate(nxClient),
                                         "Node with address [" +
                                                 uri + "] already defined in network.\n" +
                                                 " Node cannot be appended to [" +
                                                 to
                                                 + "].");
            }
            else {
                if (NxBuilder.newExistsQuery().withReference(NxBuilder.referenceTo(uri)).build()
                                       .evaluate(nxClient)) {
                    return null;
                }
            }

        }
        else {
            // Append a numeric suffix until the address is free.
            int suffix = 1;
            // Example: if "a/item" and "a/item1" both exist, the loop tries "a/item1" and then
            // "a/item2", stopping at the first free one. The suffix is always added to baseUri,
            // never to the previous candidate.
            while (NxBuilder.newExistsQuery().withReference(NxBuilder.referenceTo(uri)).build()
                                      .evaluate(nxClient)) {
                uri = baseUri + suffix;
                suffix++;
            }
        }

        // Builds the node to send from the given node, placed at the chosen URI.
        return one.newNode(node).at(uri);
    }

    public AppendOrInsertOperation(AppendOrInsertData<NodeType> data) {
        super(data);
    }
}
