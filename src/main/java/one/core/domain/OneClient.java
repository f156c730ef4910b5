/*
 * A client handle; one() gives the core DSL its operations start from.
 */
package one.core.domain;

import one.core.dsl.CoreDsl;

public interface OneClient {

    public CoreDsl one();
}
