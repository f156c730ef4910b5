/*
 * Groups callback interfaces; Loaded receives the outcome of a reload with one method per case:
 * node found, node undefined, access refused or other failure.
 */
package one.core.dsl.callbacks;

import one.core.dsl.callbacks.results.WithLoadResult;
import one.core.dsl.callbacks.results.WithUnauthorizedContext;
import one.core.dsl.callbacks.results.WithUndefinedContext;

public class When {

    public interface Loaded {
        public void thenDo(WithLoadResult<Object> result);

        public void onUndefined(WithUndefinedContext context);

        public void onUnauthorized(WithUnauthorizedContext context);

        public void onFailure(Throwable t);
    }
}
