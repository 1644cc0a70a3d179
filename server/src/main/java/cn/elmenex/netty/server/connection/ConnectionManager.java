/*
 * Keeps one Connection per accepted channel in two maps, one for each direction, and reports
 * arrivals and departures to an optional listener. receivedConnection creates a Connection only
 * the first time it sees a channel. removeConnection drops both entries. connectionDisturbed drops
 * them starting from the Connection, so later lookups by channel return null.
 */
package cn.elmenex.netty.server.connection;

import cn.elmenex.netty.connection.Connection;
import cn.elmenex.netty.server.NettyServer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;

import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <b>类说明：</b><br>
 *                    链接管理器，服务器方监听之后自动添加
 */

public class ConnectionManager implements cn.elmenex.netty.connection.ConnectionManager {
	
	private static final Logger logger = LoggerFactory.getLogger(ConnectionManager.class);
	
	private NettyServer serverContext;
	
	/**
	 * These two maps are inverses of each other, and every add or remove updates both.
	 */
	private ConcurrentHashMap<Channel, Connection> channelConnectionMap;
	
	private ConcurrentHashMap<Connection, Channel> connectionChannelMap;
	
	private ConnectionListener connectionListener;
	
	public ConnectionManager(NettyServer context) {
		this.serverContext = context;
		channelConnectionMap = new ConcurrentHashMap<>();
		connectionChannelMap = new ConcurrentHashMap<>();
	}
	
	public void setConnectionListener(ConnectionListener connectionListener) {
		this.connectionListener = connectionListener;
	}

	@Override
	public synchronized void receivedConnection(ChannelHandlerContext context) {
		Connection connection = channelConnectionMap.get(context.channel());
		if (connection == null) {
			connection = new Connection(serverContext, context);
			channelConnectionMap.put(context.channel(), connection);
			connectionChannelMap.put(connection, context.channel());
		}
		// The listener hears connected even when the channel was already known, and then receives
		// the existing Connection.
		if (connectionListener != null) {
			connectionListener.connectionConnected(connection);
		}
	}

	@Override
	public synchronized void removeConnection(ChannelHandlerContext context) {
		Connection connection = channelConnectionMap.remove(context.channel());
		if (connection != null) {
			connectionChannelMap.remove(connection);
		}
		// The listener runs even when nothing was found, so it can receive null.
		if (connectionListener != null) {
			connectionListener.connectionDisconnected(connection);
		}
	}
	
	/**
	 * Null for a channel that was never seen, has been removed or has been disturbed.
	 */
	public Connection getConnection(ChannelHandlerContext context) {
		return channelConnectionMap.get(context.channel());
	}
	
	@Override
	public void connectionDisturbed(Connection connection) {
		Channel channel = connectionChannelMap.remove(connection);
		if (channel != null) {
			channelConnectionMap.remove(channel);
		}
	}

}
