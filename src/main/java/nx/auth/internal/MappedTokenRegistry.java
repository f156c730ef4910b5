/*
 * Token registry that keeps its own URI-to-token entries and falls back on a delegate lookup.
 * Every URI goes through toKey before it is stored or looked up, so spellings that normalize alike
 * share entries.
 */
package nx.auth.internal;

import java.util.ArrayList;
import java.util.List;

import mzz.util.CollectionUtils;

import nx.auth.TokenLookup;
import nx.auth.TokenRegistry;
import nx.core.utils.ListMap;

public class MappedTokenRegistry implements TokenRegistry {
	
	protected final ListMap<String, String> valueMap = new ListMap<String, String>();
	
	protected final TokenLookup lookup;
	
	protected static final List<String> EMPTY_LIST = new ArrayList<String>(0);
	
	@Override
	public List<String> lookup(String addressableURI) {
		// Builds a new list on each call. Stored tokens come first, then the delegate's, and
		// duplicates between the two are kept. The delegate gets the normalized key, not the raw
		// URI.
		List<String> result = new ArrayList<String>();  
		result.addAll(valueMap.getValues(toKey(addressableURI)));
		result.addAll(lookup.lookup(toKey(addressableURI)));
		return result;
	}
	
	public String toKey(String uri){
		return CollectionUtils.normalizeUri(uri);
	}
	
	public MappedTokenRegistry(TokenLookup lookup) {
		this.lookup = lookup;
	}

	@Override
	public void store(String addressableURI, String token) {
		valueMap.put(toKey(addressableURI), token);
	}

}
