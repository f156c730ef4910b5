/*
 * Static factory for network grammars in which each call builds and returns a new instance, so no
 * grammar state is shared between calls. NxBuilder and NxUtils reach the route, relay, probe,
 * root, target and bridge grammars through these methods rather than constructing them directly.
 */
package nx.core;

import nx.core.grammars.network.BridgeGrammar;
import nx.core.grammars.network.CursorGrammar;
import nx.core.grammars.network.FilterGrammar;
import nx.core.grammars.network.GatewayGrammar;
import nx.core.grammars.network.GenericGrammar;
import nx.core.grammars.network.LinkGrammar;
import nx.core.grammars.network.MarkerGrammar;
import nx.core.grammars.network.PortGrammar;
import nx.core.grammars.network.ProbeGrammar;
import nx.core.grammars.network.RelayGrammar;
import nx.core.grammars.network.RootGrammar;
import nx.core.grammars.network.RouteGrammar;
import nx.core.grammars.network.SinkGrammar;
import nx.core.grammars.network.SourceGrammar;
import nx.core.grammars.network.TargetGrammar;
import nx.core.grammars.network.TunnelGrammar;
import nx.core.statements.v01.LeaveUnchangedStatement;

public class Grammars {
	
	public static SourceGrammar newSourceGrammar(){
		return new SourceGrammar();
	}
	
	public static TargetGrammar newTargetGrammar(){
		return new TargetGrammar();
	}

	public static LinkGrammar newLinkGrammar() {
		return new LinkGrammar();
	}	
	
	public static RouteGrammar newRouteGrammar(){
		return new RouteGrammar(); 
	}
	
	public static SinkGrammar newSinkGrammar(){
		return new SinkGrammar();
	}

	public static RelayGrammar newRelayGrammar() {
		return new RelayGrammar();
	}

	public static RootGrammar newRootGrammar() {
		return new RootGrammar();
	}

	public static CursorGrammar newCursorGrammar() {
		return new CursorGrammar();
	}
	
	public static GatewayGrammar newGatewayGrammar() {
		return new GatewayGrammar();
	}

	public static PortGrammar newPortGrammar() {
		return new PortGrammar();
	}

	/**
	 * The one factory here that yields a statement rather than a grammar; each call still builds a
	 * new LeaveUnchangedStatement.
	 */
	public static LeaveUnchangedStatement newLeaveUnchangedStatement() {
		return new LeaveUnchangedStatement();
	}

	/**
	 * Fixed to Object as its type parameter, so a caller needing a narrower type must cast.
	 */
	public static GenericGrammar<Object> newGenericGrammar() {
		return new GenericGrammar<Object>();
	}

	public static BridgeGrammar newBridgeGrammar() {
		return new BridgeGrammar();
	}

	public static FilterGrammar newFilterGrammar() {
		return new FilterGrammar();
	}
	
	public static TunnelGrammar newTunnelGrammar(){
		return new TunnelGrammar();
	}

	public static ProbeGrammar newProbeGrammar() {
		return new ProbeGrammar();
	}
	
	public static MarkerGrammar newMarkerGrammar(){
		return new MarkerGrammar();
	}
}
