/*
 * Wraps a Netty Channel together with its owning NettyContext and reads the remote address and the
 * activity state from that channel.
 */
package cn.elmenex.netty.connection;

import cn.elmenex.netty.NettyContext;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.net.InetSocketAddress;

public class Connection {
	protected Channel channel;
	protected NettyContext context;

	/**
	 * Leaves channel null. Subclasses must set channel before any getter, since they all
	 * dereference it.
	 */
	protected Connection(NettyContext context) {
		this.context = context;
	}

	public Connection(NettyContext context, ChannelHandlerContext channelContext) {
		this.context = context;
		// Only the channel is kept, not the handler context.
		this.channel = channelContext.channel();
	}

	public String getRemoteHostAddress() {
		// The cast requires a socket-based channel; any other SocketAddress type throws
		// ClassCastException.
		InetSocketAddress remoteAddress = (InetSocketAddress) channel.remoteAddress();
		return remoteAddress.getAddress().getHostAddress();
	}

	public int getRemotePort() {
		InetSocketAddress remoteAddress = (InetSocketAddress) channel.remoteAddress();
		return remoteAddress.getPort();
	}

	public Channel getChannel() {
		return channel;
	}

	public boolean isConnected() {
		// Delegates to Channel.isActive, so each call reflects the channel's current state.
		return channel.isActive();
	}
}
