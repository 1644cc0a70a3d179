/*
 * Writes a Packet into a buffer from the channel's allocator, in the layout PacketDecoder reads. A
 * first pass over the headers sums their sizes so that the length and header-length fields can be
 * written before the headers themselves. Headers whose value is null are skipped in both passes,
 * which keeps the header-length field equal to the bytes written.
 */
package cn.elmenex.netty.protocol;

import cn.elmenex.netty.NettyContext;
import cn.elmenex.netty.message.Body;
import cn.elmenex.netty.message.Header;
import cn.elmenex.netty.message.Message;
import cn.elmenex.netty.message.Request;
import cn.elmenex.netty.message.Response;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketEncoder {

	private static final Logger logger = LoggerFactory.getLogger(PacketEncoder.class);

	protected NettyContext nettyContext;

	public PacketEncoder(NettyContext nettyContext) {
		this.nettyContext = nettyContext;
	}

	public Object encode(Packet packet,Channel channel) {

		ByteBuf byteBuf = channel.alloc().buffer();

		Message message = packet.getMessage();
		String transactionId = packet.getTransactionId();
		int protocol = packet.getProtocol();
		int version = packet.getVersion();

		int messageLength = 0;
		int headerLength = 0;
		// 17 is the length, protocol, version and command-or-status ints plus the type byte; the
		// 32 id bytes are added below.
		messageLength += 17;
		for (Header header : message.headers()) {
			if (header.getValue() != null) {
				// Each header must count as the decoder counts it: name byte, length int and
				// value.
				headerLength += header.size() + 4;
			}
		}

		messageLength += headerLength;
		Body body = message.getBody();
		if (body != null) {
			messageLength += body.size();
		}
		messageLength += 32;

		byteBuf.writeInt(messageLength);
		byteBuf.writeInt(protocol);
		byteBuf.writeInt(version);
		// The id must encode to exactly 32 bytes with the default charset, because the decoder
		// always reads 32.
		byteBuf.writeBytes(transactionId.getBytes());
		byteBuf.writeByte(message.getType());

		if (message instanceof Request) {
			byteBuf.writeInt(((Request) message).getCommand());
		} else if (message instanceof Response) {
			byteBuf.writeInt(((Response) message).getStatus());
		}

		byteBuf.writeInt(headerLength);

		for (Header header : message.headers()) {
			if (header.getValue() != null) {
				byteBuf.writeByte(header.getName());
				byteBuf.writeInt(header.getValue().length);
				byteBuf.writeBytes(header.getValue());
			}
		}

		if (body != null) {
			byteBuf.writeBytes(body.getValue());
		}

		return byteBuf;
	}
}
