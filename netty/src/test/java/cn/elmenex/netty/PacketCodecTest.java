/*
 * Checks the inbound pair that turns bytes into Packets: a frame decoder bounded by the context's
 * maximum packet size, then the adapter that decodes each frame with the context's decoder. Frames
 * are built with the shared context's encoder and written into an embedded channel. The Packet
 * read back is then compared with what was sent.
 */
package cn.elmenex.netty;

import static cn.elmenex.netty.TestContext.ID;
import static cn.elmenex.netty.TestContext.context;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cn.elmenex.netty.message.Header;
import cn.elmenex.netty.message.HeaderType;
import cn.elmenex.netty.message.Message;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;
import cn.elmenex.netty.protocol.Packet;
import cn.elmenex.netty.protocol.PacketInboundHandlerAdapter;
import cn.elmenex.netty.protocol.ProtocolInboundHandlerFrameDecoder;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.TooLongFrameException;

import org.junit.jupiter.api.Test;

class PacketCodecTest {

	private final EmbeddedChannel channel = new EmbeddedChannel(new ProtocolInboundHandlerFrameDecoder(context.getMaximumPacketSize()),
			new PacketInboundHandlerAdapter(context, context.decoder));

	@Test
	void requestAndResponseComeBackEqual() {
		Request request = fill(new Request(7));
		ByteBuf frame = context.encode(channel, context.getProtocol(), ID, request);
		channel.writeInbound(frame);
		Packet packet = channel.readInbound();
		// A count of 0 shows the pipeline released the frame buffer after decoding it.
		assertEquals(0, frame.refCnt());
		assertEquals(ID, packet.getTransactionId());
		assertEquals(context.getVersion(), packet.getVersion());
		assertEquals(7, ((Request) packet.getMessage()).getCommand());
		assertSameContent(request, packet.getMessage());

		// the same frame split across two reads
		Response response = fill(new Response(2));
		frame = context.encode(channel, context.getProtocol(), ID, response);
		// readRetainedSlice hands over the first 20 bytes and moves frame's reader index past
		// them, so the second write carries only the rest. The retain keeps the shared memory
		// alive after the slice is released.
		channel.writeInbound(frame.readRetainedSlice(20));
		assertNull(channel.readInbound());
		channel.writeInbound(frame);
		packet = channel.readInbound();
		assertEquals(2, ((Response) packet.getMessage()).getStatus());
		assertSameContent(response, packet.getMessage());
	}

	@Test
	void frameOfAnotherProtocolOrOverTheMaximumSizeIsDropped() {
		// The protocol is one higher than the context's, so the adapter drops the frame yet still
		// releases it.
		ByteBuf frame = context.encode(channel, context.getProtocol() + 1, ID, fill(new Request(7)));
		channel.writeInbound(frame);
		assertNull(channel.readInbound());
		assertEquals(0, frame.refCnt());

		// the announced length alone refuses it
		ByteBuf tooLong = Unpooled.buffer().writeInt(context.getMaximumPacketSize());
		assertThrows(TooLongFrameException.class, () -> channel.writeInbound(tooLong));
	}

	private static <T extends Message> T fill(T message) {
		message.addHeader(HeaderType.Name, "name");
		message.addHeader(HeaderType.Code, 42);
		// An empty byte array checks that a zero-length header value survives the round trip.
		message.addHeader(HeaderType.X7F, new byte[0]);
		message.setBody("body".getBytes());
		return message;
	}

	private static void assertSameContent(Message expected, Message actual) {
		assertEquals(expected.getType(), actual.getType());
		// Comparing counts catches extra headers, which the per-header loop alone would miss.
		assertEquals(expected.headers().size(), actual.headers().size());
		for (Header header : expected.headers()) {
			assertEquals(header.getStringValue(), actual.getHeaderString(header.getName()));
		}
		assertEquals(expected.getBodyString(), actual.getBodyString());
	}
}
