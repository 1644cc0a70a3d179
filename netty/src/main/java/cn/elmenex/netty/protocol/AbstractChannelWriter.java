/*
 * Writes packets to a channel by encoding each one with the given PacketEncoder and flushing it at
 * once.
 */
package cn.elmenex.netty.protocol;

import cn.elmenex.netty.NettyContext;

import io.netty.channel.Channel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractChannelWriter {

	private static Logger logger = LoggerFactory.getLogger(AbstractChannelWriter.class);

	private NettyContext context;
	private PacketEncoder packetEncoder;

	public AbstractChannelWriter(NettyContext context, PacketEncoder packetEncoder) {
		this.context = context;
		this.packetEncoder = packetEncoder;
	}

	public void write(Channel channel, Packet packet) {
		// Anything encode throws is caught and logged here, so callers never see it and the packet
		// is dropped.
		try {
			channel.writeAndFlush(packetEncoder.encode(packet,channel));
		} catch (Exception e) {
			e.printStackTrace();
			logger.error(e.getMessage());
		}
	}
}
