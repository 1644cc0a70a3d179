package cn.elmenex.netty.client.connection;

import cn.elmenex.netty.NettyContext;
import cn.elmenex.netty.connection.Connection;

import io.netty.channel.Channel;

/**
 * The client's one connection. It carries the channel of the current link, set when a channel
 * becomes active.
 */
public class ClientConnection extends Connection {

	public ClientConnection(NettyContext context) {
		super(context);
	}

	void setChannel(Channel channel) {
		this.channel = channel;
	}

	/**
	 * False while no channel has been set yet.
	 */
	@Override
	public boolean isConnected() {
		return channel != null && super.isConnected();
	}
}
