/*
 * A unit of work that runs against a client and returns a GPType.
 */
package one.core.dsl.grammars.common;

import one.core.domain.OneClient;

public interface Operation<GPType> {

    public GPType execute(OneClient client);
}
