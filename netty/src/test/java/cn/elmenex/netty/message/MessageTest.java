/*
 * Checks Message behaviour without any channel: one header per type code with the last value kept,
 * and typed getters that parse headers and bodies. It also checks Message.instance choosing a
 * subclass from a type byte, and MessageUtils copies of requests and responses.
 */
package cn.elmenex.netty.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.elmenex.netty.utils.MessageUtils;

import org.junit.jupiter.api.Test;

class MessageTest {

	@Test
	void oneHeaderPerCode() {
		Request request = new Request(1);
		request.addHeader(HeaderType.Name, "first");
		request.addHeader(HeaderType.Name, "second");
		assertEquals(1, request.headers().size());
		assertEquals("second", request.getHeaderString(HeaderType.Name));
	}

	@Test
	void typedHeaderAndBodyGetters() {
		Response response = new Response();
		response.addHeader(HeaderType.Number, 42);
		response.addHeader(HeaderType.Expire, 1L << 40);
		response.addHeader(HeaderType.State, true);
		response.addHeader(HeaderType.Size, 1.5);
		response.addHeader(HeaderType.Index, (byte) -3);
		response.addHeader(HeaderType.Name, "x");
		assertEquals(Integer.valueOf(42), response.getHeaderInteger(HeaderType.Number));
		assertEquals(Long.valueOf(1L << 40), response.getHeaderLong(HeaderType.Expire));
		assertEquals(Boolean.TRUE, response.getHeaderBoolean(HeaderType.State));
		assertEquals(Double.valueOf(1.5), response.getHeaderDouble(HeaderType.Size));
		// The same header read as float gives 1.5f, so one stored value serves several numeric
		// getters.
		assertEquals(Float.valueOf(1.5f), response.getHeaderFloat(HeaderType.Size));
		assertEquals(Byte.valueOf((byte) -3), response.getHeaderByte(HeaderType.Index));
		// A header that was never added gives null rather than throwing.
		assertNull(response.getHeaderInteger(HeaderType.Key));
		// A header that is present but whose text is not a number throws NumberFormatException
		// instead of giving null.
		assertThrows(NumberFormatException.class, () -> response.getHeaderInteger(HeaderType.Name));

		assertNull(response.getBodyInteger());
		response.setBody(new Body(7));
		// The integer body 7 reads back alike as Integer, Long and Double.
		assertEquals(Integer.valueOf(7), response.getBodyInteger());
		assertEquals(Long.valueOf(7), response.getBodyLong());
		assertEquals(Double.valueOf(7), response.getBodyDouble(0));
		response.setBody("x".getBytes());
		// The body "x" gives false from getBodyBoolean but throws from getBodyInteger.
		assertEquals(Boolean.FALSE, response.getBodyBoolean());
		assertThrows(NumberFormatException.class, () -> response.getBodyInteger());
	}

	@Test
	void instanceByType() {
		assertTrue(Message.instance(MessageType.Request) instanceof Request);
		assertEquals(MessageType.Request, Message.instance(MessageType.Request).getType());
		assertTrue(Message.instance(MessageType.Response) instanceof Response);
		// The plain Message type and an unknown byte such as 9 both give null, so a caller must
		// check the result.
		assertNull(Message.instance(MessageType.Message));
		assertNull(Message.instance((byte) 9));
	}

	@Test
	void copiesCarryCommandStatusHeadersAndBody() {
		Request source = new Request(5);
		source.addHeader(HeaderType.Name, "name");
		source.setBody("body".getBytes());
		Request request = new Request(1);
		// The target's own command 1 is overwritten with the source's 5.
		MessageUtils.copyRequest(source, request);
		assertEquals(5, request.getCommand());
		assertEquals("name", request.getHeaderString(HeaderType.Name));
		assertEquals("body", request.getBodyString());
		// The copy holds its own body value object, not the source's.
		assertNotSame(source.getBody().getValue(), request.getBody().getValue());

		Response response = new Response(ResponseStatus.failure);
		response.addHeader(HeaderType.Code, 3);
		Response copy = new Response();
		MessageUtils.copyResponse(response, copy);
		assertEquals(ResponseStatus.failure, copy.getStatus());
		assertEquals(Integer.valueOf(3), copy.getHeaderInteger(HeaderType.Code));
		// A source without a body leaves the copy's body null.
		assertNull(copy.getBody());

		// A null target throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> MessageUtils.copyRequest(source, null));
	}
}
