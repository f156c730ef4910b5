/*
 * Marker type with no methods; createEndpoint returns a URL-connection endpoint through it.
 */
package mzz.rpc;

public interface RpcEndpoint {
}
