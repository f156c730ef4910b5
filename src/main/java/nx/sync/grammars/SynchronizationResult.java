package nx.sync.grammars;

/**
 * Whether synchronizing a node changed it.
 */
public enum SynchronizationResult {
	/**
	 * DefaultOneDsl.reload receives this value but does not pass it on to When.Loaded.
	 */
	CHANGED,
	UNCHANGED
}
