/*
 * Implements the core and private DSLs. reload builds a three-step chain (reload, in, and). The
 * last step creates a sync listener that maps each session outcome onto the user's When.Loaded,
 * routing every call through Common.guardCallback. It then asks the client's sync session to
 * synchronize the node while it holds the client's monitor. newNode only wraps a value with an
 * address, and failures that have no user callback are printed to standard error.
 */
package one.engine.nx.internal;

import mzz.client.Client;
import mzz.sync.UnauthorizedCause;

import nx.core.NxUtils;
import nx.core.decorators.v01.AddressableValue;
import nx.core.nodes.v01.Reference;
import nx.sync.grammars.SynchronizationResult;
import nx.sync.grammars.WhenSynchronized;

import one.core.OnePlatform;
import one.core.domain.OneClient;
import one.core.dsl.CoreDsl;
import one.core.dsl.PrivateDsl;
import one.core.dsl.callbacks.When;
import one.core.dsl.callbacks.results.WithLoadResult;
import one.core.dsl.callbacks.results.WithUnauthorizedContext;
import one.core.dsl.callbacks.results.WithUndefinedContext;
import one.engine.nx.internal.operations.Common;
import one.engine.nx.utils.Wrappers;

public class DefaultOneDsl implements CoreDsl, PrivateDsl {

    /**
     * Reports to standard error with the operation name and the error's stack trace; origin is
     * optional, and its trace is printed only when it is not null.
     */
    private final BackgroundEventManager backgroundEventManager = new BackgroundEventManager() {

        @Override
        public void sendBackgroundException(String operation, Throwable error, Throwable origin) {
            System.err.println("Background exception in operation [" + operation + "]");
            error.printStackTrace();
            if (origin != null) {
                origin.printStackTrace();
            }
        }
    };

    @Override
    public Reload reload(final Object node) {
        return new Reload() {

            @Override
            public ReloadIn in(final OneClient client) {
                return new ReloadIn() {

                    @Override
                    public void and(final When.Loaded callback) {
                        // Translates the nx sync outcomes for the user's When.Loaded; each case is
                        // queued through guardCallback rather than called inline, so the user code
                        // runs when the client's callback sequencer allows it.
                        WhenSynchronized listener = new WhenSynchronized() {

                            @Override
                            public void thenDo(final Object result, SynchronizationResult change) {
                                // The SynchronizationResult is dropped here: the user gets the
                                // node with the client and cannot tell whether it changed.
                                Common.guardCallback(client, new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.thenDo(new WithLoadResult<Object>(client, result));
                                    }
                                });
                            }

                            @Override
                            public void onUndefined(Reference<?> reference) {
                                Common.guardCallback(client, new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reports the object originally passed to reload, not the
                                        // reference that the session hands back.
                                        callback.onUndefined(new WithUndefinedContext(client, node));
                                    }
                                });
                            }

                            @Override
                            public void onUnauthorized(final UnauthorizedCause cause, final String message) {
                                Common.guardCallback(client, new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onUnauthorized(new WithUnauthorizedContext(client, cause, message));
                                    }
                                });
                            }

                            @Override
                            public void onFailure(final Throwable t) {
                                Common.guardCallback(client, new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFailure(t);
                                    }
                                });
                            }
                        };
                        // unwrapClient casts, so client must be a ClientWrapper or this throws
                        // ClassCastException.
                        Client c = Wrappers.unwrapClient(client);
                        // The monitor covers only issuing the request; finally releases it even if
                        // asNxReference or synchronizeNode throws, so a failed call does not leave
                        // the client locked.
                        c.getMonitor().enter();
                        try {
                            // asNxReference returns a Reference unchanged, turns an Addressable
                            // into a reference to its address, and looks any other object up with
                            // a URI query on the client.
                            c.getSyncSession().synchronizeNode(Common.asNxReference(node, c), listener);
                        } finally {
                            c.getMonitor().exit();
                        }
                    }
                };
            }
        };
    }

    @Override
    public NewNode newNode(final Object value) {
        return new NewNode() {

            @Override
            public Object at(String uri) {
                // No network call happens: the value is only decorated with the given uri, so the
                // returned AddressableValue pairs the two.
                return new AddressableValue<Object>(uri, value);
            }
        };
    }

    @Override
    public BackgroundEventManager getBackgroundEventManager() {
        return backgroundEventManager;
    }

    @Override
    public boolean debugEnabled() {
        // Returns the global nx utility switch, so every instance gives the same answer.
        return NxUtils.isEnabled();
    }

    /**
     * The platform argument is not stored; the only state an instance holds is the background
     * event manager.
     */
    public DefaultOneDsl(OnePlatform platform) {
    }
}
