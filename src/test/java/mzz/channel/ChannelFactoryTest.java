/*
 * Checks the default channel's serializer: a ListMap holding one WRITEONLY TokenData under two
 * keys round-trips to an equal token that keeps its authorization, with both keys holding the very
 * same instance, and serializing null throws NullPointerException.
 */
package mzz.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

import nx.auth.Tokens;
import nx.auth.v01.Token.Authorization;
import nx.auth.v01.TokenData;
import nx.core.utils.ListMap;

import org.junit.Test;

public class ChannelFactoryTest {

	@Test
	public void serializerWritesAnObjectGraphAndReadsItBack() {
		final Serializer serializer = ChannelFactory.createDefaultChannel().getSerializer();
		final TokenData token = (TokenData) Tokens.createToken("secret", Authorization.WRITEONLY);
		final ListMap<String, Object> graph = new ListMap<String, Object>();
		// Storing the same token object under both a and b is what lets assertSame below check
		// that object identity survives deserialization, not only equality.
		graph.put("a", token);
		graph.put("b", token);

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertTrue(serializer.serialize(graph, out));
		@SuppressWarnings("unchecked")
		final ListMap<String, Object> read = (ListMap<String, Object>) serializer
				.deserialize(new ByteArrayInputStream(out.toByteArray()));

		final List<Object> a = read.getValues("a");
		assertEquals(Arrays.asList(token), a);
		assertEquals(Authorization.WRITEONLY, ((TokenData) a.get(0)).getAuthorization());
		assertSame(a.get(0), read.getValues("b").get(0));
	}

	@Test(expected = NullPointerException.class)
	public void serializerRefusesNull() {
		ChannelFactory.createDefaultChannel().getSerializer().serialize(null, new ByteArrayOutputStream());
	}

}
