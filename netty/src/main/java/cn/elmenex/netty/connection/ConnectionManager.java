package cn.elmenex.netty.connection;

import io.netty.channel.ChannelHandlerContext;

/**
 * NettyContext keeps one of these in connectionManager; it receives the affected Connection.
 */
public interface ConnectionManager {

	/**
	 * 连接被干扰时回调
	 */
	void connectionDisturbed(Connection connection);

	/**
	 * A channel became active.
	 */
	void receivedConnection(ChannelHandlerContext context);

	/**
	 * A channel became inactive.
	 */
	void removeConnection(ChannelHandlerContext context);

}
