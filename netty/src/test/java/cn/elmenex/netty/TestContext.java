package cn.elmenex.netty;

import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.message.Message;
import cn.elmenex.netty.protocol.Packet;
import cn.elmenex.netty.protocol.PacketInboundHandlerAdapter;
import cn.elmenex.netty.protocol.ProtocolInboundHandlerFrameDecoder;
import cn.elmenex.netty.request.RequestInboundHandlerAdapter;
import cn.elmenex.netty.transaction.ResponseInboundHandlerAdapter;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.embedded.EmbeddedChannel;

/**
 * One context for all of this module's tests, since each starts threads that never stop.
 */
class TestContext extends NettyContext {

	static final TestContext context = new TestContext();

	static final String ID = "0123456789abcdef0123456789abcdef";

	private TestContext() {
		requestTimeout = 200;
	}

	@Override
	public Connection getConnection(ChannelHandlerContext channelContext) {
		return new Connection(this, channelContext);
	}

	/**
	 * The handlers in the order NettyServer and NettyClient add them after their connection handler.
	 */
	EmbeddedChannel channel() {
		return new EmbeddedChannel(new ProtocolInboundHandlerFrameDecoder(maximumPacketSize), new PacketInboundHandlerAdapter(this, decoder),
				new ResponseInboundHandlerAdapter(this, transactionManager), new RequestInboundHandlerAdapter(this, requestHandlerManager));
	}

	ByteBuf encode(EmbeddedChannel channel, int protocol, String transactionId, Message message) {
		return (ByteBuf) encoder.encode(new Packet(protocol, version, transactionId, message), channel);
	}
}
