/*
 * Checks the Tokens helpers: building tokens from a value and an Authorization, adding an
 * identification, and the read-only unsecured token. It also checks TokenRegistry lookups. A
 * registry treats a URI with and without a trailing slash as one key and returns its tokens in
 * store order. A registry built over a token lookup adds that lookup's tokens after the stored
 * ones.
 */
package nx.auth;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import nx.auth.internal.FixedTokenLookup;
import nx.auth.v01.Token.Authorization;
import nx.auth.v01.TokenWithSecret;

import org.junit.Test;

public class TokensTest {

	@Test
	public void createsTokens() {
		final TokenWithSecret token = Tokens.createToken("secret", Authorization.READWRITE);
		assertEquals("secret", token.getValue());
		assertEquals(Authorization.READWRITE, token.getAuthorization());
		// A new token carries Tokens.UNIDENTIFIED until withIdentification names it.
		// withIdentification keeps the value and the authorization.
		assertEquals(Tokens.UNIDENTIFIED, token.getIdentification());

		final TokenWithSecret identified = Tokens.withIdentification(token, "user");
		assertEquals("secret", identified.getValue());
		assertEquals(Authorization.READWRITE, identified.getAuthorization());
		assertEquals("user", identified.getIdentification());
		// toString names the authorization, then the value in parentheses, then the identification
		// after for.
		assertEquals("NxAuth.noAccessToken(none).for(user)",
				Tokens.withIdentification(Tokens.createToken("none", Authorization.NOTHING), "user").toString());

		final TokenWithoutSecret unsecured = Tokens.createUnsecuredToken();
		assertEquals(Authorization.READONLY, unsecured.getAuthorization());
		assertEquals(Tokens.UNIDENTIFIED, unsecured.getIdentification());
	}

	@Test
	public void registryLooksUpTokensUnderTheNormalisedUri() {
		// The first two stores differ only by a trailing slash, so both tokens land under the same
		// key, while c stays apart.
		final TokenRegistry registry = Tokens.newDefaultRegistry();
		registry.store("http://localhost/node/", "a");
		registry.store("http://localhost/node", "b");
		registry.store("http://localhost/other", "c");

		assertEquals(Arrays.asList("a", "b"), registry.lookup("http://localhost/node"));
		assertEquals(Arrays.asList("a", "b"), registry.lookup("http://localhost/node/"));
		assertEquals(Arrays.asList(), registry.lookup("http://localhost/none"));
	}

	@Test
	public void registryAddsTheTokensOfItsLookup() {
		final TokenRegistry registry = Tokens.newRegistry(new FixedTokenLookup("fixed"));
		registry.store("http://localhost/node", "a");

		assertEquals(Arrays.asList("a", "fixed"), registry.lookup("http://localhost/node/"));
		// A URI with nothing stored still gets the lookup's fixed token.
		assertEquals(Arrays.asList("fixed"), registry.lookup("http://localhost/none"));
	}

}
