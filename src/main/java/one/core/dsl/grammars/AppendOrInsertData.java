/*
 * Mutable bag of public fields describing one append or insert: the node, its target or address
 * and position, flags, the callback for the server's answer and the DSL that issues it.
 */
package one.core.dsl.grammars;

import one.core.dsl.CoreDsl;
import one.core.dsl.callbacks.WhenResponseFromServerReceived;

/**
 * Parameters of an append (to) or insert (at index) of a node into another node.
 */
public class AppendOrInsertData<NodeType> {

    public Object node;
    public Object to;
    public String atAddress;
    public boolean isInsert;
    public int atPosition;
    public boolean isSafe;
    public WhenResponseFromServerReceived<NodeType> operationCallback;
    public String secret;
    public boolean strictAddress;
    public CoreDsl one;

    public AppendOrInsertData() {
    }

    /**
     * Copy constructor; it makes a shallow copy, so the node, target, callback and DSL objects are
     * shared with data and changes to them show through both.
     */
    public AppendOrInsertData(AppendOrInsertData<NodeType> data) {
        this.node = data.node;
        this.to = data.to;
        this.atAddress = data.atAddress;
        this.isInsert = data.isInsert;
        this.atPosition = data.atPosition;
        this.isSafe = data.isSafe;
        this.operationCallback = data.operationCallback;
        this.secret = data.secret;
        this.strictAddress = data.strictAddress;
        this.one = data.one;
    }
}
