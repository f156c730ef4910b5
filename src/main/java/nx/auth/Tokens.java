/*
 * Static factories for token lookups, registries and tokens, returning internal implementations
 * behind the public interfaces. Tokens made here start out as UNIDENTIFIED, and withIdentification
 * gives a token a real identification.
 */
package nx.auth;

import nx.auth.internal.EmptyTokenLookup;
import nx.auth.internal.MappedTokenRegistry;
import nx.auth.internal.RandomStringGenerator;
import nx.auth.v01.Token;
import nx.auth.v01.TokenData;
import nx.auth.v01.TokenWithSecret;
import nx.auth.v01.TokenWithoutSecretData;

public class Tokens {
	
	private static RandomStringGenerator GENERATOR = new RandomStringGenerator(15);
	
	public static String UNIDENTIFIED = "<unidentified>";
	
	public static String UNSPECIFIED_TOKEN = "Token.UNSPECIFIED_TOKEN"; 
	
	public static TokenLookup newLookup() {
		return new EmptyTokenLookup();
	}

	public static TokenRegistry newDefaultRegistry() {
		// Wraps an empty lookup, so the registry answers only from tokens stored in it.
		return newRegistry(newLookup());
	}
	
	public static TokenRegistry newRegistry(TokenLookup lookup) {
		return new MappedTokenRegistry(lookup);
	}
	
	/**
	 * Builds a new TokenData and leaves the given token unchanged: value and authorization are
	 * copied and the identification is replaced.
	 */
	public static TokenData withIdentification(TokenWithSecret token, String identification){
		return new TokenData(token.getValue(), token.getAuthorization(), identification);
	}

	public static TokenWithSecret createToken(String value, Token.Authorization authorization) {
		return new TokenData(value, authorization, UNIDENTIFIED);
	}
	
	/**
	 * Always read-only and unidentified.
	 */
	public static TokenWithoutSecret createUnsecuredToken(){
		return new TokenWithoutSecretData(Token.Authorization.READONLY, UNIDENTIFIED);
	}
}
