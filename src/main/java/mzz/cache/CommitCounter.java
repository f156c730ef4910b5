package mzz.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts in-flight commits per node id. A node with no pending commit has no entry.
 */
public class CommitCounter{
	/**
	 * Holds the number of commits sent but not yet answered per node (node-id, count).
	 */
	private final Map<String, Integer> counts;
	
	public CommitCounter(){
		this.counts = new HashMap<>();
	}
	
	public int getCount(final String node){
		final int result;
		// An absent node means no pending commit, so this returns zero instead of unboxing null.
		if(!this.counts.containsKey(node)){
			result = 0;
		}else{
			result = this.counts.get(node);
		}
		return result;
	}
	
	/**
	 * Accounts for one more commit sent to the server. 
	 * 
	 * @param node the node-id whose commit count shall be increased
	 */
	public void increment(final String node){
		int count = this.getCount(node);
		this.counts.put(node, count+1);
		assert count+1 == this.getCount(node);
	}
	
	/**
	 * Accounts for one fewer commit to be processed by the server. 
	 * 
	 * @param node the node-id whose commit count shall be decreased
	 */
	public void decrement(final String node){
		int count = this.getCount(node);
		assert count-1 >= 0 : "commitCount should never be decremented to less than 0.";
		// Removing the entry at zero keeps the map holding only positive counts.
		if(count-1==0){
			this.counts.remove(node);
		}else{
			this.counts.put(node, count-1);
		}
		assert count-1 == this.getCount(node);
	}
}
